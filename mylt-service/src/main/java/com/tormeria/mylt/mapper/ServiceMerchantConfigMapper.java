package com.tormeria.mylt.mapper;

import com.tormeria.mylt.pojo.entity.ServiceMerchantConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * (ServiceMerchantConfig)表数据库访问层
 *
 */
public interface ServiceMerchantConfigMapper {

    /**
     * 通过ID查询单条数据
     *
     * @param id 主键
     * @return 实例对象
     */
    ServiceMerchantConfigEntity queryById(Long id);

    /**
     * 查询指定行数据
     *
     * @param offset 查询起始位置
     * @param limit 查询条数
     * @return 对象列表
     */
    List<ServiceMerchantConfigEntity> queryAllByLimit(@Param("offset") int offset, @Param("limit") int limit);

    /**
     * 按条件查询数据
     *
     * @param serviceMerchantConfig 查询条件
     * @return 对象列表
     */
    List<ServiceMerchantConfigEntity> queryAll(ServiceMerchantConfigEntity serviceMerchantConfig);

    /**
     * 新增数据
     *
     * @param serviceMerchantConfig 实例对象
     * @return 影响行数
     */
    int insert(ServiceMerchantConfigEntity serviceMerchantConfig);

    /**
     * 修改数据
     *
     * @param serviceMerchantConfig 实例对象
     * @return 影响行数
     */
    int update(ServiceMerchantConfigEntity serviceMerchantConfig);

    /**
     * 通过主键删除数据
     *
     * @param id 主键
     * @return 影响行数
     */
    int deleteById(Long id);

    /***
     * 根据 商户号 服务号 查找配置信息
     * @param merchantSeq
     * @param bizSysSeq
     * @return
     */
    ServiceMerchantConfigEntity selectByMerSeqAndSysSeq(@Param("merchantSeq") String merchantSeq,@Param("bizSysSeq") String bizSysSeq);

}
