/*
 * Stand-in for com.doctoruser.api.pojo.vo.basedata.doctor.DoctorEntityInfoVO of the doctor service's API jar: the members mylt uses only.
 */
package com.doctoruser.api.pojo.vo.basedata.doctor;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class DoctorEntityInfoVO {
    private BigDecimal balance;
}
