/*
 * Encodes and decodes the byte layout of a code made of three regions. The standard area holds
 * tags and a length-prefixed pid. The extension area's fields follow an ordered definition map.
 * The security area holds times, the sign type, an optional second-sign block, the signature text
 * and a four-byte definition id plus version. On the build side, buildStandardAreaField,
 * buildExtendAreaField and buildSafeAreaInfo turn definitions and caller input into byte holders,
 * which buildCodeContentBytes joins in a fixed order. On the read side, parseBaseBytesInfo splits
 * bytes back into the same holders, and the build*Map methods turn them into readable maps;
 * buildExtAreaMap needs the same ordered field definitions that were used when encoding. All
 * methods are static and share no state, every multi-byte number is big-endian, and format or
 * range violations are reported as CityCodeException, mostly through CityCodeAssert.
 */
package com.peltador.sdk.core.engine;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.peltador.sdk.core.code.CityCodeFieldConstant;
import com.peltador.sdk.core.code.CodeDefFieldTypeEnum;
import com.peltador.sdk.core.code.CodeDefFieldValueTypeEnum;
import com.peltador.sdk.core.code.ErrorCode;
import com.peltador.sdk.core.exception.CityCodeAssert;
import com.peltador.sdk.core.exception.CityCodeException;
import com.peltador.sdk.core.hutool.core.util.ByteUtil;
import com.peltador.sdk.core.model.CityCodeDecodeBaseBytesInfo;
import com.peltador.sdk.core.model.CityCodeExtAreaInfo;
import com.peltador.sdk.core.model.CityCodeSafeAreaInfo;
import com.peltador.sdk.core.model.CityCodeSecondSignInfo;
import com.peltador.sdk.core.model.CityCodeStandardAreaInfo;
import com.peltador.sdk.core.model.CityCodeVersionFieldInfo;
import com.peltador.sdk.core.model.CodeFieldVO;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 码息字节串组装
 *
 */
public class CityCodeFieldParser {

    /**
     * Each logging call here records the offending raw value just before a CityCodeException is
     * thrown, so the log keeps the input while the caller receives only the error code.
     */
    private static final Logger log = LoggerFactory.getLogger(CityCodeFieldParser.class);

    /**
     * 二次签名信息解析
     *
     * @param signInfo
     * @return
     * @throws CityCodeException
     */
    public static CityCodeSecondSignInfo parserSecondSignInfo(byte[] signInfo) throws CityCodeException {
        // Splits a second-sign block into certificate number, public key, creation time, effective
        // time and signature, in that order. The input must be exactly SECOND_SIGN_INFO_LENGTH
        // bytes, and a null array is rejected by the same check rather than failing inside
        // arraycopy.
        CityCodeAssert.AssertFalse(signInfo == null || signInfo.length != CityCodeFieldConstant.SECOND_SIGN_INFO_LENGTH,
                ErrorCode.CODE_SECOND_SIGN_INFO_ERROR);

        byte[] certificateNo = new byte[CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR];
        byte[] publicKey = new byte[33];
        byte[] createTime = new byte[CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR];
        byte[] effectiveTime = new byte[CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR];
        byte[] sign = new byte[CityCodeFieldConstant.DIGITAL_SIGN_LENGTH];

        // idx advances by each piece's length, so when CODE_BYTE_SIZE_FOUR is 4 the pieces start
        // at offsets 0, 4, 37, 41 and 45.
        int idx = 0;
        System.arraycopy(signInfo, 0, certificateNo, 0, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR);
        idx += certificateNo.length;
        System.arraycopy(signInfo, idx, publicKey, 0, 33);
        idx += publicKey.length;
        System.arraycopy(signInfo, idx, createTime, 0, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR);
        idx += createTime.length;
        System.arraycopy(signInfo, idx, effectiveTime, 0, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR);
        idx += effectiveTime.length;
        System.arraycopy(signInfo, idx, sign, 0, CityCodeFieldConstant.DIGITAL_SIGN_LENGTH);

        return new CityCodeSecondSignInfo(certificateNo, publicKey,
                createTime, effectiveTime, sign);
    }

    /**
     * 构建基础区域信息
     *
     * @param standardAreaMap
     * @param bizInputParamMap
     */
    public static CityCodeStandardAreaInfo buildStandardAreaField(LinkedHashMap<String, CodeFieldVO> standardAreaMap,
                                                                  Map<String, Object> bizInputParamMap) throws CityCodeException {
        // Builds the standard area from two sources: the three tags come from the definition's
        // fixed values, while pid type, pid length and pid come from the caller's input map. All
        // six definition entries must exist even though only the tag values are read from them, so
        // a definition missing any of them fails here before any bytes are built.
        CodeFieldVO tagCodeField = standardAreaMap.get(CityCodeFieldConstant.TAG_CODE);
        CityCodeAssert.AssertNotNull(tagCodeField, ErrorCode.TAG_CODE_NOT_NULL);

        CodeFieldVO tagSourceField = standardAreaMap.get(CityCodeFieldConstant.TAG_SOURCE);
        CityCodeAssert.AssertNotNull(tagSourceField, ErrorCode.TAG_SOURCE_NOT_NULL);

        CodeFieldVO tagTypeField = standardAreaMap.get(CityCodeFieldConstant.TAG_TYPE);
        CityCodeAssert.AssertNotNull(tagTypeField, ErrorCode.TAG_TYPE_NOT_NULL);

        CodeFieldVO tagPidTypeField = standardAreaMap.get(CityCodeFieldConstant.TAG_PID_TYPE);
        CityCodeAssert.AssertNotNull(tagPidTypeField, ErrorCode.TAG_PID_TYPE_NOT_NULL);

        CodeFieldVO tagPidLenField = standardAreaMap.get(CityCodeFieldConstant.TAG_PID_LEN);
        CityCodeAssert.AssertNotNull(tagPidLenField, ErrorCode.TAG_PID_LEN_NOT_NULL);

        CodeFieldVO tagPidField = standardAreaMap.get(CityCodeFieldConstant.TAG_PID);
        CityCodeAssert.AssertNotNull(tagPidField, ErrorCode.TAG_PID_NOT_NULL);

        CityCodeStandardAreaInfo areaInfo = new CityCodeStandardAreaInfo();

        // Tags are stored as UTF-8 bytes and each must come to exactly CODE_BYTE_SIZE_FOUR bytes,
        // so byte count rather than character count decides: a tag containing one two-byte
        // character needs one character fewer.
        areaInfo.setTagCode(tagCodeField.getValue().getBytes(CityCodeFieldConstant.UTF_8));
        areaInfo.setTagSource(tagSourceField.getValue().getBytes(CityCodeFieldConstant.UTF_8));
        areaInfo.setTagType(tagTypeField.getValue().getBytes(CityCodeFieldConstant.UTF_8));
        //判断三个tag所占字节是否正确
        CityCodeAssert.AssertTure(areaInfo.getTagCode().length == CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ErrorCode.STANDARD_AREA_BYTE_LEN_ERROR);
        CityCodeAssert.AssertTure(areaInfo.getTagSource().length == CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ErrorCode.STANDARD_AREA_BYTE_LEN_ERROR);
        CityCodeAssert.AssertTure(areaInfo.getTagType().length == CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ErrorCode.STANDARD_AREA_BYTE_LEN_ERROR);

        //业务方输入参数
        String pidType = String.valueOf(bizInputParamMap.get(CityCodeFieldConstant.TAG_PID_TYPE));
        // The decoder always reads two bytes for the pid type.
        areaInfo.setTagPidType(pidType.getBytes(CityCodeFieldConstant.UTF_8));
        // The pid type is turned into text with String.valueOf, so any object type is accepted,
        // but it only passes if its UTF-8 form is exactly CODE_BYTE_SIZE_TWO bytes.
        CityCodeAssert.AssertTure(areaInfo.getTagPidType().length == CityCodeFieldConstant.CODE_BYTE_SIZE_TWO, ErrorCode.TAG_PID_TYPE_LEN_ERROR);

        // The pid length is parsed from the string form of whatever object the caller supplied.
        // Only the upper bound is checked here; a negative value can never equal a byte count, so
        // it fails at the pid check below.
        Integer pidLen = Integer.valueOf(String.valueOf(bizInputParamMap.get(CityCodeFieldConstant.TAG_PID_LEN)));
        //长度不能超过最大值
        CityCodeAssert.AssertFalse(pidLen > CityCodeFieldConstant.BYTE_PID_MAX_LENGTH, ErrorCode.STANDARD_AREA_PID_LEN_ERROR);
        // Stored as a single big-endian byte, so a pid length of 18 is written as 0x12 and read
        // back unsigned by parseBaseBytesInfo.
        areaInfo.setTagPidLen(ByteUtil.intToFixByte(pidLen, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE, ByteOrder.BIG_ENDIAN));

        String pid = String.valueOf(bizInputParamMap.get(CityCodeFieldConstant.TAG_PID));
        // The pid's UTF-8 byte count must equal the declared length: "AB12" with length 4 passes,
        // while four characters including one two-byte character give five bytes and fail.
        areaInfo.setTagPid(pid.getBytes(CityCodeFieldConstant.UTF_8));
        //判断pid长度是否正确
        CityCodeAssert.AssertTure(areaInfo.getTagPid().length == pidLen, ErrorCode.STANDARD_AREA_PID_LEN_ERROR);

        return areaInfo;
    }

    /**
     * 构建拓展区域信息
     *
     * @param extAreaMap
     * @param bizExtMap
     * @return
     */
    public static CityCodeExtAreaInfo buildExtendAreaField(LinkedHashMap<String, CodeFieldVO> extAreaMap,
                                                           Map<String, Object> bizExtMap) throws CityCodeException {
        // Builds the extension area by walking the definition map in insertion order and appending
        // each field's encoded bytes; the total then becomes a one-byte length prefix. A
        // LENGTH_FLAG entry writes nothing itself. It consumes the next entry, and that entry's
        // encoding through buildFieldByteArray carries its own length byte when it is a
        // DYNAMIC_LENGTH_VALUE field.
        CityCodeExtAreaInfo extAreaInfo = new CityCodeExtAreaInfo();
        byte[] extInfo = new byte[0];

        //如果参数错误或者没有扩展字段
        if (null == extAreaMap || extAreaMap.isEmpty()) {
            // With no definitions the area is a single length byte of BYTE_ZERO and empty content.
            // parseBaseBytesInfo reads that back through copyRange's zero-length shortcut.
            extAreaInfo.setExtLen(new byte[]{CityCodeFieldConstant.BYTE_ZERO});
            extAreaInfo.setExtInfo(extInfo);
            return extAreaInfo;
        }
        if (bizExtMap == null) {
            // A null input map is replaced so that the containsKey lookups below work; fields
            // flagged by isNeedInputField then fail with EXT_AREA_FIELD_NOT_EMPTY, as for any
            // missing key.
            bizExtMap = new HashMap<>();
        }

        //遍历所有的拓展字段
        Iterator<Map.Entry<String, CodeFieldVO>> iterator = extAreaMap.entrySet().iterator();
        while (iterator.hasNext()) {
            CodeFieldVO fieldVO = iterator.next().getValue();
            // Presence is checked before encoding because buildFieldByteArray calls toString on
            // the looked-up value. Without this check a missing entry would surface as a
            // NullPointerException instead of the named error.
            String fieldType = fieldVO.getFieldType();
            //如果业务方未传入该参数,而且该参数是业务方需要输入的字段,则抛出异常
            if (CodeDefFieldTypeEnum.isNeedInputField(fieldType)
                    && !bizExtMap.containsKey(fieldVO.getFieldCode())) {
                throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_NOT_EMPTY.format(fieldVO.getFieldCode(), fieldVO.getFieldName()));
            }

            //如果是长度标记位,则下一个字段是长度变量字段
            if (CodeDefFieldTypeEnum.LENGTH_FLAG.getCode().equals(fieldType)) {
                //如果已经遍历结束，抛出异常
                if (!iterator.hasNext()) {
                    // A flag as the last entry has no value field to pair with, so the definition
                    // itself is rejected.
                    throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_NOT_EMPTY.format(fieldVO.getFieldCode(), fieldVO.getFieldName()));
                }
                //取出下一个字段
                CodeFieldVO fieldValue = iterator.next().getValue();
                // The paired value field needs its own presence check, since the check at the top
                // of the loop only covered the flag entry.
                if (CodeDefFieldTypeEnum.isNeedInputField(fieldValue.getFieldType())
                        && !bizExtMap.containsKey(fieldValue.getFieldCode())) {
                    throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_NOT_EMPTY.format(fieldValue.getFieldCode(), fieldValue.getFieldName()));
                }
                // Passing the flag entry as the third argument is what lets a DYNAMIC_LENGTH_VALUE
                // field pass buildFieldByteArray's flag check. For example, a flag followed by a
                // string field holding "AB" appends 0x02 0x41 0x42.
                byte[] bytes = buildFieldByteArray(bizExtMap, fieldValue, fieldVO);
                extInfo = ArrayUtil.addAll(extInfo, bytes);
            }
            //非长度标记字段,直接拼接
            else {
                // Passing null here means a DYNAMIC_LENGTH_VALUE field that is not preceded by a
                // flag is rejected with EXT_AREA_NEED_LENGTH_FLAG.
                byte[] bytes = buildFieldByteArray(bizExtMap, fieldVO, null);
                extInfo = ArrayUtil.addAll(extInfo, bytes);
            }
        }

        Integer extLen = extInfo.length;

        // byteValue keeps only the low eight bits, so a 300-byte area would be written as 44. The
        // limit check below has to pass before the info object is returned.
        extAreaInfo.setExtLen(new byte[]{extLen.byteValue()});
        extAreaInfo.setExtInfo(extInfo);
        //长度最大值溢出判断
        CityCodeAssert.AssertFalse(extLen > CityCodeFieldConstant.EXT_BYTE_UN_SIGN_MAX, ErrorCode.EXT_AREA_FIELD_SIZE_OUT_OF_LIMIT);
        return extAreaInfo;
    }


    /**
     * 构建安全信息
     *
     * @param codeDefId
     * @param versionNo
     * @param createTime
     * @param effectiveTime
     * @param signType
     * @param signInfo
     * @return
     */
    public static CityCodeSafeAreaInfo buildSafeAreaInfo(Long codeDefId, String versionNo,
                                                         Integer createTime, Integer effectiveTime,
                                                         Integer signType, String signInfo) throws CityCodeException {
        //解析版本号 x.x 格式的字符串
        String[] versionArr = versionNo.split("\\.");
        // Builds the security area. Creation time and effective duration take four bytes each and
        // the sign type one byte. The second-sign block is empty for online signing and
        // Base64-decoded from signInfo for offline signing. A four-byte tail holds the definition
        // id offset, the major version and the minor version. The signature text is not filled
        // here, so it has to be set on the returned object before buildCodeContentBytes. The
        // version must be exactly two digit groups such as "2.10"; "2", "2.1.0" and "v2.1" are
        // rejected.
        if (versionArr.length != 2 || !StrUtil.isNumeric(versionArr[0]) || !StrUtil.isNumeric(versionArr[1])) {
            log.error("码版本格式错误,versionNo={}", versionNo);
            throw new CityCodeException(ErrorCode.CODE_VERSION_TYPE_ERROR);
        }

        // "2.10" yields majorVersion 2 and version 10, which are later written as the bytes 0x02
        // and 0x0A.
        int majorVersion = Integer.valueOf(versionArr[0]);
        int version = Integer.valueOf(versionArr[1]);

        //转换为字节存储
        CityCodeSafeAreaInfo safeAreaInfo = new CityCodeSafeAreaInfo();
        // createTime is written as given; when decoding, buildSafeAreaMap adds CODE_BASE_TIME_DIFF
        // to any value below it.
        safeAreaInfo.setCreateTime(ByteUtil.intToFixByte(createTime, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ByteOrder.BIG_ENDIAN));

        safeAreaInfo.setEffectiveDura(ByteUtil.intToFixByte(effectiveTime, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR, ByteOrder.BIG_ENDIAN));
        safeAreaInfo.setSignType(ByteUtil.intToFixByte(signType, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE, ByteOrder.BIG_ENDIAN));

        // The sign type decides whether a second-sign block is present. Online codes leave it
        // empty, so the layout is shorter. Offline codes carry the decoded block, which
        // parseBaseBytesInfo later reads as SECOND_SIGN_INFO_LENGTH bytes. Any other type is
        // refused here.
        if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_ON_LINE)) {
            safeAreaInfo.setSecondSignInfo(new byte[0]);

        } else if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE)) {
            // The offline block arrives Base64-encoded and is stored as raw bytes;
            // buildSafeAreaMap encodes it back to Base64 when decoding.
            safeAreaInfo.setSecondSignInfo(Base64.decode(signInfo));
        } else {
            //未识别的码签名类型
            log.error("码体签名方式错误,signType={}", signType);
            throw new CityCodeException(ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR);
        }


        //判断版本号是否正确
        if (majorVersion < 1 || majorVersion > CityCodeFieldConstant.BYTE_UN_SIGN_MAX
                || version < 0 || version > CityCodeFieldConstant.BYTE_UN_SIGN_MAX) {
            // The major version must lie between 1 and BYTE_UN_SIGN_MAX and the minor version
            // between 0 and BYTE_UN_SIGN_MAX, because each is written as one byte; a major version
            // of 0 is refused.
            log.error("码版本超过最大值,majorVersion={},version={}", majorVersion, version);
            throw new CityCodeException(ErrorCode.CODE_VERSION_OUT_OF_LIMIT);
        }

        //只有两个字节来记录 codeDefId,这里改为相对差值,差值必须在两个字节能表示的范围内
        Long defId = codeDefId - CityCodeFieldConstant.CODE_ID_BASE_NUM;
        // The id is stored as its offset from CODE_ID_BASE_NUM in two bytes; for example, an id
        // 300 above the base is written as 0x01 0x2C, and parseVersionInfo adds the base back. Ids
        // below the base, or further above it than two unsigned bytes can hold, are refused.
        if (defId < 0L || defId.intValue() > CityCodeFieldConstant.TWO_BYTE_UN_SIGN_MAX) {
            log.error("码定义ID超过范围值,codeDefId{}", codeDefId);
            throw new CityCodeException(ErrorCode.CODE_DEF_ID_OUT_OF_LIMIT);
        }
        //码版本
        byte[] defBytes = ByteUtil.longToFixByte(defId, CityCodeFieldConstant.CODE_BYTE_SIZE_TWO, ByteOrder.BIG_ENDIAN);
        byte[] majorBytes = ByteUtil.intToFixByte(majorVersion, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE, ByteOrder.BIG_ENDIAN);
        byte[] versionBytes = ByteUtil.intToFixByte(version, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE, ByteOrder.BIG_ENDIAN);
        // The concatenation order defines the tail that parseVersionInfo reads: bytes 0 and 1 hold
        // the id offset, byte 2 the major version and byte 3 the minor version, for example 0x01
        // 0x2C 0x02 0x0A.
        byte[] codeDefVersion = ArrayUtil.addAll(defBytes, majorBytes, versionBytes);
        safeAreaInfo.setCodeDefVersion(codeDefVersion);
        return safeAreaInfo;
    }

    /**
     * 构建拓展字段
     *
     * @param data
     * @param fieldVO
     * @param fieldLen
     * @return
     * @throws CityCodeException
     */
    public static byte[] buildFieldByteArray(Map<String, Object> data, CodeFieldVO fieldVO, CodeFieldVO fieldLen) throws CityCodeException {
        // Encodes one extension field, taking its value from a source chosen by field type.
        // CONSTANT fields use the definition's own value; DYNAMIC_VALUE and DYNAMIC_LENGTH_VALUE
        // fields read the caller map by field code, and any other type is refused. fieldLen is
        // only checked for being non-null; its contents are never read. Length checks and byte
        // conversion are shared in parseExtFieldBytes.
        byte[] result;
        String str = fieldVO.getValue();
        Integer len = fieldVO.getMaxLength();

        //取出字段类型
        String fieldType = fieldVO.getFieldType();
        String fieldValueType = fieldVO.getFieldValueType();
        String fieldCode = fieldVO.getFieldCode();
        String fieldName = fieldVO.getFieldName();

        if (CodeDefFieldTypeEnum.CONSTANT.getCode().equals(fieldType)) {
            //常量字段使用定义中的值
            result = parseExtFieldBytes(str, len, fieldType, fieldValueType, fieldCode, fieldName);
        } else if (CodeDefFieldTypeEnum.DYNAMIC_VALUE.getCode().equals(fieldType)) {
            // The caller map must hold a non-null value under the field code, because toString is
            // called on it directly. Numeric objects are converted through their text form.
            str = data.get(fieldCode).toString();
            result = parseExtFieldBytes(str, len, fieldType, fieldValueType, fieldCode, fieldName);
        } else if (CodeDefFieldTypeEnum.DYNAMIC_LENGTH_VALUE.getCode().equals(fieldType)) {
            //判断字段长度标记位不可以为空
            CityCodeAssert.AssertFalse(fieldLen == null, ErrorCode.EXT_AREA_NEED_LENGTH_FLAG.format(fieldCode, fieldName));
            str = data.get(fieldCode).toString();
            result = parseExtFieldBytes(str, len, fieldType, fieldValueType, fieldCode, fieldName);
        } else {
            //扩展字段类型 非常量non-constant 变量non-dynamic的字段给出提示信息
            throw new CityCodeException(ErrorCode.EXT_AREA_TYPE_NO_SUPPORT.format(fieldCode, fieldName));
        }
        return result;
    }

    /**
     * 序列化拓展字段内容并判断长度,超过限制直接抛出异常
     *
     * @param str
     * @param len
     * @param fieldType
     * @param fieldValueType
     * @param fieldCode
     * @param fieldName
     * @return
     */
    private static byte[] parseExtFieldBytes(String str, Integer len, String fieldType, String fieldValueType, String fieldCode, String fieldName) throws CityCodeException {
        // Converts a field value to bytes and enforces its length. NUMBER values are parsed as a
        // long, written as big-endian bytes and resized to the defined length; all other value
        // types are taken as UTF-8 text. Fixed fields must come out at exactly the defined length.
        // DYNAMIC_LENGTH_VALUE fields may be shorter and gain a one-byte prefix holding their
        // length, which is why the defined length must fit the one-byte limit.
        byte[] result;
        //判断长度是否超过1个字节
        CityCodeAssert.AssertFalse(len > CityCodeFieldConstant.EXT_BYTE_UN_SIGN_MAX, ErrorCode.EXT_AREA_FIELD_SIZE_ERROR.format(fieldCode, fieldName));
        //判断字段类型
        if (CodeDefFieldValueTypeEnum.NUMBER.getCode().equals(fieldValueType)) {
            //判断字段是否为数字类型
            if (NumberUtil.isNumber(str)) {
                // NumberUtil.isNumber also accepts forms such as "1.5", which Long.valueOf
                // rejects. The resulting NumberFormatException is caught and reported as a parse
                // error for this field.
                try {
                    Long value = Long.valueOf(str);
                    result = ByteUtil.longToBytes(value, ByteOrder.BIG_ENDIAN);
                    result = ByteUtil.adjustArray(result, len, ByteOrder.BIG_ENDIAN);
                } catch (NumberFormatException e) {
                    log.error("拓展字段[{}]转long异常", fieldCode);
                    throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_PARSE_ERROR.format(fieldCode, fieldName));
                }
                // A null result from adjustArray is reported as a parse error, like a failed
                // conversion.
                if (null == result) {
                    log.error("拓展字段[{}]长度转换异常", fieldCode);
                    throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_PARSE_ERROR.format(fieldCode, fieldName));
                }
            } else {
                log.error("拓展字段[{}]非数字类型", fieldCode);
                //输入的不是数字类型抛出异常
                throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_PARSE_ERROR.format(fieldCode, fieldName));
            }
        } else {
            // Every value type other than NUMBER takes this branch, so its length is measured in
            // UTF-8 bytes: "é" counts as two.
            result = str.getBytes(CityCodeFieldConstant.UTF_8);
            if (CodeDefFieldTypeEnum.DYNAMIC_LENGTH_VALUE.getCode().equals(fieldType)) {
                // For variable-length fields the defined length is only a ceiling, and len is then
                // reset to the real byte count. With maxLength 10, for example, "AB" gives len 2,
                // so the equality check below passes for any variable-length value within the
                // ceiling.
                if (result.length > len) {
                    log.error("拓展字段[{}]长度超过最大值,{}不等于{}", fieldCode, result.length, len);
                    throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_SIZE_ERROR.format(fieldCode, fieldName));
                }
                //变长字段,以实际长度为准
                len = result.length;
            }
        }
        //长度必须与定义一致
        if (result.length != len) {
            log.error("拓展字段[{}]长度不匹配,{}不等于{}", fieldCode, result.length, len);
            throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_SIZE_ERROR.format(fieldCode, fieldName));
        }
        //如果是变长参数,需要添加变长标记位
        if (CodeDefFieldTypeEnum.DYNAMIC_LENGTH_VALUE.getCode().equals(fieldType)) {
            // The prefix is the length as one byte, so "AB" becomes 0x02 0x41 0x42;
            // buildExtAreaMap reads this byte to know how many bytes follow.
            result = ArrayUtil.addAll(new byte[]{len.byteValue()}, result);
        }
        return result;
    }

    /**
     * 按照码规定的顺序 将各个区域的字节码拼接起来
     *
     * @param standardAreaInfo 基础区域信息
     * @param extAreaInfo      拓展区域信息
     * @param safeAreaInfo     安全区域信息
     * @return
     */
    public static byte[] buildCodeContentBytes(CityCodeStandardAreaInfo standardAreaInfo, CityCodeExtAreaInfo extAreaInfo, CityCodeSafeAreaInfo safeAreaInfo) {

        // Joins the pieces in the order parseBaseBytesInfo reads them: tag code, tag source, tag
        // type, pid type, pid length, pid, extension length and content, creation time, effective
        // duration, sign type, second-sign block, signature text and the four-byte definition
        // version. This order and the reader's order must change together.
        return ArrayUtil.addAll(standardAreaInfo.getTagCode(), standardAreaInfo.getTagSource(), standardAreaInfo.getTagType(),
                standardAreaInfo.getTagPidType(), standardAreaInfo.getTagPidLen(), standardAreaInfo.getTagPid(),
                extAreaInfo.getExtLen(), extAreaInfo.getExtInfo(),
                safeAreaInfo.getCreateTime(), safeAreaInfo.getEffectiveDura(), safeAreaInfo.getSignType(), safeAreaInfo.getSecondSignInfo(),
                safeAreaInfo.getSignText(), safeAreaInfo.getCodeDefVersion());
    }

    /**
     * 解析码息各个区域的字节串
     *
     * @param bytes
     * @return
     */
    public static CityCodeDecodeBaseBytesInfo parseBaseBytesInfo(byte[] bytes) throws CityCodeException {
        // Reads the regions with a moving offset, in the order buildCodeContentBytes writes them.
        // The pid and extension lengths come from the data itself, and the sign type decides
        // whether a second-sign block is present. The first check only rejects input shorter than
        // CODE_STANDARD_LENGTH; copyRange enforces the bounds of every later read, and the final
        // offset check enforces the total.
        int len = bytes.length;
        CityCodeAssert.AssertFalse(len < CityCodeFieldConstant.CODE_STANDARD_LENGTH, ErrorCode.CODE_FORMAT_ERROR);

        CityCodeDecodeBaseBytesInfo baseBytesInfo = new CityCodeDecodeBaseBytesInfo();
        int idx = 0;
        CityCodeStandardAreaInfo standardAreaInfo = new CityCodeStandardAreaInfo();
        standardAreaInfo.setTagCode(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        standardAreaInfo.setTagSource(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        standardAreaInfo.setTagType(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        standardAreaInfo.setTagPidType(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_TWO));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_TWO;
        standardAreaInfo.setTagPidLen(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE));
        //pid 长度
        int pidLen = ByteUtil.bytesToUnInt(standardAreaInfo.getTagPidLen(), ByteOrder.BIG_ENDIAN);
        // The pid length byte is read unsigned, so a stored 0xFF means 255 rather than -1 when
        // compared with the pid bounds.
        CityCodeAssert.AssertFalse(pidLen < CityCodeFieldConstant.BYTE_PID_MIN_LENGTH ||
                pidLen > CityCodeFieldConstant.BYTE_PID_MAX_LENGTH, ErrorCode.TAG_PID_OUT_OF_RANGE);

        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_ONE;
        // When the size constants are 4, 2 and 1, the fixed fields take offsets 0 to 14, so a pid
        // length of 6 places the pid at offsets 15 to 20 and the extension length byte at 21.
        standardAreaInfo.setTagPid(copyRange(bytes, idx, pidLen));
        idx += pidLen;
        baseBytesInfo.setStandardAreaInfo(standardAreaInfo);

        //解析拓展区域信息
        CityCodeExtAreaInfo extAreaInfo = new CityCodeExtAreaInfo();
        extAreaInfo.setExtLen(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE));
        int extLen = ByteUtil.bytesToUnInt(extAreaInfo.getExtLen(), ByteOrder.BIG_ENDIAN);
        CityCodeAssert.AssertFalse(extLen > CityCodeFieldConstant.EXT_BYTE_UN_SIGN_MAX, ErrorCode.EXT_AREA_FIELD_SIZE_ERROR);
        //移动索引
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_ONE;
        // An extension length of 0 yields an empty array through copyRange's zero-length shortcut,
        // even when idx already sits at the end of the data.
        extAreaInfo.setExtInfo(copyRange(bytes, idx, extLen));
        idx += extLen;
        baseBytesInfo.setExtAreaInfo(extAreaInfo);

        //安全字段
        CityCodeSafeAreaInfo safeAreaInfo = new CityCodeSafeAreaInfo();
        safeAreaInfo.setCreateTime(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        safeAreaInfo.setEffectiveDura(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        safeAreaInfo.setSignType(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_ONE;

        //签名类型解析二次签名
        Integer signType = ByteUtil.bytesToUnInt(safeAreaInfo.getSignType(), ByteOrder.BIG_ENDIAN);
        // This mirrors the sign type rule in buildSafeAreaInfo: online codes carry no second-sign
        // block, offline codes carry exactly SECOND_SIGN_INFO_LENGTH bytes, and any other value
        // means the bytes do not form a valid code.
        if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_ON_LINE)) {
            safeAreaInfo.setSecondSignInfo(new byte[0]);
        } else if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE)) {
            safeAreaInfo.setSecondSignInfo(copyRange(bytes, idx, CityCodeFieldConstant.SECOND_SIGN_INFO_LENGTH));
            idx += CityCodeFieldConstant.SECOND_SIGN_INFO_LENGTH;
        } else {
            log.error("签名类型错误,signType={}", signType);
            throw new CityCodeException(ErrorCode.CODE_DEFINE_SIGN_TYPE_FIELD_ERROR);
        }
        // The signature text always takes DIGITAL_SIGN_LENGTH bytes; the four-byte definition
        // version then ends the layout, and parseVersionInfo decodes it.
        safeAreaInfo.setSignText(copyRange(bytes, idx, CityCodeFieldConstant.DIGITAL_SIGN_LENGTH));
        idx += CityCodeFieldConstant.DIGITAL_SIGN_LENGTH;

        safeAreaInfo.setCodeDefVersion(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        //数据解析完成之后,index索引应与原来的规则长度一致
        if (idx != bytes.length) {
            // Input that is too short has already failed in copyRange; this check catches leftover
            // bytes, so the declared pid and extension lengths must account for every byte of the
            // input.
            log.error("码规则长度解析长度不匹配,码串长度为:{},规则解析长度为:{}", bytes.length, idx);
            throw new CityCodeException(ErrorCode.CODE_FORMAT_ERROR);
        }
        baseBytesInfo.setSafeAreaInfo(safeAreaInfo);
        return baseBytesInfo;
    }

    /**
     * pos 起始索引,len 拷贝长度
     *
     * @return
     */
    public static byte[] copyRange(byte[] bytes, int pos, int len) throws CityCodeException {
        // Returns a new array holding len bytes starting at pos. A zero length returns an empty
        // array before any bounds check, which allows empty fields at the very end of the data.
        // Any non-zero read must start inside the array and end no later than its last byte,
        // otherwise CODE_RULE_PARSE_BYTE_ERROR is thrown.
        if (len == 0) {
            return new byte[0];
        }
        byte[] res = new byte[len];
        //拷贝之前首先判断当前索引是否小于数据源的长度,且截取范围不超出数据源
        CityCodeAssert.AssertTure(pos < bytes.length && pos + len <= bytes.length, ErrorCode.CODE_RULE_PARSE_BYTE_ERROR);
        System.arraycopy(bytes, pos, res, 0, len);
        return res;
    }

    /**
     * 解析版本信息
     *
     * @param versionBytes
     * @return 码定义ID以及版本信息
     */
    public static CityCodeVersionFieldInfo parseVersionInfo(byte[] versionBytes) throws CityCodeException {
        //目前码版本总共只四个字节
        if (null == versionBytes || versionBytes.length != CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR) {
            throw new CityCodeException(ErrorCode.CODE_VERSION_TYPE_ERROR);
        }

        // Reverses the tail written by buildSafeAreaInfo. The first two bytes are read as an
        // unsigned offset and added to CODE_ID_BASE_NUM, then one byte each gives the major and
        // minor version. For example, 0x01 0x2C 0x02 0x0A yields the base plus 300 and the version
        // string "2.10".
        Long codeDefId = CityCodeFieldConstant.CODE_ID_BASE_NUM + ByteUtil.bytesToUnSignLong(copyRange(versionBytes, 0, CityCodeFieldConstant.CODE_BYTE_SIZE_TWO), ByteOrder.BIG_ENDIAN);
        int majorVersion = ByteUtil.bytesToUnInt(copyRange(versionBytes, CityCodeFieldConstant.CODE_BYTE_SIZE_TWO, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE), ByteOrder.BIG_ENDIAN);
        int version = ByteUtil.bytesToUnInt(copyRange(versionBytes, CityCodeFieldConstant.CODE_BYTE_SIZE_TWO + CityCodeFieldConstant.CODE_BYTE_SIZE_ONE, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE), ByteOrder.BIG_ENDIAN);

        return new CityCodeVersionFieldInfo(codeDefId.toString(), majorVersion + "." + version);
    }


    /**
     * 构建基础区域map
     *
     * @param standardAreaInfo
     */
    public static Map<String, Object> buildStandardAreaMap(CityCodeStandardAreaInfo standardAreaInfo) {
        // Turns the standard area back into readable values under the same keys that
        // buildStandardAreaField reads. Tags, pid type and pid are decoded as UTF-8 text and the
        // pid length as an unsigned number, and the LinkedHashMap keeps layout order for callers.
        Map<String, Object> standardMap = new LinkedHashMap<>();
        standardMap.put(CityCodeFieldConstant.TAG_CODE, new String(standardAreaInfo.getTagCode(), CityCodeFieldConstant.UTF_8));
        standardMap.put(CityCodeFieldConstant.TAG_SOURCE, new String(standardAreaInfo.getTagSource(), CityCodeFieldConstant.UTF_8));

        standardMap.put(CityCodeFieldConstant.TAG_TYPE, new String(standardAreaInfo.getTagType(), CityCodeFieldConstant.UTF_8));
        standardMap.put(CityCodeFieldConstant.TAG_PID_TYPE, new String(standardAreaInfo.getTagPidType(), CityCodeFieldConstant.UTF_8));
        standardMap.put(CityCodeFieldConstant.TAG_PID_LEN, ByteUtil.bytesToUnInt(standardAreaInfo.getTagPidLen(), ByteOrder.BIG_ENDIAN));
        standardMap.put(CityCodeFieldConstant.TAG_PID, new String(standardAreaInfo.getTagPid(), CityCodeFieldConstant.UTF_8));

        return standardMap;
    }

    /**
     * 安全区域map
     *
     * @param safeAreaInfo
     * @return
     */
    public static Map<String, Object> buildSafeAreaMap(CityCodeSafeAreaInfo safeAreaInfo) throws CityCodeException {
        // Decodes the security area into readable values. Times are read as unsigned longs, so
        // four-byte values above the signed int range stay positive. The definition version is
        // rendered through parseVersionInfo as id, underscore, version, for example the base id
        // plus 300 followed by _2.10.
        Map<String, Object> safeMap = new LinkedHashMap<>();
        //创建时间(s)
        long createTime = ByteUtil.bytesToUnSignLong(safeAreaInfo.getCreateTime(), ByteOrder.BIG_ENDIAN);
        //时间差小于码时间基数则需要加上基数
        if (createTime < CityCodeFieldConstant.CODE_BASE_TIME_DIFF) {
            // A creation time below CODE_BASE_TIME_DIFF is shifted up by that base; values at or
            // above it are returned unchanged.
            createTime += CityCodeFieldConstant.CODE_BASE_TIME_DIFF;
        }
        safeMap.put(CityCodeFieldConstant.CREATE_TIME, createTime);
        //生效时长(s)
        safeMap.put(CityCodeFieldConstant.EFFECTIVE_DURATION, ByteUtil.bytesToUnSignLong(safeAreaInfo.getEffectiveDura(), ByteOrder.BIG_ENDIAN));
        //签名方式
        Integer signType = ByteUtil.bytesToUnInt(safeAreaInfo.getSignType(), ByteOrder.BIG_ENDIAN);
        safeMap.put(CityCodeFieldConstant.SIGN_TYPE, signType);

        //解析二次签名,线下需要返回二次签名信息
        if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE)) {
            // Only offline codes carry a second-sign block, so only their map gets this key;
            // online results omit it rather than holding an empty string.
            safeMap.put(CityCodeFieldConstant.SECOND_SIGN_INFO, Base64.encode(safeAreaInfo.getSecondSignInfo()));
        }
        //返回签名信息
        safeMap.put(CityCodeFieldConstant.SIGN_TEXT, Base64.encode(safeAreaInfo.getSignText()));
        //码版本信息
        CityCodeVersionFieldInfo versionInfo = parseVersionInfo(safeAreaInfo.getCodeDefVersion());
        safeMap.put(CityCodeFieldConstant.CODE_DEF_VERSION, versionInfo.getCodeDefId() + "_" + versionInfo.getVersionNo());

        return safeMap;
    }

    /**
     * 构建拓展字段map
     *
     * @param extFieldMap 扩展字段信息集合(含类型等信息)
     * @param extAreaInfo 扩展区域信息
     * @return
     * @throws CityCodeException
     */
    public static Map<String, Object> buildExtAreaMap(CityCodeExtAreaInfo extAreaInfo, LinkedHashMap<String, CodeFieldVO> extFieldMap) throws CityCodeException {
        // Decodes the extension bytes by walking the same ordered definition map used for
        // encoding, with idx as a cursor into the content. A LENGTH_FLAG entry reads one length
        // byte and stores it under the flag's own code. The next entry must then be a
        // DYNAMIC_LENGTH_VALUE field taking that many bytes, while any other entry takes its
        // maxLength bytes. STRING value types decode as UTF-8 text and all others as unsigned
        // numbers, so the definitions must match the ones the code was built with or every later
        // field is misread.
        Map<String, Object> extMap = new LinkedHashMap<>();
        //拓展字段区域字节
        byte[] extInfo = extAreaInfo.getExtInfo();
        int idx = 0;
        //遍历所有的拓展字段
        Iterator<Map.Entry<String, CodeFieldVO>> iterator = extFieldMap.entrySet().iterator();
        while (iterator.hasNext()) {
            CodeFieldVO fieldVO = iterator.next().getValue();
            String fieldType = fieldVO.getFieldType();
            String fieldCode = fieldVO.getFieldCode();
            String fieldName = fieldVO.getFieldName();

            //如果是长度标记位,则下一个字段必须是长度变量字段
            if (CodeDefFieldTypeEnum.LENGTH_FLAG.getCode().equals(fieldType)) {
                //如果已经遍历结束，抛出异常
                if (!iterator.hasNext()) {
                    log.error("拓展字段配置规则错误");
                    throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_NOT_EMPTY.format(fieldCode, fieldName));
                }

                //取出长度值
                int len = ByteUtil.bytesToUnInt(copyRange(extInfo, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE), ByteOrder.BIG_ENDIAN);
                // Given content 0x02 0x41 0x42 after a flag, len is 2, the flag code maps to 2, a
                // STRING value field maps to "AB", and idx moves past all three bytes.
                idx += CityCodeFieldConstant.CODE_BYTE_SIZE_ONE;
                extMap.put(fieldCode, len);

                //取出下一个字段
                CodeFieldVO fieldValue = iterator.next().getValue();

                // Only a DYNAMIC_LENGTH_VALUE field is encoded with the prefix byte this branch
                // has just consumed, so any other type after a flag means the definitions cannot
                // describe these bytes.
                if (!CodeDefFieldTypeEnum.DYNAMIC_LENGTH_VALUE.getCode().equals(fieldValue.getFieldType())) {
                    log.error("拓展字段配置规则错误");
                    throw new CityCodeException(ErrorCode.EXT_AREA_FIELD_NOT_EMPTY.format(fieldValue.getFieldCode(), fieldValue.getFieldName()));
                }

                //截取对应长度的字节
                byte[] bytes = copyRange(extInfo, idx, len);
                idx += len;

                if (CodeDefFieldValueTypeEnum.STRING.getCode().equals(fieldValue.getFieldValueType())) {
                    extMap.put(fieldValue.getFieldCode(), new String(bytes, CityCodeFieldConstant.UTF_8));
                } else {
                    extMap.put(fieldValue.getFieldCode(), ByteUtil.bytesToUnSignLong(bytes, ByteOrder.BIG_ENDIAN));
                }
            }
            //变长字段前没有长度标记位直接抛出异常
            else if (CodeDefFieldTypeEnum.DYNAMIC_LENGTH_VALUE.getCode().equals(fieldType)) {
                // A variable-length field reached without a preceding flag has no length to read,
                // so decoding stops.
                log.error("字段缺失长度标记位");
                throw new CityCodeException(ErrorCode.EXT_AREA_NEED_LENGTH_FLAG.format(fieldCode, fieldName));
            } else {
                //常量或者可变字段,按照定义长度截取
                int len = fieldVO.getMaxLength();
                // Constant and dynamic fields were encoded at exactly maxLength bytes, so that
                // many are taken here; a maxLength of 0 takes nothing, through copyRange's
                // shortcut.
                byte[] bytes = copyRange(extInfo, idx, len);
                idx += len;
                if (CodeDefFieldValueTypeEnum.STRING.getCode().equals(fieldVO.getFieldValueType())) {
                    extMap.put(fieldCode, new String(bytes, CityCodeFieldConstant.UTF_8));
                } else {
                    extMap.put(fieldCode, ByteUtil.bytesToUnSignLong(bytes, ByteOrder.BIG_ENDIAN));
                }
            }
        }
        return extMap;
    }

    public static int parseBaseBytesInfo1(byte[] bytes) throws CityCodeException {
        // Walks the same layout as parseBaseBytesInfo but returns only the offset where the layout
        // ends. It reads the pid length, extension length and sign type to size the variable
        // parts, and skips the time fields, signature text and definition version by size. The
        // result is not compared with bytes.length, so it can be smaller than the input. Any sign
        // type other than offline adds no second-sign block.
        int idx = 0;
        CityCodeStandardAreaInfo standardAreaInfo = new CityCodeStandardAreaInfo();
        standardAreaInfo.setTagCode(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        standardAreaInfo.setTagSource(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        standardAreaInfo.setTagType(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        standardAreaInfo.setTagPidType(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_TWO));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_TWO;
        standardAreaInfo.setTagPidLen(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE));
        //pid 长度
        int pidLen = ByteUtil.bytesToUnInt(standardAreaInfo.getTagPidLen(), ByteOrder.BIG_ENDIAN);
        CityCodeAssert.AssertFalse(pidLen < CityCodeFieldConstant.BYTE_PID_MIN_LENGTH ||
                pidLen > CityCodeFieldConstant.BYTE_PID_MAX_LENGTH, ErrorCode.TAG_PID_OUT_OF_RANGE);

        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_ONE;
        standardAreaInfo.setTagPid(copyRange(bytes, idx, pidLen));
        idx += pidLen;

        //解析拓展区域信息
        CityCodeExtAreaInfo extAreaInfo = new CityCodeExtAreaInfo();
        extAreaInfo.setExtLen(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE));
        int extLen = ByteUtil.bytesToUnInt(extAreaInfo.getExtLen(), ByteOrder.BIG_ENDIAN);
        CityCodeAssert.AssertFalse(extLen > CityCodeFieldConstant.EXT_BYTE_UN_SIGN_MAX, ErrorCode.EXT_AREA_FIELD_SIZE_ERROR);
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_ONE;
        extAreaInfo.setExtInfo(copyRange(bytes, idx, extLen));
        idx += extLen;

        //安全字段
        CityCodeSafeAreaInfo safeAreaInfo = new CityCodeSafeAreaInfo();
        // The creation time and effective duration are skipped by size only; the copyRange that
        // follows still checks that the sign type byte lies inside the data.
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        safeAreaInfo.setSignType(copyRange(bytes, idx, CityCodeFieldConstant.CODE_BYTE_SIZE_ONE));
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_ONE;

        //签名类型解析二次签名
        Integer signType = ByteUtil.bytesToUnInt(safeAreaInfo.getSignType(), ByteOrder.BIG_ENDIAN);

        if (signType.equals(CityCodeFieldConstant.SIGN_TYPE_OFF_LINE)) {
            idx += CityCodeFieldConstant.SECOND_SIGN_INFO_LENGTH;
        }
        idx += CityCodeFieldConstant.DIGITAL_SIGN_LENGTH;
        idx += CityCodeFieldConstant.CODE_BYTE_SIZE_FOUR;
        // When the size constants are 4, 2 and 1, a six-byte pid, an empty extension and online
        // signing give 4+4+4+2+1+6+1+0+4+4+1+4 = 35 bytes plus DIGITAL_SIGN_LENGTH.
        return idx;
    }
}
