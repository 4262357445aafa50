// 替身：平台请求上下文，代替登录服务记下当前登录用户
package kd.bos.context;

public class RequestContext {

	private static final RequestContext CONTEXT = new RequestContext();

	private long currUserId;

	public static RequestContext get() {
		return CONTEXT;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}
}
