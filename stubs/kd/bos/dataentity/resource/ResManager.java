// 替身：平台多语言资源，不带翻译，原样返回文本
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String resId, String project, Object... args) {
		return text;
	}
}
