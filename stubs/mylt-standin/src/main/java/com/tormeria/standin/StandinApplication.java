/*
 * 替身服务启动类：代替 mylt 调用的外部服务（支付中心、推送中心、用户中心、账单服务、
 * 医生基础数据服务 CLOUD-DOCTOR-BASEDATA），只在本地测试与开发时使用。
 *
 * 只导入 Web 服务器、Spring MVC 和 Jackson 的自动配置，不开 @EnableAutoConfiguration，
 * 所以即使与 MyBatis、JDBC 驱动、PageHelper、OpenFeign 同在一个 classpath，也不会起数据源等组件；
 * 配置文件名是 standin（不读 application.yml / application.properties）。
 * 用的是 @Configuration 而非 @SpringBootConfiguration，免得 @SpringBootTest 向上查找时把它当成主配置。
 */
package com.tormeria.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.HttpEncodingAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@ComponentScan(basePackageClasses = StandinApplication.class)
@ImportAutoConfiguration({
        ServletWebServerFactoryAutoConfiguration.class,
        DispatcherServletAutoConfiguration.class,
        WebMvcAutoConfiguration.class,
        HttpEncodingAutoConfiguration.class,
        HttpMessageConvertersAutoConfiguration.class,
        JacksonAutoConfiguration.class
})
public class StandinApplication {

    /** 命令行启动的默认端口 */
    public static final int DEFAULT_PORT = 9090;

    public static void main(String[] args) {
        builder(DEFAULT_PORT).run(args);
    }

    /**
     * 在当前 JVM 里启动替身服务（测试用），port 传 0 则取空闲端口；端口用 {@link #port} 读取。
     */
    public static ConfigurableApplicationContext start(int port) {
        return builder(port).run("--server.port=" + port);
    }

    /** 读取已启动替身服务实际监听的端口 */
    public static int port(ApplicationContext context) {
        return ((WebServerApplicationContext) context).getWebServer().getPort();
    }

    private static SpringApplicationBuilder builder(int port) {
        Map<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("spring.config.name", "standin");
        defaults.put("spring.application.name", "mylt-standin");
        defaults.put("spring.cloud.bootstrap.enabled", "false");
        defaults.put("spring.main.banner-mode", "off");
        defaults.put("spring.jmx.enabled", "false");
        defaults.put("server.port", port);
        return new SpringApplicationBuilder(StandinApplication.class)
                .web(WebApplicationType.SERVLET)
                .properties(defaults);
    }
}
