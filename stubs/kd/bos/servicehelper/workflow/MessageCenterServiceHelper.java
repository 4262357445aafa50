// 替身：平台消息中心的短信通道，只把消息打印到标准输出
package kd.bos.servicehelper.workflow;

import java.util.List;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {

	public static void batchSendMessages(List<MessageInfo> infos) {
		for (MessageInfo info : infos) {
			System.out.println("[" + info.getNotifyType() + "] -> " + info.getUserIds() + " "
					+ info.getTitle() + ": " + info.getContent());
		}
	}
}
