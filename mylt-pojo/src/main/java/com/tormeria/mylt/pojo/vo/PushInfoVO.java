/*
 * Pairs a client channel code with a nested SignCode that holds doctor and patient codes.
 */
package com.tormeria.mylt.pojo.vo;

public class PushInfoVO {


    /**
     * 客户端渠道编码
     */
    private String clientCode;

    /**
     * 签名码
     */
    private SignCode signCode;

}
