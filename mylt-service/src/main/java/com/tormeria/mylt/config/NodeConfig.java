/*
 * Binds configuration properties under the "remote" prefix into a Spring bean, using the setters
 * that Lombok @Data generates; properties absent from configuration leave their fields null.
 */
package com.tormeria.mylt.config;

import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 节点配置
 **/
@Data
@Component
@ConfigurationProperties(prefix = "remote")
public class NodeConfig {


    private String address;

    /**
     * Filled from keys of the form remote.node.<name>.
     */
    private Map<String,String> node;


    private String paySite;

    private String devapi;

    private String mchCode;

    private String bizSysSeq;
    /**
     * 支付通知服务器地址
     */
    private String payNotifyUrl;

    /**
     * 退款通知服务器地址
     */
    private String refundNotifyUrl;

}
