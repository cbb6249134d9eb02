/*
 * 替身服务的内存存储：记下支付中心、推送中心、用户中心、账单服务、医生基础数据服务收到的内容。
 * 同一 JVM 里的测试可通过 context.getBean(StandinStore.class) 读取，检查 mylt 发出了什么。
 */
package com.tormeria.standin;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Data;
import lombok.Getter;
import org.springframework.stereotype.Component;

@Getter
@Component
public class StandinStore {

    /** 支付中心：已下单的交易，键为 outTradeNo（请求内容加上生成的 dealTradeNo、prepayId） */
    private final Map<String, Map<String, Object>> trades = new ConcurrentHashMap<>();
    /** 支付中心：退款申请（请求内容加上生成的 refundNo） */
    private final List<Map<String, Object>> refunds = new CopyOnWriteArrayList<>();
    /** 推送中心：短信 */
    private final List<Map<String, Object>> smsMessages = new CopyOnWriteArrayList<>();
    /** 推送中心：微信订阅消息 */
    private final List<Map<String, Object>> wechatMessages = new CopyOnWriteArrayList<>();
    /** 用户中心：推送配置查询 {appCode, type} */
    private final List<Map<String, Object>> configQueries = new CopyOnWriteArrayList<>();
    /** 账单服务：账单，键为 orderId（每个订单只记一次） */
    private final Map<String, Map<String, Object>> bills = new ConcurrentHashMap<>();
    /** 医生基础数据服务：医生登记表，键为医生 id */
    private final Map<String, Doctor> doctors = new ConcurrentHashMap<>();

    /** 取医生，没见过的 id 新建：余额 0，appCode / organCode 由 id 推出 */
    public Doctor doctor(String id) {
        return doctors.computeIfAbsent(id, Doctor::new);
    }

    /** 清空所有记录（测试之间用） */
    public void clear() {
        trades.clear();
        refunds.clear();
        smsMessages.clear();
        wechatMessages.clear();
        configQueries.clear();
        bills.clear();
        doctors.clear();
    }

    @Data
    public static class Doctor {
        private final String id;
        private String appCode;
        private String organCode;
        private BigDecimal balance = BigDecimal.ZERO;

        public Doctor(String id) {
            this.id = id;
            this.appCode = "APP" + id;
            this.organCode = "ORG" + id;
        }
    }
}
