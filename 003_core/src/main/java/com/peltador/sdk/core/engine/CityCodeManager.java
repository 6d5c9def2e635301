/*
 * Holds the single process-wide ICityCodeDefineService that CityCodeEngineV2 uses to load code
 * definitions. initCodeService must be called before any generate or decode call, or
 * getCodeService throws CODE_SERVICE_NOT_INSTANCE.
 */
package com.peltador.sdk.core.engine;

import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.interfaces.ICityCodeDefineService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CityCodeManager
{
    private static final Logger log = LoggerFactory.getLogger(CityCodeManager.class);
    /**
     * Static and unsynchronized: a later initCodeService call replaces the service for every
     * caller, and passing null makes getCodeService fail again.
     */
    private static ICityCodeDefineService cityCodeDefineService;

    public static String AUTH_PLATFORM = "foundation";
    public static String DATA_COLLECTORS_URL = "http://collector.example/foundation/cityCodeSdkDataPoint/v1/datapoint";

    public static ICityCodeDefineService getCodeService() throws CityCodeException
    {
        if (cityCodeDefineService == null)
        {
            log.error("码服务接口未实现或实例化,请实例化后再使用,");
            throw new CityCodeException(ErrorCode.CODE_SERVICE_NOT_INSTANCE);
        }
        return cityCodeDefineService;
    }

    public static void initCodeService(ICityCodeDefineService cityCodeDefineService)
    {
        CityCodeManager.cityCodeDefineService = cityCodeDefineService;
        log.info("码服务接口初始化成功!");
    }
}
