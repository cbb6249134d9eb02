/*
 * Stand-in for com.tormeria.push.pojo.alisms.AliSmsSendAuthCodeReqPhoneVO of the push centre's API jar:
 * the SMS request body mylt sends to cloud/push/alismsapi/sendAuthCodeWithPhone.
 */
package com.tormeria.push.pojo.alisms;

import java.util.Map;
import lombok.Data;

@Data
public class AliSmsSendAuthCodeReqPhoneVO {
    private String templateCode;
    private String smsAppCode;
    private String signCode;
    private String phone;
    private String appSdkType;
    private Map<String, String> params;
}
