/*
 * Declares the one operation that turns a code generation request into generation parameters,
 * signalling failure with CityCodeException.
 */
package com.peltador.citycodesdkcodeserver.service;

import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenVO;

/**
 * 二次签名生成服务接口
 **/
public interface SdkCodeService {

    public CityCodeGenParam createGenParam(CityCodeGenVO cityCodeGenVO) throws CityCodeException;

}
