package com.tormeria.mylt.common.constants;

/**
 * 消息队列常量
 **/
public class RabbitMqConstant {

    // ===========================================消息推送===========================================

    /**
     * 推送交换机
     */
    public static final String PUSH_MESSAGE_EXCHANGE = "PUSH_MESSAGE_EXCHANGE";

    /**
     *阿里云短信推送
     */
    public static final String RABBIT_SMS_ALI_KEY = "push.msg.ali";


}
