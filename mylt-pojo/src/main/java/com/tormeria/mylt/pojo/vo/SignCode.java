/*
 * Holds a doctor code and a patient code, used as PushInfoVO's signature code.
 */
package com.tormeria.mylt.pojo.vo;

public class SignCode {

    /**
     * 接诊医生编码
     */
    private String doctorCode;

    /**
     * 就诊人编码
     */
    private String patientCode;



}
