package com.tormeria.mylt.common.constants;

import java.math.BigDecimal;

/**
 * 业务常量
 **/
public class BusinessConstant {

    //业务编码
    public static final String YYY_BUSI_CODE = "zxzx";
    // 用户端的参数
    public static final String PATIENT_APPLICATION_CODE = "EHOS_PATIENT";
    // 医生端的参数
    public static final  String DOCTOR_APPLICATION_CODE = "EHOS_DOCTOR";

    //系统操作类型
    public static final String SYSTEM_ACTION_TYPE = "system";

    /**
     * 通用的消息队列延迟时间
     */
    public static final  Long COMMON_DELAY_TIME = 1000L;

    /**
     * 配送费-消息名称
     */
    public static final String COURIER_PRICE_MSG = "配送费";

    /**
     * 配送费-价格
     */
    public static final BigDecimal COURIER_PRICE = new BigDecimal("0.01");

    /**
     * 优惠
     */
    public static final BigDecimal PREFERENCE = BigDecimal.ZERO;

    /**
     * 服务费及保险费-消息名称
     */
    public static final String SERVICE_FEE_MSG = "药师服务费及保险费";

    /**
     * 服务费及保险费-价格
     */
    public static final BigDecimal SERVICE_FEE = new BigDecimal("0");

    /**
     * JSAPI支付方式
     */
    public static final String JSAPI_PAY_TYPE = "JSAPI";
    /**
     * APP支付方式
     */
    public static final String APP_PAY_TYPE = "APP";

    /**
     * 系统固定值
     */
    public static final Integer SERVICE_SYSTEM_FIXATION_TYPE = 1 ;
    /**
     * 系统不固定值
     */
    public static final Integer SERVICE_SYSTEM_FREE_TYPE = 2 ;

    /**
     * 药品
     */
    public static final String MEDICAL_MESSAGE = "drug";

    /**
     * 审核不通过退款-消息
     */
    public static final String BACK_MESSAGE = "审核不通过退款";

}
