/*
 * Checks a code definition before it is used and throws a CityCodeException with a specific
 * ErrorCode at the first rule broken. The checks run in a fixed order: presence, a numeric id
 * within range, name, a "major.minor" version, and a consume rule with a duration. After those
 * come the standard area's required tags and their byte sizes, the extension area's field pairing
 * and total length, and last the safe area's sign type. getBytesLen supplies the UTF-8 byte count
 * that every size rule uses.
 */
package com.peltador.sdk.core.engine;

import cn.hutool.core.util.StrUtil;

import com.peltador.sdk.core.code.CityCodeFieldConstant;
import com.peltador.sdk.core.code.CodeDefFieldTypeEnum;
import com.peltador.sdk.core.code.CodeDefFieldValueTypeEnum;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeAssert;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.model.CodeDefineVO;
import com.peltador.sdk.core.model.CodeFieldVO;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 码定义检查
 *
 */
public class CityCodeCodeDefineValidator {
    private final static Logger log = LoggerFactory.getLogger(CityCodeCodeDefineValidator.class);

    /**
     * 校验码定义参数信息
     *
     * @param defineVO 码定义对象
     */
    public static void checkCodeDefineParam(CodeDefineVO defineVO) throws CityCodeException {
        //(1) 码规则存在
        if (defineVO == null) {
            log.error("码规则不存在");
            throw new CityCodeException(ErrorCode.CODE_DEFINE_RULE_NOT_EXISTS);
        }
        //(2) 码定ID为数字类型
        if (!StrUtil.isNumeric(defineVO.getDefId())) {
            log.error("码定义ID必须为数字类型");
            throw new CityCodeException(ErrorCode.CODE_DEFINE_ID_FORMAT_ERROR);
        }
        try {
            // The digit check passes strings too large for a long, for example twenty digits;
            // valueOf then throws NumberFormatException, which the catch below maps to the same
            // format error.
            Long defId = Long.valueOf(defineVO.getDefId());
            // Valid ids form a window that starts at CODE_ID_BASE_NUM and spans
            // TWO_BYTE_UN_SIGN_MAX more, with both ends inclusive.
            long maxDefId = CityCodeFieldConstant.CODE_ID_BASE_NUM + CityCodeFieldConstant.TWO_BYTE_UN_SIGN_MAX;
            if (defId < CityCodeFieldConstant.CODE_ID_BASE_NUM || defId > maxDefId) {
                log.error("码定义ID 超过指定范围值,可选范围:[{},{}]", CityCodeFieldConstant.CODE_ID_BASE_NUM, maxDefId);
                throw new CityCodeException(ErrorCode.CODE_DEF_ID_OUT_OF_LIMIT);
            }
        } catch (NumberFormatException e) {
            log.error("码定义ID转long 类型错误,", e);
            throw new CityCodeException(ErrorCode.CODE_DEFINE_ID_FORMAT_ERROR);
        }
        //(3) 码定义名称
        if (StrUtil.isBlank(defineVO.getName())) {
            log.error("码定义名称不能为空");
            throw new CityCodeException(ErrorCode.CODE_DEFINE_NAME_NOT_EMPTY);
        }
        //(4) 码定义版本号
        String versionNo = defineVO.getVersionNo();
        if (StrUtil.isBlank(versionNo)) {
            log.error("码版本号不能为空");
            throw new CityCodeException(ErrorCode.CODE_DEFINE_VERSION_FORMAT_ERROR);
        }
        // split takes a regex, so the dot is escaped. Exactly one dot with digits on both sides is
        // accepted: "1.2" gives ["1","2"] and passes, while "1.2.3", "12" and "1." (trailing empty
        // part dropped, length 1) fail.
        String[] versionArr = versionNo.split("\\.");
        if (versionArr.length != 2 || !StrUtil.isNumeric(versionArr[0]) || !StrUtil.isNumeric(versionArr[1])) {
            log.error("码版本格式错误,versionNo={}", versionNo);
            throw new CityCodeException(ErrorCode.CODE_VERSION_TYPE_ERROR);
        }
        int majorVersion = Integer.parseInt(versionArr[0]);
        int version = Integer.parseInt(versionArr[1]);
        // The major version must be 1 to BYTE_UN_SIGN_MAX and the minor 0 to BYTE_UN_SIGN_MAX, so
        // "0.3" fails on the major and "1.0" passes.
        if (majorVersion < 1 || majorVersion > CityCodeFieldConstant.BYTE_UN_SIGN_MAX || version < 0 || version > CityCodeFieldConstant.BYTE_UN_SIGN_MAX) {
            log.error("码版本超过最大值,majorVersion={},version={}", majorVersion, version);
            throw new CityCodeException(ErrorCode.CODE_VERSION_OUT_OF_LIMIT);
        }
        //(5) 码消费规则及有效时长不能为空
        if (null == defineVO.getCodeConsumeRule() || null == defineVO.getCodeConsumeRule().getEffectiveDuration()) {
            log.error("码版本消费规则不能为空");
            throw new CityCodeException(ErrorCode.CODE_CONSUMER_RULE_NOT_EMPTY);
        }
        //(6) 校验标准域
        CityCodeAssert.AssertNotNull(defineVO.getStandardCodeFieldList(), ErrorCode.STANDARD_AREA_NOT_EMPTY);
        // Fields are looked up by the TAG_* keys; a missing entry gives null, and the asserts
        // below reject it with that tag's own error.
        LinkedHashMap<String, CodeFieldVO> standardAreaMap = CityCodeRuleParser.transferToMap(defineVO.getStandardCodeFieldList());
        CodeFieldVO tagCodeVO = standardAreaMap.get(CityCodeFieldConstant.TAG_CODE);
        CodeFieldVO tagSourceVO = standardAreaMap.get(CityCodeFieldConstant.TAG_SOURCE);
        CodeFieldVO tagTypeVO = standardAreaMap.get(CityCodeFieldConstant.TAG_TYPE);
        CodeFieldVO tagPidTypeVO = standardAreaMap.get(CityCodeFieldConstant.TAG_PID_TYPE);
        CodeFieldVO tagPidLenVO = standardAreaMap.get(CityCodeFieldConstant.TAG_PID_LEN);
        CodeFieldVO tagPidVO = standardAreaMap.get(CityCodeFieldConstant.TAG_PID);
        CityCodeAssert.AssertNotNull(tagCodeVO, ErrorCode.TAG_CODE_NOT_NULL);
        CityCodeAssert.AssertNotNull(tagSourceVO, ErrorCode.TAG_SOURCE_NOT_NULL);
        CityCodeAssert.AssertNotNull(tagTypeVO, ErrorCode.TAG_TYPE_NOT_NULL);
        CityCodeAssert.AssertNotNull(tagPidTypeVO, ErrorCode.TAG_PID_TYPE_NOT_NULL);
        CityCodeAssert.AssertNotNull(tagPidLenVO, ErrorCode.TAG_PID_LEN_NOT_NULL);
        // After these presence checks, the values of tag code, source and type must each be
        // CODE_BYTE_SIZE_FOUR UTF-8 bytes and the PID type CODE_BYTE_SIZE_TWO. A blank value
        // counts as 0 bytes and fails. PID length and PID are checked only for presence.
        CityCodeAssert.AssertNotNull(tagPidVO, ErrorCode.TAG_PID_NOT_NULL);
        // 码标记字段校验
        CityCodeAssert.AssertTure(getBytesLen(tagCodeVO.getValue()) == CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ErrorCode.STANDARD_AREA_FIELD_ERROR);
        //码源标记
        CityCodeAssert.AssertTure(getBytesLen(tagSourceVO.getValue()) == CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ErrorCode.STANDARD_AREA_FIELD_ERROR);
        //码类型标记
        CityCodeAssert.AssertTure(getBytesLen(tagTypeVO.getValue()) == CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ErrorCode.STANDARD_AREA_FIELD_ERROR);
        //父ID类型标记
        CityCodeAssert.AssertTure(getBytesLen(tagPidTypeVO.getValue()) == CityCodeFieldConstant.CODE_BYTE_SIZE_TWO, ErrorCode.STANDARD_AREA_FIELD_ERROR);
        //验校扩展域类型
        List<CodeFieldVO> extCodeFieldList = defineVO.getExtCodeFieldList();
        // An absent or empty extension area is allowed and skips the length limit entirely.
        if (null != extCodeFieldList && !extCodeFieldList.isEmpty()) {
            Iterator<CodeFieldVO> iterator = extCodeFieldList.iterator();
            // len sums the bytes the extension area can occupy. A length flag adds 1 plus the
            // maximum length of the dynamic field after it, a constant adds its maxLength, a
            // dynamic-length field without its flag is refused, and other field types add
            // nothing. Example: flag + dynamic (max 10) + constant (4) = 1 + 10 + 4 = 15.
            int len = 0;
            while (iterator.hasNext()) {
                CodeFieldVO fieldVO = iterator.next();
                String fieldType = fieldVO.getFieldType();
                String fieldName = fieldVO.getFieldName();
                String fieldCode = fieldVO.getFieldCode();
                String fieldValueType = fieldVO.getFieldValueType();
                String value = fieldVO.getValue();
                if (CodeDefFieldTypeEnum.LENGTH_FLAG.getCode().equals(fieldType)) {
                    len += CityCodeFieldConstant.CODE_BYTE_SIZE_ONE;
                    if (iterator.hasNext()) {
                        // Taking the partner here means the loop never visits it on its own, so a
                        // dynamic-length field reached at the top of the loop has no flag before
                        // it and is rejected by the branch below.
                        CodeFieldVO next = iterator.next();
                        if (CodeDefFieldTypeEnum.DYNAMIC_LENGTH_VALUE.getCode().equals(next.getFieldType())) {
                            len += next.getMaxLength();
                        } else {
                            log.error("缺少length_flag的字段定义,长度标记位和变长变值属性的字段必须成对有序出现");
                            throw new CityCodeException(ErrorCode.LENGTH_FLAG_AND_DYNAMIC_LENGTH_VALUE_MUST_TOGETHER);
                        }
                    } else {
                        // A length flag that is the last field has no partner to measure.
                        log.error("缺少dynamic_length_value的字段定义,长度标记位和变长变值属性的字段必须成对有序出现");
                        throw new CityCodeException(ErrorCode.LENGTH_FLAG_AND_DYNAMIC_LENGTH_VALUE_MUST_TOGETHER);
                    }
                } else if (CodeDefFieldTypeEnum.DYNAMIC_LENGTH_VALUE.getCode().equals(fieldType)) {
                    log.error("缺少length_flag的字段定义,长度标记位和变长变值属性的字段必须成对有序出现");
                    throw new CityCodeException(ErrorCode.LENGTH_FLAG_AND_DYNAMIC_LENGTH_VALUE_MUST_TOGETHER);
                } else {
                    // Only constants are validated and counted here; any other non-paired field
                    // type passes unchecked and adds no length.
                    if (CodeDefFieldTypeEnum.CONSTANT.getCode().equals(fieldType)) {
                        len += fieldVO.getMaxLength();
                        if (StrUtil.isBlank(value)) {
                            log.error("常量位必须指定值");
                            throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_NOT_EMPTY.format(fieldCode, fieldName));
                        }
                        //数值类型的必须为数字
                        if (CodeDefFieldValueTypeEnum.NUMBER.getCode().equals(fieldValueType) && !StrUtil.isNumeric(value)) {
                            log.error("拓展字段数值类型的必须为数字");
                            throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_VALUE_TYPE_ERROR.format(fieldCode, fieldName));
                        }
                        //字符串类型的值字节长度必须与规定的长度相等
                        if (CodeDefFieldValueTypeEnum.STRING.getCode().equals(fieldValueType) && getBytesLen(value) != fieldVO.getMaxLength()) {
                            // Reached when a string constant's UTF-8 byte count differs from
                            // maxLength. For example, "ab中" is 1 + 1 + 3 = 5 bytes and passes only
                            // with maxLength 5. Value types other than NUMBER and STRING get no
                            // content check.
                            log.error("拓展字段数值字节长度不匹配");
                            throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_SIZE_ERROR.format(fieldCode, fieldName));
                        }
                    }
                }
            }
            // The limit is compared only after every field is summed, so it applies to the whole
            // extension area, not to each field.
            if (len > CityCodeFieldConstant.EXT_BYTE_UN_SIGN_MAX) {
                log.error("拓展属性字段长度超过限制,限制长度为:{},实际长度为:{}", CityCodeFieldConstant.EXT_BYTE_UN_SIGN_MAX, len);
                throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_SIZE_OUT_OF_LIMIT);
            }
        }
        //安全域不能为空
        List<CodeFieldVO> safeCodeFieldList = defineVO.getSafeCodeFieldList();
        if (null == safeCodeFieldList || safeCodeFieldList.isEmpty()) {
            log.error("安全域不能为空");
            throw new CityCodeException(ErrorCode.SAFE_AREA_NOT_NULL);
        }
        //检查安全域必要字段(签名类型必传)
        LinkedHashMap<String, CodeFieldVO> safeArea = CityCodeRuleParser.transferToMap(safeCodeFieldList);
        // Only SIGN_TYPE is required in the safe area; no other safe field is inspected here.
        CodeFieldVO fieldVO = safeArea.get(CityCodeFieldConstant.SIGN_TYPE);
        CityCodeAssert.AssertNotNull(fieldVO, ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR);
        CityCodeAssert.AssertTure(StrUtil.isNumeric(fieldVO.getValue()), ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR);
        Integer signType = Integer.valueOf(fieldVO.getValue());
        // The parsed value must equal one of the two sign-type constants exactly; any other number
        // is rejected with the same error as a missing field.
        CityCodeAssert.AssertTure(signType.equals(CityCodeFieldConstant.SIGN_TYPE_ON_LINE) || signType.equals(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE), ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR);
    }

    /**
     * 计算字符的utf8的长度
     *
     * @param value
     * @return
     */
    public static int getBytesLen(String value) {
        // Blank covers null, empty and whitespace-only strings, so "  " counts as 0 bytes rather
        // than 2.
        if (StrUtil.isBlank(value)) {
            return 0;
        }
        // UTF-8 counts one byte per ASCII character and three per common CJK character.
        return value.getBytes(CityCodeFieldConstant.UTF_8).length;
    }
}
