/*
 * Base for paging requests; getters replace a null or non-positive field with a default, so
 * callers always get a positive value.
 */
package com.tormeria.mylt.pojo.dto;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class BasePage implements Serializable {

    /**
     * 当前页
     */
    @ApiModelProperty(value = "当前页")
    protected Integer pageNum;

    /**
     * 每页大小
     */
    @ApiModelProperty(value = "每页大小")
    protected Integer pageSize;

    public Integer getPageNum() {
        if (pageNum == null || pageNum <= 0) {
            return 1;
        }
        return pageNum;
    }

    /**
     * Example: pageSize 0 reads as 10, while 25 stays 25.
     */
    public Integer getPageSize() {
        if (pageSize == null || pageSize <= 0) {
            return 10;
        }
        return pageSize;
    }
}
