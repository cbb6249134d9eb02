/*
 * Stand-in for com.doctoruser.api.pojo.vo.UcConfigurationVO of the doctor service's API jar: the members mylt uses only.
 */
package com.doctoruser.api.pojo.vo;

import lombok.Data;

@Data
public class UcConfigurationVO {
    private String clientCode;
}
