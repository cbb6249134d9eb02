/*
 * Feign client for the doctor API on the doctor base-data service.
 */
package com.tormeria.mylt.feign;

import com.doctoruser.api.DoctorApi;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "CLOUD-DOCTOR-BASEDATA")
public interface IDoctorApiClient extends DoctorApi {
}
