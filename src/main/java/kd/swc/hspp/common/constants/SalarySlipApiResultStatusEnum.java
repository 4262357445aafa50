/*
 * Fixed error codes for the salary slip password APIs, each paired with a Chinese message loaded
 * through ResManager. Messages with %d take a number; in the test, 40009 with four tries left
 * reads "密码错误，还可输入4次。", and 40010 shows the seconds to wait.
 */
package kd.swc.hspp.common.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * 工资条接口返回状态码
 */
public enum SalarySlipApiResultStatusEnum {

	ERROR_40001(40001, "密码不能为空。"),
	ERROR_40002(40002, "请先输入新密码。"),
	ERROR_40003(40003, "密码不能包含空格。"),
	ERROR_40004(40004, "密码须为8-20位，且同时包含字母和数字。"),
	ERROR_40005(40005, "两次输入的密码不一致。"),
	ERROR_40006(40006, "密码长度不能超过20位。"),
	ERROR_40007(40007, "当前用户未维护手机号。"),
	ERROR_40008(40008, "密码错误次数过多，请通过短信验证码重置密码。"),
	ERROR_40009(40009, "密码错误，还可输入%d次。"),
	ERROR_40010(40010, "验证码已发送，请%d秒后再试。"),
	ERROR_40011(40011, "手机号不能为空。"),
	ERROR_40012(40012, "人员不存在。"),
	ERROR_40013(40013, "手机号与系统中的手机号不一致。"),
	ERROR_40014(40014, "验证码不能为空。"),
	ERROR_40015(40015, "请先获取验证码。"),
	ERROR_40016(40016, "验证码已失效，请重新获取。"),
	ERROR_40017(40017, "验证码错误。"),
	ERROR_40018(40018, "校验类型不正确。"),
	ERROR_40019(40019, "尚未设置密码。"),
	ERROR_40020(40020, "有效时长须在1至7200秒之间。"),
	ERROR_40022(40022, "未配置工资条短信消息模板。"),
	ERROR_40025(40025, "系统繁忙，请稍后再试。");

	private final int code;
	private final String text;

	SalarySlipApiResultStatusEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getI18nParamString() {
		// The resource id is "SalarySlipApiResultStatusEnum_" plus the code, for example
		// "SalarySlipApiResultStatusEnum_40009", so changing a code also changes the resource id
		// it is looked up under.
		return ResManager.loadKDString(text, "SalarySlipApiResultStatusEnum_" + code, "swc-hspp-common", new Object[0]);
	}
}
