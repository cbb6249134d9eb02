/*
 * Sends an SMS request by serialising the request object to JSON with fastjson. It posts the JSON
 * to the given URL as UTF-8 application/json and logs the URL, body and response.
 */
package com.tormeria.mylt.utils;

import com.alibaba.fastjson.JSON;
import com.tormeria.mylt.exception.MsgSendException;
import com.tormeria.push.pojo.alisms.AliSmsSendAuthCodeReqPhoneVO;

import java.io.IOException;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliSMSSendUtil {
    private static final Logger log = LoggerFactory.getLogger(AliSMSSendUtil.class);

    public static void sendShortMsg(String url,AliSmsSendAuthCodeReqPhoneVO aliSmsSendAuthCodeReqPhoneVO) {
        //请求字符串
        String jsonReqStr = JSON.toJSONString(aliSmsSendAuthCodeReqPhoneVO);
        log.info("Ali短信发送请求url："+url);
        log.info("Ali短信发送请求参数："+jsonReqStr);
        try {
            String respStr = HttpUtils.doPost(url, jsonReqStr, Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
            log.info("Ali短信发送请求返回值："+respStr);
        } catch (IOException e) {
            log.error("Ali短信发送请求失败！");
            log.error(e.getMessage(), e);
            // IO failures are logged with their stack trace and rethrown as MsgSendException. The
            // response text is only logged, never inspected.
            throw new MsgSendException(e.getMessage());
        }
    }
}
