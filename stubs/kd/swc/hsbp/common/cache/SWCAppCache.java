// 替身：基础薪酬应用的应用缓存，以进程内按区域的缓存代替缓存服务
package kd.swc.hsbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SWCAppCache implements ISWCAppCache {

	private static final Map<String, SWCAppCache> REGIONS = new ConcurrentHashMap<>();

	private final Map<String, Object> values = new ConcurrentHashMap<>();

	public static ISWCAppCache get(String region) {
		return REGIONS.computeIfAbsent(region, k -> new SWCAppCache());
	}

	@Override
	public void put(String key, Object value) {
		values.put(key, value);
	}

	@Override
	public <T> T get(String key, Class<T> type) {
		return type.cast(values.get(key));
	}

	@Override
	public void remove(String key) {
		values.remove(key);
	}
}
