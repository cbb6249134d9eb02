/*
 * Stand-in for com.doctoruser.api.pojo.vo.basedata.organization.OrganCodeInfoVO of the doctor service's API jar: the members mylt uses only.
 */
package com.doctoruser.api.pojo.vo.basedata.organization;

import lombok.Data;

@Data
public class OrganCodeInfoVO {
    private String appCode;
}
