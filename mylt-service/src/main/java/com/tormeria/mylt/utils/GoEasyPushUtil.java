/*
 * Pushes a message by serialising the push object to JSON and posting it to the given URL through
 * HttpUtils.post. It logs the URL, the body and the reply.
 */
package com.tormeria.mylt.utils;

import com.alibaba.fastjson.JSON;
import com.tormeria.mylt.exception.GoEasyPushException;
import com.tormeria.mylt.pojo.vo.GoEasyPushVO;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoEasyPushUtil {
    private static final Logger log = LoggerFactory.getLogger(GoEasyPushUtil.class);

    public static void pushMsg(String url, GoEasyPushVO goEasyPushVO) {
        //请求字符串
        String jsonReqStr = JSON.toJSONString(goEasyPushVO);
        log.info("GoEasy推送请求url：" + url);
        log.info("GoEasy推送请求参数：" + jsonReqStr);

        try {
            // The reply is logged but not inspected, so a rejected push still returns normally.
            String respStr = HttpUtils.post(url, jsonReqStr);
            log.info("GoEasy推送请求返回值：" + respStr);
        }catch (IOException e) {
            log.error("GoEasy推送请求失败！");
            log.error(e.getMessage(), e);
            throw new GoEasyPushException(e.getMessage());
        } catch (ExecutionException e) {
            log.error("GoEasy推送请求失败！");
            log.error(e.getMessage(), e);
            throw new GoEasyPushException(e.getMessage());
        } catch (InterruptedException e) {
            log.error("GoEasy推送请求失败！");
            log.error(e.getMessage(), e);
            throw new GoEasyPushException(e.getMessage());
        }
    }
}
