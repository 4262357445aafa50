/*
 * Reads the hrpi_person row with the given id, selecting only its user field, and wraps the result
 * in one of two forms. The first is an ApiResult that fails with 40012 when no row matches. The
 * second is a tuple whose flag is false, with an empty map, in that same case.
 */
package kd.swc.hspp.business.mservice.person;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hspp.business.login.SalaryPwdHelper;
import kd.swc.hspp.common.constants.SalarySlipApiResultStatusEnum;

/**
 * 人员服务实现，读取人员 hrpi_person
 */
public class PersonServiceImpl implements IPersonService {

	/**
	 * The single instance that IPersonService.getInstance returns; it holds no state, so sharing
	 * it across callers is harmless.
	 */
	static final PersonServiceImpl INSTANCE = new PersonServiceImpl();

	private static DynamicObject queryPerson(Long personId) {
		return new SWCDataServiceHelper("hrpi_person").queryOne("user",
				new QFilter[]{new QFilter("id", "=", personId)});
	}

	@Override
	public ApiResult getPersonInfoByPersonId(Long personId) {
		DynamicObject person = queryPerson(personId);
		if (person == null) {
			return SalaryPwdHelper.getApiResult(SalarySlipApiResultStatusEnum.ERROR_40012);
		}
		return ApiResult.success(person);
	}

	@Override
	public Tuple<Boolean, Map<String, Object>> getUserIdByPersonInfo(Long personId) {
		DynamicObject person = queryPerson(personId);
		if (person == null) {
			return new Tuple<>(false, Collections.emptyMap());
		}
		Map<String, Object> result = new HashMap<>(1);
		// The outer key is the id as a string, so 1001 with user 2001 gives {"1001": {"user":
		// 2001}}. The user value is whatever the row holds, which may be null.
		result.put(String.valueOf(personId), Collections.singletonMap("user", person.get("user")));
		return new Tuple<>(true, result);
	}
}
