/*
 * Gives MyBatis access to order records: insert, read and update by id, status and progress
 * lookups, a logical delete, and a set of period statistics. The statistics methods take startTime
 * and finishTime as strings and mostly an appCode, and the per-channel variants add an Integer
 * type, so the same window and appCode can be passed through several of them. Each method runs the
 * mapped statement of the same name, and @Param supplies the placeholder names for the
 * multi-argument ones.
 */
package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.dto.DepartOrdernumberDTO;
import com.tormeria.mylt.pojo.dto.OrderQuery;
import com.tormeria.mylt.pojo.dto.OrderVoQuery;
import com.tormeria.mylt.pojo.entity.MyltOrderEntity;
import com.tormeria.mylt.pojo.vo.AppOrderVo;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MyltOrderMapper {

    int insert(MyltOrderEntity myltOrderEntity);

    /**
     * Returns null when no row has this id.
     */
    MyltOrderEntity selectById(Long id);

    int updateById(MyltOrderEntity updateParam);

    /**
     * 统计期间内的订单数量
     * @param orderQuery
     * @return
     */
    Long getCompletedOrderTotalNum(OrderQuery orderQuery);

    /**
     * 查询期间内订单金额(结算分析定时任务使用)
     * @param orderQuery
     * @return
     */
    BigDecimal getAmountReceivable(OrderQuery orderQuery);

    /**
     * 查找订单详情
     * @param orderQuery
     * @return
     */
    List<MyltOrderEntity> findByQuery(OrderQuery orderQuery);

    /**
     * 应用层服务查找订单
     * @param orderVoQuery
     * @return
     */
    List<AppOrderVo> findAppOrderVoList(OrderVoQuery orderVoQuery);

    /**
     * The void return gives the caller no affected-row count, so a missing id goes unnoticed here.
     */
    void logicalDeleteById(Long orderId);

    /**
     * MyBatis returns null when nothing matches and throws if the view id matches more than one
     * row.
     */
    MyltOrderEntity getByViewId(String viewId);

    /**
     * Integer rather than int, so a missing order yields null instead of an exception.
     */
    Integer getStatusByOrderId(Long orderId);

    /**
     * 查询订单的服务进度
     * @param orderId
     * @return
     */
    Integer getServiceProgressByOrderId(Long orderId);

    /**
     * The BigDecimal result can be null when the statement produces no value, so callers need a
     * null check before any arithmetic.
     */
    BigDecimal getOrderTotalPrice(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    /**
     * The primitive int return makes MyBatis throw if the statement yields NULL or no row, rather
     * than returning zero; the same holds for every int counter here.
     */
    int getOrderNumber(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    List<DepartOrdernumberDTO> getDepartOrderNumber(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);


    /**
     * Takes the department name as its first bound parameter, alongside the same window and
     * appCode as the other counters.
     */
    int getByDepartSecondName(@Param("expertSecondDepName") String expertSecondDepName,@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    /**
     * Takes only the window, with no appCode parameter, as does getPatientNumber; the list holds
     * one value per returned row.
     */
    List<BigDecimal> getDayPrice(@Param("startTime") String startTime,@Param("finishTime") String finishTime);

    int getPatientNumber(@Param("startTime") String startTime,@Param("finishTime") String finishTime);

    /**
     * Takes no filter at all; MyBatis returns an empty list, not null, when no rows come back.
     */
    List<MyltOrderEntity> getAllType();

    //获取每种渠道类型订单总金额
    BigDecimal getTotalPriceByType(@Param("type") Integer type,@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    //获取每种渠道类型订单总人数
    int getOrderNumberByType(@Param("type") Integer type,@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);


    //获取每种渠道类支付两个及以上人数
    int getPayNumberByType(@Param("type") Integer type,@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    //获取每种渠道退款总金额
    BigDecimal getRefundPriceByType(@Param("type") Integer type,@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    //获取每种渠道类型退款总人数
    int getRefundNumberByType(@Param("type") Integer type,@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    int getUserNumber(String appCode);

    int getRepeatUserNumber(String appCode);

    int getOrderPeopleNumber(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    int getPayNumber(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    int getPayPeopleNumber(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    int getRefundNumber(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    int getRefundPeopleNumber(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("appCode")String appCode);

    //每种渠道下的全部人数
    BigDecimal getEveryChannelRefundPrice(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("userIds")String userIds,@Param("appCode")String appCode);

    //每种渠道的订单金额
    BigDecimal getEveryChannelOrderPrice(@Param("startTime") String startTime,@Param("finishTime") String finishTime,@Param("userIds")String userIds,@Param("appCode")String appCode);

    /**
     * Returns one entity; MyBatis throws if the statement yields more than one row and returns
     * null if it yields none.
     */
    MyltOrderEntity checkHealth();

}
