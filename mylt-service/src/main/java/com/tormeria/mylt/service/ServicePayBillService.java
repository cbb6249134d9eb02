/*
 * Declares a query returning the business bill entities that match the filter in a
 * ServicePayBillQueryDTO.
 */
package com.tormeria.mylt.service;

import com.tormeria.mylt.pojo.dto.ServicePayBillQueryDTO;
import com.tormeria.mylt.pojo.entity.ServicePayBillEntity;
import java.util.List;

/**
 * 业务账单
 */
public interface ServicePayBillService {

    List<ServicePayBillEntity> QueryBillList(ServicePayBillQueryDTO servicePayBillQueryDTO);
}
