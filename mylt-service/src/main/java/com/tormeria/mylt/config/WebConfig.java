/*
 * Registers a single shared RestTemplate bean built with default settings, so every injecting
 * class gets the default request factory and no custom timeouts.
 */
package com.tormeria.mylt.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Web配置
 **/
@Configuration
public class WebConfig implements WebMvcConfigurer {

    /**
     * 配置http client
     */
    @Bean
    public RestTemplate createRestTemplate() {
        return new RestTemplate();
    }
}
