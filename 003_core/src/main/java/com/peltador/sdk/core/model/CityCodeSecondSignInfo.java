/*
 * Carries the five byte fields of an offline second signature exactly as passed in. The
 * constructor and getters hand over the arrays themselves, so a change to a returned array shows
 * in the info.
 */
package com.peltador.sdk.core.model;

/**
 * 离线码二次签名信息
 *
 * Wire layout, 117 bytes in this order: certificateNo 4, publicKey 33 (compressed SM2 point),
 * createTime 4, effectiveTime 4, sign 72 (DER).
 */
public class CityCodeSecondSignInfo {

    private final byte[] certificateNo;

    private final byte[] publicKey;

    private final byte[] createTime;

    private final byte[] effectiveTime;

    private final byte[] sign;

    /**
     * No width is checked here; a caller joins the getters in constructor order to rebuild the
     * 117-byte form.
     */
    public CityCodeSecondSignInfo(byte[] certificateNo, byte[] publicKey, byte[] createTime, byte[] effectiveTime, byte[] sign) {
        this.certificateNo = certificateNo;
        this.publicKey = publicKey;
        this.createTime = createTime;
        this.effectiveTime = effectiveTime;
        this.sign = sign;
    }

    public byte[] getCertificateNo() {
        return certificateNo;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getCreateTime() {
        return createTime;
    }

    public byte[] getEffectiveTime() {
        return effectiveTime;
    }

    public byte[] getSign() {
        return sign;
    }
}
