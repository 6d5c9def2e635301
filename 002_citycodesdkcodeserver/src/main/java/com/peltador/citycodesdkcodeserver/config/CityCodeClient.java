/*
 * Supplies the code SDK with code definitions and signing material. It loads a stored definition
 * through CodeDefinitionService, copies it into the SDK's CodeDefineVO and parses its JSON rule
 * and structure columns. It also reads the configured SM2 key pair, certificate number and effect
 * time to build a second-level certificate signature. The configuration sits in a static field
 * that Spring fills through the setter, so an instance made with new, like the one handed to the
 * SDK manager, still sees it once the bean is wired. The definition service is likewise looked up
 * lazily and cached statically.
 */
package com.peltador.citycodesdkcodeserver.config;

import cn.hutool.crypto.ECKeyUtil;
import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peltador.citycodesdkcodeserver.service.CodeDefinitionService;
import com.peltador.citycodesdkcodeserver.util.SpringBeanUtil;
import com.peltador.citycodesdkcodeserver.vo.CodeDefinitionVO;
import com.peltador.sdk.core.code.CityCodeFieldConstant;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.engine.CityCodeRuleParser;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.hutool.core.util.ByteUtil;
import com.peltador.sdk.core.interfaces.ICityCodeDefineService;
import com.peltador.sdk.core.model.CityCodeSecondSignInfo;
import com.peltador.sdk.core.model.CodeConsumeRuleVO;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.core.model.CodeFieldVO;

import java.nio.ByteOrder;
import java.util.Base64;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class CityCodeClient implements ICityCodeDefineService {

    private static final Logger log = LoggerFactory.getLogger(CityCodeClient.class);
    /**
     * Static and shared by every instance; it stays null until Spring calls setConfEntity, so the
     * key and signing methods throw NullPointerException if called earlier.
     */
    static ConfEntity confEntity;

    @Autowired
    public void setConfEntity(ConfEntity confEntity) {
        CityCodeClient.confEntity = confEntity;
    }

    private static CodeDefinitionService codeDefinitionService;


    /**
     * Passes a null version so the latest definition is returned; cityCodeAppId and cityCodeId are
     * not forwarded.
     */
    @Override
    public CodeDefineVO getLatestCityCodeByCodeDefId(String codeDefId, String cityCodeAppId, String cityCodeId) throws CityCodeException {
        return this.getCityCodeByCodeDefIdAndVersionNo(codeDefId, null, null, null);
    }

    /**
     * tagCode and tagSource are ignored; a null versionNo gives the latest version.
     */
    public CodeDefineVO getCityCodeByCodeDefIdAndVersionNo(String codeDefId, String versionNo, String tagCode, String tagSource) throws CityCodeException {

        // Fetched from the Spring context on first use and cached in the static field, because
        // instances created with new receive no injection.
        if (codeDefinitionService == null){
            codeDefinitionService = SpringBeanUtil.getBean(CodeDefinitionService.class);
        }
        CodeDefinitionVO codeDefinitionVO = null;

        CodeDefineVO codeDefineVO = new CodeDefineVO();

        // With a version given, the first definition in the defId list whose versionNo equals it
        // is used; no match leaves null and raises CODE_DEFINE_RULE_NOT_EXISTS below.
        try {
            // 根据码id获取码规则信息
            codeDefinitionVO = versionNo == null ? codeDefinitionService.queryLastCodeDefBydefId(codeDefId)
                    : codeDefinitionService.queryListBydefId(codeDefId).stream()
                    .filter(vo -> versionNo.equals(vo.getVersionNo())).findFirst().orElse(null);
            if (codeDefinitionVO == null) {
                log.error("码规则不能为空");
                throw new CityCodeException(ErrorCode.CODE_DEFINE_RULE_NOT_EXISTS);
            }

            codeDefineVO.setDefId(codeDefinitionVO.getDefId());
            codeDefineVO.setVersionNo(codeDefinitionVO.getVersionNo());
            codeDefineVO.setName(codeDefinitionVO.getName());
            codeDefineVO.setCategoryId(codeDefinitionVO.getCategoryId());
            codeDefineVO.setEncodeType(codeDefinitionVO.getEncodeType());
            codeDefineVO.setStyleType(codeDefinitionVO.getStyleType());
            codeDefineVO.setCodePrefix(codeDefinitionVO.getCodePrefix());
            codeDefineVO.setDescription(codeDefinitionVO.getDescription());
            // Only the exact string Y enables the definition; null, lowercase y or any other value
            // gives false.
            codeDefineVO.setEnabled("Y".equals(codeDefinitionVO.getEnabled()));
            // Each JSON column that is null or empty leaves its field null instead of being
            // parsed; malformed JSON throws and is turned into QUERY_CODE_DEFINE_RULE_FAIL by the
            // generic catch.
            codeDefineVO.setCodeConsumeRule(StringUtils.isEmpty(codeDefinitionVO.getConsumeRule()) ? null : JSONObject.parseObject(codeDefinitionVO.getConsumeRule(), CodeConsumeRuleVO.class));
            //标准码结构信息
            codeDefineVO.setStandardCodeFieldList(StringUtils.isEmpty(codeDefinitionVO.getStandardCodeStructure()) ? null : JSONArray.parseArray(codeDefinitionVO.getStandardCodeStructure(), CodeFieldVO.class));
            //扩展码结构信息
            codeDefineVO.setExtCodeFieldList(StringUtils.isEmpty(codeDefinitionVO.getExtCodeStructure()) ? null : JSONArray.parseArray(codeDefinitionVO.getExtCodeStructure(), CodeFieldVO.class));
            //安全码结构信息
            codeDefineVO.setSafeCodeFieldList(StringUtils.isEmpty(codeDefinitionVO.getSafeCodeStructure()) ? null : JSONArray.parseArray(codeDefinitionVO.getSafeCodeStructure(), CodeFieldVO.class));
            return codeDefineVO;
        } catch (CityCodeException e) {
         // Rethrown unchanged so the not-exists error above is not replaced by the generic query
         // failure caught next.
         throw e;
        } catch (Exception e) {
         log.error("查询码规则失败", e);
         throw new CityCodeException(ErrorCode.QUERY_CODE_DEFINE_RULE_FAIL);
        }
    }

    /**
     * 读取配置中的证书私钥
     *
     * @param codeDefId
     * @param versionNo
     * @param tagCode
     * @param tagSource
     * @return
     * @throws CityCodeException
     */
    public byte[] getDigitalSm2PrivateKey(String codeDefId, String versionNo, String tagCode, String tagSource) throws CityCodeException {
        // Every argument is ignored and the same configured Base64 private key is decoded for any
        // definition; a value that is not valid Base64 makes the decoder throw
        // IllegalArgumentException.
        return Base64.getDecoder().decode(confEntity.getPrivateKey());
    }

    /**
     * 读取配置中的证书公钥
     *
     * @param codeDefId
     * @param versionNo
     * @param tagCode
     * @param tagSource
     * @return
     * @throws CityCodeException
     */
    public byte[] getDigitalSm2PublicKey(String codeDefId, String versionNo, String tagCode, String tagSource) throws CityCodeException {

        // As with the private key, the arguments are ignored and the configured Base64 public key
        // is decoded.
        return Base64.getDecoder().decode(confEntity.getPublicKey());
    }

    /**
     * 证书二阶签名证书里存入的公私钥成对去签名
     *
     * @param tagPid
     * @param tagPidType
     * @param createTime
     * @return
     * @throws CityCodeException
     */
    @Override
    public CityCodeSecondSignInfo signOutLineSm2(String tagPid, String tagPidType, Long createTime) throws CityCodeException {
        // All signing inputs come from the shared configuration; effectTime must be a decimal
        // string, or parseLong throws NumberFormatException.
        String certificateNo = confEntity.getCertificateNo();
        Long effectTime = Long.parseLong(confEntity.getEffectTime());
        String publicKeyStr = confEntity.getPublicKey();
        String privateKeyStr = confEntity.getPrivateKey();
        byte[] cNum = certificateNo.getBytes(CityCodeFieldConstant.UTF_8);
        byte[] bTagPid = tagPid.getBytes(CityCodeFieldConstant.UTF_8);
        byte[] bTagPidType = tagPidType.getBytes(CityCodeFieldConstant.UTF_8);
        byte[] publicKey = SecureUtil.decode(publicKeyStr);
        // 非压缩格式的公钥转换为33字节的压缩格式
        if (publicKey.length != 33) {
            // A key that is not already 33 bytes is decoded as an EC point and re-encoded in
            // compressed form. For example, a 65-byte uncompressed key starting with 0x04 becomes
            // 33 bytes starting with 0x02 or 0x03, chosen by the parity of Y.
            ECPublicKeyParameters parameters = ECKeyUtil.decodePublicKeyParams(publicKey);
            publicKey = parameters.getQ().getEncoded(true);
        }
        byte[] privateKey = SecureUtil.decode(privateKeyStr);
        int diffTime = 0;
        // A createTime above CODE_BASE_TIME_DIFF becomes an offset from it, so the base plus 100
        // gives 100. A value at or below the base is used as it is, and the int cast keeps only
        // the low 32 bits of a larger offset.
        if (createTime > CityCodeFieldConstant.CODE_BASE_TIME_DIFF) {
            diffTime = (int) (createTime - CityCodeFieldConstant.CODE_BASE_TIME_DIFF);
        } else {
            diffTime = createTime.intValue();
        }
        byte[] cTime = ByteUtil.intToFixByte(
                diffTime, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ByteOrder.BIG_ENDIAN);
        // intValue keeps only the low 32 bits, so an effect time beyond the int range wraps before
        // being written as fixed-width big-endian bytes.
        int effective = effectTime.intValue();
        byte[] effectiveTime = ByteUtil.intToFixByte(
                effective, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ByteOrder.BIG_ENDIAN);
        // The certificate number, tag id and type, both times and the compressed public key are
        // passed with the private key to the SDK, which builds the signature result.
        return CityCodeRuleParser.generateSm2CertSign(cNum, bTagPid, bTagPidType,
                cTime, effectiveTime, publicKey, privateKey);
    }

}
