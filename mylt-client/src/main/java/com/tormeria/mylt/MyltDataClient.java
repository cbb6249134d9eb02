/*
 * Declares a Spring Cloud OpenFeign client for the byh-mylt-service service. Each call becomes an
 * HTTP POST. When a call fails, the named fallback factory supplies a replacement implementation.
 */
package com.tormeria.mylt;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.pojo.vo.ChannleRefundPriceVO;
import com.tormeria.mylt.pojo.vo.VariousChannelsVo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Component
@FeignClient(value = "byh-mylt-service", fallbackFactory = MyltDataClientFallBack.class)
public interface MyltDataClient {

    /**
     * Sends the request object as the POST body and returns the per-channel list wrapped in
     * BaseResponse.
     */
    @PostMapping(value="/api/data/get_every_channel_number")
    BaseResponse<List<ChannleRefundPriceVO>> getEveryChanneliNumber(@RequestBody VariousChannelsVo variousChannelsVo);
}
