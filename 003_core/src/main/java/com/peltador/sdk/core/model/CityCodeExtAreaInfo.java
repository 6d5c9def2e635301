/*
 * Holds the extension area of a code as two byte arrays, a length field and the content.
 */
package com.peltador.sdk.core.model;

import java.util.Arrays;

public class CityCodeExtAreaInfo {

    /**
     * 表示扩展区域长度
     */
    private byte[] extLen;
    /**
     * 扩展区域内容
     */
    private byte[] extInfo;

    public byte[] getExtLen() {
        return extLen;
    }

    public void setExtLen(byte[] extLen) {
        this.extLen = extLen;
    }

    public byte[] getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(byte[] extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public String toString() {
        // Both arrays print through Arrays.toString without quotes, such as [3, 4]; a null array
        // prints as null.
        return "{\"extLen\":" + Arrays.toString(this.extLen) + ", \"extInfo\":" + Arrays.toString(this.extInfo) + "}";
    }
}
