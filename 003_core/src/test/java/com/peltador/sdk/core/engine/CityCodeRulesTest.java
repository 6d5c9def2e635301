/*
 * Drives the parsers and the validator directly, without an engine or definition service.
 * CityCodeFieldParser is checked for fixed widths and extension field errors,
 * CityCodeCodeDefineValidator for broken definitions, and CityCodeRuleParser for splitting Base64
 * from its guide prefix. The helpers refused, extMap and invalid keep each case to one line:
 * refused compares error codes only, and invalid starts each time from Definitions.online.
 */
package com.peltador.sdk.core.engine;

import cn.hutool.core.codec.Base64;

import com.peltador.sdk.core.Definitions;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.code.IErrorCode;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CityCodeDecodeByteContent;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.core.model.CodeFieldVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import static com.peltador.sdk.core.Definitions.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules code generation and decoding rest on: fixed-width fields, definition checks and the
 * guide prefix.
 */
class CityCodeRulesTest {

    /**
     * Compares only getCode, so a formatted error matches on its field-specific code whatever its
     * message says.
     */
    static void refused(IErrorCode expected, Executable call) {
        CityCodeException e = assertThrows(CityCodeException.class, call);
        assertEquals(expected.getCode(), e.getCode());
    }

    @Test
    void fieldsHaveFixedWidthsAndReadBackUnsigned() throws CityCodeException {
        // The version slot: defId offset (2 bytes), major, minor.
        byte[] version = CityCodeFieldParser.buildSafeAreaInfo(10000300L, "2.5", 0, 0, 1, null).getCodeDefVersion();
        // 01 2C is 300, the defId less 10000000, followed by major 2 and minor 5.
        assertArrayEquals(new byte[]{1, 0x2C, 2, 5}, version);
        // 9999999 lies below 10000000, so it has no offset of zero or more.
        refused(ErrorCode.CODE_DEF_ID_OUT_OF_LIMIT, () -> CityCodeFieldParser.buildSafeAreaInfo(9999999L, "1.0", 0, 0, 1, null));

        Map<String, Object> in = new HashMap<>();
        in.put("n", 70000);
        in.put("s", "too long");
        // 70000 needs three bytes, above the 65535 that a 2-byte field holds.
        refused(ErrorCode.EXT_AREA_FIELD_PARSE_ERROR.format("n", "n name"), () -> CityCodeFieldParser.buildExtendAreaField(
                extMap(field("n", "dynamic_value", "number", null, 2)), in));
        // The 8-byte string "too long" exceeds s's maxLength of 4.
        refused(ErrorCode.EXT_AREA_FIELD_SIZE_ERROR.format("s", "s name"), () -> CityCodeFieldParser.buildExtendAreaField(
                extMap(field("f", "length_flag", "number", null, 1), field("s", "dynamic_length_value", "string", null, 4)), in));
        // absent has no entry in the input map, so its dynamic length value has nothing to write.
        refused(ErrorCode.EXT_AREA_FIELD_NOT_EMPTY.format("absent", "absent name"), () -> CityCodeFieldParser.buildExtendAreaField(
                extMap(field("f", "length_flag", "number", null, 1), field("absent", "dynamic_length_value", "string", null, 4)), in));
        // create_time is not an accepted extension field type here.
        CityCodeException e = assertThrows(CityCodeException.class, () -> CityCodeFieldParser.buildExtendAreaField(
                extMap(field("bizTime", "create_time", "number", "1", 4)), in));
        // The code names the field code, the message the field name.
        assertEquals("ext area field bizTime type no support", e.getCode());
        assertEquals("拓展域字段[bizTime name] 不支持该类型", e.getMessage());
        // the next error names its own field
        e = assertThrows(CityCodeException.class, () -> CityCodeFieldParser.buildExtendAreaField(
                extMap(field("bizDay", "create_time", "number", "1", 4)), in));
        // A second error formatted from the same template names bizDay, not bizTime, so formatting
        // one error does not leak into the next.
        assertEquals("ext area field bizDay type no support", e.getCode());
    }

    /**
     * Keeps the fields in argument order, the same order the definitions' lists use.
     */
    static LinkedHashMap<String, CodeFieldVO> extMap(CodeFieldVO... fields) {
        LinkedHashMap<String, CodeFieldVO> map = new LinkedHashMap<>();
        for (CodeFieldVO f : fields) {
            map.put(f.getFieldCode(), f);
        }
        return map;
    }

    static void invalid(IErrorCode expected, Consumer<CodeDefineVO> change) {
        // Each call gets a fresh online definition, so every change is tested alone.
        CodeDefineVO vo = Definitions.online();
        change.accept(vo);
        refused(expected, () -> CityCodeCodeDefineValidator.checkCodeDefineParam(vo));
    }

    @Test
    void validatorRefusesBrokenDefinitions() {
        // Each line breaks one rule of an otherwise valid definition: A1 is not numeric, and
        // 10065536 gives offset 65536, one more than two bytes hold.
        invalid(ErrorCode.CODE_DEFINE_ID_FORMAT_ERROR, vo -> vo.setDefId("A1"));
        invalid(ErrorCode.CODE_DEF_ID_OUT_OF_LIMIT, vo -> vo.setDefId("10065536"));
        invalid(ErrorCode.CODE_DEFINE_NAME_NOT_EMPTY, vo -> vo.setName(" "));
        // 1.2.3 has three parts; 0.5 is refused as out of limit while 1.2 passes.
        invalid(ErrorCode.CODE_VERSION_TYPE_ERROR, vo -> vo.setVersionNo("1.2.3"));
        invalid(ErrorCode.CODE_VERSION_OUT_OF_LIMIT, vo -> vo.setVersionNo("0.5"));
        invalid(ErrorCode.CODE_CONSUMER_RULE_NOT_EMPTY, vo -> vo.getCodeConsumeRule().setEffectiveDuration(null));
        // remove(5) drops tagPid; changing tagCode from ABCD to ABC breaks the standard area.
        invalid(ErrorCode.TAG_PID_NOT_NULL, vo -> vo.getStandardCodeFieldList().remove(5));
        invalid(ErrorCode.STANDARD_AREA_FIELD_ERROR, vo -> vo.getStandardCodeFieldList().get(0).setValue("ABC"));
        // Index 1 is name and index 0 is nameLen; either half left alone gives the same error.
        invalid(ErrorCode.LENGTH_FLAG_AND_DYNAMIC_LENGTH_VALUE_MUST_TOGETHER, vo -> vo.getExtCodeFieldList().remove(1));
        invalid(ErrorCode.LENGTH_FLAG_AND_DYNAMIC_LENGTH_VALUE_MUST_TOGETHER, vo -> vo.getExtCodeFieldList().remove(0));
        // level's constant x is not a number, and maxLength 200 on name is refused where 10
        // passes.
        invalid(ErrorCode.EXT_AREA_FIELD_VALUE_TYPE_ERROR.format("level", "level name"), vo -> vo.getExtCodeFieldList().get(2).setValue("x"));
        invalid(ErrorCode.EXT_AREA_FIELD_SIZE_OUT_OF_LIMIT, vo -> vo.getExtCodeFieldList().get(1).setMaxLength(200));
        // An empty safe list and a signType of 3 are both refused.
        invalid(ErrorCode.SAFE_AREA_NOT_NULL, vo -> vo.setSafeCodeFieldList(Collections.emptyList()));
        invalid(ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR, vo -> vo.getSafeCodeFieldList().get(0).setValue("3"));
    }

    @Test
    void codeContentIsSplitFromItsGuidePrefix() throws CityCodeException {
        // Base64 with '+', '/' and '=' must come through the query value untouched.
        byte[] body = {'A', 'B', 'C', 'D', (byte) 0xFB, (byte) 0xFF, (byte) 0xF8, 0x3E};
        String b64 = Base64.encode(body);
        // The assert proves that the sample contains all three characters that URL handling could
        // alter.
        assertTrue(b64.contains("+") && b64.contains("/") && b64.endsWith("="));

        // The prefix comes back with its ?ABCD=, and the bytes after it decode unchanged.
        CityCodeDecodeByteContent withPrefix = CityCodeRuleParser.parseByteContent(Definitions.PREFIX + b64);
        assertEquals(Definitions.PREFIX, withPrefix.getCodePrefix());
        assertArrayEquals(body, withPrefix.getCodeContentBytes());
        // Text that is not a web URL is read wholly as Base64 and gets a null prefix.
        CityCodeDecodeByteContent bare = CityCodeRuleParser.parseByteContent(b64);
        assertNull(bare.getCodePrefix());
        assertArrayEquals(body, bare.getCodeContentBytes());

        // The '!' and the space are outside the Base64 alphabet.
        refused(ErrorCode.BASE64_FORMAT_ERROR, () -> CityCodeRuleParser.parseByteContent("not base64!"));
        // A guide prefix keyed WXYZ does not match the content's leading tag ABCD.
        refused(ErrorCode.CODE_CONTENT_ERROR, () -> CityCodeRuleParser.parseByteContent("https://code.example/c?WXYZ=" + b64));
        // checkGuidArea refuses a prefix whose query key is tag instead of ABCD, and one that has
        // no http or https scheme.
        refused(ErrorCode.GUID_AREA_FORMAT_ERROR, () -> CityCodeRuleParser.checkGuidArea("https://code.example/c?tag=ABCD", "ABCD"));
        refused(ErrorCode.GUID_AREA_FORMAT_ERROR, () -> CityCodeRuleParser.checkGuidArea("code.example/c?ABCD=", "ABCD"));
    }
}
