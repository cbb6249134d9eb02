/*
 * Feign client that calls the organization API on the doctor base-data service.
 */
package com.tormeria.mylt.feign;

import com.doctoruser.api.OrganizationApi;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "CLOUD-DOCTOR-BASEDATA")
public interface OrganizationApiClient extends OrganizationApi {

}
