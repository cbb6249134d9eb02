/*
 * Forwards a JSON POST to HttpUtils.post unchanged, so it sends UTF-8 and uses a fresh client per
 * call.
 */
package com.tormeria.mylt.utils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * 调用账单服务的 http 客户端：POST json
 */
public class HxHttpClient {

    public static String post(String url, String json) throws IOException, ExecutionException, InterruptedException {
        return HttpUtils.post(url, json);
    }
}
