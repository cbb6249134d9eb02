/*
 * Stand-in for com.doctoruser.api.pojo.dto.BaseDTO of the doctor service's API jar: the members mylt uses only.
 */
package com.doctoruser.api.pojo.dto;

import lombok.Data;

@Data
public class BaseDTO {
    private Integer id;
}
