package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.vo.DetailReqVO;
import com.tormeria.mylt.pojo.vo.OrderInfoResVO;
import com.tormeria.mylt.pojo.vo.OrderInfoVO;
import com.tormeria.mylt.pojo.vo.OverviewReqVO;
import com.tormeria.mylt.pojo.vo.OverviewResVO;
import com.tormeria.mylt.pojo.vo.SettleNowReqVO;
import com.tormeria.mylt.pojo.vo.UnsettledOrderVO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AccountOverviewMapper {
    /**
     * 根据日期查找账目概览信息
     * @param reqVO
     * @return
     */
    List<OverviewResVO> findOverviewResVO(OverviewReqVO reqVO);

    /**
     * 查找某天订单信息(罚款)
     * @param businessCode
     * @param finishTime
     * @return
     */
    List<OrderInfoVO> findOrderInfoVO(@Param("businessCode") Integer businessCode, @Param("finishTime") String finishTime);

    /**
     * 查找某天订单信息
     * @param reqVO
     * @return
     */
    List<OrderInfoResVO> findOrderInfoResVO(DetailReqVO reqVO);
    /**
     * 根据订单完成日期businessCode，finishTime确定某一天
     * @param businessCode
     * @param finishTime
     * @return
     */
    OverviewResVO getOverviewResVO(@Param("businessCode") Integer businessCode, @Param("finishTime") String finishTime);
    /**
     * 根据订单完成日期businessCode，finishTime确定某一天唯一商户往前未结算的订单数
     * @param businessCode
     * @param finishTime
     * @return
     */
    Long getTotalUnsettledOrder(@Param("businessCode") Integer businessCode, @Param("finishTime") String finishTime);
    /**
     * 立即结算时候查看结算对账的列表项
     * @param reqVO
     * @return
     */
    List<UnsettledOrderVO> findUnsettledOrderList(SettleNowReqVO reqVO);
    /**
     * 立即结算时候查看选中的结算对账的列表项
     * @param orderIds
     * @return
     */
    List<UnsettledOrderVO> findUnsettledOrderListByOrderIds(Long[] orderIds);

    /**
     * 查找未处理的申诉数
     * @param reqVO
     * @return
     */
    Long getTotalBatchUntreated(OverviewReqVO reqVO);
    /**
     * 查找订单总金额/医院流水
     * @param reqVO
     * @return
     */
    BigDecimal getTotalAmount(DetailReqVO reqVO);
    /**
     * 查找医生总收入
     * @param reqVO
     * @return
     */
    BigDecimal getDoctorTotalIncome(DetailReqVO reqVO);
    /**
     * 查找平台总收入
     * @param reqVO
     * @return
     */
    BigDecimal getPlatformTotalIncome(DetailReqVO reqVO);
    /**
     * 查找按自定义规则的订单
     * @param reqVO
     * @return
     */
    Long getCustomRuleOrderNum(DetailReqVO reqVO);
    /**
     * 查找医生数
     * @param reqVO
     * @return
     */
    Long getDoctorNum(DetailReqVO reqVO);
    /**
     * 根据订单完成日期businessCode，finishTime确定某一天唯一商户往前未结算的订单(除罚款)涉及医生数
     * @param businessCode
     * @param finishTime
     * @return
     */
    Long getTotalUnsettledDoctorNum(@Param("businessCode") Integer businessCode, @Param("finishTime") String finishTime);


}
