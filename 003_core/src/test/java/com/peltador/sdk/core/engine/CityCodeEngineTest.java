/*
 * Generates and decodes codes end to end through CityCodeEngine, with CallerService standing in
 * for the caller's definition service. init registers the service once, and each test then builds
 * a CityCodeGenParam with param, generates a code and decodes it. The two SM2 key pairs are made
 * once per run and shared by all calls: CODE_KEY for code signatures and CERT_KEY for the offline
 * certificate signature. The online test covers prefix, expiry, extension values, tampering,
 * truncation and pid type width; the offline one covers the 117-byte second signature.
 */
package com.peltador.sdk.core.engine;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.crypto.asymmetric.SM2;

import com.peltador.sdk.core.Definitions;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.interfaces.ICityCodeDefineService;
import com.peltador.sdk.core.model.CityCodeDecryptResult;
import com.peltador.sdk.core.model.CityCodeGenParam;
import com.peltador.sdk.core.model.CityCodeGenResult;
import com.peltador.sdk.core.model.CityCodeSecondSignInfo;
import com.peltador.sdk.core.model.CodeDefineVO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Generate and decode with CityCodeEngine (V1, SM2 keys) and a caller's definition service.
 */
class CityCodeEngineTest {

    /** Signs the codes (V1). */
    static final SM2 CODE_KEY = new SM2();
    /** Signs the offline second signature. */
    static final SM2 CERT_KEY = new SM2();

    /**
     * A caller's service. The engine passes (codeDefId, appId, cityCodeId) to the first method and
     * (codeDefId, versionNo, tagCode, tagSource) to the next three.
     */
    static class CallerService implements ICityCodeDefineService {
        @Override
        public CodeDefineVO getLatestCityCodeByCodeDefId(String codeDefId, String appId, String cityCodeId) {
            // Any id other than 10000001 gets the offline definition; appId and cityCodeId are
            // ignored.
            return "10000001".equals(codeDefId) ? Definitions.online() : Definitions.offline();
        }

        @Override
        public CodeDefineVO getCityCodeByCodeDefIdAndVersionNo(String codeDefId, String versionNo, String tagCode, String tagSource) {
            // Version and tag arguments are ignored, so decoding finds the same sample the code
            // was generated from.
            return getLatestCityCodeByCodeDefId(codeDefId, null, null);
        }

        @Override
        public byte[] getDigitalSm2PrivateKey(String codeDefId, String versionNo, String tagCode, String tagSource) {
            // getEncoded gives PKCS#8 for the private key and X.509 for the public key, forms that
            // hutool's SM2 byte constructor accepts.
            return CODE_KEY.getPrivateKey().getEncoded();
        }

        @Override
        public byte[] getDigitalSm2PublicKey(String codeDefId, String versionNo, String tagCode, String tagSource) {
            return CODE_KEY.getPublicKey().getEncoded();
        }

        @Override
        public CityCodeSecondSignInfo signOutLineSm2(String tagPid, String tagPidType, Long createTime) throws CityCodeException {
            // Signs with CERT_KEY rather than CODE_KEY, under certificate number CERT and with
            // 86400 as the effective time; both keys go in as Base64 text.
            return CityCodeRuleParser.generateSm2CertSign("CERT", tagPid, tagPidType, createTime, 86400L,
                    Base64.encode(CERT_KEY.getPublicKey().getEncoded()), Base64.encode(CERT_KEY.getPrivateKey().getEncoded()));
        }
    }

    @BeforeAll
    static void init() {
        // Runs once before both tests, so the engine can reach this service through
        // CityCodeManager.
        CityCodeManager.initCodeService(new CallerService());
    }

    static CityCodeGenParam param(String codeDefId, String tagPid) {
        CityCodeGenParam p = new CityCodeGenParam();
        p.setCityCodeAppId("app1");
        p.setCityCodeId("user1");
        p.setCodeDefId(codeDefId);
        Map<String, Object> in = new HashMap<>();
        in.put("tagPidType", "01");
        // tagPidLen follows the pid: 6 for P12345 and 7 for ID-0001.
        in.put("tagPidLen", tagPid.length());
        in.put("tagPid", tagPid);
        p.setBizInputParamMap(in);
        return p;
    }

    /** Flips the first byte of the tag pid (offset 15) inside the Base64 part. */
    static CityCodeGenResult tampered(CityCodeGenResult r, String prefix) {
        byte[] bytes = Base64.decode(r.getCodeContent().substring(prefix.length()));
        // XOR with 1 changes a single bit, so the code keeps its length and still parses, and only
        // checks on its content can catch the change.
        bytes[15] ^= 1;
        CityCodeGenResult t = new CityCodeGenResult();
        t.setCodeContent(prefix + Base64.encode(bytes));
        return t;
    }

    @Test
    void onlineCodeWithPrefixAndExtensionFieldsRoundTrips() throws CityCodeException {
        CityCodeGenParam p = param("10000001", "P12345");
        Map<String, Object> ext = new HashMap<>();
        ext.put("name", "Lee");
        ext.put("city", "BJ01");
        // 70000 fits amount's 3 bytes (up to 16777215) but not the 2 bytes that CityCodeRulesTest
        // uses to get a parse error.
        ext.put("amount", 70000);
        p.setBizExtMap(ext);

        CityCodeGenResult code = CityCodeEngine.generateCode(p);
        assertTrue(code.getCodeContent().startsWith(Definitions.PREFIX));
        long now = System.currentTimeMillis() / 1000;
        // Allows 5 seconds between generation and this clock read around the 3600-second duration.
        assertTrue(Math.abs(code.getExpireTime() - now - 3600) <= 5);

        CityCodeDecryptResult r = CityCodeEngine.decryptCode(code);
        assertEquals(Definitions.PREFIX, r.getCodePrefix());
        assertEquals("1.2", r.getCodeDefVersion());
        assertTrue(r.getVerifySign());
        assertFalse(r.getExpire());
        assertFalse(r.getOffline());
        assertEquals("P12345", r.getStandardPartParamMap().get("tagPid"));
        assertEquals("SRC1", r.getStandardPartParamMap().get("tagSource"));
        // Map order follows the definition. nameLen 3 is derived from Lee although the caller
        // never set it, and level 7 comes from the constant.
        assertEquals("{nameLen=3, name=Lee, level=7, city=BJ01, amount=70000}", r.getExtPartParamMap().toString());
        assertEquals("10000001_1.2", r.getSafePartParamMap().get("codeDefVersion"));
        assertEquals(1, r.getSafePartParamMap().get("signType"));

        // A tampered online code still decodes, and the failure shows only as verifySign false,
        // unlike the offline case below, which throws.
        assertFalse(CityCodeEngine.decryptCode(tampered(code, Definitions.PREFIX)).getVerifySign());
        // a code cut short inside its signature is a format error
        byte[] body = Base64.decode(code.getCodeContent().substring(Definitions.PREFIX.length()));
        CityCodeGenResult cut = new CityCodeGenResult();
        // Sent without its prefix, so the bare Base64 path is exercised as well.
        cut.setCodeContent(Base64.encode(Arrays.copyOf(body, body.length - 10)));
        assertEquals(ErrorCode.CODE_RULE_PARSE_BYTE_ERROR.getCode(), assertThrows(CityCodeException.class, () -> CityCodeEngine.decryptCode(cut)).getCode());
        // no signing-server profile here: V2 makes no code without its CA signature
        assertThrows(CityCodeException.class, () -> CityCodeEngineV2.generateCode(p, "target/no-profile"));
        // the decoder reads two bytes of pid type
        p.getBizInputParamMap().put("tagPidType", "1");
        // p is changed only after the V2 call, so that call still saw a valid pid type; here
        // generateCode itself refuses 1.
        assertEquals(ErrorCode.TAG_PID_TYPE_LEN_ERROR.getCode(), assertThrows(CityCodeException.class, () -> CityCodeEngine.generateCode(p)).getCode());
    }

    @Test
    void offlineCodeCarriesAVerifiedSecondSignature() throws CityCodeException {
        CityCodeGenParam p = param("10000002", "ID-0001");
        CityCodeSecondSignInfo info = CityCodeManager.getCodeService()
                .signOutLineSm2("ID-0001", "01", System.currentTimeMillis() / 1000);
        byte[] signInfo = ArrayUtil.addAll(info.getCertificateNo(), info.getPublicKey(), info.getCreateTime(),
                info.getEffectiveTime(), info.getSign());
        // 4 + 33 + 4 + 4 + 72 = 117, so every part has its full width, including the 72-byte
        // certificate signature.
        assertEquals(117, signInfo.length);
        p.setSignInfo(Base64.encode(signInfo));

        CityCodeGenResult code = CityCodeEngine.generateCode(p);
        CityCodeDecryptResult r = CityCodeEngine.decryptCode(code, true);
        assertTrue(r.getVerifySign());
        assertEquals(null, r.getCodePrefix());
        // The decoded secondSignInfo is the same Base64 text that was passed in.
        assertEquals(p.getSignInfo(), r.getSafePartParamMap().get("secondSignInfo"));
        assertTrue(r.getExtPartParamMap() == null || r.getExtPartParamMap().isEmpty());

        // Offline codes have no prefix, so tampered gets an empty one; here the flipped pid bit
        // makes decoding throw rather than report.
        CityCodeException e = assertThrows(CityCodeException.class, () -> CityCodeEngine.decryptCode(tampered(code, ""), true));
        assertEquals(ErrorCode.CERTIFICATE_NO_MATCH.getCode(), e.getCode());
    }
}
