/*
 * Static checks for a new password: no whitespace, plus a length and letter-and-digit rule.
 */
package kd.swc.hspp.business.login;

/**
 * 密码规则校验
 */
public class CheckPasswordHelper {

	/**
	 * 含空白字符则不合法
	 */
	public static boolean checkPasswordLegal(String password) {
		return password.chars().noneMatch(Character::isWhitespace);
	}

	/**
	 * 8-20位，且同时包含字母和数字
	 */
	public static boolean checkPasswordRule(String password) {
		// matches must cover the whole string, so abc1234 (7 characters) fails, and so does any
		// 21-character input.
		return password.matches("(?=.*[A-Za-z])(?=.*[0-9]).{8,20}");
	}
}
