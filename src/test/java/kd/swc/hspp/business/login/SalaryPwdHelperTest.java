/*
 * JUnit tests for SalaryPwdHelper that seed persons, users and the SMS template through
 * SalaryPwdExample.save and then check error codes and stored rows. Each test uses its own person
 * ids (3001, 3101, 3201 and so on) because saved rows stay in the shared data service for the
 * whole run. Reusing an id would therefore inherit an earlier password, failure count or code. The
 * private helpers at the bottom build each request map from the helper's key constants, and
 * assertCode checks the error code and the success flag together.
 */
package kd.swc.hspp.business.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.api.ApiResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hspp.example.SalaryPwdExample;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SalaryPwdHelperTest {

	private static final String PHONE = "13900000000";

	@BeforeAll
	static void deployment() {
		// Seeded once for the class. sendCodeMessageSavesTheCodeOnce deletes the templates and
		// saves them back, so the other send tests rely on that restore.
		SalaryPwdExample.save("msg_template", "msgentity", "hspp_smsmessage", "msgchannel", "sms", "msgscene", "code");
	}

	@Test
	void verifyChecksNewPasswordEntry() {
		// Type 1 checks only the new password: empty gives 40001, empty with a filled confirmation
		// gives 40002, and whitespace gives 40003.
		assertCode("40001", verify("", "", "1"));
		assertCode("40002", verify("", "abc12345", "1"));
		assertCode("40003", verify("abc 12345", "", "1"));
		// Each one breaks the rule: no digit, no letter, 7 characters, and 21 characters.
		for (String weak : new String[]{"abcdefgh", "12345678", "abc1234", "abc12345678901234567x"}) {
			assertCode("40004", verify(weak, "", "1"));
		}
		assertCode(null, verify("abc12345", "", "1"));
		// Type 2 also needs the confirmation: an empty one gives 40001 and a mismatch gives 40005.
		assertCode("40001", verify("abc12345", "", "2"));
		assertCode("40005", verify("abc12345", "abc12346", "2"));
		// Type 3 checks the rule before the match, so a short but equal pair gives 40004.
		assertCode("40004", verify("abc", "abc", "3"));
		assertCode("40005", verify("abc12345", "abc12346", "3"));
		assertCode(null, verify("abc12345", "abc12345", "3"));
		// Any other verify type gives 40018.
		assertCode("40018", verify("abc12345", "abc12345", "9"));
	}

	@Test
	void saveOrUpdatePersonPwdInsertsThenUpdatesOneRow() {
		person(3001L, 4001L, PHONE);
		assertCode("40001", save(3001L, "", ""));
		assertCode("40005", save(3001L, "abc12345", "abc12346"));
		// 21 characters gives 40006 here, not the 40004 rule error that verify returns for the
		// same length.
		assertCode("40006", save(3001L, "abc123456789012345678", "abc123456789012345678"));
		// 3999 has no hrpi_person row, so the save fails with 40012.
		assertCode("40012", save(3999L, "abc12345", "abc12345"));
		assertCode(null, save(3001L, "abc12345", "abc12345"));
		String first = SalaryPwdHelper.getPwdObjectByPersonId(3001L).getString("password");
		// A second save for the same person must update the existing row rather than add one, and
		// the stored hash changes with the password.
		assertCode(null, save(3001L, "xyz12345", "xyz12345"));
		DynamicObjectCollection rows = new SWCDataServiceHelper("hspp_salaryslippwd")
				.queryOriginalCollection("password", new QFilter[]{new QFilter("person", "=", 3001L)});
		assertEquals(1, rows.size());
		String hash = rows.get(0).getString("password");
		assertNotEquals(first, hash);
		// checkPassWord takes the person id as a string, the stored hash and the plain text.
		assertTrue(SalaryPwdHelper.checkPassWord("3001", hash, "xyz12345"));
		assertFalse(SalaryPwdHelper.checkPassWord("3001", hash, "abc12345"));
	}

	@Test
	void authenticatePasswordLocksAfterFiveWrongTries() {
		// With no password saved yet, authentication gives 40019 and isPersonExist is false.
		assertCode("40019", authenticate(3101L, "abc12345"));
		assertFalse(SalaryPwdHelper.isPersonExist(3101L));
		SalaryPwdHelper.savePersonPwd(3101L, "abc12345");
		assertTrue(SalaryPwdHelper.isPersonExist(3101L));
		assertCode("40001", authenticate(3101L, ""));
		// One wrong try, then a success. The loop below starts again at 4 left, so the success
		// must reset the count; otherwise it would start at 3.
		assertCode("40009", authenticate(3101L, "wrong123"));
		assertCode(null, authenticate(3101L, "abc12345"));
		// Four wrong tries report 4, 3, 2 and 1 left, which is five minus the failures so far.
		for (int left = 4; left > 0; left--) {
			assertEquals("密码错误，还可输入" + left + "次。", authenticate(3101L, "wrong123").getMessage());
		}
		// The fifth failure gives 40008, and after that even the right password is refused.
		assertCode("40008", authenticate(3101L, "wrong123"));
		assertCode("40008", authenticate(3101L, "abc12345"));
		// Saving the password again lifts the lock, so the right password succeeds.
		SalaryPwdHelper.savePersonPwd(3101L, "abc12345");
		assertCode(null, authenticate(3101L, "abc12345"));
	}

	@Test
	void sendCodeMessageSavesTheCodeOnce() {
		person(3201L, 4201L, PHONE);
		person(3202L, 4202L, null);
		// The duration must lie between 1 and 7200 seconds, so 0 and 7201 give 40020.
		assertCode("40020", send(3201L, PHONE, 0));
		assertCode("40020", send(3201L, PHONE, 7201));
		// An empty phone gives 40011, a phone differing from the user's gives 40013, and a user
		// with no phone gives 40007.
		assertCode("40011", send(3201L, "", 60));
		assertCode("40013", send(3201L, "13900000001", 60));
		assertCode("40007", send(3202L, PHONE, 60));
		// The templates are copied, then deleted to trigger 40022, then saved back so the later
		// sends find one.
		SWCDataServiceHelper templates = new SWCDataServiceHelper("msg_template");
		DynamicObjectCollection saved = templates.queryOriginalCollection("msgentity,msgchannel,msgscene", new QFilter[0]);
		templates.deleteByFilter(new QFilter[0]);
		assertCode("40022", send(3201L, PHONE, 60));
		saved.forEach(templates::saveOne);
		ApiResult sent = send(3201L, PHONE, 60);
		assertCode(null, sent);
		// The success data is a JSONObject that echoes the duration.
		assertEquals(60, ((JSONObject) sent.getData()).get("duration"));
		DynamicObject message = lastMessage(3201L);
		// The stored code is six digits, and the message text contains it.
		assertTrue(message.getString("code").matches("[0-9]{6}"));
		assertTrue(message.getString("message").contains(message.getString("code")));
		// A second send within the duration is refused with the 40010 text showing 60 seconds, so
		// a wait of under a second still reports the full duration.
		assertEquals("验证码已发送，请60秒后再试。", send(3201L, PHONE, 60).getMessage());
	}

	@Test
	void validPhoneCodeChecksTheLastCode() throws InterruptedException {
		person(3301L, 4301L, PHONE);
		// An empty code gives 40014; before any code has been sent, any code gives 40015.
		assertCode("40014", valid(3301L, ""));
		assertCode("40015", valid(3301L, "123456"));
		// A 1-second code followed by a 1.1-second sleep has expired, so checking it gives 40016.
		assertCode(null, send(3301L, PHONE, 1));
		String expired = lastMessage(3301L).getString("code");
		Thread.sleep(1100);
		assertCode("40016", valid(3301L, expired));
		assertCode(null, send(3301L, PHONE, 60));
		String guessed = lastMessage(3301L).getString("code");
		// Five wrong codes use up the tries. After that even the right code gives 40015, so a new
		// code must be requested.
		for (int i = 0; i < 5; i++) {
			assertCode("40017", valid(3301L, "000000"));
		}
		assertCode("40015", valid(3301L, guessed));
		assertCode(null, send(3301L, PHONE, 60));
		String code = lastMessage(3301L).getString("code");
		// One wrong code followed by the right one succeeds, since only one try has been used.
		assertCode("40017", valid(3301L, "000000"));
		assertCode(null, valid(3301L, code));
		// A successful check marks the message row with status "1", and reusing the same code
		// afterwards gives 40015.
		assertEquals("1", new SWCDataServiceHelper("hspp_smsmessage").queryOne("status",
				new QFilter[]{new QFilter("code", "=", code), new QFilter("person", "=", 3301L)}).getString("status"));
		assertCode("40015", valid(3301L, code));
	}

	@Test
	void redirectOpensTheNextPage() {
		// isSum "1" opens hspp_salaryslipdetailsum as Floating and passes personid and isSum
		// through; isSum "0" opens hspp_mobilesalarycal instead.
		AbstractMobFormPlugin plugin = plugin("3401", "1");
		SalaryPwdHelper.redirectPageByIsSum(plugin);
		FormShowParameter shown = plugin.getView().getShownForm();
		assertEquals("hspp_salaryslipdetailsum", shown.getFormId());
		assertEquals(ShowType.Floating, shown.getOpenStyle().getShowType());
		assertEquals("3401", shown.getCustomParam("personid"));
		assertEquals("1", shown.getCustomParam("isSum"));
		plugin = plugin("3401", "0");
		SalaryPwdHelper.redirectPageByIsSum(plugin);
		assertEquals("hspp_mobilesalarycal", plugin.getView().getShownForm().getFormId());
		// The given form opens with ReplaceHomePage.
		SalaryPwdHelper.redirectPageByFormIdOnReplace(plugin, "hspp_mobpwdinit");
		assertEquals(ShowType.ReplaceHomePage, plugin.getView().getShownForm().getOpenStyle().getShowType());
	}

	@Test
	void feedbackIsShownOnThePage() throws ReflectiveOperationException {
		AbstractMobFormPlugin plugin = plugin("3402", "1", new Label("title"), new Control("NewPwd"));
		SalaryPwdHelper.setLabelValue(plugin, "title", "标题");
		assertEquals("标题", plugin.getView().<Label>getControl("title").getText());
		SalaryPwdHelper.setMessageValue(plugin, "提示");
		assertEquals("提示", plugin.getView().getMessage());
		for (boolean isTrue : new boolean[]{true, false}) {
			// The metadata id is the control key in lower case, so "NewPwd" becomes "newpwd".
			// cstyles must equal the private NORMAL_CSS or ERR_CSS constant, read by reflection,
			// so renaming those fields breaks this test.
			SalaryPwdHelper.setControlField(plugin, "NewPwd", isTrue);
			java.lang.reflect.Field css = SalaryPwdHelper.class.getDeclaredField(isTrue ? "NORMAL_CSS" : "ERR_CSS");
			css.setAccessible(true);
			assertEquals(Map.of("id", "newpwd", "cstyles", css.get(null)), plugin.getView().getControlMetadata("NewPwd"));
		}
	}

	@Test
	void deleteSalaryPwdRemovesOnlyThePagePerson() {
		// Two persons have passwords, and only the one named by the page's personid loses it.
		SalaryPwdHelper.savePersonPwd(3501L, "abc12345");
		SalaryPwdHelper.savePersonPwd(3502L, "abc12345");
		SalaryPwdHelper.deleteSalaryPwd(plugin("3501", "1"));
		assertFalse(SalaryPwdHelper.isPersonExist(3501L));
		assertTrue(SalaryPwdHelper.isPersonExist(3502L));
	}

	@Test
	void pageButtonFlagIsCached() {
		// The flag is stored and read back under the same key, and a later false overwrites an
		// earlier true.
		SalaryPwdHelper.setPageBtnEnableCache("hspp_test_btn", true);
		assertTrue(SalaryPwdHelper.isBtnEnable("hspp_test_btn"));
		SalaryPwdHelper.setPageBtnEnableCache("hspp_test_btn", false);
		assertFalse(SalaryPwdHelper.isBtnEnable("hspp_test_btn"));
	}

	/**
	 * A null code means the call is expected to succeed, so the success flag must be true exactly
	 * when no error code is returned.
	 */
	private static void assertCode(String code, ApiResult result) {
		assertEquals(code, result.getErrorCode());
		assertEquals(code == null, result.getSuccess());
	}

	/**
	 * Links the person to the user and sets the user's phone; a null phone sets up the 40007 case.
	 */
	private static void person(Long personId, Long userId, String phone) {
		SalaryPwdExample.save("hrpi_person", "id", personId, "user", userId);
		SalaryPwdExample.save("bos_user", "id", userId, "phone", phone);
	}

	/**
	 * Takes the newest message for the person by createtime, since several codes are sent within
	 * one test.
	 */
	private static DynamicObject lastMessage(Long personId) {
		return new SWCDataServiceHelper("hspp_smsmessage").queryOne("code,message",
				new QFilter[]{new QFilter("person", "=", personId)}, "createtime desc");
	}

	/**
	 * Builds a view whose show parameters carry personid and isSum as strings, along with any
	 * given controls.
	 */
	private static AbstractMobFormPlugin plugin(String personId, String isSum, Control... controls) {
		MobileFormShowParameter parameter = new MobileFormShowParameter();
		parameter.setCustomParam("personid", personId);
		parameter.setCustomParam("isSum", isSum);
		AbstractMobFormPlugin plugin = new AbstractMobFormPlugin() { };
		plugin.setView(new FormView(parameter, controls));
		return plugin;
	}

	/**
	 * Map.of rejects null keys and values, so callers pass empty strings instead of null.
	 */
	private static ApiResult verify(String newPwd, String verifyPwd, String type) {
		return SalaryPwdHelper.verify(Map.of(SalaryPwdHelper.TEXTFIELD_NEWPAWD, newPwd,
				SalaryPwdHelper.TEXTFIELD_VERIFYPAWD, verifyPwd, SalaryPwdHelper.VERIFYTYPE, type));
	}

	private static ApiResult save(Long personId, String newPwd, String verifyPwd) {
		return SalaryPwdHelper.saveOrUpdatePersonPwd(Map.of(SalaryPwdHelper.PERSONID, personId,
				SalaryPwdHelper.TEXTFIELD_NEWPAWD, newPwd, SalaryPwdHelper.TEXTFIELD_VERIFYPAWD, verifyPwd));
	}

	private static ApiResult authenticate(Long personId, String pwd) {
		return SalaryPwdHelper.authenticatePassword(Map.of(SalaryPwdHelper.PERSONID, personId,
				SalaryPwdHelper.TEXTFIELD_NEWPAWD, pwd));
	}

	private static ApiResult send(Long personId, String phone, int duration) {
		return SalaryPwdHelper.sendCodeMessage(Map.of(SalaryPwdHelper.PERSONID, personId, "phone", phone,
				"duration", duration));
	}

	private static ApiResult valid(Long personId, String code) {
		return SalaryPwdHelper.validPhoneCode(Map.of(SalaryPwdHelper.PERSONID, personId, "code", code));
	}
}
