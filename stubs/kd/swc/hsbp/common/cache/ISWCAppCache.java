// 替身：基础薪酬应用的应用缓存接口
package kd.swc.hsbp.common.cache;

public interface ISWCAppCache {

	void put(String key, Object value);

	<T> T get(String key, Class<T> type);

	void remove(String key);
}
