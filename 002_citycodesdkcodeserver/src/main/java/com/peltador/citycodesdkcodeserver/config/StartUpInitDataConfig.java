/*
 * Runs once after the Spring context starts and points the SDK's data-point and log collectors at
 * endpoints on the host given by city.code.url.
 */
package com.peltador.citycodesdkcodeserver.config;

import com.peltador.sdk.core.collectors.LogConstant;
import com.peltador.sdk.core.engine.CityCodeManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Order 2 places this runner after any command-line runners with a lower order value.
 */
@Component
@Order(2)
public class StartUpInitDataConfig implements CommandLineRunner {
    private static final Logger log = LoggerFactory.getLogger(StartUpInitDataConfig.class);

    @Value("${city.code.url}")
    String hostUrl;

    @Override
    public void run(String... args) throws Exception {
        initDataCollectorsURL();
    }

    /**
     * 初始化生码数据收集及日志收集接口地址
     */
    private void initDataCollectorsURL() {
        String dataCollectorsUrl = "/foundation/cityCodeSdkDataPoint/v1/datapoint";
        String logCollectorsUrl = "/CodeIdentifierBase/BjCodeLog/V1/batchAdd";
        // The host and path are joined by plain concatenation, so a trailing slash on
        // city.code.url yields a double slash. These static SDK fields are global for the process,
        // and only the paths, not the full URLs, are logged.
        CityCodeManager.DATA_COLLECTORS_URL = hostUrl+dataCollectorsUrl;
        log.info("[StartUpInitDataConfig.initDataCollectorsURL]dataCollectorsUrl:{}",dataCollectorsUrl);
        LogConstant.LOG_COLLECTORS_URL = hostUrl+logCollectorsUrl;
        log.info("[StartUpInitDataConfig.initDataCollectorsURL]logCollectorsUrl:{}",logCollectorsUrl);
    }
}
