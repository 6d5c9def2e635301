/*
 * Pairs a code's prefix string with its content bytes.
 */
package com.peltador.sdk.core.model;

import java.util.Arrays;

public class CityCodeDecodeByteContent {

    private String codePrefix;
    private byte[] codeContentBytes;

    public String getCodePrefix() {
        return codePrefix;
    }

    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }

    public byte[] getCodeContentBytes() {
        return codeContentBytes;
    }

    public void setCodeContentBytes(byte[] codeContentBytes) {
        this.codeContentBytes = codeContentBytes;
    }

    @Override
    public String toString() {
        // The bytes go through Arrays.toString and are then quoted, giving for example "[1, 2]"; a
        // null array or prefix shows as "null" in quotes.
        return "{\"codePrefix\":\"" + this.codePrefix + "\", \"codeContentBytes\":\"" + Arrays.toString(this.codeContentBytes) + "\"}";
    }
}
