// 替身：平台密码加密工具，加盐的 SHA-256
package kd.bos.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class PasswordEncryptUtil {

	public static String getEncryptePasswordWithSalt(String password, String salt) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(salt.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean authenticateWithSalt(String salt, String encryptedPassword, String password) {
		return getEncryptePasswordWithSalt(password, salt).equals(encryptedPassword);
	}
}
