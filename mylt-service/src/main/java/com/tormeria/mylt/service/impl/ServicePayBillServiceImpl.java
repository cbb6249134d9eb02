/*
 * Lists service pay bills by passing the query DTO straight to the mapper and returning its result
 * unchanged. The service adds no filtering, paging or checks of its own.
 */
package com.tormeria.mylt.service.impl;

import com.tormeria.mylt.mapper.ServicePayBillMapper;
import com.tormeria.mylt.pojo.dto.ServicePayBillQueryDTO;
import com.tormeria.mylt.pojo.entity.ServicePayBillEntity;
import com.tormeria.mylt.service.ServicePayBillService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ServicePayBillServiceImpl implements ServicePayBillService {
    private static final Logger log = LoggerFactory.getLogger(ServicePayBillServiceImpl.class);

    @Autowired
    private ServicePayBillMapper servicePayBillMapper;

    @Override
    public List<ServicePayBillEntity> QueryBillList(ServicePayBillQueryDTO servicePayBillQueryDTO) {
        // Filtering by the DTO's fields happens entirely in the mapper query.
        return servicePayBillMapper.queryBillList(servicePayBillQueryDTO);
    }

}
