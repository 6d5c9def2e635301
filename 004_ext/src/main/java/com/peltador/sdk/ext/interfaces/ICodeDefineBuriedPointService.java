/*
 * Declares paired Before and After hooks for the code definition save and for the SM2 key save.
 * Each pair takes the same parameter type as that save, so one object can go to both hooks, and
 * any hook may throw CityCodeException.
 */
package com.peltador.sdk.ext.interfaces;

import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.ext.model.DigitalSm2KeyParam;

/**
 * @ClassName: ICodeDefineBuriedPointService
 * @Description:城市码定义相关埋点接口
 *
 */
public interface ICodeDefineBuriedPointService {

    void saveOrUpdateCodeDefineBefore(CodeDefineVO codeDefineVO) throws CityCodeException;
    void saveOrUpdateCodeDefineAfter(CodeDefineVO codeDefineVO) throws CityCodeException;

    void saveOrUpdateDigitalSm2KeyBefore(DigitalSm2KeyParam digitalSm2KeyVO) throws CityCodeException;
    void saveOrUpdateDigitalSm2KeyAfter(DigitalSm2KeyParam digitalSm2KeyVO) throws CityCodeException;
}
