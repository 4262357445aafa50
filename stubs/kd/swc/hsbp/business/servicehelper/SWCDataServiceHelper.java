// 替身：基础薪酬应用的数据服务，以进程内按实体分表的存储代替平台 ORM 与数据库
package kd.swc.hsbp.business.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class SWCDataServiceHelper {

	private static final Map<String, List<DynamicObject>> TABLES = new ConcurrentHashMap<>();

	private final String entityName;
	private final List<DynamicObject> table;

	public SWCDataServiceHelper(String entityName) {
		this.entityName = entityName;
		this.table = TABLES.computeIfAbsent(entityName, k -> new CopyOnWriteArrayList<>());
	}

	public DynamicObject generateEmptyDynamicObject() {
		return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
	}

	public void saveOne(DynamicObject dynamicObject) {
		if (dynamicObject.get("id") == null) {
			dynamicObject.set("id", DB.genLongId(entityName));
		}
		table.add(copy(dynamicObject, null));
	}

	public void updateOne(DynamicObject dynamicObject) {
		QFilter idFilter = new QFilter("id", "=", dynamicObject.get("id"));
		find(new QFilter[]{idFilter}).forEach(row -> row.getValues().putAll(dynamicObject.getValues()));
	}

	public DynamicObject queryOne(String fields, QFilter[] filters) {
		return queryOne(fields, filters, null);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public DynamicObject queryOne(String fields, QFilter[] filters, String orderBy) {
		Stream<DynamicObject> rows = find(filters);
		if (orderBy != null) {
			String[] order = orderBy.trim().split("\\s+");
			Comparator<DynamicObject> comparator = Comparator.comparing(row -> (Comparable) row.get(order[0]));
			rows = rows.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
		}
		return rows.findFirst().map(row -> copy(row, fields)).orElse(null);
	}

	public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
		return find(filters).map(row -> copy(row, fields))
				.collect(Collectors.toCollection(DynamicObjectCollection::new));
	}

	public void deleteByFilter(QFilter[] filters) {
		table.removeAll(find(filters).collect(Collectors.toList()));
	}

	private Stream<DynamicObject> find(QFilter[] filters) {
		return table.stream().filter(row -> Arrays.stream(filters).allMatch(filter -> filter.match(row)));
	}

	/**
	 * 复制一行：fields 为空时复制全部字段，否则只复制 id 与所列字段
	 */
	private static DynamicObject copy(DynamicObject row, String fields) {
		List<String> names = fields == null ? null : Arrays.asList(("id," + fields).split(","));
		DynamicObject copy = new DynamicObject(row.getDataEntityType());
		row.getValues().forEach((name, value) -> {
			if (names == null || names.contains(name)) {
				copy.set(name, value);
			}
		});
		return copy;
	}
}
