package com.tormeria.mylt.utils;

/**
 * ailsms模板
 */
public class AliSmsTemplate {

    /**
     * 服务者发送信息给服务人---审核通过
     */
    public static String orderToPatient="SMS_175395079";

    /**
     * 服务者发送信息给服务人---审核通过
     */
    public static String orderToPatients="SMS_175582286";
    /**
     *订单生成 发送信息给服务人
     */
    public static String ordersToPatient="SMS_175400002";

    /**
     * 确认服务方，并要求患者选择服务者
     */
    public static String confirmMatch="SMS_175400014";

    /**
     * 服务者确认预约，推送服务时间
     */
    public static String confirmAppointment="SMS_175400027";
    /**
     * 服务完成，推送服务者通信号给咨询者
     */
    public static String confirmMedicalTreatment="SMS_175400034";
    /**
     * 提供接诊服务通知服务人
     */
    public static String confirmReturnVisit="SMS_175405010";


    /**
     * 发送短信给挂号人
     */
    public static String registrationOrder="mylt_ddsc";

    /**
     * 发送短信给挂号人
     */
    public static String registeredAppointment="mylt_yyjz";

    /**
     * 发送短信给问诊人
     */
    public static String phoneOrder="mylt_ysjz";

    /**
     * 发送短信给问诊人
     */
    public static String phoneInterview="mylt_zjqr";

    /**
     * 发送短信给问诊人
     */
    public static String phoneServiceComplete="mylt_jzwc";

    //新专家出诊模块短信类型
    /**
     * 专家号成单，通知服务方
     */
    public static  String expertVisitNewOrder="myb_zffwfy";
    /**
     * 确认收到预约专家问诊，通知患者
     */
    public static  String expertVisitAppointConfirmed="myb_qryyzj";
    /**
     * 用户支付成功后，通知肯付人员
     */
    public static  String expertVisitPayed="myb_lxkf";

    /**
     * 专家票成单，系统通知接收分账信息的服务提供者
     */
    public static String expertVisitNewOrderToKF="myb_dddcl";

}
