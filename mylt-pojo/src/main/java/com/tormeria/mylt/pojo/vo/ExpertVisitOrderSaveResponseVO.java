package com.tormeria.mylt.pojo.vo;

import lombok.Data;

/**
 * 专家出诊订单保存返回参数
 */
@Data
public class ExpertVisitOrderSaveResponseVO {

    /**
     * 订单编码
     */
    private String viewId;

    /**
     * 主键Id
     */
    private Long orderId;

    /**
     * 申请单位名称
     */
    private String applyHospitalName;

    /**
     * 申请二级科室名称
     */
    private String applySecondDeptName;

    /**
     * 意向出诊时间
     */
    private String intentionTime;

}
