/*
 * Generates and parses city code strings. generateCode loads the latest code definition through
 * the service registered in CityCodeManager and validates it. It then builds the standard,
 * extension and safe areas, signs them with a digital CA certificate, and returns the guide prefix
 * followed by the Base64 of the area bytes. decryptCode reverses this: it strips the prefix,
 * splits the bytes into the three areas and verifies the signature. When the signature passes, it
 * fetches the exact definition version to decode the extension area. Both methods notify
 * ObviLixPointEngine hooks at the start, at the end with success or failure (Around), and after
 * success, and they rethrow failures once the Around hook has run.
 */
package com.peltador.sdk.core.engine;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.StrUtil;

import com.peltador.sdk.core.code.CityCodeFieldConstant;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeAssert;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.exception.CityCodeHandleResult;
import com.peltador.sdk.core.hutool.core.util.ByteUtil;
import com.peltador.sdk.core.interfaces.ICityCodeDefineService;
import com.peltador.sdk.core.model.CityCodeDecodeBaseBytesInfo;
import com.peltador.sdk.core.model.CityCodeDecodeByteContent;
import com.peltador.sdk.core.model.CityCodeDecryptResult;
import com.peltador.sdk.core.model.CityCodeExtAreaInfo;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenResult;
import com.peltador.sdk.core.model.CityCodeSafeAreaInfo;
import com.peltador.sdk.core.model.CityCodeStandardAreaInfo;
import com.peltador.sdk.core.model.CityCodeVersionFieldInfo;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.core.model.CodeFieldVO;

import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static entry points; its one field is the logger.
 */
public class CityCodeEngineV2
{
    private static final Logger log = LoggerFactory.getLogger(CityCodeEngineV2.class);

    public static CityCodeGenResult generateCode(CityCodeGenParam genParam, String caPath) throws CityCodeException
    {
        log.debug("[生码SDK] 正在进入生码接口,参数:{}", genParam);
        // The before-hooks run outside the try block, so an exception they throw reaches the
        // caller with no Around failure notice.
        ObviLixPointEngine.generateCodeBefore(genParam);
        // Declared before the try block so the catch blocks can hand the Around hooks whatever was
        // reached; either value is still null when a failure happens early.
        CodeDefineVO defineVO = null;
        CityCodeGenResult result = null;
        try
        {
            //1、参数校验
            CityCodeRuleParser.checkBaseGenCodeParam(genParam);
            //2、通过码服务查询对应城市码码定义
            ICityCodeDefineService codeService = CityCodeManager.getCodeService();
            // A null definition fails on the next line with a NullPointerException, which the
            // generic catch reports as "service internal error!".
            defineVO = codeService
                    .getLatestCityCodeByCodeDefId(genParam.getCodeDefId(), genParam.getCityCodeAppId(), genParam.getCityCodeId());
            //如果获取到的版本号为空或不为有效版本号，则采用传入的版本号
            if (StrUtil.isEmpty(defineVO.getVersionNo()) || !defineVO.getVersionNo().contains("."))
            {
                // A stored version without a dot is replaced by the caller's version: "3" becomes
                // genParam's version, while "1.0" is kept.
                defineVO.setVersionNo(genParam.getVersionNo());
            }
            //3、码定义对象校验:根据城市码规范要求校验码定义各项参数合法性
            CityCodeCodeDefineValidator.checkCodeDefineParam(defineVO);
            //4、构造标准域、应用域、安全域参数对象
            LinkedHashMap<String, CodeFieldVO> standardAreaMap =
                    CityCodeRuleParser.transferToMap(defineVO.getStandardCodeFieldList());
            // Stays empty when the definition has no prefix, so the code content is then plain
            // Base64 and the signature covers an empty guide area.
            String guidArea = "";
            //如果存在引导码
            if (!StrUtil.isBlank(defineVO.getCodePrefix()))
            {
                guidArea = defineVO.getCodePrefix();
                // A prefix requires a TAG_CODE field in the standard area, and checkGuidArea
                // checks the prefix against that field's value.
                CodeFieldVO tagCodeField = standardAreaMap.get(CityCodeFieldConstant.TAG_CODE);
                CityCodeAssert.AssertNotNull(tagCodeField, ErrorCode.TAG_CODE_NOT_NULL);
                String tagCode = tagCodeField.getValue();
                CityCodeRuleParser.checkGuidArea(guidArea, tagCode);
            }
            LinkedHashMap<String, CodeFieldVO> extAreaMap =
                    CityCodeRuleParser.transferToMap(defineVO.getExtCodeFieldList());
            LinkedHashMap<String, CodeFieldVO> safeAreaMap =
                    CityCodeRuleParser.transferToMap(defineVO.getSafeCodeFieldList());
            CityCodeRuleParser.checkSignTypeParam(genParam, standardAreaMap, safeAreaMap);
            //5、构造标准域实体
            CityCodeStandardAreaInfo standardAreaInfo =
                    CityCodeFieldParser.buildStandardAreaField(standardAreaMap, genParam.getBizInputParamMap());
            //6、构造应用域实体
            CityCodeExtAreaInfo extAreaInfo =
                    CityCodeFieldParser.buildExtendAreaField(extAreaMap, genParam.getBizExtMap());
            //7、构造安全域实体
            Long times = System.currentTimeMillis() / 1000;
            // Seconds since the epoch are stored in the safe area as an offset from
            // CODE_BASE_TIME_DIFF, narrowed to int, while the expiry below uses the full seconds
            // value.
            int diffTime = (int) (times - CityCodeFieldConstant.CODE_BASE_TIME_DIFF);
            Long codeDefId = Long.valueOf(defineVO.getDefId());
            String versionNo = defineVO.getVersionNo();
            // Added to the creation seconds to give the expiry; a value of 0 means the code never
            // expires.
            Long duration = defineVO.getCodeConsumeRule().getEffectiveDuration();
            // Reads the SIGN_TYPE value from the safe-area map, the same map that
            // checkSignTypeParam received above; a missing or non-numeric value ends in the
            // generic catch.
            Integer signType = Integer.valueOf(safeAreaMap.get(CityCodeFieldConstant.SIGN_TYPE).getValue());
            CityCodeSafeAreaInfo safeAreaInfo = CityCodeFieldParser
                    .buildSafeAreaInfo(codeDefId, versionNo, diffTime, duration.intValue(), signType, genParam.getSignInfo());
            //8、基于数字CA证书和标准域、应用域、安全域生成签名值
            String tagCode = new String(standardAreaInfo.getTagCode(), CityCodeFieldConstant.UTF_8);
            String tagSource = new String(standardAreaInfo.getTagSource(), CityCodeFieldConstant.UTF_8);
            //获取码定义对应的SM2私钥(返回值未使用)
            codeService.getDigitalSm2PrivateKey(defineVO.getDefId(), versionNo, tagCode, tagSource);
            //生成签名值
            byte[] sign = CityCodeRuleParser.signByDigitalCA(caPath, guidArea, standardAreaInfo, extAreaInfo, safeAreaInfo);
            //签名失败时不生成码
            CityCodeAssert.AssertFalse(sign == null || sign.length == 0, ErrorCode.DIGITAL_SM2_SIGN_ERROR);
            // Must come before buildCodeContentBytes so that the signature is serialized inside
            // the safe area.
            safeAreaInfo.setSignText(sign);
            //9、拼装标准域、应用域、安全域字节内容
            byte[] codeContentBytes = CityCodeFieldParser.buildCodeContentBytes(standardAreaInfo, extAreaInfo, safeAreaInfo);
            //10、按照标准组装返回实体
            result = new CityCodeGenResult(genParam.getCityCodeId(), genParam.getCityCodeAppId(), CityCodeFieldConstant.BYTE_BASE64,
                    guidArea + Base64.encode(codeContentBytes),
                    duration == 0L ? 0L : times + duration);
            //11、返回结果
            ObviLixPointEngine.generateCodeAround(CityCodeHandleResult.success(), genParam, defineVO, result);
            // The Around hooks see the success result before the After hooks run; if either
            // throws, a catch below reports the operation to Around again as a failure.
            ObviLixPointEngine.generateCodeAfter(genParam, defineVO, result);
            return result;
        }
        //对于已知异常可返回已知异常码与消息
        catch (CityCodeException e)
        {
            // Known errors reach the hooks with their own code and message and are then rethrown
            // unchanged.
            ObviLixPointEngine
                    .generateCodeAround(CityCodeHandleResult.fail(e.getCode(), e.getMessage()), genParam, defineVO, result);
            throw e;
        }
        //对于未知异常可返回异常消息
        catch (Exception e)
        {
            // Any other exception is reported under the fixed code "service internal error!" and
            // rethrown.
            ObviLixPointEngine
                    .generateCodeAround(CityCodeHandleResult.fail("service internal error!", e.getMessage()), genParam, defineVO, result);

            throw e;
        }
    }

    /**
     * Decodes online: offline is false and no CA path is given, so a failed definition lookup is
     * always rethrown.
     */
    public static CityCodeDecryptResult decryptCode(CityCodeGenResult codeGenResult) throws CityCodeException
    {
        return decryptCode(codeGenResult, Boolean.FALSE, null);
    }

    /**
     * The offline flag matters only for the SIGN_TYPE_OFF_LINE sign type; only then may a failed
     * definition lookup be tolerated, and the result comes back without extension fields.
     */
    public static CityCodeDecryptResult decryptCode(CityCodeGenResult cityCodeGenResult, Boolean offline, String caPath)
            throws CityCodeException
    {
        ObviLixPointEngine.decryptCodeBefore(cityCodeGenResult, offline);
        // Created before the try block so that partly filled results still reach the failure
        // hooks.
        CityCodeDecryptResult result = new CityCodeDecryptResult();
        CodeDefineVO codeDefineVO = null;
        try
        {
            //1、分离引导域、将码串进行Base64解码
            log.debug("正在进行一层解析,分离引导域和码串字节数组操作...");
            CityCodeDecodeByteContent content = CityCodeRuleParser.parseByteContent(cityCodeGenResult.getCodeContent());
            byte[] codeContentBytes = content.getCodeContentBytes();
            log.debug("一层解析成功,解析内容为:{}", content);
            result.setCodePrefix(content.getCodePrefix());
            //2、提取出标准域、拓展域、安全域的字节内容
            log.debug("正在进行二层解析,将标准域,拓展域,安全域分离操作...");
            CityCodeDecodeBaseBytesInfo decodeBaseBytesInfo = CityCodeFieldParser.parseBaseBytesInfo(codeContentBytes);
            log.debug("二层解析成功,内容为:{}", decodeBaseBytesInfo);
            CityCodeStandardAreaInfo standardAreaInfo = decodeBaseBytesInfo.getStandardAreaInfo();
            CityCodeSafeAreaInfo safeAreaInfo = decodeBaseBytesInfo.getSafeAreaInfo();
            //3、解析码版本信息(或码定义ID以及对应的定义版本号)
            log.debug("正在解析码版本信息....");
            // Parses the definition id and version that generateCode passed to buildSafeAreaInfo.
            CityCodeVersionFieldInfo versionInfo = CityCodeFieldParser.parseVersionInfo(safeAreaInfo.getCodeDefVersion());
            log.debug("解析码版本信息成功,码版本信息:{}", versionInfo);
            String codeDefId = versionInfo.getCodeDefId();
            result.setCodeDefId(codeDefId);
            String versionNo = versionInfo.getVersionNo();
            result.setCodeDefVersion(versionNo);
            //4、判断签名类型，判断是否允许离线解析
            Integer signType = ByteUtil.bytesToUnInt(safeAreaInfo.getSignType(), ByteOrder.BIG_ENDIAN);
            boolean isCanOff = false;
            if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE))
            {
                log.debug("签名类型为2,正在进行二次签名结果验证");
                // The second signature is checked for this sign type whatever the offline flag
                // says; the flag only decides whether later lookup failures are tolerated.
                CityCodeRuleParser.validSm2CertSign(standardAreaInfo.getTagPidType(), standardAreaInfo.getTagPid(), safeAreaInfo.getSecondSignInfo());
                if (offline)
                {
                    isCanOff = true;
                }
            }
            //5、构造标准域对象以及判断码是否过期
            Map<String, Object> standardAreaMap = CityCodeFieldParser.buildStandardAreaMap(standardAreaInfo);
            result.setStandardPartParamMap(standardAreaMap);
            String tagCode = (String) standardAreaMap.get(CityCodeFieldConstant.TAG_CODE);
            String tagSource = (String) standardAreaMap.get(CityCodeFieldConstant.TAG_SOURCE);
            Map<String, Object> safeAreaMap = CityCodeFieldParser.buildSafeAreaMap(safeAreaInfo);
            result.setSafePartParamMap(safeAreaMap);
            // Expiry is computed from the safe area's creation time and effective duration; both
            // casts require these map values to be Long.
            result.setExpire(
                    CityCodeRuleParser.checkExpire((Long) safeAreaMap.get(CityCodeFieldConstant.CREATE_TIME),
                            (Long) safeAreaMap.get(CityCodeFieldConstant.EFFECTIVE_DURATION)));
            //6、获取拓展域内容
            CityCodeExtAreaInfo extAreaInfo = decodeBaseBytesInfo.getExtAreaInfo();
            //7、基于数字CA证书校验签名结果
            result.setOffline(true);
            // The result counts as offline until a definition has been fetched and validated,
            // which sets it to false; verification uses the same inputs that generateCode signed.
            boolean sign = CityCodeRuleParser.verifyDigitalCASign(caPath, result.getCodePrefix(), standardAreaInfo, extAreaInfo, safeAreaInfo);
            // A failed signature returns before the rule lookup, so the hooks get no definition.
            if(!sign)
            {
                // A bad signature is returned to the caller and reported to the hooks as a
                // success, not thrown.
                result.setVerifySign(false);
                ObviLixPointEngine.decryptCodeAround(CityCodeHandleResult.success(), cityCodeGenResult, offline, codeDefineVO, result);
                ObviLixPointEngine.decryptCodeAfter(cityCodeGenResult, offline, codeDefineVO, result);
                return result;
            }
            result.setVerifySign(sign);
            try
            {
                log.debug("正在获取码规则对象信息,codeDefId={},versionNo={},tagCode={},tagSource={}"
                        , codeDefId, versionNo, tagCode, tagSource);
                // Looks up the exact version carried in the code, keyed by the tagCode and
                // tagSource read from the decoded standard area.
                codeDefineVO = CityCodeManager.getCodeService().getCityCodeByCodeDefIdAndVersionNo(
                        codeDefId,
                        versionNo,
                        tagCode,
                        tagSource);
                CityCodeCodeDefineValidator.checkCodeDefineParam(codeDefineVO);
                // Set only after the definition passes validation, so a validation failure keeps
                // the result marked offline.
                result.setOffline(false);
                result.setCategoryId(codeDefineVO.getCategoryId());
                //8、根据返回拓展域信息解析拓展域内容
                List<CodeFieldVO> extCodeFieldList = codeDefineVO.getExtCodeFieldList();
                // The extension length is also read as an unsigned big-endian value.
                int extLen = ByteUtil.bytesToUnInt(extAreaInfo.getExtLen(), ByteOrder.BIG_ENDIAN);
                boolean emptyExtArea = null == extCodeFieldList || extCodeFieldList.isEmpty();
                // An empty extension area must match a definition without extension fields, and a
                // non-empty one must match a definition with them.
                if (extLen == 0)
                {
                    CityCodeAssert.AssertTure(emptyExtArea, ErrorCode.EXT_AREA_NOT_MATCH);
                    // This early return skips setExtPartParamMap, so the extension map is never
                    // set here.
                    ObviLixPointEngine.decryptCodeAround(CityCodeHandleResult.success(), cityCodeGenResult, offline, codeDefineVO, result);
                    ObviLixPointEngine.decryptCodeAfter(cityCodeGenResult, offline, codeDefineVO, result);
                    return result;
                }
                CityCodeAssert.AssertFalse(emptyExtArea, ErrorCode.EXT_AREA_NOT_MATCH);
                LinkedHashMap<String, CodeFieldVO> extFieldMap = CityCodeRuleParser.transferToMap(extCodeFieldList);
                log.debug("正在进行拓展字段解析");
                // Extension values are decoded using the definition's fields, kept in list order
                // by the LinkedHashMap.
                Map<String, Object> extAreaMap = CityCodeFieldParser.buildExtAreaMap(extAreaInfo, extFieldMap);
                result.setExtPartParamMap(extAreaMap);
            }
            catch (CityCodeException e)
            {
                log.error("获取码规则业务错误,原因:", e);
                // When offline is allowed, the error is swallowed and the result, marked offline,
                // has no extension map.
                if (!isCanOff)
                {
                    throw e;
                }
                result.setOffline(true);
            }
            catch (Exception e)
            {
                log.error("获取码规则错误,原因:", e);
                if (!isCanOff)
                {
                    // Other failures become CODE_DEFINE_RULE_NOT_EXISTS unless offline is allowed;
                    // the original exception is only logged, not chained.
                    throw new CityCodeException(ErrorCode.CODE_DEFINE_RULE_NOT_EXISTS);
                }
                result.setOffline(true);
            }
            ObviLixPointEngine.decryptCodeAround(CityCodeHandleResult.success(), cityCodeGenResult, offline, codeDefineVO, result);
            ObviLixPointEngine.decryptCodeAfter(cityCodeGenResult, offline, codeDefineVO, result);
            return result;
        }
        catch (CityCodeException e)
        {
            // Reports failures from any step after the before-hooks, including failures from the
            // success hooks themselves, and then rethrows them.
            ObviLixPointEngine
                    .decryptCodeAround(CityCodeHandleResult.fail(e.getCode(), e.getMessage()), cityCodeGenResult, offline, codeDefineVO,
                            result);
            throw e;
        }
        catch (Exception e)
        {
            ObviLixPointEngine.decryptCodeAround(CityCodeHandleResult
                    .fail("service internal error!", e.getMessage()), cityCodeGenResult, offline, codeDefineVO, result);
            throw e;
        }
    }
}
