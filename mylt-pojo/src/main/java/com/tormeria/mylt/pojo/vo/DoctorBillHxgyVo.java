/*
 * Payload for one doctor bill entry. objectId holds the doctor id as a String while organCode is a
 * Long, and billMoney is the doctor's income from orderMoney.
 */
package com.tormeria.mylt.pojo.vo;

import java.math.BigDecimal;
import lombok.Data;

/**
 * 账单服务 addBillDetail 的医生账单参数
 */
@Data
public class DoctorBillHxgyVo {

    /** 医生id */
    private String objectId;

    private Long organCode;

    /** 项目编码 */
    private String servCode;

    private String orderId;

    private BigDecimal orderMoney;

    /** 医生收益 */
    private BigDecimal billMoney;

    private Integer billType;

    private Integer billStatus;

    private String creator;

    /** 订单编号 */
    private String transactionId;

    private String deptName;

    private String doctorName;

    private String hospitalName;

    private String appCode;
}
