package com.tormeria.mylt.common.constants;

/**
 * 路径
 **/
public class URLConstant {

    /**
     * 接口
     */

    //查询问诊单列表接口
    public static final String OUT_ON_LINE_URL = "/netinquiry/admission/querymedicalrecordslist";

    //创建订单接口
    public static final String PAY_CREATE_ORDER = "/trade/create-order";

    //退款接口
    public static final String PAY_REFUND = "/trade/refund";

    //根据医生ID查询医生
    public static final String QUERY_USER_ID = "/usercenter/user/querydoctorbydoctorid";

    // 获取医生病历意见接口
    public static final String OUT_ON_LINE_OPINION_URL="/netinquiry/doctor_admission/getDoctorMedicalOpinion";

    // 调用阿里短信接口
    public static final  String PUSH_SHORT_MSG = "cloud/push/alismsapi/sendAuthCodeWithPhone";

    // 微信订阅消息推送接口
    public static final  String PUSH_XCX_MSG = "cloud/push/wechat_message/subscribe_push";

    // 医生端配置详情接口
    public static final String DOCTOR_USER_CLIENT_CODE = "cloud/doctoruser/configuration/getdetail";

}
