/*
 * Provides one bill query endpoint that forwards the query DTO to ServicePayBillService and wraps
 * the list in a BaseResponse.
 */
package com.tormeria.mylt.controller;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.dto.ServicePayBillQueryDTO;
import com.tormeria.mylt.pojo.entity.ServicePayBillEntity;
import com.tormeria.mylt.service.ServicePayBillService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "业务账单api")
@RequestMapping(value = "/api/v1/servicePayBill")
public class ServicePayBillController {
    private static final Logger log = LoggerFactory.getLogger(ServicePayBillController.class);

    @Autowired
    private ServicePayBillService servicePayBillService;

    @ApiOperation(value = "业务账单数据查询", notes = "动态查询业务账单接口")
    @PostMapping(value = "/queryBillList")
    public BaseResponse<List<ServicePayBillEntity>> queryBillList(@RequestBody ServicePayBillQueryDTO servicePayBillQueryDTO){

        List<ServicePayBillEntity> list = null;
        // Any exception from the service is turned into an error response carrying only its
        // message, so no stack trace reaches the caller.
        try {
            list = servicePayBillService.QueryBillList(servicePayBillQueryDTO);
        } catch (Exception e) {
            return BaseResponse.error(e.getMessage());
        }
        // The list is returned as the service gave it; this method neither filters it nor checks
        // it for null.
        return BaseResponse.success(list);
    }


}
