/*
 * Lombok @Data generates accessors, equals, hashCode and toString for hospital, department and
 * doctor id-name pairs.
 */
package com.tormeria.mylt.pojo.vo;

import lombok.Data;

@Data
public class ProgressResVO {
    private Long hospitalId;
    private String hospitalName;
    private Long expertFirstDepId;
    private String expertFirstDepName;
    private Long expertSecondDepId;
    private String expertSecondDepName;
    private Long doctorId;
    private String doctorName;
}
