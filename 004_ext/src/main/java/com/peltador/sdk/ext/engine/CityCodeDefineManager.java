/*
 * Holds the one admin service used for definition and key saves. It must be set through
 * initCodeDefineAdminService before getService is called.
 */
package com.peltador.sdk.ext.engine;

import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.ext.interfaces.ICityCodeDefineAdminService;

/**
 * 城市码规则定义服务管理器
 */
public class CityCodeDefineManager {

    private static ICityCodeDefineAdminService service;

    /**
     * Replaces any earlier service; passing null makes later getService calls throw.
     */
    public static void initCodeDefineAdminService(ICityCodeDefineAdminService cityCodeDefineAdminService) {
        service = cityCodeDefineAdminService;
    }

    /**
     * 获取数据服务
     * @return
     */
    public static synchronized ICityCodeDefineAdminService getService() throws CityCodeException {
        if (service != null) {
            return service;
        }
        // Thrown on every call until a service has been set.
        throw new CityCodeException(ErrorCode.SERVICE_INIT_ERROR);
    }

}
