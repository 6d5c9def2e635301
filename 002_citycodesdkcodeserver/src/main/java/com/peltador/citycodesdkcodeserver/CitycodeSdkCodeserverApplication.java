/*
 * Boots the code server as a Spring Boot application, either on its own through main or inside a
 * servlet container through configure. Feign clients and scheduled tasks are enabled, and
 * components are scanned under this package.
 */
package com.peltador.citycodesdkcodeserver;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableFeignClients
@SpringBootApplication(scanBasePackages = "com.peltador.citycodesdkcodeserver")
@EnableScheduling
public class CitycodeSdkCodeserverApplication extends SpringBootServletInitializer {


    /**
     * Used only when the app is deployed to an external servlet container; it registers this class
     * as the configuration source.
     */
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(CitycodeSdkCodeserverApplication.class);
    }

    public static void main(String[] args) {
        SpringApplication.run(CitycodeSdkCodeserverApplication.class, args);
    }

}
