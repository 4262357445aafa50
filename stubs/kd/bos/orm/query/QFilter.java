// 替身：平台查询条件，支持 = 与 in；引用字段按其 id 比较
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final String property;
	private final String compare;
	private final Object value;

	public QFilter(String property, String compare, Object value) {
		this.property = property;
		this.compare = compare;
		this.value = value;
	}

	public boolean match(DynamicObject row) {
		Object fieldValue = row.get(property);
		if (fieldValue instanceof DynamicObject) {
			fieldValue = ((DynamicObject) fieldValue).get("id");
		}
		Collection<?> values = "in".equals(compare) && value instanceof Collection
				? (Collection<?>) value : Collections.singleton(value);
		return values.contains(fieldValue);
	}
}
