/*
 * Record of a hospital offering the green-channel expert service, with its city details, status,
 * and create and update times; Lombok generates accessors.
 */
package com.tormeria.mylt.pojo.entity;

import java.util.Date;
import lombok.Data;

/**
 * 具有名医绿通服务的医院
 */
@Data
public class MyltHospitalEntity {
    private Long id;

    private Date createTime;

    private Date updateTime;

    private Integer status;

    private String viewId;

    private Long hospitalId;

    private String hospitalName;

    private Integer cityCode;

    private String cityName;

    private String cityInformation;
}
