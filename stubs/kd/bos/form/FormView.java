// 替身：宿主程序的表单视图，记下收到的打开参数、提示与控件元数据，供调用方读回
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;

public class FormView {

	private final FormShowParameter formShowParameter;
	private final Map<String, Control> controls = new HashMap<>();
	private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
	private FormShowParameter shownForm;
	private String message;

	public FormView(FormShowParameter formShowParameter, Control... controls) {
		this.formShowParameter = formShowParameter;
		for (Control control : controls) {
			this.controls.put(control.getKey(), control);
		}
	}

	public FormShowParameter getFormShowParameter() {
		return formShowParameter;
	}

	@SuppressWarnings("unchecked")
	public <T extends Control> T getControl(String key) {
		return (T) controls.get(key);
	}

	public void showForm(FormShowParameter parameter) {
		shownForm = parameter;
	}

	public FormShowParameter getShownForm() {
		return shownForm;
	}

	public void showMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void updateControlMetadata(String key, Map<String, Object> metadata) {
		controlMetadata.put(key, metadata);
	}

	public Map<String, Object> getControlMetadata(String key) {
		return controlMetadata.get(key);
	}
}
