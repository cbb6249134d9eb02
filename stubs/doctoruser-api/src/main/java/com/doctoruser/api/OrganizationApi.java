/*
 * Stand-in for com.doctoruser.api.OrganizationApi of the doctor service's API jar (CLOUD-DOCTOR-BASEDATA):
 * the one call mylt makes, as a Spring MVC annotated Feign contract.
 */
package com.doctoruser.api;

import com.doctoruser.api.pojo.dto.BaseDTO;
import com.doctoruser.api.pojo.vo.basedata.organization.OrganCodeInfoVO;
import com.tormeria.framework.response.BaseResponse;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

public interface OrganizationApi {

    @PostMapping("/organization/queryDoctorCodeInOrgan")
    BaseResponse<OrganCodeInfoVO> queryDoctorCodeInOrgan(@RequestBody BaseDTO baseDTO);
}
