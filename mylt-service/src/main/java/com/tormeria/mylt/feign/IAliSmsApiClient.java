package com.tormeria.mylt.feign;

import com.tormeria.push.AliSmsApiClient;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * @description 短信接口
 */
@FeignClient(name = "byh-push-center")
public interface IAliSmsApiClient extends AliSmsApiClient {

}
