// 替身：平台字符串工具
package kd.bos.dataentity.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isBlank(String str) {
		return str == null || str.isBlank();
	}
}
