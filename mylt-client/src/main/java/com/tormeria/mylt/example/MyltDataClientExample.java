/*
 * Starts a non-web Spring context holding only MyltDataClient, its fallback and
 * auto-configuration. It reads the query from Environment properties, which command-line arguments
 * supply, makes one getEveryChanneliNumber call, and prints the response code, the message and
 * each channel's order and refund amounts. start builds the context and points the
 * byh-mylt-service discovery entry at mylt.url. main uses that context and closes it when done.
 */
package com.tormeria.mylt.example;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.MyltDataClient;
import com.tormeria.mylt.MyltDataClientFallBack;
import com.tormeria.mylt.pojo.vo.ChannelesVO;
import com.tormeria.mylt.pojo.vo.ChannleRefundPriceVO;
import com.tormeria.mylt.pojo.vo.VariousChannelsVo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;

/**
 * MyltDataClient 的示例：像平台里的其他服务那样，用 Feign + 负载均衡调 byh-mylt-service（simple discovery 登记在 mylt.url，
 * 默认 http://localhost:8080），查各渠道的订单金额和退费金额并打印。
 * 断路器（feign.circuitbreaker.enabled + resilience4j）开着，并登记 MyltDataClientFallBack：连不上 mylt 时答“服务调用失败”。
 * 设置：--mylt.url、--startTime、--finishTime（yyyy-MM-dd，都不给时统计近七天）、--appCode、--channels（渠道:用户id,用户id;…）。
 * 不加 @Configuration/@SpringBootApplication，别的服务扫描 com.tormeria.mylt 时不会把它当配置类装进去。
 */
@EnableAutoConfiguration
@EnableFeignClients(clients = MyltDataClient.class)
@Import(MyltDataClientFallBack.class)
public class MyltDataClientExample {

    public static void main(String[] args) {
        // try-with-resources closes the context after printing, or when an exception is thrown,
        // which shuts down the Feign beans it created.
        try (ConfigurableApplicationContext context = start(args)) {
            Environment env = context.getEnvironment();
            VariousChannelsVo query = new VariousChannelsVo();
            // The default is an empty string rather than null, so absent times still reach the
            // service as empty values.
            query.setStartTime(env.getProperty("startTime", ""));
            query.setFinishTime(env.getProperty("finishTime", ""));
            // There is no default, so without --appCode the field stays null.
            query.setAppCode(env.getProperty("appCode"));
            List<ChannelesVO> channels = new ArrayList<>();
            // Entries are split on ';'. The default A:1,2;B:3 gives channel A with users 1,2 and
            // channel B with user 3. A trailing ';' adds no entry, because String.split drops
            // trailing empty strings.
            for (String channel : env.getProperty("channels", "A:1,2;B:3").split(";")) {
                ChannelesVO channelesVO = new ChannelesVO();
                // The limit of 2 keeps any later colons in the user part, so C:4:5 gives id C and
                // users 4:5. An entry without ':' becomes an id with an empty user string.
                channelesVO.setChanneleId(channel.split(":", 2)[0]);
                channelesVO.setUserIds(channel.contains(":") ? channel.split(":", 2)[1] : "");
                channels.add(channelesVO);
            }
            query.setList(channels);
            BaseResponse<List<ChannleRefundPriceVO>> response = context.getBean(MyltDataClient.class).getEveryChanneliNumber(query);
            System.out.println("code=" + response.getCode() + " msg=" + response.getMsg());
            // Data can be null, so it is checked before iterating.
            if (response.getData() != null) {
                response.getData().forEach(vo -> System.out.println("渠道 " + vo.getChannleId() + "：订单金额 " + vo.getOrderNumberPrice() + "，退费金额 " + vo.getRefundPrice()));
            }
        }
    }

    /**
     * 按示例的设置启动（不带 web 服务）。resilience4j 默认 1 秒就按超时走降级，这里放到 60 秒，由 Feign 自己的读超时（默认 60 秒）说了算
     */
    public static ConfigurableApplicationContext start(String... args) {
        return new SpringApplicationBuilder(MyltDataClientExample.class)
                .web(WebApplicationType.NONE)
                .properties("spring.application.name=mylt-client-example",
                        "spring.cloud.discovery.client.simple.instances.byh-mylt-service[0].uri=${mylt.url:http://localhost:8080}",
                        "feign.circuitbreaker.enabled=true",
                        "resilience4j.timelimiter.configs.default.timeout-duration=60s")
                .run(args);
    }
}
