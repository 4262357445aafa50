// 替身：平台消息中心的消息体
package kd.bos.workflow.engine.msg.info;

import java.util.List;
import java.util.Map;

public class MessageInfo {

	private String nestBillno;
	private Long senderId;
	private List<Long> userIds;
	private String type;
	private String entityNumber;
	private Long bizDataId;
	private String tplScene;
	private String notifyType;
	private String tag;
	private String title;
	private String content;
	private Map<String, Object> params;

	public void setNestBillno(String nestBillno) {
		this.nestBillno = nestBillno;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public List<Long> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Long> userIds) {
		this.userIds = userIds;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setEntityNumber(String entityNumber) {
		this.entityNumber = entityNumber;
	}

	public void setBizDataId(Long bizDataId) {
		this.bizDataId = bizDataId;
	}

	public void setTplScene(String tplScene) {
		this.tplScene = tplScene;
	}

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
