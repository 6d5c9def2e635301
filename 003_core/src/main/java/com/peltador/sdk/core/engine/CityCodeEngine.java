/*
 * Builds city code strings and decodes them back. generateCode checks the parameters, then loads
 * the latest code definition from the service held by CityCodeManager. It turns the standard,
 * extended and safe area field lists into maps and builds each area's info. It then signs with an
 * SM2 private key, assembles the content bytes and returns the guide prefix plus their Base64
 * text. decryptCode reverses this: it splits off the prefix and the three areas, reads the version
 * and sign type, and computes expiry. After that it tries online signature checking and a rule
 * lookup to parse the extended area. Both paths call ObviLixPointEngine hooks before work, and
 * call its around hook with success or failure; the after hook runs only on success.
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
 * Holds only static entry points; the code service used by both methods is taken from
 * CityCodeManager on each call.
 */
public class CityCodeEngine {

    private static final Logger log = LoggerFactory.getLogger(CityCodeEngine.class);

    public static CityCodeGenResult generateCode(CityCodeGenParam genParam) throws CityCodeException {
        log.debug("[生码SDK] 正在进入生码接口,参数:{}", genParam);
        // The before hook runs outside the try block, so an exception it throws bypasses the
        // failure reporting of the around hook.
        ObviLixPointEngine.generateCodeBefore(genParam);
        // Both stay null until reached, so a failure in an early step passes null definition and
        // result to the around hook.
        CodeDefineVO defineVO = null;
        CityCodeGenResult result = null;
        try {
            // 基本参数检查
            CityCodeRuleParser.checkBaseGenCodeParam(genParam);
            ICityCodeDefineService codeService = CityCodeManager.getCodeService();

            //  根据类型和id获取定义对象和业务字段值
            defineVO = codeService.getLatestCityCodeByCodeDefId(genParam.getCodeDefId(), genParam.getCityCodeAppId(), genParam.getCityCodeId());

            // 如果没有则设置版本号
            if (StrUtil.isEmpty(defineVO.getVersionNo()) || !defineVO.getVersionNo().contains(".")) {
                // The caller's version number replaces the stored one only when the stored one is
                // empty or has no dot; a stored "1.2" is kept.
                defineVO.setVersionNo(genParam.getVersionNo());
            }

            //  检查定义信息
            CityCodeCodeDefineValidator.checkCodeDefineParam(defineVO);

            //  将标准区字段列表转成map处理
            LinkedHashMap<String, CodeFieldVO> standardAreaMap = CityCodeRuleParser.transferToMap(defineVO.getStandardCodeFieldList());

            //  引导域,默认为空
            String guidArea = "";

            //  前缀码处理
            if (!StrUtil.isBlank(defineVO.getCodePrefix())) {
                // The prefix becomes the guide area, which is later prepended unencoded to the
                // Base64 content.
                guidArea = defineVO.getCodePrefix();

                // A prefix is checked against the standard area's TAG_CODE value, so a definition
                // with a prefix must include that field.
                CodeFieldVO  tagCodeField = standardAreaMap.get(CityCodeFieldConstant.TAG_CODE);

                //  提前判断TAGCODE是否为null
                CityCodeAssert.AssertNotNull(tagCodeField,ErrorCode.TAG_CODE_NOT_NULL);

                String tagCode=tagCodeField.getValue();

                CityCodeRuleParser.checkGuidArea(guidArea, tagCode);
            }

            // 扩展区中的字段列表转成map
            LinkedHashMap<String, CodeFieldVO> extAreaMap = CityCodeRuleParser.transferToMap(defineVO.getExtCodeFieldList());
            //  安全区中的字段列表转成map
            LinkedHashMap<String, CodeFieldVO> safeAreaMap = CityCodeRuleParser.transferToMap(defineVO.getSafeCodeFieldList());
            //  签名类型参数检查
            CityCodeRuleParser.checkSignTypeParam(genParam, standardAreaMap, safeAreaMap);
            //  字段解析，外部传参转成内部params
            //  先解析标准区字段
            CityCodeStandardAreaInfo standardAreaInfo = CityCodeFieldParser.buildStandardAreaField(standardAreaMap, genParam.getBizInputParamMap());
            //      解析扩展区字段
            CityCodeExtAreaInfo extAreaInfo = CityCodeFieldParser.buildExtendAreaField(extAreaMap, genParam.getBizExtMap());
            //      解析安全区字段


            Long times = System.currentTimeMillis() / 1000;
            // Seconds since the epoch minus CODE_BASE_TIME_DIFF, narrowed to int; with times equal
            // to that base plus 100, diffTime is 100.
            int diffTime = (int) (times - CityCodeFieldConstant.CODE_BASE_TIME_DIFF);
            Long codeDefId = Long.valueOf(defineVO.getDefId());
            String versionNo = defineVO.getVersionNo();
            // Added to the seconds timestamp below, so it is treated as seconds; zero means the
            // returned expiry is 0 instead of times plus duration.
            Long duration = defineVO.getCodeConsumeRule().getEffectiveDuration();
            // The safe area must contain a SIGN_TYPE field whose value parses as an integer.
            Integer signType = Integer.valueOf(safeAreaMap.get(CityCodeFieldConstant.SIGN_TYPE).getValue());

            // The safe area info carries the definition id, version, relative create time,
            // duration, sign type and the caller's sign info.
            CityCodeSafeAreaInfo safeAreaInfo = CityCodeFieldParser.buildSafeAreaInfo(codeDefId, versionNo, diffTime, duration.intValue(), signType, genParam.getSignInfo());

            //1、创建数字签名需要参数
            String tagCode = new String(standardAreaInfo.getTagCode(), CityCodeFieldConstant.UTF_8);
            // Tag code and source are decoded from the built standard area bytes as UTF-8 and
            // select which private key the service returns.
            String tagSource = new String(standardAreaInfo.getTagSource(), CityCodeFieldConstant.UTF_8);
            //根据业务类型和版本号获取数字签名规则中的签名私钥
            byte[] sm2PrivateKey = codeService.getDigitalSm2PrivateKey(defineVO.getDefId(), versionNo, tagCode, tagSource);
            //2、安全域中softSignText字节数数组
            byte[] sign = CityCodeRuleParser.signByDigitalSm2(standardAreaInfo, extAreaInfo, safeAreaInfo, sm2PrivateKey);

            // The signature is attached before content assembly, which receives this same safe
            // area info object.
            safeAreaInfo.setSignText(sign);

            //  核心算法
            byte[] codeContentBytes = CityCodeFieldParser.buildCodeContentBytes(standardAreaInfo, extAreaInfo, safeAreaInfo);

            // 解析结果转对象
            result = new CityCodeGenResult(
                    genParam.getCityCodeId(),
                    genParam.getCityCodeAppId(),
                    CityCodeFieldConstant.BYTE_BASE64,
                    guidArea + Base64.encode(codeContentBytes),
                    duration == 0 ? 0 : times + duration);
            // On success the around hook gets a success result and then the after hook runs, both
            // before the result is returned.
            ObviLixPointEngine.generateCodeAround(CityCodeHandleResult.success(), genParam, defineVO, result);
            ObviLixPointEngine.generateCodeAfter(genParam, defineVO, result);
            return result;
        } catch (CityCodeException e) {
            // Business failures are reported with their own code and message, then rethrown
            // unchanged.
            ObviLixPointEngine.generateCodeAround(CityCodeHandleResult.fail(e.getCode(), e.getMessage()), genParam, defineVO, result);
            throw e;
        } catch (Exception e) {
            // Any other exception is reported under a generic code string and rethrown as is.
            ObviLixPointEngine.generateCodeAround(CityCodeHandleResult.fail("service internal error!", e.getMessage()), genParam, defineVO, result);
            throw e;
        }
    }

    /**
     * 解析码并进行验签操作,
     * 获取码解析数据
     */
    public static CityCodeDecryptResult decryptCode(CityCodeGenResult cityCodeGenResult) throws CityCodeException {
        // Offline mode is off, so rule lookup failures always propagate as exceptions.
        return decryptCode(cityCodeGenResult, Boolean.FALSE);
    }

    /**
     * 解析码并进行验签操作,
     * 可以选择离线模式进行解析
     */
    public static CityCodeDecryptResult decryptCode(CityCodeGenResult cityCodeGenResult, Boolean offline) throws CityCodeException {
        // As with generation, the before hook runs outside the try block.
        ObviLixPointEngine.decryptCodeBefore(cityCodeGenResult, offline);
        /*
          解码时要经过以下操作
          步骤1: 分离引导域和码串字节数组
          步骤2: 将码串分为3部分: 标准区、扩展区、安全区
          步骤3: 解析码版本信息和签名类型
          步骤4: 构建标准区和安全区数据,判断是否过期
          步骤5: 默认先标记为离线解析
          步骤6: 在线验签并请求码规则解析扩展区
         */
        CityCodeDecryptResult result = new CityCodeDecryptResult();
        // Remains null if decoding fails before the rule lookup succeeds; the hooks then receive
        // null.
        CodeDefineVO codeDefineVO=null;
        try {
        // 步骤1
        log.debug("正在进行一层解析,分离引导域和码串字节数组操作...");
        // The code content string is split into the guide prefix and the raw code bytes.
        CityCodeDecodeByteContent content = CityCodeRuleParser.parseByteContent(cityCodeGenResult.getCodeContent());
        byte[] codeContentBytes = content.getCodeContentBytes();
        log.debug("一层解析成功,解析内容为:{}", content);
        result.setCodePrefix(content.getCodePrefix());

        // 步骤2
        log.debug("正在进行二层解析,将标准域,拓展域,安全域分离操作...");
        CityCodeDecodeBaseBytesInfo decodeBaseBytesInfo = CityCodeFieldParser.parseBaseBytesInfo(codeContentBytes);
        log.debug("二层解析成功,内容为:{}", decodeBaseBytesInfo);
        CityCodeStandardAreaInfo standardAreaInfo = decodeBaseBytesInfo.getStandardAreaInfo();
        CityCodeSafeAreaInfo safeAreaInfo = decodeBaseBytesInfo.getSafeAreaInfo();

        /*
          步骤3
         */
        // 取码版本信息,这里存储的是码定义id和版本号
        log.debug("正在解析码版本信息....");
        // The version field of the safe area packs the code definition id and the version number.
        CityCodeVersionFieldInfo versionInfo = CityCodeFieldParser.parseVersionInfo(safeAreaInfo.getCodeDefVersion());
        log.debug("解析码版本信息成功,码版本信息:{}", versionInfo);
        String codeDefId = versionInfo.getCodeDefId();
        result.setCodeDefId(codeDefId);
        String versionNo = versionInfo.getVersionNo();
        result.setCodeDefVersion(versionNo);
        // 取得签名类型
        Integer signType = ByteUtil.bytesToUnInt(safeAreaInfo.getSignType(),ByteOrder.BIG_ENDIAN);

        // Set only for an offline-signed code decoded with offline requested; it decides whether
        // rule lookup failures are swallowed later.
        boolean isCanOff = false;
        //   如果签名类型是离线签名再进行二次验签
        if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE)) {
            log.debug("签名类型为2,正在进行二次签名结果验证");
            // The second signature is checked against the tag PID type and PID whether or not
            // offline mode was requested.
            CityCodeRuleParser.validSm2CertSign(standardAreaInfo.getTagPidType(), standardAreaInfo.getTagPid(), safeAreaInfo.getSecondSignInfo());
            if (offline) {
                isCanOff = true;
            }
        }

        // 步骤4
        //  构建标准区数据
        Map<String, Object> standardAreaMap = CityCodeFieldParser.buildStandardAreaMap(standardAreaInfo);
        //  存储标准区解析参数
        result.setStandardPartParamMap(standardAreaMap);
        //  读取标准区码类型和对应的PID
        String tagCode = (String) standardAreaMap.get(CityCodeFieldConstant.TAG_CODE);
        String tagSource = (String) standardAreaMap.get(CityCodeFieldConstant.TAG_SOURCE);

        Map<String, Object> safeAreaMap = CityCodeFieldParser.buildSafeAreaMap(safeAreaInfo);
        //  存储安全区解析参数
        result.setSafePartParamMap(safeAreaMap);

        //  处理过期逻辑
        result.setExpire(CityCodeRuleParser.checkExpire((Long) safeAreaMap.get(CityCodeFieldConstant.CREATE_TIME),
                (Long) safeAreaMap.get(CityCodeFieldConstant.EFFECTIVE_DURATION)));

        // 构造扩展域字段
        CityCodeExtAreaInfo extAreaInfo = decodeBaseBytesInfo.getExtAreaInfo();

        //  步骤5
        //  上面为离线解析完毕,因为我们后面还要请求码规则信息进行进一步的处理,所以默认先标记为离线解析
        result.setOffline(true);

        // 步骤6
        // 从业务系统中获取签名公钥并验签
        try {
            log.debug("正在获取对应数字签名的公钥,codeDefId={},versionNo={},tagCode={},tagSource={}", codeDefId, versionNo, tagCode, tagSource);
            // The public key is looked up with the same four values that chose the private key
            // during generation.
            byte[] publicKey = CityCodeManager.getCodeService().getDigitalSm2PublicKey(codeDefId, versionNo, tagCode, tagSource);
            boolean sign = CityCodeRuleParser.verifyDigitalSm2Sign(standardAreaInfo, extAreaInfo, safeAreaInfo, publicKey);
            log.debug("验证数字签名,返回结果为:{}", sign);
            result.setVerifySign(sign);
        } catch (Exception e) {
            // Any failure while fetching the key or verifying marks the signature invalid instead
            // of stopping the decode.
            log.error("签名验证失败,原因:", e);
            result.setVerifySign(Boolean.FALSE);
        }

        // 从业务系统中获取数字码规则信息
        try {
            log.debug("正在获取码规则对象信息,codeDefId={},versionNo={},tagCode={},tagSource={}", codeDefId, versionNo, tagCode, tagSource);
            // The rule is fetched for the exact version stored in the code, not the latest one,
            // and then validated like during generation.
            codeDefineVO = CityCodeManager.getCodeService().getCityCodeByCodeDefIdAndVersionNo(codeDefId, versionNo, tagCode, tagSource);
            CityCodeCodeDefineValidator.checkCodeDefineParam(codeDefineVO);
            //  请求到码规则信息,于是请求成功要重置 解析状态位
            result.setOffline(false);

            //  设置标准区相关业务参数信息
            result.setCategoryId(codeDefineVO.getCategoryId());

            //  设置扩展区域业务业务参数
            List<CodeFieldVO> extCodeFieldList = codeDefineVO.getExtCodeFieldList();
            // The extended area length is read as an unsigned big-endian integer from the code
            // bytes.
            int extLen = ByteUtil.bytesToUnInt(extAreaInfo.getExtLen(),ByteOrder.BIG_ENDIAN);
            // A null or empty field list counts as no extended area, so it must agree with extLen:
            // both empty, or both present.
            boolean emptyExtArea = null == extCodeFieldList || extCodeFieldList.isEmpty();

            //  如果扩域长度为0,判断码规则是否配置扩展区域,如果也没配置不执行下列操作,直接返回结果
            if (extLen == 0) {
                //  如果字段未定义也是空,说明都没有扩展字段,直接返回结果
                CityCodeAssert.AssertTure(emptyExtArea, ErrorCode.EXT_AREA_NOT_MATCH);
                // With no extended area on either side, the success hooks run and the result
                // returns without an extended-area map.
                ObviLixPointEngine.decryptCodeAround(CityCodeHandleResult.success(), cityCodeGenResult, offline,codeDefineVO, result);
                ObviLixPointEngine.decryptCodeAfter(cityCodeGenResult, offline,codeDefineVO, result);
                return result;
            } else {
                //   如果实际扩展字段长度>0,规则却未定义扩展字段,则明显有问题
                CityCodeAssert.AssertFalse(emptyExtArea, ErrorCode.EXT_AREA_NOT_MATCH);
            }
            //  扩展区域解析
            LinkedHashMap<String, CodeFieldVO> extFieldMap = CityCodeRuleParser.transferToMap(extCodeFieldList);
            // The field map keeps the rule's field order, which buildExtAreaMap receives together
            // with the raw extended area bytes.
            log.debug("正在进行拓展字段解析");
            Map<String, Object> extAreaMap = CityCodeFieldParser.buildExtAreaMap(extAreaInfo, extFieldMap);
            result.setExtPartParamMap(extAreaMap);
        } catch (CityCodeException e) {
            log.error("获取码规则业务错误,原因:", e);
            // With an offline-signed code decoded in offline mode, rule lookup failures are only
            // logged. The result is then marked offline and carries no extended-area map.
            if (!isCanOff) {
                // Without offline permission the business error is rethrown and reported by the
                // outer catch.
                throw e;
            }
            result.setOffline(true);
        } catch (Exception e) {
            log.error("获取码规则错误,原因:", e);
            if (!isCanOff) {
                // Other errors, outside offline permission, are replaced by
                // CODE_DEFINE_RULE_NOT_EXISTS, so the original cause appears only in the log.
                throw new CityCodeException(ErrorCode.CODE_DEFINE_RULE_NOT_EXISTS);
            }
            result.setOffline(true);
        }
        // The normal exit runs the same success hooks as the early return for an empty extended
        // area.
        ObviLixPointEngine.decryptCodeAround(CityCodeHandleResult.success(), cityCodeGenResult, offline,codeDefineVO, result);
        ObviLixPointEngine.decryptCodeAfter(cityCodeGenResult, offline,codeDefineVO, result);
        return result;
        } catch (CityCodeException e) {
            // Decode failures are reported through the around hook only; the after hook is skipped
            // and the exception is rethrown.
            ObviLixPointEngine.decryptCodeAround(CityCodeHandleResult.fail(e.getCode(), e.getMessage()), cityCodeGenResult, offline,codeDefineVO, result);
            throw e;
        } catch (Exception e) {
            ObviLixPointEngine.decryptCodeAround(CityCodeHandleResult.fail("service internal error!", e.getMessage()), cityCodeGenResult, offline,codeDefineVO, result);
            throw e;
        }
    }
}
