/*
 * Reports and performs settlement of completed orders, grouped into batches by business code and
 * finish time. The read methods load batch rows from AccountOverviewMapper and mark a batch
 * allocated when no unsettled orders remain, using stored income sums. Otherwise the batch is
 * processing, and doctor income is recomputed per order from its settle result, its own account
 * rule, the business's active rule, or its full price, in that order. Both settle methods price
 * each order with the same preference and check the rule's minimum and maximum. They then call
 * BillManage.callAddBill and insert a SettleResult only when that call returns no errors.
 */
package com.tormeria.mylt.service.impl;

import com.tormeria.framework.page.PageResult;
import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.enums.AccountRuleTypeEnum;
import com.tormeria.mylt.enums.AccountTypeEnum;
import com.tormeria.mylt.enums.SettlementStatusEnum;
import com.tormeria.mylt.manage.BillManage;
import com.tormeria.mylt.mapper.AccountOverviewMapper;
import com.tormeria.mylt.mapper.SettleResultMapper;
import com.tormeria.mylt.pojo.entity.BusinessAccountRule;
import com.tormeria.mylt.pojo.entity.OrderAccountRule;
import com.tormeria.mylt.pojo.entity.SettleResult;
import com.tormeria.mylt.pojo.vo.AccountDetailResVO;
import com.tormeria.mylt.pojo.vo.DetailReqVO;
import com.tormeria.mylt.pojo.vo.OrderInfoResVO;
import com.tormeria.mylt.pojo.vo.OrderInfoVO;
import com.tormeria.mylt.pojo.vo.OverviewReqVO;
import com.tormeria.mylt.pojo.vo.OverviewResVO;
import com.tormeria.mylt.pojo.vo.SettleBatchReqVO;
import com.tormeria.mylt.pojo.vo.SettleNowReqVO;
import com.tormeria.mylt.pojo.vo.UnsettledOrderVO;
import com.tormeria.mylt.service.AccountOverviewService;
import com.tormeria.mylt.service.BusinessAccountRuleService;
import com.tormeria.mylt.utils.GenSeqUtils;
import com.tormeria.mylt.utils.PageUtil;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean whose read methods fill in fields on the VO rows returned by the mapper, in
 * place, before handing them out.
 */
@Service
public class AccountOverviewServiceImpl implements AccountOverviewService {

    private static final Logger log = LoggerFactory.getLogger(AccountOverviewServiceImpl.class);

    @Autowired
    private AccountOverviewMapper overviewMapper;

    @Autowired
    private SettleResultMapper settleResultMapper;

    @Autowired
    private BusinessAccountRuleService businessAccountRuleService;

    /**
     * callAddBill returns a map of errors; a null or empty map is read as success, and only then
     * is the settle result inserted.
     */
    @Autowired
    private BillManage billManage;

    /**
     * Returns a map whose key pageResult holds the paged, enriched batch rows and whose key
     * totalBatchUntreated holds a count for the same request. Only findOverviewResVO is paged, and
     * every per-row query below runs unpaged, so each batch row costs several extra queries.
     */
    @Override
    @Transactional(readOnly = true)
    public Map<String, Object> getOverviewResVOPage(OverviewReqVO overviewReqVO) {
        // Must stay directly before findOverviewResVO, because PageHelper limits only the next
        // query and the PageInfo built later reads its total from that paged list.
        PageHelper.startPage(overviewReqVO.getPageNum(), overviewReqVO.getPageSize());
        // The rows come back as PageHelper's page list; enriching them in place keeps its paging
        // totals intact.
        List<OverviewResVO> overviewResVOList = overviewMapper.findOverviewResVO(overviewReqVO);
        if (overviewResVOList != null && overviewResVOList.size() > 0) {
            for (OverviewResVO overviewResVO : overviewResVOList) {
                // The row's business code and finish time act as the batch key and are passed to
                // every per-row query below.
                Long doctorNum = getDoctorNum(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                overviewResVO.setTotalDoctor(doctorNum);
                // Null when the business has no active rule; each branch below tests for that
                // before reading any of its fields.
                BusinessAccountRule businessAccountRule = businessAccountRuleService.getActiveBusinessRule(overviewResVO.getBusinessCode());
                //查询是否有未结算的
                Long totalUnsettledOrder = overviewMapper.getTotalUnsettledOrder(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                overviewResVO.setTotalUnsettledOrder(totalUnsettledOrder);
                Long totalUnsettledDoctorNum = overviewMapper.getTotalUnsettledDoctorNum(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                overviewResVO.setTotalUnsettledDoctor(totalUnsettledDoctorNum);
                // The count is unboxed here, so the mapper must return a number, not null. Zero or
                // less means every order in the batch is settled, so stored totals are used
                // instead of recomputing.
                if (totalUnsettledOrder <= 0) {
                    overviewResVO.setBatchSettlementStatusCode(SettlementStatusEnum.ALLOCATED.getValue());
                    overviewResVO.setBatchSettlementStatusName(SettlementStatusEnum.ALLOCATED.getDisplay());
                    BigDecimal doctorTotalIncome = getDoctorTotalIncome(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                    overviewResVO.setDoctorIncome(doctorTotalIncome);
                    //平台收益
                    BigDecimal platformTotalIncome = getPlatformTotalIncome(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                    overviewResVO.setPlatformIncome(platformTotalIncome);
                    overviewResVO.setUnsettledIncome(new BigDecimal(0));

                    // Any order in the batch counted as custom-rule labels the whole batch
                    // RULE_ZDY; the business rule's name is shown only when the count is zero and
                    // a rule exists.
                    Long customRuleOrderNum = getCustomRuleOrderNum(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                    if (customRuleOrderNum <= 0 && businessAccountRule != null) {
                        overviewResVO.setBusinessAccountRuleCode(businessAccountRule.getBusinessCode());
                        overviewResVO.setBusinessAccountRuleName(businessAccountRule.getName());
                    } else {
                        overviewResVO.setBusinessAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                        overviewResVO.setBusinessAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                    }
                } else {
                    // Some orders are still unsettled, so the incomes are rebuilt from each order
                    // row instead of being read from stored totals.
                    overviewResVO.setBatchSettlementStatusCode(SettlementStatusEnum.PROCESSING.getValue());
                    overviewResVO.setBatchSettlementStatusName(SettlementStatusEnum.PROCESSING.getDisplay());
                    if (businessAccountRule != null) {
                        overviewResVO.setBusinessAccountRuleCode(businessAccountRule.getBusinessCode());
                        overviewResVO.setBusinessAccountRuleName(businessAccountRule.getName());
                        // Returns every order of the batch, settled or not; settled orders
                        // contribute the doctor income recorded in their settle result.
                        List<OrderInfoVO> orderInfoVOList = overviewMapper.findOrderInfoVO(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                        // When the batch has no order rows, the doctor, platform and unsettled
                        // income stay unset on this row.
                        if (orderInfoVOList != null && orderInfoVOList.size() > 0) {
                            // unsettledIncome sums the prices of orders without a settle result,
                            // doctorIncomeSum covers all orders, and totalUnsettledDoctorIncome
                            // covers only the unsettled ones.
                            BigDecimal unsettledIncome = new BigDecimal(0);
                            BigDecimal doctorIncomeSum = new BigDecimal(0);
                            BigDecimal totalUnsettledDoctorIncome = new BigDecimal(0);
                            for (OrderInfoVO orderInfoVO : orderInfoVOList) {
                                OrderAccountRule orderAccountRule = orderInfoVO.getOrderAccountRule();
                                if (orderInfoVO.getSettleResult() != null) {
                                    doctorIncomeSum = doctorIncomeSum.add(orderInfoVO.getSettleResult().getDoctorIncome());
                                } else {
                                    if (orderAccountRule != null) {
                                        // For an unsettled order with its own rule, the same share
                                        // is added to both the overall and the unsettled doctor
                                        // totals, and the batch label switches to RULE_ZDY.
                                        doctorIncomeSum = handDoctorIncome(doctorIncomeSum, orderInfoVO.getPrice(), orderAccountRule.getAmountMethodCode(), orderAccountRule.getAmountStandard());
                                        totalUnsettledDoctorIncome = handDoctorIncome(totalUnsettledDoctorIncome, orderInfoVO.getPrice(), orderAccountRule.getAmountMethodCode(), orderAccountRule.getAmountStandard());
                                        overviewResVO.setBusinessAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                                        overviewResVO.setBusinessAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                                    } else {
                                        // There is no order rule, so the business rule applies;
                                        // businessAccountRule is known to be non-null in this
                                        // branch.
                                        doctorIncomeSum = handDoctorIncome(doctorIncomeSum, orderInfoVO.getPrice(), businessAccountRule.getAmountMethodCode(), businessAccountRule.getAmountStandard());
                                        totalUnsettledDoctorIncome = handDoctorIncome(totalUnsettledDoctorIncome, orderInfoVO.getPrice(), businessAccountRule.getAmountMethodCode(), businessAccountRule.getAmountStandard());
                                    }
                                }
                                // Checked apart from the branch above, so unsettled income always
                                // sums raw prices whatever rule priced the doctor's share.
                                if (orderInfoVO.getSettleResult() == null) {
                                    unsettledIncome = unsettledIncome.add(orderInfoVO.getPrice());
                                }
                            }
                            overviewResVO.setTotalUnsettledDoctorIncome(totalUnsettledDoctorIncome);
                            // Rechecked from the database, so the label becomes RULE_ZDY whenever
                            // the mapper counts custom-rule orders, even if no unsettled order in
                            // the list carried its own rule.
                            Long customRuleOrderNum = getCustomRuleOrderNum(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                            if (customRuleOrderNum > 0) {
                                overviewResVO.setBusinessAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                                overviewResVO.setBusinessAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                            }
                            overviewResVO.setDoctorIncome(doctorIncomeSum);
                            // Platform income is the row's total amount minus all doctor income,
                            // settled and unsettled; for example, total 300 with doctor income 120
                            // gives 180. getTotalAmount must be non-null.
                            overviewResVO.setPlatformIncome(overviewResVO.getTotalAmount().subtract(doctorIncomeSum));
                            overviewResVO.setUnsettledIncome(unsettledIncome);
                        }
                    } else {
                        // With no active business rule, the batch is labelled RULE_ZDY. Unsettled
                        // orders without their own rule then count their full price as doctor
                        // income, the same way the settle methods pay them.
                        overviewResVO.setBusinessAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                        overviewResVO.setBusinessAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                        List<OrderInfoVO> orderInfoVOList = overviewMapper.findOrderInfoVO(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                        if (orderInfoVOList != null && orderInfoVOList.size() > 0) {
                            BigDecimal unsettledIncome = new BigDecimal(0);
                            BigDecimal doctorIncome = new BigDecimal(0);
                            BigDecimal totalUnsettledDoctorIncome = new BigDecimal(0);
                            for (OrderInfoVO orderInfoVO : orderInfoVOList) {
                                OrderAccountRule orderAccountRule = orderInfoVO.getOrderAccountRule();
                                if (orderInfoVO.getSettleResult() != null) {
                                    doctorIncome = doctorIncome.add(orderInfoVO.getSettleResult().getDoctorIncome());
                                } else {
                                    if (orderAccountRule != null) {
                                        doctorIncome = handDoctorIncome(doctorIncome, orderInfoVO.getPrice(), orderAccountRule.getAmountMethodCode(), orderAccountRule.getAmountStandard());
                                        totalUnsettledDoctorIncome = handDoctorIncome(totalUnsettledDoctorIncome, orderInfoVO.getPrice(), orderAccountRule.getAmountMethodCode(), orderAccountRule.getAmountStandard());
                                    } else {
                                        // The full price goes to the doctor; for example, price 80
                                        // adds 80 to both totals and nothing to platform income.
                                        doctorIncome = doctorIncome.add(orderInfoVO.getPrice());
                                        totalUnsettledDoctorIncome = totalUnsettledDoctorIncome.add(orderInfoVO.getPrice());
                                    }
                                }
                                if (orderInfoVO.getSettleResult() == null) {
                                    unsettledIncome = unsettledIncome.add(orderInfoVO.getPrice());
                                }
                            }
                            overviewResVO.setTotalUnsettledDoctorIncome(totalUnsettledDoctorIncome);
                            overviewResVO.setDoctorIncome(doctorIncome);
                            overviewResVO.setPlatformIncome(overviewResVO.getTotalAmount().subtract(doctorIncome));
                            overviewResVO.setUnsettledIncome(unsettledIncome);
                        }
                    }
                }
            }
        }
        // PageInfo reads its paging numbers from the list PageHelper returned, and getList hands
        // back the same rows that were enriched above.
        PageInfo<OverviewResVO> pageInfo = new PageInfo<>(overviewResVOList);
        PageResult<OverviewResVO> pageResult = new PageResult<>();
        pageResult.setPageNum(pageInfo.getPageNum());
        pageResult.setPageSize(pageInfo.getPageSize());
        Long total = pageInfo.getTotal();
        // intValue keeps only the low 32 bits, so a total above Integer.MAX_VALUE would not
        // survive the conversion.
        pageResult.setTotal(total.intValue());
        pageResult.setTotalPages(pageInfo.getPages());
        pageResult.setContent(pageInfo.getList());
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("pageResult", pageResult);
        // Runs after the page limit has been used up, so this count covers the whole request and
        // not just the current page.
        Long totalBatchUntreated = overviewMapper.getTotalBatchUntreated(overviewReqVO);
        resMap.put("totalBatchUntreated", totalBatchUntreated);
        return resMap;
    }

    /**
     * Wraps the batch key in a DetailReqVO because the mapper's query takes that type; the three
     * helpers below follow the same pattern.
     */
    private Long getDoctorNum(Integer businessCode, String finishTime) {
        DetailReqVO detailReqVO = new DetailReqVO();
        detailReqVO.setBusinessCode(businessCode);
        detailReqVO.setFinishTime(finishTime);
        return overviewMapper.getDoctorNum(detailReqVO);
    }

    /**
     * Callers unbox the result and compare it with zero, so the mapper must not return null here.
     */
    private Long getCustomRuleOrderNum(Integer businessCode, String finishTime) {
        DetailReqVO detailReqVO = new DetailReqVO();
        detailReqVO.setBusinessCode(businessCode);
        detailReqVO.setFinishTime(finishTime);
        return overviewMapper.getCustomRuleOrderNum(detailReqVO);
    }

    /**
     * The stored sum is set on the row unchanged, with no rounding or default applied here.
     */
    private BigDecimal getPlatformTotalIncome(Integer businessCode, String finishTime) {
        DetailReqVO detailReqVO = new DetailReqVO();
        detailReqVO.setBusinessCode(businessCode);
        detailReqVO.setFinishTime(finishTime);
        return overviewMapper.getPlatformTotalIncome(detailReqVO);
    }

    private BigDecimal getDoctorTotalIncome(Integer businessCode, String finishTime) {
        DetailReqVO detailReqVO = new DetailReqVO();
        detailReqVO.setBusinessCode(businessCode);
        detailReqVO.setFinishTime(finishTime);
        return overviewMapper.getDoctorTotalIncome(detailReqVO);
    }

    /**
     * Returns doctorIncome plus one order's doctor share, leaving the arguments unchanged because
     * BigDecimal is immutable. FIXED adds amountStandard whatever the price, and any other method
     * code is treated as a percentage of the price.
     */
    private BigDecimal handDoctorIncome(BigDecimal doctorIncome, BigDecimal price, Integer amountMethodCode, BigDecimal amountStandard) {
        if (AccountTypeEnum.FIXED.getValue().equals(amountMethodCode)) {
            doctorIncome = doctorIncome.add(amountStandard);
        } else {
            // The percentage is truncated to four decimals first, so 12.345 becomes 0.1234 rather
            // than 0.12345. amountStandard must be non-null.
            BigDecimal divide = amountStandard.divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN);
            BigDecimal multiply = price.multiply(divide);
            // The product is rounded to three decimals with DecimalFormat's default HALF_EVEN mode
            // before it is added; for example, price 50 at 12.345 gives 50 × 0.1234 = 6.1700,
            // formatted as 6.170.
            DecimalFormat df = new DecimalFormat("0.000");
            doctorIncome = doctorIncome.add(new BigDecimal(df.format(multiply)));
        }
        return doctorIncome;
    }

    /**
     * Settles every unsettled order the mapper finds for the request, one at a time, inside one
     * transaction. A failing order is skipped, counted or flagged, and the loop goes on. Because
     * the method returns normally instead of throwing, orders already inserted stay committed even
     * when the response is an error.
     */
    @Override
    @Transactional
    public BaseResponse settleNow(SettleNowReqVO settleNowReqVO) {
        // Loaded once and reused for every order that has no rule of its own; null means no
        // business rule is active.
        BusinessAccountRule activeBusinessRule = businessAccountRuleService.getActiveBusinessRule(settleNowReqVO.getBusinessCode());
        List<UnsettledOrderVO> unsettledOrderVOList = overviewMapper.findUnsettledOrderList(settleNowReqVO);
        // A null or empty list ends the call here with an error, and nothing is written.
        if (unsettledOrderVOList == null || unsettledOrderVOList.size() <= 0) {
            return BaseResponse.error("没有可结算的订单！");
        }
        int notMeetMin = 0;
        int notMeetMax = 0;
        int errorFlag = 0;
        for (UnsettledOrderVO unsettledOrderVO : unsettledOrderVOList) {
            // Orders without a doctor are never billed or inserted; they only set errorFlag.
            if (unsettledOrderVO.getDoctorId() == null) {
                errorFlag = 1;
                continue;
            }
            OrderAccountRule orderAccountRule = unsettledOrderVO.getOrderAccountRule();
            // The rule preference is the order's own rule, then the active business rule, then the
            // full price to the doctor.
            if (orderAccountRule != null) {
                //医生收益
                BigDecimal price = null;
                BigDecimal doctorIncome = null;
                BigDecimal platformIncome = null;
                if (AccountTypeEnum.FIXED.getValue().equals(orderAccountRule.getAmountMethodCode())) {
                    price = unsettledOrderVO.getPrice();
                    doctorIncome = orderAccountRule.getAmountStandard();
                    // A fixed split ignores the price, so platform income can drop below zero:
                    // price 30 with a fixed 50 gives -20, unless the maximum check below rejects
                    // the order.
                    platformIncome = price.subtract(doctorIncome);
                } else {
                    //按照百分比分成
                    price = unsettledOrderVO.getPrice();
                    // For example, price 200 at a standard of 15 gives 200 × 0.1500 = 30.0000 to
                    // the doctor and 170.0000 to the platform.
                    BigDecimal divide = orderAccountRule.getAmountStandard().divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN);
                    doctorIncome = price.multiply(divide);
                    platformIncome = price.subtract(doctorIncome);
                }
                DecimalFormat df = new DecimalFormat("0.000");
                // Only the minimum and maximum checks use this three-decimal value; the settle
                // result stores the unrounded doctorIncome and platformIncome.
                BigDecimal tmpDoctorIncome = new BigDecimal(df.format(doctorIncome));
                // compareTo returns -1 below the minimum, and the order is then counted and
                // skipped without billing. getMinAmount must be non-null, while a null maximum
                // means no upper limit.
                if (tmpDoctorIncome.compareTo(orderAccountRule.getMinAmount()) == -1) {
                    notMeetMin++;
                    continue;
                }
                if (orderAccountRule.getMaxAmount() != null && tmpDoctorIncome.compareTo(orderAccountRule.getMaxAmount()) == 1) {
                    notMeetMax++;
                    continue;
                }
                SettleResult settleResult = new SettleResult();
                settleResult.setOrderId(unsettledOrderVO.getId());
                settleResult.setViewId(GenSeqUtils.getUniqueNo());
                settleResult.setStatus(1);
                settleResult.setPlatformIncome(platformIncome);
                settleResult.setDoctorIncome(doctorIncome);
                settleResult.setOperatorId(settleNowReqVO.getOperatorId());
                settleResult.setOperatorName(settleNowReqVO.getOperatorName());
                // An order that has its own rule is recorded under the RULE_ZDY code and name, not
                // under anything taken from that rule.
                settleResult.setAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                settleResult.setAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                // The bill call comes before the insert, so a result is stored only for orders the
                // bill service accepted. A non-empty error map is logged, and the order stays
                // unsettled.
                Map<String, Object> errorMap = billManage.callAddBill(unsettledOrderVO, settleResult);
                if (errorMap != null && errorMap.size() > 0) {
                    errorFlag = 1;
                    log.error("id为" + unsettledOrderVO.getId() + "的订单结算失败：" + errorMap.toString());
                    continue;
                }
                // The insert comes last. Any exception it throws is unchecked, escapes the method
                // and rolls back the rows inserted earlier in this call, but not bills already
                // added.
                settleResultMapper.insert(settleResult);
            } else {
                if (activeBusinessRule != null) {
                    BigDecimal price = null;
                    BigDecimal doctorIncome = null;
                    BigDecimal platformIncome = null;
                    if (AccountTypeEnum.FIXED.getValue().equals(activeBusinessRule.getAmountMethodCode())) {
                        price = unsettledOrderVO.getPrice();
                        doctorIncome = activeBusinessRule.getAmountStandard();
                        platformIncome = price.subtract(doctorIncome);
                    } else {
                        //按照百分比分成
                        price = unsettledOrderVO.getPrice();
                        BigDecimal divide = activeBusinessRule.getAmountStandard().divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN);
                        doctorIncome = price.multiply(divide);
                        platformIncome = price.subtract(doctorIncome);
                    }
                    DecimalFormat df = new DecimalFormat("0.000");
                    BigDecimal tmpDoctorIncome = new BigDecimal(df.format(doctorIncome));
                    if (tmpDoctorIncome.compareTo(activeBusinessRule.getMinAmount()) == -1) {
                        notMeetMin++;
                        continue;
                    }
                    if (activeBusinessRule.getMaxAmount() != null && tmpDoctorIncome.compareTo(activeBusinessRule.getMaxAmount()) == 1) {
                        notMeetMax++;
                        continue;
                    }
                    SettleResult settleResult = new SettleResult();
                    settleResult.setOrderId(unsettledOrderVO.getId());
                    settleResult.setViewId(GenSeqUtils.getUniqueNo());
                    settleResult.setStatus(1);
                    settleResult.setPlatformIncome(platformIncome);
                    settleResult.setDoctorIncome(doctorIncome);
                    settleResult.setOperatorId(settleNowReqVO.getOperatorId());
                    settleResult.setOperatorName(settleNowReqVO.getOperatorName());
                    // Under the business rule, the settle result records the rule's business code
                    // and name as its rule code and name.
                    settleResult.setAccountRuleCode(activeBusinessRule.getBusinessCode());
                    settleResult.setAccountRuleName(activeBusinessRule.getName());
                    Map<String, Object> errorMap = billManage.callAddBill(unsettledOrderVO, settleResult);
                    if (errorMap != null && errorMap.size() > 0) {
                        errorFlag = 1;
                        log.error("id为" + unsettledOrderVO.getId() + "的订单结算失败：" + errorMap.toString());
                        continue;
                    }
                    settleResultMapper.insert(settleResult);
                } else {
                    // With no rule at all, the whole price goes to the doctor and platform income
                    // is zero; no minimum or maximum is checked.
                    SettleResult settleResult = new SettleResult();
                    settleResult.setOrderId(unsettledOrderVO.getId());
                    settleResult.setViewId(GenSeqUtils.getUniqueNo());
                    settleResult.setStatus(1);
                    settleResult.setPlatformIncome(new BigDecimal(0));
                    settleResult.setDoctorIncome(unsettledOrderVO.getPrice());
                    settleResult.setOperatorId(settleNowReqVO.getOperatorId());
                    settleResult.setOperatorName(settleNowReqVO.getOperatorName());
                    settleResult.setAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                    settleResult.setAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                    Map<String, Object> errorMap = billManage.callAddBill(unsettledOrderVO, settleResult);
                    if (errorMap != null && errorMap.size() > 0) {
                        errorFlag = 1;
                        log.error("id为" + unsettledOrderVO.getId() + "的订单结算失败：" + errorMap.toString());
                        continue;
                    }
                    settleResultMapper.insert(settleResult);
                }
            }
        }
        // Precedence: a missing doctor or a failed bill call is reported first, then both limit
        // failures together, then each one alone. Success is returned only when every order was
        // inserted.
        if (errorFlag == 1) {
            return BaseResponse.error("部分结算失败，医生id为空或者调用账单服务失败或者不满足结算条件");
        } else if (notMeetMin > 0 && notMeetMax > 0) {
            return BaseResponse.error("部分结算失败，医生收益低于最低分账金额或医生收益高于最高分账金额");
        } else if (notMeetMin > 0) {
            return BaseResponse.error("部分结算失败，医生收益低于最低分账金额");
        } else if (notMeetMax > 0) {
            return BaseResponse.error("部分结算失败，医生收益高于最高分账金额");
        } else {
            return BaseResponse.success("结算成功");
        }
    }

    /**
     * Pages findOrderInfoResVO directly and copies PageHelper's paging numbers into a PageResult;
     * its rows carry no computed income. getAccountDetail calls it for the page number, size and
     * total of a batch.
     */
    @Override
    public PageResult<OrderInfoResVO> getOrderInfoResVOList(DetailReqVO detailReqVO) {
        // Must stay directly before the query, because only findOrderInfoResVO is limited to the
        // requested page.
        PageHelper.startPage(detailReqVO.getPageNum(), detailReqVO.getPageSize());
        List<OrderInfoResVO> orderInfoResVOList = overviewMapper.findOrderInfoResVO(detailReqVO);
        PageInfo<OrderInfoResVO> pageInfo = new PageInfo<>(orderInfoResVOList);
        PageResult<OrderInfoResVO> pageResult = new PageResult<>();
        pageResult.setPageNum(pageInfo.getPageNum());
        pageResult.setPageSize(pageInfo.getPageSize());
        Long total = pageInfo.getTotal();
        pageResult.setTotal(total.intValue());
        pageResult.setTotalPages(pageInfo.getPages());
        pageResult.setContent(pageInfo.getList());
        return pageResult;
    }

    /**
     * Builds one batch's summary and a page of its orders, and returns null when no batch row
     * matches the business code and finish time. Unlike the overview page, totalAmount is reloaded
     * from the mapper, and the business rule object itself is attached to the summary.
     */
    @Override
    public AccountDetailResVO getAccountDetail(DetailReqVO detailReqVO) {
        OverviewResVO overviewResVO = getOverviewResVO(detailReqVO);
        // Queried before the null check below, so this count runs even for a batch that does not
        // exist.
        Long doctorNum = overviewMapper.getDoctorNum(detailReqVO);
        if (overviewResVO == null) {
            return null;
        }
        overviewResVO.setTotalDoctor(doctorNum);
        BigDecimal totalAmount = overviewMapper.getTotalAmount(detailReqVO);
        overviewResVO.setTotalAmount(totalAmount);
        AccountDetailResVO accountDetailResVO = new AccountDetailResVO();
        BusinessAccountRule businessAccountRule = businessAccountRuleService.getActiveBusinessRule(overviewResVO.getBusinessCode());
        if (businessAccountRule != null) {
            overviewResVO.setBusinessAccountRuleCode(businessAccountRule.getBusinessCode());
            overviewResVO.setBusinessAccountRuleName(businessAccountRule.getName());
        }
        overviewResVO.setBusinessAccountRule(businessAccountRule);
        Long totalUnsettledOrder = overviewMapper.getTotalUnsettledOrder(detailReqVO.getBusinessCode(), detailReqVO.getFinishTime());
        // Unboxed, so the mapper must return a number. Zero or less marks the batch allocated.
        if (totalUnsettledOrder <= 0) {
            overviewResVO.setBatchSettlementStatusCode(SettlementStatusEnum.ALLOCATED.getValue());
            overviewResVO.setBatchSettlementStatusName(SettlementStatusEnum.ALLOCATED.getDisplay());
            // For an allocated batch, the paged rows are shown as they are, with rule and doctor
            // income copied from each order's settle result.
            PageResult<OrderInfoResVO> pageResult = getOrderInfoResVOList(detailReqVO);
            List<OrderInfoResVO> orderInfoResVOList = pageResult.getContent();
            // The allocated totals come from stored settle results, as on the overview page.
            BigDecimal doctorTotalIncome = overviewMapper.getDoctorTotalIncome(detailReqVO);
            overviewResVO.setDoctorIncome(doctorTotalIncome);
            //平台收益
            BigDecimal platformTotalIncome = overviewMapper.getPlatformTotalIncome(detailReqVO);
            overviewResVO.setPlatformIncome(platformTotalIncome);
            overviewResVO.setUnsettledIncome(new BigDecimal(0));
            Long customRuleOrderNum = overviewMapper.getCustomRuleOrderNum(detailReqVO);
            if (customRuleOrderNum <= 0 && businessAccountRule != null) {
                overviewResVO.setBusinessAccountRuleCode(businessAccountRule.getBusinessCode());
                overviewResVO.setBusinessAccountRuleName(businessAccountRule.getName());
            } else {
                overviewResVO.setBusinessAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                overviewResVO.setBusinessAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
            }
            if (orderInfoResVOList != null && orderInfoResVOList.size() > 0) {
                for (OrderInfoResVO orderInfoResVO : orderInfoResVOList) {
                    // Every order of an allocated batch is expected to carry a settle result,
                    // since it is dereferenced without a check.
                    SettleResult settleResult = orderInfoResVO.getSettleResult();
                    orderInfoResVO.setAccountRuleCode(settleResult.getAccountRuleCode());
                    orderInfoResVO.setAccountRuleName(settleResult.getAccountRuleName());
                    orderInfoResVO.setDoctorIncome(settleResult.getDoctorIncome());
                }
                // Set only when the page has rows, so an empty page leaves pageResult null and
                // totalOrder ends at zero.
                accountDetailResVO.setPageResult(pageResult);
            }
        } else {
            overviewResVO.setBatchSettlementStatusCode(SettlementStatusEnum.PROCESSING.getValue());
            overviewResVO.setBatchSettlementStatusName(SettlementStatusEnum.PROCESSING.getDisplay());
            if (businessAccountRule != null) {
                overviewResVO.setBusinessAccountRuleCode(businessAccountRule.getBusinessCode());
                overviewResVO.setBusinessAccountRuleName(businessAccountRule.getName());
                // Called only for its paging numbers; its content is replaced further down.
                PageResult<OrderInfoResVO> pageResult = getOrderInfoResVOList(detailReqVO);
                // 收益按本批的全部订单算，列表只给当前页
                List<OrderInfoResVO> orderInfoResVOList = overviewMapper.findOrderInfoResVO(detailReqVO);
                if (orderInfoResVOList != null && orderInfoResVOList.size() > 0) {
                    BigDecimal unsettledIncome = new BigDecimal(0);
                    BigDecimal doctorIncome = new BigDecimal(0);
                    for (OrderInfoResVO orderInfoResVO : orderInfoResVOList) {
                        OrderAccountRule orderAccountRule = orderInfoResVO.getOrderAccountRule();
                        if (orderInfoResVO.getSettleResult() != null) {
                            doctorIncome = doctorIncome.add(orderInfoResVO.getSettleResult().getDoctorIncome());
                            orderInfoResVO.setDoctorIncome(orderInfoResVO.getSettleResult().getDoctorIncome());
                            orderInfoResVO.setAccountRuleCode(orderInfoResVO.getSettleResult().getAccountRuleCode());
                            orderInfoResVO.setAccountRuleName(orderInfoResVO.getSettleResult().getAccountRuleName());
                        } else {
                            if (orderAccountRule != null) {
                                // The summary adds handDoctorIncome's three-decimal value while
                                // the row shows the raw product; for example, price 50 at 12.345
                                // shows 6.1700 on the row and adds 6.170 to the sum.
                                doctorIncome = handDoctorIncome(doctorIncome, orderInfoResVO.getPrice(), orderAccountRule.getAmountMethodCode(), orderAccountRule.getAmountStandard());
                                overviewResVO.setBusinessAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                                overviewResVO.setBusinessAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                                orderInfoResVO.setAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                                orderInfoResVO.setAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                                if (AccountTypeEnum.FIXED.getValue().equals(orderAccountRule.getAmountMethodCode())) {
                                    orderInfoResVO.setDoctorIncome(orderAccountRule.getAmountStandard());
                                } else {
                                    BigDecimal divide = orderAccountRule.getAmountStandard().divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN);
                                    BigDecimal multiply = orderInfoResVO.getPrice().multiply(divide);
                                    orderInfoResVO.setDoctorIncome(multiply);
                                }
                            } else {
                                // businessAccountRule is non-null in this branch, and the row
                                // takes its code and name, so only rows on their own rules show
                                // RULE_ZDY.
                                doctorIncome = handDoctorIncome(doctorIncome, orderInfoResVO.getPrice(), businessAccountRule.getAmountMethodCode(), businessAccountRule.getAmountStandard());
                                if (AccountTypeEnum.FIXED.getValue().equals(businessAccountRule.getAmountMethodCode())) {
                                    orderInfoResVO.setDoctorIncome(businessAccountRule.getAmountStandard());
                                } else {
                                    BigDecimal divide = businessAccountRule.getAmountStandard().divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN);
                                    BigDecimal multiply = orderInfoResVO.getPrice().multiply(divide);
                                    orderInfoResVO.setDoctorIncome(multiply);
                                }
                                orderInfoResVO.setAccountRuleCode(businessAccountRule.getBusinessCode());
                                orderInfoResVO.setAccountRuleName(businessAccountRule.getName());
                            }
                        }
                        if (orderInfoResVO.getSettleResult() == null) {
                            unsettledIncome = unsettledIncome.add(orderInfoResVO.getPrice());
                        }
                    }
                    // As on the overview page, any custom-rule order counted by the mapper
                    // relabels the batch RULE_ZDY.
                    Long customRuleOrderNum = getCustomRuleOrderNum(overviewResVO.getBusinessCode(), overviewResVO.getFinishTime());
                    if (customRuleOrderNum > 0) {
                        overviewResVO.setBusinessAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                        overviewResVO.setBusinessAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                    }
                    overviewResVO.setDoctorIncome(doctorIncome);
                    // Platform income is the reloaded total amount minus every order's doctor
                    // income; for example, 500 minus 210 gives 290.
                    overviewResVO.setPlatformIncome(overviewResVO.getTotalAmount().subtract(doctorIncome));
                    overviewResVO.setUnsettledIncome(unsettledIncome);
                    // The content is swapped for entries from the fully annotated list, because
                    // rows from the paged query carry no income or rule fields. The total and page
                    // numbers stay from the paged query.
                    pageResult.setContent(PageUtil.list2PageInfo(detailReqVO.getPageNum(), detailReqVO.getPageSize(), orderInfoResVOList).getList());
                    accountDetailResVO.setPageResult(pageResult);
                }
            } else {
                // With no active business rule, every row starts labelled RULE_ZDY, and settled
                // rows then take the rule recorded in their settle result.
                overviewResVO.setBusinessAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                overviewResVO.setBusinessAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                PageResult<OrderInfoResVO> pageResult = getOrderInfoResVOList(detailReqVO);
                // 收益按本批的全部订单算，列表只给当前页
                List<OrderInfoResVO> orderInfoResVOList = overviewMapper.findOrderInfoResVO(detailReqVO);
                if (orderInfoResVOList != null && orderInfoResVOList.size() > 0) {
                    BigDecimal unsettledIncome = new BigDecimal(0);
                    BigDecimal doctorIncome = new BigDecimal(0);
                    for (OrderInfoResVO orderInfoResVO : orderInfoResVOList) {
                        orderInfoResVO.setAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                        orderInfoResVO.setAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                        OrderAccountRule orderAccountRule = orderInfoResVO.getOrderAccountRule();
                        if (orderInfoResVO.getSettleResult() != null) {
                            doctorIncome = doctorIncome.add(orderInfoResVO.getSettleResult().getDoctorIncome());
                            orderInfoResVO.setDoctorIncome(orderInfoResVO.getSettleResult().getDoctorIncome());
                            orderInfoResVO.setAccountRuleCode(orderInfoResVO.getSettleResult().getAccountRuleCode());
                            orderInfoResVO.setAccountRuleName(orderInfoResVO.getSettleResult().getAccountRuleName());
                        } else {
                            if (orderAccountRule != null) {
                                doctorIncome = handDoctorIncome(doctorIncome, orderInfoResVO.getPrice(), orderAccountRule.getAmountMethodCode(), orderAccountRule.getAmountStandard());
                                if (AccountTypeEnum.FIXED.getValue().equals(orderAccountRule.getAmountMethodCode())) {
                                    orderInfoResVO.setDoctorIncome(orderAccountRule.getAmountStandard());
                                } else {
                                    BigDecimal divide = orderAccountRule.getAmountStandard().divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN);
                                    BigDecimal multiply = orderInfoResVO.getPrice().multiply(divide);
                                    orderInfoResVO.setDoctorIncome(multiply);
                                }
                            } else {
                                // With no order rule either, the full price is shown and counted
                                // as doctor income, matching how the settle methods pay such
                                // orders.
                                doctorIncome = doctorIncome.add(orderInfoResVO.getPrice());
                                orderInfoResVO.setDoctorIncome(orderInfoResVO.getPrice());
                            }
                        }
                        if (orderInfoResVO.getSettleResult() == null) {
                            unsettledIncome = unsettledIncome.add(orderInfoResVO.getPrice());
                        }
                    }
                    overviewResVO.setDoctorIncome(doctorIncome);
                    overviewResVO.setPlatformIncome(overviewResVO.getTotalAmount().subtract(doctorIncome));
                    overviewResVO.setUnsettledIncome(unsettledIncome);
                    pageResult.setContent(PageUtil.list2PageInfo(detailReqVO.getPageNum(), detailReqVO.getPageSize(), orderInfoResVOList).getList());
                    accountDetailResVO.setPageResult(pageResult);
                }
            }
        }
        // totalOrder comes from the paged query's total, so it counts every order in the batch and
        // not just this page; a missing page gives zero.
        if (accountDetailResVO.getPageResult() != null) {
            overviewResVO.setTotalOrder((long) accountDetailResVO.getPageResult().getTotal());
        } else {
            overviewResVO.setTotalOrder(0L);
        }
        accountDetailResVO.setOverviewResVO(overviewResVO);
        return accountDetailResVO;
    }


    /**
     * Looks up a single batch row by business code and finish time; getAccountDetail treats a null
     * result as no such batch.
     */
    @Override
    public OverviewResVO getOverviewResVO(DetailReqVO detailReqVO) {
        return overviewMapper.getOverviewResVO(detailReqVO.getBusinessCode(), detailReqVO.getFinishTime());
    }

    /**
     * Settles the orders named by ID in the request, using the same per-order flow as settleNow.
     * The business rule is looked up once from the request's business code, so it applies to every
     * listed order that lacks its own rule.
     */
    @Override
    @Transactional
    public BaseResponse settleBatch(SettleBatchReqVO settleBatchReqVO) {
        BusinessAccountRule activeBusinessRule = businessAccountRuleService.getActiveBusinessRule(settleBatchReqVO.getBusinessCode());
        // A null or empty result ends the call with an error asking for a refresh, and nothing is
        // written.
        List<UnsettledOrderVO> unsettledOrderVOList = overviewMapper.findUnsettledOrderListByOrderIds(settleBatchReqVO.getOrderIds());
        if (unsettledOrderVOList == null || unsettledOrderVOList.size() <= 0) {
            return BaseResponse.error("结算的订单不存在，请刷新后操作");
        }
        int notMeetMin = 0;
        int notMeetMax = 0;
        int errorFlag = 0;
        for (UnsettledOrderVO unsettledOrderVO : unsettledOrderVOList) {
            // Orders with no doctor are skipped and flagged, and are never billed.
            if (unsettledOrderVO.getDoctorId() == null) {
                errorFlag = 1;
                continue;
            }
            OrderAccountRule orderAccountRule = unsettledOrderVO.getOrderAccountRule();
            if (orderAccountRule != null) {
                //医生收益
                BigDecimal price = null;
                BigDecimal doctorIncome = null;
                BigDecimal platformIncome = null;
                // Pricing is the same as in settleNow: fixed amounts ignore the price, and
                // percentages are truncated to four decimals before multiplying.
                if (AccountTypeEnum.FIXED.getValue().equals(orderAccountRule.getAmountMethodCode())) {
                    price = unsettledOrderVO.getPrice();
                    doctorIncome = orderAccountRule.getAmountStandard();
                    platformIncome = price.subtract(doctorIncome);
                } else {
                    //按照百分比分成
                    price = unsettledOrderVO.getPrice();
                    BigDecimal divide = orderAccountRule.getAmountStandard().divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN);
                    doctorIncome = price.multiply(divide);
                    platformIncome = price.subtract(doctorIncome);
                }
                DecimalFormat df = new DecimalFormat("0.000");
                BigDecimal tmpDoctorIncome = new BigDecimal(df.format(doctorIncome));
                // A limit failure skips billing and insert for this order only; the counts then
                // choose the message returned.
                if (tmpDoctorIncome.compareTo(orderAccountRule.getMinAmount()) == -1) {
                    notMeetMin++;
                    continue;
                }
                if (orderAccountRule.getMaxAmount() != null && tmpDoctorIncome.compareTo(orderAccountRule.getMaxAmount()) == 1) {
                    notMeetMax++;
                    continue;
                }
                SettleResult settleResult = new SettleResult();
                settleResult.setOrderId(unsettledOrderVO.getId());
                settleResult.setViewId(GenSeqUtils.getUniqueNo());
                settleResult.setStatus(1);
                settleResult.setPlatformIncome(platformIncome);
                settleResult.setDoctorIncome(doctorIncome);
                settleResult.setOperatorId(settleBatchReqVO.getOperatorId());
                settleResult.setOperatorName(settleBatchReqVO.getOperatorName());
                settleResult.setAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                settleResult.setAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                // The order is billed before the insert, and only a null or empty error map leads
                // to a stored settle result.
                Map<String, Object> errorMap = billManage.callAddBill(unsettledOrderVO, settleResult);
                if (errorMap != null && errorMap.size() > 0) {
                    errorFlag = 1;
                    log.error("id为" + unsettledOrderVO.getId() + "的订单结算失败：" + errorMap.toString());
                    continue;
                }
                // Any exception from the insert is unchecked and rolls back this call's earlier
                // inserts.
                settleResultMapper.insert(settleResult);
            } else {
                if (activeBusinessRule != null) {
                    BigDecimal price = null;
                    BigDecimal doctorIncome = null;
                    BigDecimal platformIncome = null;
                    if (AccountTypeEnum.FIXED.getValue().equals(activeBusinessRule.getAmountMethodCode())) {
                        price = unsettledOrderVO.getPrice();
                        doctorIncome = activeBusinessRule.getAmountStandard();
                        platformIncome = price.subtract(doctorIncome);
                    } else {
                        //按照百分比分成
                        price = unsettledOrderVO.getPrice();
                        BigDecimal divide = activeBusinessRule.getAmountStandard().divide(new BigDecimal(100), 4, BigDecimal.ROUND_DOWN);
                        doctorIncome = price.multiply(divide);
                        platformIncome = price.subtract(doctorIncome);
                    }
                    DecimalFormat df = new DecimalFormat("0.000");
                    BigDecimal tmpDoctorIncome = new BigDecimal(df.format(doctorIncome));
                    if (tmpDoctorIncome.compareTo(activeBusinessRule.getMinAmount()) == -1) {
                        notMeetMin++;
                        continue;
                    }
                    if (activeBusinessRule.getMaxAmount() != null && tmpDoctorIncome.compareTo(activeBusinessRule.getMaxAmount()) == 1) {
                        notMeetMax++;
                        continue;
                    }
                    SettleResult settleResult = new SettleResult();
                    settleResult.setOrderId(unsettledOrderVO.getId());
                    settleResult.setViewId(GenSeqUtils.getUniqueNo());
                    settleResult.setStatus(1);
                    settleResult.setPlatformIncome(platformIncome);
                    settleResult.setDoctorIncome(doctorIncome);
                    settleResult.setOperatorId(settleBatchReqVO.getOperatorId());
                    settleResult.setOperatorName(settleBatchReqVO.getOperatorName());
                    settleResult.setAccountRuleCode(activeBusinessRule.getBusinessCode());
                    settleResult.setAccountRuleName(activeBusinessRule.getName());
                    Map<String, Object> errorMap = billManage.callAddBill(unsettledOrderVO, settleResult);
                    if (errorMap != null && errorMap.size() > 0) {
                        errorFlag = 1;
                        log.error("id为" + unsettledOrderVO.getId() + "的订单结算失败：" + errorMap.toString());
                        continue;
                    }
                    settleResultMapper.insert(settleResult);
                } else {
                    // Without any rule, the doctor gets the full price and platform income is
                    // zero, with no limit checks.
                    SettleResult settleResult = new SettleResult();
                    settleResult.setOrderId(unsettledOrderVO.getId());
                    settleResult.setViewId(GenSeqUtils.getUniqueNo());
                    settleResult.setStatus(1);
                    settleResult.setPlatformIncome(new BigDecimal(0));
                    settleResult.setDoctorIncome(unsettledOrderVO.getPrice());
                    settleResult.setOperatorId(settleBatchReqVO.getOperatorId());
                    settleResult.setOperatorName(settleBatchReqVO.getOperatorName());
                    settleResult.setAccountRuleCode(AccountRuleTypeEnum.RULE_ZDY.getValue());
                    settleResult.setAccountRuleName(AccountRuleTypeEnum.RULE_ZDY.getDisplay());
                    Map<String, Object> errorMap = billManage.callAddBill(unsettledOrderVO, settleResult);
                    if (errorMap != null && errorMap.size() > 0) {
                        errorFlag = 1;
                        log.error("id为" + unsettledOrderVO.getId() + "的订单结算失败：" + errorMap.toString());
                        continue;
                    }
                    settleResultMapper.insert(settleResult);
                }
            }
        }

        // errorFlag takes precedence. Unlike settleNow's message, this one names only a missing
        // doctor ID or a failed bill call.
        if (errorFlag == 1) {
            return BaseResponse.error("部分结算失败，医生id为空或者调用账单服务失败");
        } else if (notMeetMin > 0 && notMeetMax > 0) {
            return BaseResponse.error("部分结算失败，医生收益低于最低分账金额或医生收益高于最高分账金额");
        } else if (notMeetMin > 0) {
            return BaseResponse.error("部分结算失败，医生收益低于最低分账金额");
        } else if (notMeetMax > 0) {
            return BaseResponse.error("部分结算失败，医生收益高于最高分账金额");
        } else {
            return BaseResponse.success("结算成功");
        }
    }
}
