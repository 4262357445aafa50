// 替身：平台数据库，只生成唯一的长整型主键
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {

	private static final AtomicLong ID = new AtomicLong(System.currentTimeMillis());

	public static long genLongId(String entityName) {
		return ID.incrementAndGet();
	}
}
