// 替身：平台表单的打开方式
package kd.bos.form;

public class OpenStyle {

	private ShowType showType;

	public ShowType getShowType() {
		return showType;
	}

	public void setShowType(ShowType showType) {
		this.showType = showType;
	}
}
