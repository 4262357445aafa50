/*
 * Supports a mobile salary-slip password flow. It stores one password per person in
 * hspp_salaryslippwd, salted by person ID, and validates a new password against its confirmation.
 * Sign-in is limited by a cached count of wrong attempts. A password can be reset through an SMS
 * code: sendCodeMessage saves a hspp_smsmessage record, sends it through the message center and
 * caches the code; validPhoneCode then checks input against that cache and marks the record used.
 * SalaryPwdCacheService objects keyed by person ID and a page key ("hspp_mobpwdinit" for sign-in,
 * "hspp_mobpwdreset" for SMS) carry attempt counts and code state between calls, while the other
 * helpers open mobile forms and restyle controls.
 */
package kd.swc.hspp.business.login;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.dlock.DLock;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.api.ApiResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.login.utils.LoginUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.util.PasswordEncryptUtil;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hspp.business.mservice.person.IPersonService;
import kd.swc.hspp.common.constants.SalarySlipApiResultStatusEnum;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SalaryPwdHelper {

	private static final Log LOGGER = LogFactory.getLog(SalaryPwdHelper.class);

	/**
	 * Keys read from the parameter maps given to verify, saveOrUpdatePersonPwd and
	 * authenticatePassword; authenticatePassword also reads the entered password under
	 * TEXTFIELD_NEWPAWD.
	 */
	public static final String TEXTFIELD_NEWPAWD = "newPwd";
	public static final String TEXTFIELD_VERIFYPAWD = "verifyPwd";
	public static final String VERIFYTYPE = "verifyType";
	//新密码校验
	public static final String VERIFYTYPE_NEW = "1";
	//二次密码校验
	public static final String VERIFYTYPE_SEC = "2";
	//新密码与二次校验
	public static final String VERIFYTYPE_ALL = "3";

	//自助端用户
	public static final String PERSONID = "personId";

	/**
	 * Keys read from the maps given to sendCodeMessage and validPhoneCode.
	 */
	private static final String TEXTFIELD_PHONE = "phone";

	private static final String TEXTFIELD_CODE = "code";
	/**
	 * Values for the issend field of hspp_smsmessage; saveMessage writes SENDFLAG_SUCCESS when it
	 * creates the record.
	 */
	private static final String SENDFLAG_FAIL = "0";

	private static final String SENDFLAG_SUCCESS = "1";

	//消息状态：未使用
	private static final String STATUS_UNUSED = "0";
	//消息状态：已使用
	private static final String STATUS_USED = "1";

	/**
	 * Style strings handed unchanged to setCustomeStyles by setControlField: ERR_CSS when isNormal
	 * is false, NORMAL_CSS otherwise.
	 */
	private static final String ERR_CSS = "eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuXG4kIHtcbiAgYm9yZGVyLXdpZHRoOiAwLjVweDtcbiAgYm9yZGVyLWNvbG9yOiAjRkIyMzIzO1xuICBib3JkZXItc3R5bGU6IHNvbGlkO1xuwqB9XG5cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiJ9";

	private static final String NORMAL_CSS = "eyJ0eXBlIjowLCJjb250ZW50IjoiwqAvKiogXG4qIOagt+S+i1xuKiDmlK/mjIHljp/nlJ9jc3PmoLflvI/lhpnms5Vcbiog5b2T5YmN5YWD57Sg55qEY2xhc3NOYW1l5L2/55SoIFwiJFwiIOS7o+abv++8jOS4jeaUr+aMgeiHquWumuS5ieWFg+e0oGNsYXNzTmFtZVxuKiDnm67liY3mj5DkvpvkuInkuKrmoLfmnb/vvIzmiZPlvIDms6jph4rljbPlj6/kvb/nlKhcbiog5rOo6YeK5YaF5a655Lya6KKr6L+H5ruk5LiN5bGV56S6XG4qIOWmgumcgOS9v+eUqOW5s+WPsOS4u+mimOiJsu+8jOWPr+S7peS9v+eUqCd0aGVtZUNvbG9yJ+adpeS7o+aMh1xuICovXG4vKipcbiog5b2T5YmN5YWD57Sg6IOM5pmv6aKc6Imy6Lef6ZqP5Li76aKY6ImyXG4qL1xuXG4kIHtcbiAgYm9yZGVyLXdpZHRoOiAwLjVweDtcbiAgYm9yZGVyLWNvbG9yOiAjRTVFNUU1O1xuICBib3JkZXItc3R5bGU6IHNvbGlkO1xuwqB9XG5cbsKgLyoqXG4qIOS/ruaUueW9k+WJjeWFg+e0oOiDjOaZr+minOiJslxuKi9cbi8qKlxuJCB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG7CoC8qKlxuKiDkv67mlLnlvZPliY3lhYPntKBob3ZlcuaViOaenFxuwqAgKi9cbi8qKlxuJDpob3ZlciB7XG7CoMKgYmFja2dyb3VuZDpyZWQ7XG7CoH1cbiovXG4vKipcbiAqIOS/ruaUueW9k+WJjeWFg+e0oOS4umRpduagh+etvuWtkOWFg+e0oFxuKi9cbi8qKlxuJCA+IGRpdiB7XG7CoGJhY2tncm91bmQ6cmVkO1xuwqB9XG4gKi9cbiJ9";

	/**
	 * 判断密码是否为空
	 */
	public static boolean isNullPwd(String pwd){
		// isPersonExist relies on this, so a stored blank password counts as no password.
		return StringUtils.isBlank(pwd);
	}

	public static void redirectPageByFormId(AbstractMobFormPlugin mobFormPlugin, String formId)
	{
		// Opens the target form as a floating page, carrying personid and isSum over from the
		// current form.
		showFormByShowType(mobFormPlugin, formId, ShowType.Floating);
	}

	public static void redirectPageByIsSum(AbstractMobFormPlugin mobFormPlugin)
	{
		// Only the exact string "1" selects the summary form; any other value, including null,
		// opens the detail form.
		String isSum = (String) mobFormPlugin.getView().getFormShowParameter().getCustomParam("isSum");
		String formId;

		// 汇总 : 明细
		if ("1".equals(isSum)) {
			formId = "hspp_salaryslipdetailsum";
		} else {
			formId = "hspp_mobilesalarycal";
		}
		showFormByShowType(mobFormPlugin, formId, ShowType.Floating);
	}

	/**
	 * Copies personid and isSum from the current view onto the new form, so the next page sees the
	 * same person and mode without the caller passing them.
	 */
	private static void showFormByShowType(AbstractMobFormPlugin mobFormPlugin, String formId, ShowType showType) {
		MobileFormShowParameter parameter = new MobileFormShowParameter();
		parameter.setFormId(formId);
		parameter.getOpenStyle().setShowType(showType);
		parameter.setCustomParam("personid", mobFormPlugin.getView().getFormShowParameter().getCustomParam("personid"));
		parameter.setCustomParam("isSum", mobFormPlugin.getView().getFormShowParameter().getCustomParam("isSum"));
		// 设置密码验证标识
		parameter.setCustomParam("verifyCertFlag", "verifyCertFlag");
		mobFormPlugin.getView().showForm(parameter);
	}

	public static void redirectPageByFormIdOnReplace(AbstractMobFormPlugin mobFormPlugin, String formId) {
		// Same as redirectPageByFormId, but the new form replaces the home page instead of
		// floating over it.
		showFormByShowType(mobFormPlugin, formId, ShowType.ReplaceHomePage);
	}

	/**
	 * True only when a password record exists and its password is not blank; a person row with an
	 * empty password is reported as absent.
	 */
	public static boolean isPersonExist(Long personId){
		DynamicObject pwdObject = getPwdObjectByPersonId(personId);
		// 有人员但是密码为空，也表示此人不存在
		if(pwdObject != null && !isNullPwd(pwdObject.getString("password")))
		{
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 根据人员ID 查询密码对象
	 */
	public static DynamicObject getPwdObjectByPersonId(Long personId)
	{
		// Fetches only the password field for the person; callers treat a null result as "no
		// record".
		SWCDataServiceHelper pwdHelper = new SWCDataServiceHelper("hspp_salaryslippwd");
		return pwdHelper.queryOne("password",
				new QFilter[] { new QFilter("person", "=",personId)});
	}

	/**
	 * 校验密码
	 *
	 * @param personId    人员id
	 * @param oldPassword 数据库密码
	 * @param newPassword 输入密码
	 * @return true：一致
	 */
	public static boolean checkPassWord(String personId, String oldPassword, String newPassword) {
		// The salt comes from the person ID string, the same salt savePersonPwd uses when hashing,
		// so a stored hash only verifies for the person it was saved under.
		return PasswordEncryptUtil.authenticateWithSalt(LoginUtils.getCorrectUserIDSalt(personId),
				oldPassword,
				newPassword);
	}

	/**
	 * 校验密码是否合法，空格则为false
	 */
	public static boolean checkPasswordLegal(String password) {
		return CheckPasswordHelper.checkPasswordLegal(password);
	}

	/**
	 * 校验密码是否满足复杂度规则
	 */
	public static boolean checkPasswordFormat(String password) {
		return CheckPasswordHelper.checkPasswordRule(password);
	}

	/**
	 * Type "1" checks the new password alone, "2" checks only that the confirmation matches, "3"
	 * runs both and stops at the first failure; any other type, including a missing one, gives
	 * ERROR_40018. Example: type "3", newPwd "Abc12345", verifyPwd "Abc12346": if the first step
	 * passes, the second returns ERROR_40005.
	 */
	public static ApiResult verify(Map<String, String> map) {
		String newPassword = map.getOrDefault(TEXTFIELD_NEWPAWD, "");
		String verifyPassword = map.getOrDefault(TEXTFIELD_VERIFYPAWD, "");
		String verifyType = map.getOrDefault(VERIFYTYPE, "");
		if (VERIFYTYPE_NEW.equals(verifyType)) {
			return verifyNewPassword(newPassword, verifyPassword);
		} else if (VERIFYTYPE_SEC.equals(verifyType)) {
			return verifyNextPassword(newPassword, verifyPassword);
		} else if (VERIFYTYPE_ALL.equals(verifyType)) {
			ApiResult apiResult = verifyNewPassword(newPassword, verifyPassword);
			return apiResult.getSuccess() ? verifyNextPassword(newPassword, verifyPassword) : apiResult;
		}
		return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40018);
	}

	/**
	 * An empty new password gives ERROR_40001 when both fields are empty and ERROR_40002 when only
	 * the confirmation is filled; after that, legality fails with 40003 before complexity is
	 * checked for 40004.
	 */
	private static ApiResult verifyNewPassword(String newPassword, String verifyPassword) {
		if (StringUtils.isEmpty(newPassword)) {
			return StringUtils.isEmpty(verifyPassword) ? getApiResult(SalarySlipApiResultStatusEnum.ERROR_40001)
					: getApiResult(SalarySlipApiResultStatusEnum.ERROR_40002);
		}
		if (!checkPasswordLegal(newPassword)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40003);
		}
		if (!checkPasswordFormat(newPassword)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40004);
		}
		return ApiResult.success(null);
	}

	/**
	 * ERROR_40001 for an empty confirmation, ERROR_40005 when it differs from the new password.
	 */
	private static ApiResult verifyNextPassword(String newPassword, String verifyPassword) {
		if (StringUtils.isEmpty(verifyPassword)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40001);
		}
		if (!newPassword.equals(verifyPassword)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40005);
		}
		return ApiResult.success(null);
	}

	/**
	 * Checks in order: both fields present (40001), equal (40005), at most 20 characters (40006),
	 * then that the person exists. A missing personId defaults to 0L. A failed person lookup is
	 * returned as is, and the password is saved only after every check passes.
	 */
	public static ApiResult saveOrUpdatePersonPwd(Map<String, Object> paramMap){
		String newPassword = String.valueOf(paramMap.getOrDefault(TEXTFIELD_NEWPAWD, ""));
		String verifyPassword = String.valueOf(paramMap.getOrDefault(TEXTFIELD_VERIFYPAWD, ""));
		Long personId = (Long) paramMap.getOrDefault(PERSONID, 0L);
		//判空、提示
		if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(verifyPassword)){
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40001);
		}
		//判断两次密码是否一致
		if (!newPassword.equals(verifyPassword)){
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40005);
		}
		if (newPassword.length() > 20) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40006);
		}
		//先去人员信息表找是否有该人员没有则报错并提示未找到数据
		ApiResult personInfoApi = IPersonService.getInstance().getPersonInfoByPersonId(personId);
		if (!personInfoApi.getSuccess()) {
			return personInfoApi;
		}
		//到这一步，说明可以保存密码
		savePersonPwd(personId, newPassword);
		return ApiResult.success(null);
	}

	/**
	 * 保存个人密码
	 */
	public static void savePersonPwd(Long personId, String pwd) {
		SWCDataServiceHelper salaryPwdHelper = new SWCDataServiceHelper("hspp_salaryslippwd");
		DynamicObject dynamicObject = salaryPwdHelper.queryOne(
				"person,password,modifier,modifytime",
				new QFilter[]{new QFilter("person", "=", personId)});
		//加密密码
		String passwordEncrypt = PasswordEncryptUtil.getEncryptePasswordWithSalt(pwd,
				LoginUtils.getCorrectUserIDSalt(String.valueOf(personId)));
		if (dynamicObject != null) {
			dynamicObject.set("password", passwordEncrypt);
			dynamicObject.set("modifytime", new Date());
			salaryPwdHelper.updateOne(dynamicObject);
			//清除密码输入次数缓存
			SalaryPwdCacheService service = new SalaryPwdCacheService(personId, "hspp_mobpwdinit");
			service.clearPwdCache();
		} else {
			dynamicObject = salaryPwdHelper.generateEmptyDynamicObject();
			dynamicObject.set("person", new DynamicObject(
					EntityMetadataCache.getDataEntityType("hrpi_person"), personId));
			dynamicObject.set("password", passwordEncrypt);
			dynamicObject.set("createtime", new Date());
			dynamicObject.set("modifytime", new Date());
			salaryPwdHelper.saveOne(dynamicObject);
		}
	}

	/**
	 * The lockout check comes before the stored password is read, so a locked person gets
	 * ERROR_40008 without any comparison. A missing or empty stored password gives ERROR_40019.
	 */
	public static ApiResult authenticatePassword(Map<String, Object> paramMap) {
		String password = String.valueOf(paramMap.getOrDefault(TEXTFIELD_NEWPAWD, ""));
		Long personId = (Long) paramMap.getOrDefault(PERSONID, 0L);
		if (SWCStringUtils.isEmpty(password)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40001);
		}

		//查询密码缓存，判定是否还可以输入密码
		SalaryPwdCacheService service = new SalaryPwdCacheService(personId, "hspp_mobpwdinit");
		if (!service.isEnableInputPwd()) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40008);
		}
		//密码是否存在
		DynamicObject pwdObject = getPwdObjectByPersonId(personId);
		if (pwdObject == null || SWCStringUtils.isEmpty(pwdObject.getString("password"))) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40019);
		}
		//密码错误，次数减一
		if (!checkPassWord(String.valueOf(personId), pwdObject.getString("password"), password)) {
			// setPwdCache returns the attempts left after this failure. At 0 or below the person
			// is locked (40008); otherwise the 40009 message is used as a format pattern with that
			// count, e.g. num = 2 fills its placeholder with 2.
			int num = service.setPwdCache();
			if (num <= 0) {
				return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40008);
			} else {
				ApiResult apiResult = getApiResult(SalarySlipApiResultStatusEnum.ERROR_40009);
				apiResult.setMessage(String.format(Locale.ROOT, apiResult.getMessage(), num));
				return apiResult;
			}
		}

		//密码正确，失效缓存记录
		service.clearPwdCache();
		return ApiResult.success(null);
	}

	/**
	 * duration is the code's lifetime in seconds, 60 by default, and must lie in 1..7200. The
	 * phone must equal the one on the person's bos_user record. Work runs under a per-person
	 * distributed lock, released when the try block closes it. Any exception is logged and ends in
	 * ERROR_40025, the same code as a lock timeout.
	 */
	public static ApiResult sendCodeMessage(Map<String, Object> paramMap) {
		String phone = String.valueOf(paramMap.getOrDefault(TEXTFIELD_PHONE, ""));
		Long personId = (Long) paramMap.getOrDefault(PERSONID, 0L);
		Integer duration = (Integer) paramMap.getOrDefault("duration", 60);
		//校验有效时长，从1秒-2小时
		if (duration <= 0 || duration > 7200) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40020);
		}
		//校验手机号
		Long userId = getUserIdByPersonId(personId);
		ApiResult apiResult = isValidPersonPhone(phone, userId);
		if (!apiResult.getSuccess()) {
			return apiResult;
		}

		String lockKey = "_sendSalaryPwdCode_" + personId;
		try (DLock lock = DLock.create(lockKey)) {
			//获取锁, 超时时间5s
			if (!lock.tryLock(5000L)) {
				return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40025);
			}

			// 非首次修改密码，需匹配上一次验证码过期时长
			SalaryPwdCacheService service = new SalaryPwdCacheService(personId,
					"hspp_mobpwdreset");
			// 是否可以发送
			int failureTime = service.getFailureTime();
			// A positive failure time means an earlier code is still live; the reply carries the
			// seconds left, so a new code cannot be sent until it expires.
			if (failureTime > 0) {
				apiResult = getApiResult(SalarySlipApiResultStatusEnum.ERROR_40010);
				apiResult.setMessage(String.format(Locale.ROOT, apiResult.getMessage(), failureTime));
				return apiResult;
			}
			DynamicObjectCollection msgInfoCol = getMsgInfoCol();
			// Without a msg_template row for hspp_smsmessage there is no channel to send through,
			// so nothing is saved or sent.
			if (msgInfoCol == null || msgInfoCol.isEmpty()) {
				return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40022);
			}
			SecureRandom secureRandom = new SecureRandom();
			// nextInt(900000) gives 0..899999; adding 100000 gives 100000..999999, so the code
			// always has six digits, e.g. 0 becomes "100000".
			String code = String.valueOf(secureRandom.nextInt(900000) + 100000);
			String message = MessageFormat.format(
					ResManager.loadKDString("验证码：{0}({1}秒内有效)，仅用于工资条密码重置。为保障信息安全，请勿告诉他人。",
							"SalaryPwdHelper_0", "swc-hspp-business", new Object[0]),
					code, duration);
			// The record is saved before sending because its ID is passed to the message as
			// bizDataId.
			Long id = saveMessage(personId, phone, message, code, duration);
			//发送短信
			invokeMsgService(message, userId, id, msgInfoCol);
			//发送成功后缓存短信，以便后面校验
			service.setDataCache(code, 0, duration);

			//返回结果
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msg", String.format(Locale.ROOT, ResManager
					.loadKDString("验证码已发送(%d秒内有效)。", "SalaryPwdHelper_1",
							"swc-hspp-business", new Object[0]), duration));
			jsonObject.put("duration", duration);
			return ApiResult.success(jsonObject);
		} catch (Exception e) {
			LOGGER.error("sendCodeMessage error, personId=" + personId, e);
		}
		return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40025);
	}

	/**
	 * Builds one MessageInfo per template row, each with that row's scene and channel, all
	 * addressed to the single user and linked to the saved hspp_smsmessage record, then sends them
	 * in one batch. The sender is the current request user.
	 */
	private static void invokeMsgService(String message, Long userId, Long id,
			DynamicObjectCollection msgInfoCol) {
		List<MessageInfo> infos = new ArrayList<>(10);
		for (DynamicObject msg : msgInfoCol) {
			MessageInfo info = new MessageInfo();
			info.setNestBillno("hspp_smsmessage");// 业务单元发起的消息
			info.setSenderId(RequestContext.get().getCurrUserId());//发送人
			info.setUserIds(Collections.singletonList(userId));
			info.setType("message");// message:消息类型 smstodo:待办类型
			info.setEntityNumber("hspp_smsmessage");
			info.setBizDataId(id);
			info.setTplScene(msg.getString("msgscene"));
			info.setNotifyType(msg.getString("msgchannel"));
			info.setTag(ResManager.loadKDString("工资条验证码通知", "SalaryPwdHelper_2", "swc-hspp-business", new Object[0]));
			info.setTitle(ResManager.loadKDString("工资条验证码通知", "SalaryPwdHelper_2", "swc-hspp-business", new Object[0]));
			info.setContent(message);
			Map<String, Object> param = new HashMap<>(16);
			param.put("noSaveMessage", Boolean.TRUE);
			info.setParams(param);
			infos.add(info);
		}
		MessageCenterServiceHelper.batchSendMessages(infos);
	}

	/**
	 * 获取消息通道、场景
	 */
	private static DynamicObjectCollection getMsgInfoCol() {
		// Reads the channel and scene of every message template bound to the hspp_smsmessage
		// entity.
		SWCDataServiceHelper helper = new SWCDataServiceHelper("msg_template");
		QFilter filter = new QFilter("msgentity", "in", "hspp_smsmessage");
		return helper.queryOriginalCollection("msgchannel,msgscene", new QFilter[]{filter});
	}

	/**
	 * 存储消息体
	 */
	private static Long saveMessage(Long personId, String phone, String message, String code, int duration) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_smsmessage");
		// The ID is generated up front so it can be set on the record and returned for use as
		// bizDataId.
		Long id = DB.genLongId("hspp_smsmessage");
		DynamicObject dynamicObject = helper.generateEmptyDynamicObject();
		dynamicObject.set("id", id);
		dynamicObject.set("person", personId);
		dynamicObject.set("phone", phone);
		dynamicObject.set("businesstype", "verifycode");
		dynamicObject.set("message", message);
		dynamicObject.set("issend", SENDFLAG_SUCCESS);
		// Saved as unused so getVerifyCodeMessageByPersonId and updateMessageStatus can find it
		// later.
		dynamicObject.set("status", STATUS_UNUSED);
		dynamicObject.set("createtime", new Date());
		dynamicObject.set("code", code);
		dynamicObject.set("effectivetime", duration);
		helper.saveOne(dynamicObject);

		return id;
	}

	/**
	 * ERROR_40011 for an empty input phone, ERROR_40007 when the user has no phone (including when
	 * no bos_user row matches the ID), ERROR_40013 when the two differ.
	 */
	public static ApiResult isValidPersonPhone(String phone, Long userId) {
		if (SWCStringUtils.isEmpty(phone)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40011);
		}

		//根据用户ID，查找手机号
		String existPhone = getPhoneByUserId(userId);
		if (SWCStringUtils.isEmpty(existPhone)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40007);
		}
		//比较手机号是否一致
		if (!SWCStringUtils.equals(phone, existPhone)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40013);
		}
		return ApiResult.success(null);
	}

	/**
	 * Returns 0 when the person service reports failure or the person's entry has no "user" value.
	 * The inner map is keyed by the person ID as a string.
	 */
	private static Long getUserIdByPersonId(Long personId) {
		Long userId = 0L;
		Tuple<Boolean, Map<String, Object>> tuple = IPersonService.getInstance().getUserIdByPersonInfo(
				personId);
		if (tuple.item1) {
			Map<String, Object> map = (Map<String, Object>) tuple.item2.get(String.valueOf(personId));
			userId = (Long) map.getOrDefault("user", 0L);
		}

		return userId;
	}

	private static String getPhoneByUserId(Long userId) {
		SWCDataServiceHelper userHelper = new SWCDataServiceHelper("bos_user");
		DynamicObject phoneObject = userHelper.queryOne("phone",
				new QFilter[]{new QFilter("id", "=",userId)});
		// An unknown user yields "", which isValidPersonPhone reports as a missing phone.
		if(phoneObject == null)
		{
			return "";
		}
		return phoneObject.getString("phone");
	}


	/**
	 * 比较验证码
	 */
	public static ApiResult validPhoneCode(Map<String, Object> paramMap) {
		String code = String.valueOf(paramMap.getOrDefault(TEXTFIELD_CODE, ""));
		Long personId = (Long) paramMap.getOrDefault(PERSONID, 0L);
		//判空
		if (SWCStringUtils.isEmpty(code)) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40014);
		}

		//查询缓存
		SalaryPwdCacheService service = new SalaryPwdCacheService(personId,
				"hspp_mobpwdreset");
		String codeCache = service.getData();
		DynamicObject dynamicObject = getVerifyCodeMessageByPersonId(personId);
		if (SWCStringUtils.isEmpty(codeCache) || dynamicObject == null) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40015);
		}

		//判定短信是否失效
		int failureTime = service.getFailureTime();
		if (failureTime <= 0) {
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40016);
		}
		//判定验证码是否正确，此处的正确以缓存内容为准
		if (!SWCStringUtils.equals(code, codeCache)) {
			//输错次数用尽，验证码作废
			if (service.setPwdCache() <= 0) {
				service.clearPwdCache();
			}
			return getApiResult(SalarySlipApiResultStatusEnum.ERROR_40017);
		}

		//修改短信状态,此时已验证通过
		service.clearPwdCache();
		updateMessageStatus(personId, code);
		return ApiResult.success(null);
	}

	/**
	 * 根据人员ID, 和最后发送的短信，获取发送人、短信内容
	 */
	private static DynamicObject getVerifyCodeMessageByPersonId(Long personId) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_smsmessage");
		return helper.queryOne("person,phone,message,createtime", new QFilter[]{
				new QFilter("person", "=", personId),
				new QFilter("status", "=", STATUS_UNUSED),
		}, "createtime desc");
	}

	/**
	 * Marks used the newest unused record whose code equals the verified one; if none matches,
	 * nothing changes.
	 */
	private static void updateMessageStatus(Long personId, String code) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hspp_smsmessage");
		DynamicObject dynamicObject = helper.queryOne("person,status", new QFilter[]{
				new QFilter("person", "=", personId),
				new QFilter("status", "=", STATUS_UNUSED),
				new QFilter("code", "=", code),
		}, "createtime desc");
		if (dynamicObject != null) {
			dynamicObject.set("status", STATUS_USED);
			helper.updateOne(dynamicObject);
		}
	}

	public static ApiResult getApiResult(SalarySlipApiResultStatusEnum statusEnum) {
		// Builds a failed result with the enum's localized text as message and its numeric code as
		// a string; callers that format the message use that text as the pattern.
		return ApiResult.fail(statusEnum.getI18nParamString(), String.valueOf(statusEnum.getCode()));
	}

	public static void setLabelValue(AbstractFormPlugin formPlugin, String key, String value) {
		// The control under this key is cast to Label, so key must name a label on the form.
		Label label = formPlugin.getView().getControl(key);
		label.setText(value);
	}

	public static void setMessageValue(AbstractMobFormPlugin mobFormPlugin, String value) {
		mobFormPlugin.getView().showMessage(value);
	}

	public static void setControlField(AbstractMobFormPlugin mobFormPlugin, String key, Boolean isNormal) {
		Control control = mobFormPlugin.getView().getControl(key);
		// Sets the style on the server-side control, then sends the client the new config built
		// from it, so the page shows the change.
		control.setCustomeStyles(isNormal ? NORMAL_CSS : ERR_CSS);
		mobFormPlugin.getView().updateControlMetadata(key, createClientConfig(control));
	}

	/**
	 * The config holds the lowercased control key as "id" and the styles as "cstyles"; either
	 * entry is left out when its value is null.
	 */
	private static Map<String, Object> createClientConfig(Control control) {
		Map<String, Object> ctl = new HashMap<>(16);
		if (control.getKey() != null) {
			ctl.put("id", control.getKey().toLowerCase());
		}
		if (control.getCustomeStyles() != null) {
			ctl.put("cstyles", control.getCustomeStyles());
		}
		return ctl;
	}

	public static void deleteSalaryPwd(AbstractMobFormPlugin mobFormPlugin) {
		SWCDataServiceHelper salaryPwdHelper = new SWCDataServiceHelper("hspp_salaryslippwd");
		// The personid custom parameter is read as a string and parsed to a long; every password
		// row for that person is deleted.
		String personId = (String) mobFormPlugin.getView().getFormShowParameter().getCustomParam("personid");
		salaryPwdHelper.deleteByFilter(new QFilter[] { new QFilter("person", "=",Long.parseLong(personId))});
	}

	/**
	 * Stores the flag under "btn_enable" in the app cache named by key; isBtnEnable reads the same
	 * entry, so both calls must use the same key.
	 */
	public static void setPageBtnEnableCache(String key, Boolean flag) {
		ISWCAppCache appCache = SWCAppCache.get(key);
		appCache.put("btn_enable", flag);
	}

	public static boolean isBtnEnable(String key) {
		ISWCAppCache appCache = SWCAppCache.get(key);
		return appCache.get("btn_enable", Boolean.class);
	}

}
