// 替身：平台实体元数据缓存，实体类型只记实体标识
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObjectType;

public class EntityMetadataCache {

	public static DynamicObjectType getDataEntityType(String name) {
		return new DynamicObjectType(name);
	}
}
