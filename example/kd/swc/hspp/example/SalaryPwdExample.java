/*
 * Seeds the data a deployment would already hold (a person linked to a user, that user's phone,
 * and an SMS message template), then drives SalaryPwdHelper end to end and prints each ApiResult.
 * It checks a password pair, saves it, and authenticates with a wrong password and then the right
 * one. It then sends a verification code and validates the code read back from hspp_smsmessage.
 * Next it builds a mobile form view with a title label and a newpwd control, hands it to an empty
 * plugin, and calls the page helpers, printing what the view recorded after each call. Order
 * matters: the password is saved before it is authenticated, and the code is read only after
 * sendCodeMessage has run, since nothing else here writes hspp_smsmessage.
 */
package kd.swc.hspp.example;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hspp.business.login.SalaryPwdHelper;

/**
 * 示例：以工资条表单插件的身份调用 SalaryPwdHelper
 */
public class SalaryPwdExample {

	/**
	 * PERSON_ID is linked to USER_ID by the hrpi_person row saved in main, and PHONE is stored on
	 * that user; sendCodeMessage is later given the same PHONE so the numbers agree.
	 */
	private static final Long PERSON_ID = 1001L;
	private static final Long USER_ID = 2001L;
	private static final String PHONE = "13800000000";

	public static void main(String[] args) {
		//部署中已有的数据：人员、用户手机号、短信消息模板
		RequestContext.get().setCurrUserId(USER_ID);
		// save takes alternating field names and values, so this row gets id 1001 and user 2001.
		save("hrpi_person", "id", PERSON_ID, "user", USER_ID);
		save("bos_user", "id", USER_ID, "phone", PHONE);
		// The test seeds the same template but with msgscene "code" instead of "verifycode".
		save("msg_template", "msgentity", "hspp_smsmessage", "msgchannel", "sms", "msgscene", "verifycode");

		// The confirmation "abc1234" is one character shorter than "abc12345", so the pair does
		// not match.
		print("verify 两次不一致", SalaryPwdHelper.verify(Map.of(SalaryPwdHelper.TEXTFIELD_NEWPAWD, "abc12345",
				SalaryPwdHelper.TEXTFIELD_VERIFYPAWD, "abc1234", SalaryPwdHelper.VERIFYTYPE, "3")));
		print("verify", SalaryPwdHelper.verify(Map.of(SalaryPwdHelper.TEXTFIELD_NEWPAWD, "abc12345",
				SalaryPwdHelper.TEXTFIELD_VERIFYPAWD, "abc12345", SalaryPwdHelper.VERIFYTYPE, "3")));
		// The person must exist for the save; in the test an unknown person id gives 40012.
		print("saveOrUpdatePersonPwd", SalaryPwdHelper.saveOrUpdatePersonPwd(Map.of(SalaryPwdHelper.PERSONID, PERSON_ID,
				SalaryPwdHelper.TEXTFIELD_NEWPAWD, "abc12345", SalaryPwdHelper.TEXTFIELD_VERIFYPAWD, "abc12345")));
		// One wrong try counts against this person; the test shows that five wrong tries in a row
		// lock the password with 40008.
		print("authenticatePassword 错误密码", SalaryPwdHelper.authenticatePassword(
				Map.of(SalaryPwdHelper.PERSONID, PERSON_ID, SalaryPwdHelper.TEXTFIELD_NEWPAWD, "wrong123")));
		print("authenticatePassword", SalaryPwdHelper.authenticatePassword(
				Map.of(SalaryPwdHelper.PERSONID, PERSON_ID, SalaryPwdHelper.TEXTFIELD_NEWPAWD, "abc12345")));
		// No duration is passed here, while the test always passes one between 1 and 7200 seconds.
		print("sendCodeMessage", SalaryPwdHelper.sendCodeMessage(Map.of(SalaryPwdHelper.PERSONID, PERSON_ID, "phone", PHONE)));
		// Only one code has been sent for this person, so the single hspp_smsmessage row for it
		// holds this send's code.
		String code = new SWCDataServiceHelper("hspp_smsmessage").queryOne("code",
				new QFilter[]{new QFilter("person", "=", PERSON_ID)}).getString("code");
		print("validPhoneCode", SalaryPwdHelper.validPhoneCode(Map.of(SalaryPwdHelper.PERSONID, PERSON_ID, "code", code)));

		//移动端表单插件，视图由宿主交给插件
		MobileFormShowParameter showParameter = new MobileFormShowParameter();
		// The helpers read personid and isSum from the view's show parameters; with isSum 1 the
		// test expects hspp_salaryslipdetailsum to open, and with 0 hspp_mobilesalarycal.
		showParameter.setCustomParam("personid", String.valueOf(PERSON_ID));
		showParameter.setCustomParam("isSum", "1");
		// Controls are registered under their keys, so "title" and "newpwd" are the keys the page
		// helpers below look up.
		FormView view = new FormView(showParameter, new Label("title"), new Control("newpwd"));
		// The plugin has no behaviour of its own; the helpers reach the page through the view set
		// on the next line.
		AbstractMobFormPlugin plugin = new AbstractMobFormPlugin() { };
		plugin.setView(view);
		SalaryPwdHelper.redirectPageByIsSum(plugin);
		FormShowParameter shown = view.getShownForm();
		System.out.println("打开页面: " + shown.getFormId() + " " + shown.getOpenStyle().getShowType());
		SalaryPwdHelper.setLabelValue(plugin, "title", "请输入工资条密码");
		System.out.println("标签: " + view.<Label>getControl("title").getText());
		// false selects the error style; the test pairs false with ERR_CSS and true with
		// NORMAL_CSS in this control's metadata.
		SalaryPwdHelper.setControlField(plugin, "newpwd", false);
		System.out.println("控件元数据: " + view.getControlMetadata("newpwd").keySet());
		SalaryPwdHelper.setMessageValue(plugin, "密码错误");
		System.out.println("提示: " + view.getMessage());
		// The key joins the form id with the person id, so each person gets their own flag.
		SalaryPwdHelper.setPageBtnEnableCache("hspp_mobpwdinit_" + PERSON_ID, true);
		System.out.println("按钮可用: " + SalaryPwdHelper.isBtnEnable("hspp_mobpwdinit_" + PERSON_ID));
		// The person is taken from the page's personid parameter; the test checks that only that
		// person's password is removed.
		SalaryPwdHelper.deleteSalaryPwd(plugin);
		System.out.println("删除密码后 isPersonExist: " + SalaryPwdHelper.isPersonExist(PERSON_ID));
	}

	/**
	 * Builds one row of entityName from name/value pairs and saves it. fieldValues must have an
	 * even length with a String at each even index, or the cast or the i + 1 index fails. For
	 * example, ("bos_user", "id", 2001L, "phone", PHONE) sets id and phone.
	 */
	public static void save(String entityName, Object... fieldValues) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
		DynamicObject row = helper.generateEmptyDynamicObject();
		for (int i = 0; i < fieldValues.length; i += 2) {
			row.set((String) fieldValues[i], fieldValues[i + 1]);
		}
		helper.saveOne(row);
	}

	/**
	 * On success prints the data; on failure prints the error code, then the message, which for
	 * 40009 carries the number of tries left.
	 */
	private static void print(String call, ApiResult result) {
		System.out.println(call + ": " + (result.getSuccess() ? "成功 " + result.getData()
				: result.getErrorCode() + " " + result.getMessage()));
	}
}
