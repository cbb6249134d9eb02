/*
 * Stand-in for com.doctoruser.api.pojo.dto.doctor.UpdateBalanceDTO of the doctor service's API jar: the members mylt uses only.
 */
package com.doctoruser.api.pojo.dto.doctor;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class UpdateBalanceDTO {
    private Integer doctorId;
    private BigDecimal balance;
}
