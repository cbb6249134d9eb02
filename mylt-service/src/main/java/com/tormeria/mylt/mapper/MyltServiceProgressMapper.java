/*
 * Stores and queries the progress entries of an order through MyBatis; most reads take an orderId,
 * some narrowed further by a type or progress value, alongside a logical delete of every entry of
 * one order.
 */
package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.entity.MyltServiceProgressEntity;
import com.tormeria.mylt.pojo.vo.ProgressResVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MyltServiceProgressMapper {

    int insert(MyltServiceProgressEntity myltServiceProgressEntity);

    MyltServiceProgressEntity selectById(Long id);

    int updateById(MyltServiceProgressEntity myltServiceProgressEntity);

    List<MyltServiceProgressEntity> findByOrderId(Long id);

    /**
     * 查找有退款的服务
     * @param orderId
     * @return
     */
    List<MyltServiceProgressEntity> findRefundingProgress(Long orderId);

    /**
     * 查服务中的进度(有退款未退的不包含在内)
     * @param orderId
     * @return
     */
    List<MyltServiceProgressEntity> findInServiceProgress(Long orderId);

    /**
     * 根据订单id逻辑删除服务进度
     * @param orderId
     */
    void logicalDeleteByOrderId(Long orderId);

    /**
     * The Integer return lets an order with no entries yield null rather than throwing.
     */
    Integer getMaxProgressByOrderId(Long orderId);

    ProgressResVO getProgressResVO(@Param("orderId") Long orderId,@Param("progress") Integer progress);

    List<MyltServiceProgressEntity> selectByOrderIdAndType(@Param("orderId") Long orderId,@Param("type") Integer type);

    /**
     * Expects at most one entry per order and progress value; MyBatis throws if several match.
     */
    MyltServiceProgressEntity selectByOrderIdAndProgress(@Param("orderId") Long orderId,@Param("progress") Integer progress);
}
