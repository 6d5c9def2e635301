/*
 * Saves code definitions and SM2 key settings through the admin service held by
 * CityCodeDefineManager. Each save is wrapped between the before and after listener calls of
 * CodeDefineBuriedPointEngine.
 */
package com.peltador.sdk.ext.engine;

import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.ext.model.DigitalSm2KeyParam;

/**
 * 编码规则定义保存处理类
 */
public class CityCodeDefineEngine {

    /**
     * An exception from a before listener skips the save. A failed save, including the case where
     * no service has been set yet, skips the after listeners.
     */
    public static void saveOrUpdateCodeDefine(CodeDefineVO codeDefineVO) throws CityCodeException {
        CodeDefineBuriedPointEngine.saveOrUpdateCodeDefineBefore(codeDefineVO);
        CityCodeDefineManager.getService().saveOrUpdateCodeDefine(codeDefineVO);
        CodeDefineBuriedPointEngine.saveOrUpdateCodeDefineAfter(codeDefineVO);
    }

    /**
     * This method is package-private and follows the same before, save, after order as
     * saveOrUpdateCodeDefine.
     */
    void saveOrUpdateDigitalSm2Key(DigitalSm2KeyParam sm2KeyParam) throws CityCodeException {
        // 保存密钥前置
        CodeDefineBuriedPointEngine.saveOrUpdateDigitalSm2KeyBefore(sm2KeyParam);
        // 保存密钥
        CityCodeDefineManager.getService().saveOrUpdateDigitalSm2Key(sm2KeyParam);
        // 保存密钥后置
        CodeDefineBuriedPointEngine.saveOrUpdateDigitalSm2KeyAfter(sm2KeyParam);
    }

}
