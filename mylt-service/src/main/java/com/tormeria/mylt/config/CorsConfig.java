package com.tormeria.mylt.config;

import org.springframework.context.annotation.Configuration;

/**
 * 跨域配置
 **/
@Configuration
public class CorsConfig {

}
