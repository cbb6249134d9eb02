/*
 * Subset of MyltOrderEntity holding what the patient entered when ordering: identity, card and
 * disease uploads, target hospital and departments, and the intended time. It carries no status,
 * price or payment data.
 */
package com.tormeria.mylt.pojo.vo;

import io.swagger.annotations.ApiModelProperty;
import java.util.Date;
import lombok.Data;

/**
 * 订单申请信息（患者下单时填写的内容）
 */
@Data
public class OrderApplicationInfoVo {

    @ApiModelProperty("订单ID")
    private Long id;

    @ApiModelProperty("服务类型")
    private Integer type;

    private String patientName;

    private String patientPhone;

    private String patientCard;

    private String cardUrl;

    private String diseaseDescribe;

    private String diseaseDataUrl;

    private String hospitalizationUrl;

    private String hospitalName;

    private String expertFirstDepName;

    private String expertSecondDepName;

    @ApiModelProperty("意向时间")
    private Date intentionTime;
}
