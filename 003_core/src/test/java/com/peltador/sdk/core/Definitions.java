/*
 * Builds fresh sample definitions for the tests. base fills the shared parts and a 3600-second
 * consume rule; online adds a guide prefix and five extension fields, and offline adds nothing.
 * field makes one CodeFieldVO. Every list is a new ArrayList, so a test may edit its own copy.
 */
package com.peltador.sdk.core;

import com.peltador.sdk.core.model.CodeConsumeRuleVO;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.core.model.CodeFieldVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Code definitions that pass CityCodeCodeDefineValidator, built the way a caller's service would.
 */
public class Definitions {

    /**
     * The query key ABCD equals the tagCode constant; CityCodeRulesTest shows that a prefix keyed
     * WXYZ is refused when decoding.
     */
    public static final String PREFIX = "https://code.example/c?ABCD=";

    /**
     * Sign type 1 (online), with a guide prefix and extension fields: a length flag with its
     * dynamic-length string, a number constant, a fixed string and a fixed number.
     */
    public static CodeDefineVO online() {
        CodeDefineVO vo = base("10000001", "1");
        vo.setCodePrefix(PREFIX);
        // nameLen and name form a pair: the validator test removes either one and gets the same
        // refusal.
        vo.setExtCodeFieldList(new ArrayList<>(Arrays.asList(
                field("nameLen", "length_flag", "number", null, 1),
                field("name", "dynamic_length_value", "string", null, 10),
                field("level", "constant", "number", "7", 1),
                field("city", "dynamic_value", "string", null, 4),
                field("amount", "dynamic_value", "number", null, 3))));
        return vo;
    }

    /**
     * Sign type 2 (offline second signature), without prefix or extension fields.
     */
    public static CodeDefineVO offline() {
        return base("10000002", "2");
    }

    private static CodeDefineVO base(String defId, String signType) {
        CodeDefineVO vo = new CodeDefineVO();
        vo.setDefId(defId);
        vo.setVersionNo("1.2");
        vo.setName("sample " + defId);
        vo.setCategoryId("C1");
        CodeConsumeRuleVO rule = new CodeConsumeRuleVO();
        rule.setEffectiveDuration(3600L);
        vo.setCodeConsumeRule(rule);
        // Index 5 is tagPid, which the validator test removes to get TAG_PID_NOT_NULL.
        vo.setStandardCodeFieldList(new ArrayList<>(Arrays.asList(
                field("tagCode", "constant", "string", "ABCD", 4),
                field("tagSource", "constant", "string", "SRC1", 4),
                field("tagType", "constant", "string", "TYP1", 4),
                field("tagPidType", "dynamic_value", "string", "01", 2),
                field("tagPidLen", "dynamic_value", "number", null, 1),
                field("tagPid", "dynamic_value", "string", null, 32))));
        List<CodeFieldVO> safe = new ArrayList<>();
        // signType 1 and 2 pass the validator; 3 is refused.
        safe.add(field("signType", "constant", "number", signType, 1));
        vo.setSafeCodeFieldList(safe);
        return vo;
    }

    public static CodeFieldVO field(String code, String type, String valueType, String value, int maxLength) {
        CodeFieldVO f = new CodeFieldVO();
        f.setFieldCode(code);
        // Error messages show this text, e.g. "level name", while error codes show the field code.
        f.setFieldName(code + " name");
        f.setFieldType(type);
        f.setFieldValueType(valueType);
        f.setValue(value);
        f.setMaxLength(maxLength);
        return f;
    }
}
