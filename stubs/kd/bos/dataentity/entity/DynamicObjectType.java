// 替身：平台的实体类型，只记实体标识
package kd.bos.dataentity.entity;

public class DynamicObjectType {

	private final String name;

	public DynamicObjectType(String name) {
		this.name = name;
	}
}
