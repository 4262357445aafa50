/*
 * Looks up persons by id through a single shared implementation. One call gives an ApiResult; the
 * other gives a found flag plus the person's user id.
 */
package kd.swc.hspp.business.mservice.person;

import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.entity.api.ApiResult;

/**
 * 人员服务
 */
public interface IPersonService {

	static IPersonService getInstance() {
		return PersonServiceImpl.INSTANCE;
	}

	/**
	 * 按人员ID查询人员，不存在则返回40012
	 */
	ApiResult getPersonInfoByPersonId(Long personId);

	/**
	 * 按人员ID查询用户ID：{人员ID: {"user": 用户ID}}
	 */
	Tuple<Boolean, Map<String, Object>> getUserIdByPersonInfo(Long personId);
}
