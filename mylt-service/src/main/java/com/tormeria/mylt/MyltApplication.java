/*
 * Spring Boot entry point. It also enables Feign clients under its own package and registers the
 * MyBatis mapper interfaces found in the mapper package.
 */
package com.tormeria.mylt;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * 名医绿通服务启动类
 */
@SpringBootApplication
@EnableFeignClients
@MapperScan("com.tormeria.mylt.mapper")
public class MyltApplication {

    public static void main(String[] args) {
        SpringApplication.run(MyltApplication.class, args);
    }
}
