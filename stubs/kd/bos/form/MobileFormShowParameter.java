// 替身：平台移动端表单的打开参数
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
