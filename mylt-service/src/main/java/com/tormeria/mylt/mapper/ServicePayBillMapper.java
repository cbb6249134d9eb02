package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.dto.ServicePayBillQueryDTO;
import com.tormeria.mylt.pojo.entity.ServicePayBillEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * (ServicePayBill)表数据库访问层
 *
 */
public interface ServicePayBillMapper {

    /**
     * 通过ID查询单条数据
     *
     * @param id 主键
     * @return 实例对象
     */
    ServicePayBillEntity queryById(Long id);

    /**
     * 查询指定行数据
     *
     * @param offset 查询起始位置
     * @param limit 查询条数
     * @return 对象列表
     */
    List<ServicePayBillEntity> queryAllByLimit(@Param("offset") int offset, @Param("limit") int limit);

    /**
     * 查询所有数据
     *
     * @return 对象列表
     */
    List<ServicePayBillEntity> queryAll(ServicePayBillEntity servicePayBillEntity);

    /**
     * 新增数据
     *
     * @param servicePayBillEntity 实例对象
     * @return 影响行数
     */
    int insert(ServicePayBillEntity servicePayBillEntity);

    /**
     * 修改数据
     *
     * @param servicePayBillEntity 实例对象
     * @return 影响行数
     */
    int update(ServicePayBillEntity servicePayBillEntity);

    /**
     * 通过主键删除数据
     *
     * @param id 主键
     * @return 影响行数
     */
    int deleteById(Long id);

    /**
     * Returns the number of rows inserted.
     */
    int insertSelective(ServicePayBillEntity servicePayBillEntity);

    /***
     * 查找该账单的状态
     * @param queryDTO
     * @return
     */
    List<ServicePayBillEntity> queryBillList(ServicePayBillQueryDTO queryDTO);

}
