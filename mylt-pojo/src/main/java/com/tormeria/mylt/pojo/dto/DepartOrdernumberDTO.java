/*
 * Pairs a second-level expert department with its order count and a percentage stored as text.
 */
package com.tormeria.mylt.pojo.dto;

import lombok.Data;

@Data
public class DepartOrdernumberDTO {

    /**
     * 专家二级科室
     */
    private String expertSecondDepName;


    /**
     * 对应科室订单数量
     */
    private Integer departOrdernumber;


    /**
     * 比例
     */
    private String percentage;
}
