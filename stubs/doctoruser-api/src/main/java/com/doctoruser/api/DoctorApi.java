/*
 * Stand-in for com.doctoruser.api.DoctorApi of the doctor service's API jar (CLOUD-DOCTOR-BASEDATA):
 * the two calls mylt makes, as a Spring MVC annotated Feign contract.
 */
package com.doctoruser.api;

import com.doctoruser.api.pojo.dto.BaseDTO;
import com.doctoruser.api.pojo.dto.doctor.UpdateBalanceDTO;
import com.doctoruser.api.pojo.vo.basedata.doctor.DoctorEntityInfoVO;
import com.tormeria.framework.response.BaseResponse;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

public interface DoctorApi {

    @PostMapping("/doctor/endQueryDoctorDetailInfo")
    BaseResponse<DoctorEntityInfoVO> endQueryDoctorDetailInfo(@RequestBody BaseDTO baseDTO);

    @PostMapping("/doctor/updateDoctorBalance")
    BaseResponse<Object> updateDoctorBalance(@RequestBody UpdateBalanceDTO updateBalanceDTO);
}
