/*
 * Builds the generation parameters for a city code request. The request ids, version and extension
 * map are copied across, and the tag identifier with its type and length goes into the business
 * input map. The latest code definition is then fetched through the SDK's CityCodeManager. The
 * SIGN_TYPE field in that definition's safe part decides the signature info: none for the online
 * value, and for the offline value an SM2 signature over the tag identifier, packed into one
 * Base64 string.
 */
package com.peltador.citycodesdkcodeserver.service.impl;

import cn.hutool.core.util.ArrayUtil;

import com.peltador.citycodesdkcodeserver.service.CodeDefinitionService;
import com.peltador.citycodesdkcodeserver.service.SdkCodeService;
import com.peltador.sdk.core.code.CityCodeFieldConstant;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.engine.CityCodeManager;
import com.peltador.sdk.core.engine.CityCodeRuleParser;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.interfaces.ICityCodeDefineService;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenVO;
import com.peltador.sdk.core.model.CityCodeSecondSignInfo;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.core.model.CodeFieldVO;

import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 二次签名生成服务接口实现
 **/
@Service
public class SdkCodeServiceImpl implements  SdkCodeService{
    private static final Logger log = LoggerFactory.getLogger(SdkCodeServiceImpl.class);
    @Resource
    private CodeDefinitionService codeDefinitionService;

    @Override
    public CityCodeGenParam createGenParam(CityCodeGenVO cityCodeGenVO) throws CityCodeException {
        CityCodeGenParam cityCodeGenParam = new CityCodeGenParam();
        cityCodeGenParam.setCityCodeAppId(cityCodeGenVO.getCityCodeAppId());
        cityCodeGenParam.setCodeDefId(cityCodeGenVO.getCodeDefId());
        cityCodeGenParam.setCityCodeId(cityCodeGenVO.getCityCodeId());
        cityCodeGenParam.setVersionNo(cityCodeGenVO.getVersionNo());
        cityCodeGenParam.setBizExtMap(cityCodeGenVO.getBizExtMap());
        Map<String,Object> bizInputParamMap = new HashMap<>();
        bizInputParamMap.put("tagPidType",cityCodeGenVO.getTagPidType());
        // tagPid must be non-null: its length is taken here, before the try block, so a null fails
        // with NullPointerException rather than CityCodeException. A 12-character tagPid stores
        // 12.
        bizInputParamMap.put("tagPidLen",cityCodeGenVO.getTagPid().length());
        bizInputParamMap.put("tagPid",cityCodeGenVO.getTagPid());
        cityCodeGenParam.setBizInputParamMap(bizInputParamMap);
        ICityCodeDefineService codeService = CityCodeManager.getCodeService();
        CodeDefineVO defineVO = codeService.getLatestCityCodeByCodeDefId(cityCodeGenVO.getCodeDefId(), cityCodeGenVO.getCityCodeAppId(), cityCodeGenVO.getCityCodeId());
        // This check sits outside the try, so its CODE_DEFINE_RULE_NOT_EXISTS code reaches the
        // caller unchanged.
        if(defineVO == null) {
            log.error("码规则不能为空");
            throw new CityCodeException(ErrorCode.CODE_DEFINE_RULE_NOT_EXISTS);
        }

        try {
            if ( defineVO != null) {
                LinkedHashMap<String, CodeFieldVO> safeAreaMap = CityCodeRuleParser.transferToMap(defineVO.getSafeCodeFieldList());
                CodeFieldVO codeFieldVO = safeAreaMap.get(CityCodeFieldConstant.SIGN_TYPE);
                // With no SIGN_TYPE field, or a value matching neither constant, signInfo is never
                // set and the parameters are returned without it.
                if (codeFieldVO != null) {
                   if (String.valueOf(CityCodeFieldConstant.SIGN_TYPE_ON_LINE).equals(codeFieldVO.getValue())) {
                        //不需要签名
                        cityCodeGenParam.setSignInfo(null);
                    } else if (String.valueOf(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE).equals(codeFieldVO.getValue())) {
                        //需要签名
                        Long createTime = System.currentTimeMillis() / 1000;
                        // The signer receives createTime in whole seconds; for example 1234567 ms
                        // becomes 1234.
                        CityCodeSecondSignInfo sign = codeService.signOutLineSm2(cityCodeGenVO.getTagPid(), cityCodeGenVO.getTagPidType(), createTime);
                        // The byte order is certificate number, public key, create time, effective
                        // time, then signature. Anything reading signInfo back must split it in
                        // this order, using the lengths the SDK produces.
                        byte[] signText = ArrayUtil.addAll(sign.getCertificateNo(), sign.getPublicKey(), sign.getCreateTime(), sign.getEffectiveTime(), sign.getSign());
                        cityCodeGenParam.setSignInfo(Base64.getEncoder().encodeToString(signText));
                    }
                }
            }
            return cityCodeGenParam;
        }catch (Exception e){
            // Any failure inside the try, including a CityCodeException from parsing or signing,
            // is replaced by CODE_SECOND_SIGN_INFO_CREATE_FAIL.
            log.error("生成签名信息失败");
            throw new CityCodeException(ErrorCode.CODE_SECOND_SIGN_INFO_CREATE_FAIL);
        }
    }
}
