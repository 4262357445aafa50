// 替身：基础薪酬应用的字符串工具
package kd.swc.hsbp.common.util;

import java.util.Objects;

public class SWCStringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean equals(String str1, String str2) {
		return Objects.equals(str1, str2);
	}
}
