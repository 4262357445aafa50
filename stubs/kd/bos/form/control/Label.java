// 替身：平台标签控件
package kd.bos.form.control;

public class Label extends Control {

	private String text;

	public Label(String key) {
		super(key);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
