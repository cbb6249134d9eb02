/*
 * Exposes the order statistics of DateManage as POST endpoints under /api/data. Each handler
 * passes its inputs to the DateManage method of the same name and returns that BaseResponse
 * unchanged, so defaults, ranges and period comparisons are all decided in DateManage. Eleven
 * handlers read startTime, finishTime and appCode as optional request parameters, and
 * getEveryServiceNumber also reads flag. getEveryChannelNumber alone binds a JSON body. No handler
 * validates the date strings, so a malformed value reaches DateManage as it came.
 */
package com.tormeria.mylt.controller;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.manage.DateManage;
import com.tormeria.mylt.pojo.vo.ChannleRefundPriceVO;
import com.tormeria.mylt.pojo.vo.EveryServiceVO;
import com.tormeria.mylt.pojo.vo.OrderInformationVO;
import com.tormeria.mylt.pojo.vo.VariousChannelsVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 订单统计：DateManage 的各项统计。时间 yyyy-MM-dd，startTime、finishTime 都不传（或都为空）时统计今天（另有说明的除外）
 */
@RestController
@Api(tags = "订单统计api")
@RequestMapping(value = "/api/data")
public class MyltDataController {

    /**
     * All handlers share this logger. Placeholders print null parameters as null, and no message
     * string is built when INFO is disabled.
     */
    private static final Logger log = LoggerFactory.getLogger(MyltDataController.class);

    /**
     * Field injection with the default required = true. Every endpoint delegates to this one bean,
     * so the controller cannot start without it.
     */
    @Autowired
    private DateManage dateManage;

    @ApiOperation("订单总金额（环比、同比）")
    @PostMapping(value = "/get_order_total_price")
    public BaseResponse<OrderInformationVO> getOrderTotalPrice(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        // Because required = false, a missing parameter arrives as null, while an empty one such
        // as startTime= arrives as an empty string; DateManage receives whichever came.
        log.info("订单总金额 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        // The response, including any failure code, comes straight from DateManage. Nothing here
        // catches exceptions, so anything thrown leaves this method unchanged.
        return dateManage.getOrderTotalPrice(startTime, finishTime, appCode);
    }

    @ApiOperation("订单笔数（环比、同比）")
    @PostMapping(value = "/get_order_number")
    public BaseResponse<OrderInformationVO> getOrderNumber(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        // Same parameter contract as getOrderTotalPrice; only the statistic that DateManage
        // computes differs.
        log.info("订单笔数 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getOrderNumber(startTime, finishTime, appCode);
    }

    @ApiOperation("各科室订单数及占比，不传时间统计近七天")
    @PostMapping(value = "/get_depart_order_number")
    public BaseResponse<Map<String, Object>> getDepartOrderNumber(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        // Null times pass through untouched, so the seven-day window named above is applied inside
        // DateManage. The keys of the returned map are also defined there.
        log.info("各科室订单数及占比 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getDepartOrderNumber(startTime, finishTime, appCode);
    }

    @ApiOperation("总金额、日均金额和每天的金额，不传时间统计近30天")
    @PostMapping(value = "/get_day_price")
    public BaseResponse<Map<Object, Object>> getDayPrice(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        // Map<Object, Object> lets DateManage put the total, the daily average and the per-day
        // entries in one map. No type here fixes the keys, so callers must know them.
        log.info("总金额、日均金额和每天的金额 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getDayPrice(startTime, finishTime, appCode);
    }

    @ApiOperation("客单价（环比、同比）")
    @PostMapping(value = "/get_customer_unit_price")
    public BaseResponse<OrderInformationVO> getCustomerUnitPrice(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        // Shares the OrderInformationVO result type with seven other endpoints in this class, so
        // changing that class changes all eight responses.
        log.info("客单价 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getCustomerUnitPrice(startTime, finishTime, appCode);
    }

    @ApiOperation("每种服务的订单金额、笔数、支付、退款和重复购买率，不传时间统计近七天")
    @PostMapping(value = "/get_every_service_number")
    public BaseResponse<List<EveryServiceVO>> getEveryServiceNumber(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "flag", required = false) Integer flag,
            @RequestParam(value = "appCode", required = false) String appCode) {
        // flag is the only extra parameter in this controller. It is optional, is passed on as a
        // possibly null Integer, and its meaning is defined by DateManage.
        log.info("每种服务的订单金额、笔数、支付、退款和重复购买率 startTime={} finishTime={} flag={} appCode={}", startTime, finishTime, flag, appCode);
        return dateManage.getEveryServiceNumber(startTime, finishTime, flag, appCode);
    }

    @ApiOperation("下单人数（环比、同比）")
    @PostMapping(value = "/get_order_people_number")
    public BaseResponse<OrderInformationVO> getOrderPeopleNumber(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        // As with the other count endpoints, null times go through unchanged and DateManage picks
        // the period.
        log.info("下单人数 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getOrderPeopleNumber(startTime, finishTime, appCode);
    }

    @ApiOperation("支付次数（环比、同比）")
    @PostMapping(value = "/get_pay_number")
    public BaseResponse<OrderInformationVO> getPayNumber(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        log.info("支付次数 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getPayNumber(startTime, finishTime, appCode);
    }

    @ApiOperation("支付人数（环比、同比）")
    @PostMapping(value = "/get_pay_people_number")
    public BaseResponse<OrderInformationVO> getPayPeopleNumber(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        log.info("支付人数 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getPayPeopleNumber(startTime, finishTime, appCode);
    }

    @ApiOperation("退费笔数（环比、同比）")
    @PostMapping(value = "/get_refund_number")
    public BaseResponse<OrderInformationVO> getRefundNumber(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        // Refund counts and refund people counts are separate endpoints, so a caller that needs
        // both makes two requests.
        log.info("退费笔数 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getRefundNumber(startTime, finishTime, appCode);
    }

    @ApiOperation("退费人数（环比、同比）")
    @PostMapping(value = "/get_refund_people_number")
    public BaseResponse<OrderInformationVO> getRefundPeopleNumber(@RequestParam(value = "startTime", required = false) String startTime,
            @RequestParam(value = "finishTime", required = false) String finishTime,
            @RequestParam(value = "appCode", required = false) String appCode) {
        log.info("退费人数 startTime={} finishTime={} appCode={}", startTime, finishTime, appCode);
        return dateManage.getRefundPeopleNumber(startTime, finishTime, appCode);
    }

    @ApiOperation("各渠道的订单金额和退费金额，不传时间统计近七天（MyltDataClient 调用）")
    @PostMapping(value = "/get_every_channel_number")
    public BaseResponse<List<ChannleRefundPriceVO>> getEveryChannelNumber(@RequestBody VariousChannelsVo variousChannelsVo) {
        // Unlike the other handlers, this one binds a JSON body instead of request parameters and
        // writes no log line. Because @RequestBody is required by default, a missing body fails
        // during binding, before DateManage is called.
        return dateManage.getEveryChannelNumber(variousChannelsVo);
    }
}
