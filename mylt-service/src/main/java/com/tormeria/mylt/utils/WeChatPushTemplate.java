/*
 * Holds the template keys that pick the WeChat push notices for doctor visits, application
 * success, finished service and order cancellation.
 */
package com.tormeria.mylt.utils;

public class WeChatPushTemplate {

    /**
     *接诊通知
     */
    public static final String DOCTOR_VISIT="doctor_received_remind";

    /**
     *申请成功通知
     */
    public static final String APPLICATION_SUCCESS_NOTIF = "application_success_notify";

    /**
     *服务完成通知
     */
    public static final String SERVER_FINISHED_NOTIFY= "server_finished_notify";

    /**
     *订单取消通知
     */
    public static final String ORDER_CANCEL_NOTIFY= "order_cancel_notify";


}
