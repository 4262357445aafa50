// 替身：平台表单插件基类，视图由宿主程序交给插件
package kd.bos.form.plugin;

import kd.bos.form.FormView;

public abstract class AbstractFormPlugin {

	private FormView view;

	public FormView getView() {
		return view;
	}

	public void setView(FormView view) {
		this.view = view;
	}
}
