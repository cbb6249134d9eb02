/*
 * Stand-in for com.tormeria.push.pojo.wechat.PushSubscribeMessageReqVO of the push centre's API jar:
 * the WeChat subscribe message body mylt sends to cloud/push/wechat_message/subscribe_push.
 */
package com.tormeria.push.pojo.wechat;

import java.util.Map;
import lombok.Data;

@Data
public class PushSubscribeMessageReqVO {
    private String openId;
    private String clientCode;
    private String templateCode;
    private Map<String, Map<String, Object>> data;
}
