// 替身：平台的动态实体数据行，字段存于内存
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

	private final DynamicObjectType dataEntityType;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(DynamicObjectType dataEntityType) {
		this.dataEntityType = dataEntityType;
	}

	public DynamicObject(DynamicObjectType dataEntityType, Object pkValue) {
		this(dataEntityType);
		set("id", pkValue);
	}

	public DynamicObjectType getDataEntityType() {
		return dataEntityType;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = values.get(name);
		return value == null ? null : String.valueOf(value);
	}
}
