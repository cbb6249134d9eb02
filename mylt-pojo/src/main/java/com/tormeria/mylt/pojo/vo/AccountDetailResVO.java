/*
 * Pairs a reconciliation summary with one page of order rows, with Lombok @Data generating the
 * accessors.
 */
package com.tormeria.mylt.pojo.vo;

import com.tormeria.framework.page.PageResult;

import lombok.Data;

@Data
public class AccountDetailResVO {

    /**
     * 对账汇总信息
     */
    private OverviewResVO overviewResVO;

    /**
     * 对账详情
     */
    private PageResult<OrderInfoResVO> pageResult;
}
