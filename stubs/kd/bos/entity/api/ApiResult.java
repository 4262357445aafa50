// 替身：平台接口返回结果
package kd.bos.entity.api;

public class ApiResult {

	private boolean success;
	private String message;
	private String errorCode;
	private Object data;

	public static ApiResult success(Object data) {
		ApiResult result = new ApiResult();
		result.success = true;
		result.data = data;
		return result;
	}

	public static ApiResult fail(String message, String errorCode) {
		ApiResult result = new ApiResult();
		result.message = message;
		result.errorCode = errorCode;
		return result;
	}

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public Object getData() {
		return data;
	}
}
