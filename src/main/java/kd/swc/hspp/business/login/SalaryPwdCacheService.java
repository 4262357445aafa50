/*
 * Keeps per-person state in an app cache chosen by form id: a failure counter, a stored value such
 * as an SMS code, and an expiry time in epoch milliseconds. Password tries and code tries share
 * the one counter. setDataCache overwrites that counter whenever a new value is stored, and
 * clearPwdCache removes all three keys together.
 */
package kd.swc.hspp.business.login;

import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;

/**
 * 工资条密码缓存：按表单、人员记密码错误次数与短信验证码
 */
public class SalaryPwdCacheService {

	//密码、验证码最多可输错次数
	private static final int MAX_COUNT = 5;

	private final ISWCAppCache appCache;
	private final String countKey;
	private final String dataKey;
	private final String expireKey;

	/**
	 * Services for the same person under different form ids use separate caches; the keys look
	 * like "1001_count", "1001_data" and "1001_expire".
	 */
	public SalaryPwdCacheService(Long personId, String formId) {
		appCache = SWCAppCache.get(formId);
		countKey = personId + "_count";
		dataKey = personId + "_data";
		expireKey = personId + "_expire";
	}

	private int getCount() {
		Integer count = appCache.get(countKey, Integer.class);
		return count == null ? 0 : count;
	}

	/**
	 * 是否还可以输入密码
	 */
	public boolean isEnableInputPwd() {
		return getCount() < MAX_COUNT;
	}

	/**
	 * 记一次输错，返回剩余可输入次数
	 */
	public int setPwdCache() {
		// With no stored count, the first failure stores 1 and returns 4. The fifth stores 5 and
		// returns 0, after which isEnableInputPwd gives false.
		int count = getCount() + 1;
		appCache.put(countKey, count);
		return MAX_COUNT - count;
	}

	/**
	 * 缓存数据（验证码）、次数，seconds 秒后失效
	 */
	public void setDataCache(String data, int count, int seconds) {
		appCache.put(dataKey, data);
		appCache.put(countKey, count);
		// seconds * 1000L is computed in long, so large durations cannot overflow int; 60 seconds
		// stores now + 60000.
		appCache.put(expireKey, System.currentTimeMillis() + seconds * 1000L);
	}

	/**
	 * 缓存的数据，失效后仍可取回，以区分已失效与未获取
	 */
	public String getData() {
		return appCache.get(dataKey, String.class);
	}

	/**
	 * 距失效的剩余秒数（不足一秒按一秒计），无或已失效为0
	 */
	public int getFailureTime() {
		Long expire = appCache.get(expireKey, Long.class);
		long left = expire == null ? 0 : expire - System.currentTimeMillis();
		// Rounds up: 1500 ms left gives (1500 + 999) / 1000 = 2, and 1 ms left gives 1.
		return left <= 0 ? 0 : (int) ((left + 999) / 1000);
	}

	public void clearPwdCache() {
		appCache.remove(countKey);
		appCache.remove(dataKey);
		appCache.remove(expireKey);
	}
}
