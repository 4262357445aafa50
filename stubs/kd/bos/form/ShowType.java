// 替身：平台表单的显示类型
package kd.bos.form;

public enum ShowType {
	Floating, ReplaceHomePage
}
