/*
 * Stand-in for com.doctoruser.api.pojo.dto.UcConfigurationDTO of the doctor service's API jar: the members mylt uses only.
 */
package com.doctoruser.api.pojo.dto;

import lombok.Data;

@Data
public class UcConfigurationDTO {
    private String appCode;
    private String type;
}
