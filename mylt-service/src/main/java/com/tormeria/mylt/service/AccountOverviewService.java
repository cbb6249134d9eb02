/*
 * Declares the account-overview operations: paged overview and detail queries driven by request
 * VOs, plus two settlement actions, one immediate and one batch, each reporting its outcome as a
 * BaseResponse.
 */
package com.tormeria.mylt.service;

import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.vo.AccountDetailResVO;
import com.tormeria.mylt.pojo.vo.DetailReqVO;
import com.tormeria.mylt.pojo.vo.OrderInfoResVO;
import com.tormeria.mylt.pojo.vo.OverviewReqVO;
import com.tormeria.mylt.pojo.vo.OverviewResVO;
import com.tormeria.mylt.pojo.vo.SettleBatchReqVO;
import com.tormeria.mylt.pojo.vo.SettleNowReqVO;
import java.util.Map;

/**
 * 账户概览：分账批次、分账详情、结算
 */
public interface AccountOverviewService {

    /**
     * The page comes back as a plain map rather than a PageResult, so callers read its parts by
     * key.
     */
    Map<String, Object> getOverviewResVOPage(OverviewReqVO overviewReqVO);

    BaseResponse settleNow(SettleNowReqVO settleNowReqVO);

    PageResult<OrderInfoResVO> getOrderInfoResVOList(DetailReqVO detailReqVO);

    AccountDetailResVO getAccountDetail(DetailReqVO detailReqVO);

    OverviewResVO getOverviewResVO(DetailReqVO detailReqVO);

    BaseResponse settleBatch(SettleBatchReqVO settleBatchReqVO);
}
