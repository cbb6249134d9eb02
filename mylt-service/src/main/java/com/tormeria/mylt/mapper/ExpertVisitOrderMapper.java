package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.dto.OrderQuery;
import com.tormeria.mylt.pojo.dto.OrderVoQuery;
import com.tormeria.mylt.pojo.entity.ExpertVisitOrder;
import com.tormeria.mylt.pojo.vo.AppOrderVo;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * (ExpertVisitOrder)表数据库访问层
 *
 */
@Mapper
public interface ExpertVisitOrderMapper {
    /**
     * 新增
     *
     * @param entity
     * @return 影响行数
     */
    int insert(ExpertVisitOrder entity);

    /**
     * Returns null when no order has this id. Because the return is a single entity, MyBatis
     * throws if the statement yields more than one row rather than picking one, so this lookup
     * relies on the id matching at most one row.
     */
    ExpertVisitOrder queryById(Long id);

    /**
     * 查询多条数据
     *
     * @return 对象列表
     */
    List<ExpertVisitOrder> queryAll(ExpertVisitOrder entity);

    /**
     * 修改数据
     *
     * @param entity 实例对象
     * @return 影响行数
     */
    int update(ExpertVisitOrder entity);

    /**
     * 应用层服务查找订单
     *
     * @param orderVoQuery
     * @return
     */
    List<AppOrderVo> findAppOrderVoList(OrderVoQuery orderVoQuery);

    /**
     * 查找订单详情
     *
     * @param orderQuery
     * @return
     */
    List<ExpertVisitOrder> findByQuery(OrderQuery orderQuery);

    /**
     * 统计期间内的订单数量(结算分析定时任务使用)
     *
     * @param orderQuery
     * @return
     */
    Long getCompletedOrderTotalNum(OrderQuery orderQuery);

    /**
     * 查询期间内订单金额(结算分析定时任务使用)
     *
     * @param orderQuery
     * @return
     */
    BigDecimal getAmountReceivable(OrderQuery orderQuery);

    /**
     * 根据viewId查询一个
     * @param viewId
     * @return
     */
    ExpertVisitOrder getByViewId(String viewId);

}
