// 替身：平台登录工具，由用户标识生成盐值
package kd.bos.login.utils;

public class LoginUtils {

	public static String getCorrectUserIDSalt(String userId) {
		return new StringBuilder(userId).reverse().append("#salt").toString();
	}
}
