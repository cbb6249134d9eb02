/*
 * 医生基础数据服务替身（Feign 服务名 CLOUD-DOCTOR-BASEDATA；路径即 doctoruser-api 中
 * OrganizationApi、DoctorApi 声明的路径）。医生登记在内存里，新 id 余额为 0。
 */
package com.tormeria.standin;

import static com.tormeria.standin.Bodies.money;
import static com.tormeria.standin.Bodies.text;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
public class DoctorBaseDataController {

    private final Bodies bodies;
    private final StandinStore store;

    /** 查医生所在机构的 appCode、organCode */
    @PostMapping("/organization/queryDoctorCodeInOrgan")
    public Answer queryDoctorCodeInOrgan(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/organization/queryDoctorCodeInOrgan";
        String id = text(bodies.read(path, raw), "id");
        if (id == null) {
            return bodies.answer(path, Answer.fail("缺少医生 id"));
        }
        StandinStore.Doctor doctor = store.doctor(id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appCode", doctor.getAppCode());
        data.put("organCode", doctor.getOrganCode());
        return bodies.answer(path, Answer.ok(data));
    }

    /** 查医生详情（余额） */
    @PostMapping("/doctor/endQueryDoctorDetailInfo")
    public Answer endQueryDoctorDetailInfo(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/doctor/endQueryDoctorDetailInfo";
        String id = text(bodies.read(path, raw), "id");
        if (id == null) {
            return bodies.answer(path, Answer.fail("缺少医生 id"));
        }
        StandinStore.Doctor doctor = store.doctor(id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", doctor.getId());
        data.put("balance", doctor.getBalance());
        return bodies.answer(path, Answer.ok(data));
    }

    /** 设置医生余额 */
    @PostMapping("/doctor/updateDoctorBalance")
    public Answer updateDoctorBalance(@RequestBody(required = false) String raw) throws JsonProcessingException {
        String path = "/doctor/updateDoctorBalance";
        Map<String, Object> body = bodies.read(path, raw);
        String id = text(body, "doctorId");
        BigDecimal balance = money(body, "balance");
        if (id == null || balance == null) {
            return bodies.answer(path, Answer.fail("缺少 doctorId 或 balance"));
        }
        StandinStore.Doctor doctor = store.doctor(id);
        doctor.setBalance(balance);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", doctor.getId());
        data.put("balance", doctor.getBalance());
        return bodies.answer(path, Answer.ok(data));
    }
}
