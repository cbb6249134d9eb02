/*
 * Pairs channeleId with a userIds string, with accessors supplied by Lombok @Data.
 */
package com.tormeria.mylt.pojo.vo;

import lombok.Data;

@Data
public class ChannelesVO {

    private String channeleId;

    private String userIds;
}
