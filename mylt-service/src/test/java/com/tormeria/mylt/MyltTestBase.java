/*
 * Base for the integration tests. It starts the application on a random port against the test
 * database named by MYLT_TEST_DB_NAME, defaulting to mylt_test. It also starts the
 * StandinApplication context in the same JVM. remote.standin is pointed at that context's port,
 * and its StandinStore collects the texts, messages and refund requests the tests assert on.
 */
package com.tormeria.mylt;

import static org.assertj.core.api.Assertions.assertThat;

import com.tormeria.mylt.config.NodeConfig;
import com.tormeria.standin.StandinApplication;
import com.tormeria.standin.StandinStore;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * 测试基类：服务连本机 MariaDB 的测试库 mylt_test，外部服务指向在本 JVM 里启动的替身服务
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "MYLT_DB_NAME=${MYLT_TEST_DB_NAME:mylt_test}")
public abstract class MyltTestBase {

    /**
     * Started once, when the class loads, on port 0 so that a free port is chosen.
     */
    private static final ConfigurableApplicationContext STANDIN = StandinApplication.start(0);

    protected static final StandinStore STORE = STANDIN.getBean(StandinStore.class);

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    private NodeConfig nodeConfig;

    @DynamicPropertySource
    static void remote(DynamicPropertyRegistry registry) {
        // Registered as a supplier, so the port is read when the property is resolved.
        registry.add("remote.standin", () -> "http://localhost:" + StandinApplication.port(STANDIN));
    }

    /** 等异步的推送（最多 10 秒），然后断言条件成立 */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms for up to 100 rounds, 100 × 100 ms = 10 s, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // The condition is checked once more so that a timeout fails as an assertion.
        assertThat(condition.getAsBoolean()).isTrue();
    }

    /** 支付中心连不上时（地址指向没有服务的端口）执行 call */
    protected void payCentreDown(Runnable call) {
        String paySite = nodeConfig.getPaySite();
        // Port 1 on localhost normally has no service, so pay-centre calls fail to connect.
        nodeConfig.setPaySite("http://localhost:1");
        try {
            call.run();
        } finally {
            // The address is restored in finally so that later users of this NodeConfig bean get
            // the real address even when call throws.
            nodeConfig.setPaySite(paySite);
        }
    }

    /** app 端订单详情的进度，每步写成“active title” */
    @SuppressWarnings("unchecked")
    protected static List<String> steps(Object detail) {
        // A missing active value prints as null.
        return ((List<Map<String, Object>>) ((Map<String, Object>) detail).get("progressVoList")).stream()
                .map(p -> p.get("active") + " " + p.get("title")).toList();
    }
}
