/*
 * Decodes scanned code content into raw bytes, validates the inputs for generating a code, and
 * produces and checks SM2 and CA signatures over a code's standard, extension and safe areas.
 * parseByteContent accepts either bare Base64 or a URL whose query carries the Base64 body, and
 * returns the bytes plus, for URLs, the text left once the body is removed. Generation runs
 * checkBaseGenCodeParam before checkSignTypeParam, which reads the pid fields without null checks
 * and, for offline codes, passes the rebuilt pid bytes to validSm2CertSign. Second signatures
 * cover pid type, pid, public key, create time and validity in one fixed order. The whole-code SM2
 * and CA methods share a second fixed thirteen-field order, and each signer and its verifier must
 * keep the same order. The class holds no state besides its logger.
 */
package com.peltador.sdk.core.engine;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.BCUtil;
import cn.hutool.crypto.ECKeyUtil;
import cn.hutool.crypto.SecureUtil;

import com.peltador.sdk.core.code.CityCodeFieldConstant;
import com.peltador.sdk.core.code.CodeDefFieldValueTypeEnum;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeAssert;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.hutool.core.util.ByteUtil;
import com.peltador.sdk.core.hutool.crypto.asymmetric.SM2;
import com.peltador.sdk.core.model.CityCodeDecodeByteContent;
import com.peltador.sdk.core.model.CityCodeExtAreaInfo;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeSafeAreaInfo;
import com.peltador.sdk.core.model.CityCodeSecondSignInfo;
import com.peltador.sdk.core.model.CityCodeStandardAreaInfo;
import com.peltador.sdk.core.model.CodeFieldVO;
import com.peltador.sdk.core.util.CAUtil;
import com.peltador.sdk.core.util.WebUrlUtil;

import java.nio.ByteOrder;
import java.security.PublicKey;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公共id码引擎解析类
 *
 */
public class CityCodeRuleParser {

    private static final Logger log = LoggerFactory.getLogger(CityCodeRuleParser.class);

    /**
     * 解析码内容
     *
     * @param codeContent
     * @return
     * @throws CityCodeException
     */
    public static CityCodeDecodeByteContent parseByteContent(String codeContent) throws CityCodeException {
        // A URL is read as a guide area followed by the code body in a query parameter. Anything
        // else must be bare Base64 of the whole body, which is returned with no prefix.
        boolean hasGuiderArea = WebUrlUtil.isWebUrl(codeContent);
        CityCodeDecodeByteContent content = new CityCodeDecodeByteContent();
        if (!hasGuiderArea) {
            boolean isBase64 = Base64.isBase64(codeContent);
            if (!isBase64) {
                throw new CityCodeException(ErrorCode.BASE64_FORMAT_ERROR);
            }
            content.setCodeContentBytes(Base64.decode(codeContent));//码体系对应字段
            return content;
        }
        //如果数据包含url链接 找到对应的参数
        LinkedHashMap<String, String> paramMap = WebUrlUtil.getQueryParamMap(codeContent);
        // Scans parameters in URL order and takes the first one that meets all of these tests: its
        // key has CODE_BYTE_SIZE_FOUR characters, its value is Base64, and its decoded bytes are
        // longer than that and begin with the key itself as text.
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            boolean isBase64 = k.length() == CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR && Base64.isBase64(v);
            if (isBase64) {
                byte[] decode = Base64.decode(v);
                if (decode.length > CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR) {
                    byte[] symbol = new byte[CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR];
                    System.arraycopy(decode, 0, symbol, 0, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR);
                    // The leading bytes are turned into a String and compared with the key. A
                    // parameter whose value only looks like Base64 but starts with other bytes is
                    // skipped, not rejected.
                    if (k.equals(new String(symbol))) {
                        content.setCodeContentBytes(decode);
                        // The prefix is the whole input with the Base64 value removed, so for a
                        // URL ending in ?K=V it ends in ?K=, the shape checkGuidArea requires.
                        // String.replace removes every occurrence of V, not just the trailing one.
                        content.setCodePrefix(codeContent.replace(v, ""));
                        return content;
                    }
                }
            }
        }
        // Reached when no parameter matched, including a URL with no query parameters at all.
        throw new CityCodeException(ErrorCode.CODE_CONTENT_ERROR);

    }


    /**
     * 转换成MAP
     *
     * @param codeFields
     * @return
     */
    public static LinkedHashMap<String, CodeFieldVO> transferToMap(List<CodeFieldVO> codeFields) {
        // Entries are keyed by field code in list order. A later field with the same code replaces
        // the earlier value but keeps the earlier position, as LinkedHashMap does on re-insertion.
        // Null or empty input yields an empty, mutable map, never null.
        LinkedHashMap<String, CodeFieldVO> map = new LinkedHashMap<>();
        if (null == codeFields || codeFields.isEmpty()) {
            return map;
        }
        for (CodeFieldVO codeField : codeFields) {
            map.put(codeField.getFieldCode(), codeField);
        }
        return map;
    }


    /**
     * 生码校验则固定基础字段
     *
     * @param genParam
     * @throws CityCodeException
     */
    public static void checkBaseGenCodeParam(CityCodeGenParam genParam) throws CityCodeException {

        //码生成参数检验
        if (genParam == null) {
            // Checks run in a fixed order and stop at the first failure: the param object, app id,
            // code id, definition id, the business map, then the three pid entries. The error code
            // therefore names the first missing input.
            log.error("生码入参不能为空");
            throw new CityCodeException(ErrorCode.CODE_GEN_PARAM_NOT_EMPTY);
        }

        //appid未传递
        if (genParam.getCityCodeAppId() == null) {
            log.error("城市码平台的appId不能为空");
            throw new CityCodeException(ErrorCode.NO_PARAM_CITY_CODE_APP_ID);
        }

        //id未传递
        if (genParam.getCityCodeId() == null) {
            log.error("码id（城市码内部的userId，企业id，物体id）不能为空");
            throw new CityCodeException(ErrorCode.NO_PARAM_CITY_CODE_ID);
        }

        //码定义ID未传递
        if (genParam.getCodeDefId() == null) {
            log.error("码定义ID 不能为空");
            throw new CityCodeException(ErrorCode.NO_PARAM_CODE_DEF_ID);
        }

        //标准域未传递
        Map<String, Object> bizInputParamMap = genParam.getBizInputParamMap();
        if (bizInputParamMap == null || bizInputParamMap.isEmpty()) {
            log.error("标准域字段不能为空");
            throw new CityCodeException(ErrorCode.STANDARD_AREA_EMPTY);
        }

        // ObjectUtil.isEmpty counts null, an empty string and an empty collection as missing, so a
        // pid of "" fails here.
        Object pidType = bizInputParamMap.get(CityCodeFieldConstant.TAG_PID_TYPE);
        Object pidLen = bizInputParamMap.get(CityCodeFieldConstant.TAG_PID_LEN);
        Object pid = bizInputParamMap.get(CityCodeFieldConstant.TAG_PID);
        //pid type、pid长度、pid未传递
        if (ObjectUtil.isEmpty(pidType) || ObjectUtil.isEmpty(pidLen) || ObjectUtil.isEmpty(pid)) {
            log.error("标准域字段必须包含{},{},{}字段且值不能为空", CityCodeFieldConstant.TAG_PID_TYPE, CityCodeFieldConstant.TAG_PID_LEN, CityCodeFieldConstant.TAG_PID);
            throw new CityCodeException(ErrorCode.STANDARD_AREA_FIELD_ERROR);
        }

        //pid长度超出范围
        Integer pidLength = Integer.valueOf(pidLen.toString());
        // The length is parsed from the value's toString, so both 8 and "8" are accepted. A
        // non-numeric value throws NumberFormatException rather than CityCodeException. Both
        // bounds are inclusive.
        if (!(pidLength >= CityCodeFieldConstant.BYTE_PID_MIN_LENGTH && pidLength <= CityCodeFieldConstant.BYTE_PID_MAX_LENGTH)) {
            log.error("码身份标识长度必须为1-32个字节,长度:{}", pidLen);
            throw new CityCodeException(ErrorCode.TAG_PID_OUT_OF_RANGE);
        }

    }


    /**
     * 检验生码时签名类型的参数
     *
     * @param genParam        生码参数
     * @param standardAreaMap 标准域字段MAP
     * @param safeAreaMap     安全域字段MAP
     * @throws CityCodeException
     */
    public static void checkSignTypeParam(CityCodeGenParam genParam, LinkedHashMap<String,
            CodeFieldVO> standardAreaMap, LinkedHashMap<String, CodeFieldVO> safeAreaMap)
            throws CityCodeException {

        // The sign type comes from the code definition's safe-area field, not from the caller's
        // parameters. A missing field and a non-numeric value both map to
        // CODE_DEFINE_SIGN_TYPE_FIELD_ERROR.
        CodeFieldVO codeFieldVO = safeAreaMap.get(CityCodeFieldConstant.SIGN_TYPE);
        if (codeFieldVO == null) {
            log.error("码规则安全域中中的签名字段[{}]不能为空", CityCodeFieldConstant.SIGN_TYPE);
            throw new CityCodeException(ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR);
        }

        //签名类型不是数字类型
        CityCodeAssert.AssertTure(StrUtil.isNumeric(codeFieldVO.getValue()), ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR);
        Integer signType = Integer.valueOf(codeFieldVO.getValue());

        // Online codes must not carry a second signature, and they return before any pid or
        // certificate work is done.
        if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_ON_LINE)) {
            if (!StrUtil.isBlank(genParam.getSignInfo())) {
                log.error("在线码二次签名信息必须为空");
                throw new CityCodeException(ErrorCode.CODE_ONLINE_SIGN_TYPE_VALUE_ERROR);
            }
            return;
        }

        // Any value other than the online and offline constants is rejected here.
        if (!signType.equals(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE)) {
            log.error("码规则安全域中中的签名字段[{}]值错误,值:{}", CityCodeFieldConstant.SIGN_TYPE, codeFieldVO.getValue());
            throw new CityCodeException(ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR);
        }

        // 离线码校验签名信息
        if (StrUtil.isBlank(genParam.getSignInfo())) {
            log.error("离线码必须包含二次签名信息");
            throw new CityCodeException(ErrorCode.CODE_OFFLINE_SIGN_TYPE_VALUE_ERROR);
        }

        //signInfo是否是Base64格式
        if (!Base64.isBase64(genParam.getSignInfo())) {
            log.error("二次签名信息必须为base64格式");
            throw new CityCodeException(ErrorCode.CODE_OFFLINE_SIGN_TYPE_VALUE_NO_BASE64);
        }

        Map<String, Object> bizInputParamMap = genParam.getBizInputParamMap();
        // The pid fields are read from the business map without null checks, so
        // checkBaseGenCodeParam must already have passed on the same genParam.
        String tagPid = String.valueOf(bizInputParamMap.get(CityCodeFieldConstant.TAG_PID));
        byte[] signInfo = Base64.decode(genParam.getSignInfo());

        // The pid field's definition in the standard area decides how the pid text becomes bytes.
        CodeFieldVO fieldVO = standardAreaMap.get(CityCodeFieldConstant.TAG_PID);

        byte[] pidType = String.valueOf(bizInputParamMap.get(CityCodeFieldConstant.TAG_PID_TYPE))
                .getBytes(CityCodeFieldConstant.UTF_8);
        Integer tagLen = Integer.valueOf(bizInputParamMap.get(CityCodeFieldConstant.TAG_PID_LEN).toString());
        byte[] pid;

        // A numeric pid becomes a big-endian long, which ByteUtil.adjustArray then resizes to the
        // declared length. Other types use the UTF-8 bytes of the text: a text pid "abc" with
        // declared length 3 passes the later length check, while length 4 fails it.
        if (CodeDefFieldValueTypeEnum.NUMBER.getCode().equals(fieldVO.getFieldValueType())) {
            if (!NumberUtil.isNumber(tagPid)) {
                throw new CityCodeException(ErrorCode.STANDARD_AREA_PID_TYPE_ERROR);
            }
            try {
                // NumberUtil.isNumber also accepts decimals and values beyond long range.
                // Long.valueOf rejects those, and they are reported as
                // STANDARD_AREA_PID_LEN_ERROR.
                Long value = Long.valueOf(tagPid);
                pid = ByteUtil.longToBytes(value, ByteOrder.BIG_ENDIAN);
                pid = ByteUtil.adjustArray(pid, tagLen, ByteOrder.BIG_ENDIAN);
            } catch (NumberFormatException e) {
                log.error("身份标识转long异常");
                throw new CityCodeException(ErrorCode.STANDARD_AREA_PID_LEN_ERROR);
            }
            if (pid == null) {
                log.error("身份标识长度转换异常");
                throw new CityCodeException(ErrorCode.STANDARD_AREA_PID_LEN_ERROR);
            }
        } else {
            pid = tagPid.getBytes(CityCodeFieldConstant.UTF_8);
        }

        // This guard covers both branches. The pid must have exactly the declared byte count,
        // because validSm2CertSign rebuilds the signed text from these bytes.
        if (pid.length != tagLen) {
            log.error("身份标识长度不匹配");
            throw new CityCodeException(ErrorCode.STANDARD_AREA_PID_LEN_ERROR);
        }

        //验证国密证书签名
        validSm2CertSign(pidType, pid, signInfo);

    }


    /**
     * 获取国密证书的二次签名
     *
     * @param certificateNumber 证书编号
     * @param tagPid            身份标识
     * @param tagPidType        标识类型
     * @param createTime        创建时间戳(秒),大于基础时间时转为相对基础时间的偏移量
     * @param effectTime        证书有效时间
     * @param publicKey         证书机构公钥
     * @param privateKey        证书机构私钥
     * @return 二次签名信息
     */
    public static CityCodeSecondSignInfo generateSm2CertSign(String certificateNumber, String tagPid, String tagPidType,
                                                             Long createTime, Long effectTime, String publicKey, String privateKey) throws CityCodeException {
        // This overload wraps the byte overload. After null and blank checks it turns the texts
        // into UTF-8 bytes, normalises the public key and packs both times into
        // CODE_BYTE_SIZE_FOUR big-endian bytes; the byte overload then checks all lengths. Blank
        // strings fail here, but the keys are only checked for null.
        boolean blankNo = StrUtil.isBlank(certificateNumber);
        if (blankNo) {
            //证书编号不能为空
            log.error(ErrorCode.CERTIFICATE_NO_VALID_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.CERTIFICATE_NO_VALID_ERROR);
        }
        boolean blankTagPid = StrUtil.isBlank(tagPid);
        if (blankTagPid) {
            //必须具备身份标识
            log.error(ErrorCode.TAG_PID_NOT_NULL.getDesc());
            throw new CityCodeException(ErrorCode.TAG_PID_NOT_NULL);
        }

        boolean blankTagPidType = StrUtil.isBlank(tagPidType);
        if (blankTagPidType) {
            //身份标识类型不能为空
            log.error(ErrorCode.TAG_PID_TYPE_NOT_NULL.getDesc());
            throw new CityCodeException(ErrorCode.TAG_PID_TYPE_NOT_NULL);
        }

        if (null == createTime) {
            //证书创建时间错误
            log.error(ErrorCode.CERTIFICATE_CREATE_TIME_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.CERTIFICATE_CREATE_TIME_ERROR);
        }

        if (null == effectTime) {
            //证书有效时间错误
            log.error(ErrorCode.CERTIFICATE_EFFECTIVE_TIME_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.CERTIFICATE_EFFECTIVE_TIME_ERROR);
        }

        if (null == publicKey) {
            //签名公钥错误
            log.error(ErrorCode.SM2_SIGN_PUBLIC_KEY_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.SM2_SIGN_PUBLIC_KEY_ERROR);
        }

        if (null == privateKey) {
            //签名私钥错误
            log.error(ErrorCode.SM2_SIGN_PRIVATE_KEY_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.SM2_SIGN_PRIVATE_KEY_ERROR);
        }
        byte[] cNum = certificateNumber.getBytes(CityCodeFieldConstant.UTF_8);
        byte[] bTagPid = tagPid.getBytes(CityCodeFieldConstant.UTF_8);
        byte[] cType = tagPidType.getBytes(CityCodeFieldConstant.UTF_8);
        // The public key text is decoded with SecureUtil.decode. A key that is not already 33
        // bytes is parsed as EC public key parameters and re-encoded as a compressed point, and
        // that form is what gets signed and returned.
        byte[] pubKey = SecureUtil.decode(publicKey);
        if (pubKey.length != 33) {
            ECPublicKeyParameters parameters = ECKeyUtil.decodePublicKeyParams(pubKey);
            pubKey = parameters.getQ().getEncoded(true);
        }

        int diffTime;
        // Create times above CODE_BASE_TIME_DIFF are stored as an offset from it so they fit the
        // fixed field: with createTime = CODE_BASE_TIME_DIFF + 500 the stored value is 500.
        // Smaller values are stored unchanged, and checkExpire adds the base back to any value
        // below it.
        if (createTime > CityCodeFieldConstant.CODE_BASE_TIME_DIFF) {
            diffTime = (int) (createTime - CityCodeFieldConstant.CODE_BASE_TIME_DIFF);
        } else {
            diffTime = createTime.intValue();
        }
        byte[] cTime = ByteUtil.intToFixByte(diffTime, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ByteOrder.BIG_ENDIAN);

        // The validity is truncated to int by intValue before packing, and checkExpire later adds
        // it to the create time in seconds. A validity of zero never expires.
        int effective = effectTime.intValue();
        byte[] effectiveTime = ByteUtil.intToFixByte(effective, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ByteOrder.BIG_ENDIAN);

        byte[] priKey = SecureUtil.decode(privateKey);
        return generateSm2CertSign(cNum, bTagPid, cType, cTime, effectiveTime, pubKey, priKey);
    }


    /**
     * 获取国密证书的二次签名
     *
     * @param certificateNumber 证书编号
     * @param tagPid            身份标识
     * @param tagPidType        标识类型
     * @param createTime        创建时间
     * @param effectiveTime     证书有效时间
     * @param publicKey         证书机构公钥
     * @param privateKey        证书机构私钥
     * @return 二次签名信息
     */
    public static CityCodeSecondSignInfo generateSm2CertSign(byte[] certificateNumber, byte[] tagPid, byte[] tagPidType,
                                                             byte[] createTime, byte[] effectiveTime, byte[] publicKey, byte[] privateKey) throws CityCodeException {
        // Every part's length is checked before signing. The certificate number and both times
        // must be CODE_BYTE_SIZE_FOUR bytes, the pid type CODE_BYTE_SIZE_TWO bytes, and the pid
        // between the min and max pid lengths inclusive. The keys are only null-checked.
        boolean blankNo = certificateNumber == null || certificateNumber.length != CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        if (blankNo) {
            //证书编号不能为空
            log.error(ErrorCode.CERTIFICATE_NO_VALID_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.CERTIFICATE_NO_VALID_ERROR);
        }
        if (null == tagPid) {
            //必须具备身份标识
            log.error(ErrorCode.TAG_PID_NOT_NULL.getDesc());
            throw new CityCodeException(ErrorCode.TAG_PID_NOT_NULL);
        }
        //长度为1-32透传数据
        if (tagPid.length < CityCodeFieldConstant.BYTE_PID_MIN_LENGTH || tagPid.length > CityCodeFieldConstant.BYTE_PID_MAX_LENGTH) {
            log.error(ErrorCode.TAG_PID_OUT_OF_RANGE.getDesc());
            throw new CityCodeException(ErrorCode.TAG_PID_OUT_OF_RANGE);
        }

        if (null == tagPidType) {
            //身份标识类型不能为空
            log.error(ErrorCode.TAG_PID_TYPE_NOT_NULL.getDesc());
            throw new CityCodeException(ErrorCode.TAG_PID_TYPE_NOT_NULL);
        }


        if (tagPidType.length != CityCodeFieldConstant.CODE_BYTE_SIZE_TWO) {
            log.error(ErrorCode.TAG_PID_TYPE_LEN_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.TAG_PID_TYPE_LEN_ERROR);
        }

        if (null == createTime || createTime.length != CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR) {
            //证书创建时间错误
            log.error(ErrorCode.CERTIFICATE_CREATE_TIME_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.CERTIFICATE_CREATE_TIME_ERROR);
        }

        if (null == effectiveTime || effectiveTime.length != CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR) {
            //证书有效时间错误
            log.error(ErrorCode.CERTIFICATE_EFFECTIVE_TIME_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.CERTIFICATE_EFFECTIVE_TIME_ERROR);
        }

        if (null == publicKey) {
            //签名公钥错误
            log.error(ErrorCode.SM2_SIGN_PUBLIC_KEY_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.SM2_SIGN_PUBLIC_KEY_ERROR);
        }

        if (null == privateKey) {
            //签名私钥错误
            log.error(ErrorCode.SM2_SIGN_PRIVATE_KEY_ERROR.getDesc());
            throw new CityCodeException(ErrorCode.SM2_SIGN_PRIVATE_KEY_ERROR);
        }
        // The signed text is pid type, pid, public key, create time and validity, in that order;
        // the certificate number is returned but not signed. validSm2CertSign concatenates the
        // same five parts in the same order, so reordering them here breaks verification of every
        // second signature.
        byte[] signText = ArrayUtil.addAll(tagPidType, tagPid, publicKey, createTime, effectiveTime);
        //数字签名
        byte[] sign;
        try {
            // The signer is built from the private key alone. Both this method and the verifier
            // set C1C3C2 mode.
            SM2 sm2 = new SM2(privateKey, null);

            sm2.setMode(SM2Engine.Mode.C1C3C2);
            sign = sm2.signWithNegative(signText);
        } catch (Exception e) {
            // Any failure while building the signer or signing is reported as
            // DIGITAL_SM2_SIGN_ERROR.
            throw new CityCodeException(ErrorCode.DIGITAL_SM2_SIGN_ERROR);
        }

        return new CityCodeSecondSignInfo(certificateNumber,
                publicKey, createTime, effectiveTime, sign);
    }

    /**
     * 1.验证证书过期时间  2.验证签名结果
     *
     * @param pidType
     * @param pidId
     * @param signInfo
     * @throws CityCodeException
     */
    public static void validSm2CertSign(byte[] pidType, byte[] pidId, byte[] signInfo) throws CityCodeException {

        // Splits the decoded second signature into its parts. The public key used for verification
        // is taken from this same info.
        CityCodeSecondSignInfo secondSignInfo = CityCodeFieldParser.parserSecondSignInfo(signInfo);

        /**
         * 证书创建时间
         */
        Long createTimes = ByteUtil.bytesToUnSignLong(secondSignInfo.getCreateTime(), ByteOrder.BIG_ENDIAN);

        /**
         * 证书有效期
         */
        Long effectTime = ByteUtil.bytesToUnSignLong(secondSignInfo.getEffectiveTime(), ByteOrder.BIG_ENDIAN);


        /**校验证书是否过期**/
        if (checkExpire(createTimes, effectTime)) {
            // Expiry is checked before the signature, so an expired certificate reports
            // CERTIFICATE_IS_EXPIRE even if its signature is also wrong. Both times are read as
            // unsigned big-endian, matching how generateSm2CertSign packed them.
            log.error("证书已失效,创建时间戳:{},证书有效时间戳:{}", createTimes, effectTime);
            throw new CityCodeException(ErrorCode.CERTIFICATE_IS_EXPIRE);
        }


        // Rebuilds the signed text from the caller's pid type and pid plus the key and times in
        // the info, in the order generateSm2CertSign used. The pid bytes must match exactly, which
        // is why checkSignTypeParam fixes their encoding and length first.
        byte[] bytes = ArrayUtil.addAll(pidType, pidId, secondSignInfo.getPublicKey(),
                secondSignInfo.getCreateTime(), secondSignInfo.getEffectiveTime());

        try {

            log.info("pidType = " + new String(pidType));

            log.info("开始验证 = " + java.util.Base64.getEncoder().encodeToString(bytes));

            // The stored point bytes are decoded on the sm2p256v1 curve into a public key for the
            // verifier.
            PublicKey publicKey = BCUtil.decodeECPoint(secondSignInfo.getPublicKey(), "sm2p256v1");
            SM2 sm2 = new SM2(null, publicKey);

            sm2.setMode(SM2Engine.Mode.C1C3C2);
            boolean verify = sm2.verify(bytes, secondSignInfo.getSign());
            if (!verify) {
                log.error("二次签名证书不匹配");
                throw new CityCodeException(ErrorCode.CERTIFICATE_NO_MATCH);
            }
        } catch (CityCodeException e) {
            // Rethrown unchanged, so a mismatch keeps CERTIFICATE_NO_MATCH instead of falling into
            // the generic branch below and becoming CERTIFICATE_VALID_ERROR.
            throw e;
        } catch (Exception ex) {
            // Decoding and verification exceptions, such as a malformed point, end here.
            log.error("二次签名证书验签失败,原因:", ex);
            throw new CityCodeException(ErrorCode.CERTIFICATE_VALID_ERROR);
        }

    }


    /**
     * 数字签名以获得标准域介质字段，SM2算法的私钥签名
     * 标准域(介质类型)+标准域(源)+标准域(编码类型)+标准域(身份标识类型)+标准域(身份标识长度)+标准域(身份标识)+
     * 扩展域长度+扩展域+安全域(生成时间)+安全域(有效期)+安全域(签名类型)+安全域(二次签名信息)+码定义版本号
     *
     * @param standardAreaInfo 标准域信息
     * @param extFieldResp     扩展域信息
     * @param safeAreaInfo     安全域信息
     * @param sm2PrivateKey    SM2私钥
     * @return 签名结果
     */
    public static byte[] signByDigitalSm2(CityCodeStandardAreaInfo standardAreaInfo, CityCodeExtAreaInfo extFieldResp,
                                          CityCodeSafeAreaInfo safeAreaInfo, byte[] sm2PrivateKey)
            throws CityCodeException {

        // The thirteen fields are joined with no separators or lengths between them, in the same
        // order used by verifyDigitalSm2Sign, signByDigitalCA and verifyDigitalCASign. Any change
        // to the order or the field set must be made in all four, or signatures stop verifying.
        byte[] signText = ArrayUtil.addAll
                (
                        //标准域字段
                        standardAreaInfo.getTagCode(),
                        standardAreaInfo.getTagSource(),
                        standardAreaInfo.getTagType(),
                        standardAreaInfo.getTagPidType(),
                        standardAreaInfo.getTagPidLen(),
                        standardAreaInfo.getTagPid(),

                        //扩展域字段
                        extFieldResp.getExtLen(),
                        extFieldResp.getExtInfo(),

                        //安全域字段
                        safeAreaInfo.getCreateTime(),
                        safeAreaInfo.getEffectiveDura(),
                        safeAreaInfo.getSignType(),
                        safeAreaInfo.getSecondSignInfo(),
                        safeAreaInfo.getCodeDefVersion()
                );

        //数字签名
        try {
            // Signs with the private key only. verifyDigitalSm2Sign later reads the signature from
            // safeAreaInfo.getSignText, which is not part of the signed text.
            SM2 sm2 = new SM2(sm2PrivateKey, null);
            sm2.setMode(SM2Engine.Mode.C1C3C2);
            return sm2.signWithNegative(signText);
        } catch (Exception e) {
            log.error("数字签名错误,原因:", e);
            throw new CityCodeException(ErrorCode.DIGITAL_SM2_SIGN_ERROR);
        }
    }


    /**
     * 以SM2算法的公钥来验证标准域介质字段签名
     * 标准域(介质类型)+标准域(源)+标准域(编码类型)+标准域(身份标识类型)+标准域(身份标识长度)+标准域(身份标识)+
     * 扩展域长度+扩展域+安全域(生成时间)+安全域(有效期)+安全域(签名类型)+安全域(二次签名信息)+码定义版本号
     *
     * @param standardAreaInfo 标准域信息
     * @param extFieldResp     扩展域信息
     * @param safeAreaInfo     安全域信息
     * @param sm2PublicKey     SM2公钥
     * @return 验签是否通过
     */
    public static boolean verifyDigitalSm2Sign(CityCodeStandardAreaInfo standardAreaInfo, CityCodeExtAreaInfo extFieldResp,
                                               CityCodeSafeAreaInfo safeAreaInfo, byte[] sm2PublicKey)
            throws CityCodeException {

        // Rebuilds exactly the signing input. The stored signature is left out because it is what
        // the text is checked against.
        byte[] signText = ArrayUtil.addAll
                (
                        //标准域字段
                        standardAreaInfo.getTagCode(),
                        standardAreaInfo.getTagSource(),
                        standardAreaInfo.getTagType(),
                        standardAreaInfo.getTagPidType(),
                        standardAreaInfo.getTagPidLen(),
                        standardAreaInfo.getTagPid(),

                        //扩展域字段
                        extFieldResp.getExtLen(),
                        extFieldResp.getExtInfo(),

                        //安全域字段
                        safeAreaInfo.getCreateTime(),
                        safeAreaInfo.getEffectiveDura(),
                        safeAreaInfo.getSignType(),
                        safeAreaInfo.getSecondSignInfo(),
                        safeAreaInfo.getCodeDefVersion()
                );


        try {
            SM2 sm2 = new SM2(null, sm2PublicKey);
            sm2.setMode(SM2Engine.Mode.C1C3C2);
            // Returns false when the signature does not match, but throws DIGITAL_SM2_VERIFY_ERROR
            // when the key or signature cannot be processed, so callers must handle both outcomes.
            return sm2.verify(signText, safeAreaInfo.getSignText());
        } catch (Exception e) {
            log.error("数字签名验证失败,原因:", e);
            throw new CityCodeException(ErrorCode.DIGITAL_SM2_VERIFY_ERROR);
        }

    }


    //引导域必须是网址,且以?或&加码体系标识和=结尾
    public static void checkGuidArea(String guidArea, String tagCode) throws CityCodeException {
        // The guide area must be a URL whose last query part is the tag code with an empty value,
        // so that appending the Base64 body completes the parameter. With tag code T, a URL ending
        // in ?T= or &T= passes, while one ending in ?T or ?T=x fails. parseByteContent later
        // splits that shape back apart.
        if (!WebUrlUtil.isWebUrl(guidArea)) {
            log.error("引导域格式错误,引导域为:{}", guidArea);
            throw new CityCodeException(ErrorCode.GUID_AREA_FORMAT_ERROR);
        }
        boolean endsWithTagCode = guidArea.endsWith("?" + tagCode + "=") || guidArea.endsWith("&" + tagCode + "=");
        if (!endsWithTagCode) {
            log.error("引导域格式错误,引导域为:{},正确为:[码体系标识]=", guidArea);
            throw new CityCodeException(ErrorCode.GUID_AREA_FORMAT_ERROR);
        }
    }


    /**
     * 是否签名过期
     *
     * @param createTime
     * @param effectDuration
     * @return
     */
    public static boolean checkExpire(Long createTime, Long effectDuration) {
        // Durations of zero or below never expire. Create times below CODE_BASE_TIME_DIFF are
        // offsets stored by generateSm2CertSign and get the base added back before comparison with
        // the current time in seconds. For example, create time 1000 with duration 3600 gives an
        // expiry of CODE_BASE_TIME_DIFF + 4600, and the method returns true once the clock passes
        // it.
        if (effectDuration > 0) {
            long ct = createTime;
            long current = System.currentTimeMillis() / 1000;
            //取小于基础时间,转绝对时间
            if (ct < CityCodeFieldConstant.CODE_BASE_TIME_DIFF) {
                ct += CityCodeFieldConstant.CODE_BASE_TIME_DIFF;
            }
            Long expireTime = ct + effectDuration;
            // The expiry second itself still counts as valid; only a current time strictly after
            // it is reported as expired.
            if (expireTime < current) {
                return true;
            }
        }
        return false;
    }


    /**
     * 数字签名以获得标准域介质字段，使用CA数字证书签名
     * 标准域(介质类型)+标准域(源)+标准域(编码类型)+标准域(身份标识类型)+标准域(身份标识长度)+标准域(身份标识)+
     * 扩展域长度+扩展域+安全域(生成时间)+安全域(有效期)+安全域(签名类型)+安全域(二次签名信息)+码定义版本号
     *
     * @param caPath           ca证书文件
     * @param guidArea         码规则中关联的引导域
     * @param standardAreaInfo 标准域信息
     * @param extFieldResp     扩展域信息
     * @param safeAreaInfo     安全域信息
     * @return 签名结果,出错时为空数组或null
     */
    public static byte[] signByDigitalCA(String caPath, String guidArea, CityCodeStandardAreaInfo standardAreaInfo, CityCodeExtAreaInfo extFieldResp,
                                         CityCodeSafeAreaInfo safeAreaInfo) {

        // Builds the same thirteen-field text as the SM2 methods, but the CA signs guidArea
        // followed by the Base64 of that text, not the raw bytes.
        byte[] signText = ArrayUtil.addAll
                (
                        //标准域字段
                        standardAreaInfo.getTagCode(),
                        standardAreaInfo.getTagSource(),
                        standardAreaInfo.getTagType(),
                        standardAreaInfo.getTagPidType(),
                        standardAreaInfo.getTagPidLen(),
                        standardAreaInfo.getTagPid(),

                        //扩展域字段
                        extFieldResp.getExtLen(),
                        extFieldResp.getExtInfo(),

                        //安全域字段
                        safeAreaInfo.getCreateTime(),
                        safeAreaInfo.getEffectiveDura(),
                        safeAreaInfo.getSignType(),
                        safeAreaInfo.getSecondSignInfo(),
                        safeAreaInfo.getCodeDefVersion()
                );

        //CA数字签名
        byte[] caSign = new byte[0];
        try {
            // guidArea is prepended exactly as given, and verifyDigitalCASign must receive the
            // same string as its prefix for the signed bytes to match. On both sides getBytes uses
            // the platform default charset.
            String codeContent = guidArea + Base64.encode(signText);
            log.info("CA请求签名参数：{}", codeContent);
            caSign = CAUtil.signData(codeContent.getBytes(), caPath);
            log.info("CA请求签名返回：{}", caSign);
        } catch (Exception e) {
            // Failures are logged and not thrown. After an exception the caller gets the empty
            // array set above; otherwise it gets whatever CAUtil.signData returned.
            log.error("CA签名加密错误,原因:", e);
        }
        return caSign;
    }


    /**
     * 以CA来验证标准域介质字段签名
     * 标准域(介质类型)+标准域(源)+标准域(编码类型)+标准域(身份标识类型)+标准域(身份标识长度)+标准域(身份标识)+
     * 扩展域长度+扩展域+安全域(生成时间)+安全域(有效期)+安全域(签名类型)+安全域(二次签名信息)+码定义版本号
     *
     * @param caPath           ca证书文件
     * @param codePrefix       码规则中关联的引导域
     * @param standardAreaInfo 标准域信息
     * @param extFieldResp     扩展域信息
     * @param safeAreaInfo     安全域信息
     * @return 验签是否通过
     */
    public static boolean verifyDigitalCASign(String caPath, String codePrefix, CityCodeStandardAreaInfo standardAreaInfo, CityCodeExtAreaInfo extFieldResp,
                                              CityCodeSafeAreaInfo safeAreaInfo) {

        // Reconstructs the text that signByDigitalCA signed: the prefix, then the Base64 of the
        // thirteen concatenated fields.
        byte[] signText = ArrayUtil.addAll
                (
                        //标准域字段
                        standardAreaInfo.getTagCode(),
                        standardAreaInfo.getTagSource(),
                        standardAreaInfo.getTagType(),
                        standardAreaInfo.getTagPidType(),
                        standardAreaInfo.getTagPidLen(),
                        standardAreaInfo.getTagPid(),

                        //扩展域字段
                        extFieldResp.getExtLen(),
                        extFieldResp.getExtInfo(),

                        //安全域字段
                        safeAreaInfo.getCreateTime(),
                        safeAreaInfo.getEffectiveDura(),
                        safeAreaInfo.getSignType(),
                        safeAreaInfo.getSecondSignInfo(),
                        safeAreaInfo.getCodeDefVersion()
                );

        try {
            String codeContent = "";
            // A null prefix is skipped, so codes without a guide area are checked against the
            // Base64 text alone.
            if (Objects.nonNull(codePrefix)) {
                codeContent += codePrefix;
            }
            codeContent += Base64.encode(signText);
            log.info("CA签名验证参数：{}，{}", codeContent, safeAreaInfo.getSignText());
            // The CA signature to check is the safe area's sign text. Any exception yields false,
            // so to the caller an error and a failed check give the same result.
            boolean verifyResult = CAUtil.verifySignedData(codeContent.getBytes(), safeAreaInfo.getSignText(), caPath);
            log.info("CA签名验证返回：{}", verifyResult);
            return verifyResult;
        } catch (Exception e) {
            log.error("CA签名验证错误,原因:", e);
            return false;
        }
    }


}
