/*
 * Sends a POST with a string body and returns the response body decoded with the given charset;
 * the json variant fixes UTF-8 and application/json.
 */
package com.tormeria.mylt.utils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import org.apache.http.Consts;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * http 请求工具（Apache httpclient）
 */
public class HttpUtils {

    /**
     * POST 请求，返回响应体
     *
     * @param url      地址
     * @param body     请求体
     * @param charset  字符集
     * @param mimeType 内容类型
     */
    public static String doPost(String url, String body, String charset, String mimeType) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(body, ContentType.create(mimeType, charset)));
        // A new client is built for each call and closed when the try block ends, after the
        // handler has read the body, so no connections are reused between calls.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            // The handler reads the body whatever the status code, so error responses come back as
            // text too.
            return client.execute(post, response -> EntityUtils.toString(response.getEntity(), charset));
        }
    }

    /**
     * POST json 请求，返回响应体
     */
    public static String post(String url, String json) throws IOException, ExecutionException, InterruptedException {
        return doPost(url, json, Consts.UTF_8.name(), ContentType.APPLICATION_JSON.getMimeType());
    }
}
