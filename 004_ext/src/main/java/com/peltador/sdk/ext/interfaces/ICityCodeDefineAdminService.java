/*
 * Declares the back-office calls that save or update a code definition and an SM2 key parameter,
 * each able to fail with CityCodeException.
 */
package com.peltador.sdk.ext.interfaces;

import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.ext.model.DigitalSm2KeyParam;

/**
 * @ClassName: ICityCodeDefineAdminService
 * @Description:后台管理sdk接口
 */
public interface ICityCodeDefineAdminService {

    void saveOrUpdateCodeDefine(CodeDefineVO codeDefine) throws CityCodeException;

    void saveOrUpdateDigitalSm2Key(DigitalSm2KeyParam digitalSm2KeyVO) throws CityCodeException;
}
