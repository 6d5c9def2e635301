package com.peltador.sdk.core.hutool.crypto.asymmetric;

import cn.hutool.crypto.CryptoException;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * hutool 的 {@link cn.hutool.crypto.asymmetric.SM2} 加上定长签名
 */
public class SM2 extends cn.hutool.crypto.asymmetric.SM2 {

    /**
     * DER length of a signature whose r and s both have their top bit set: each INTEGER then
     * takes a leading zero byte and 33 bytes in all. Codes keep the signature in a slot of this
     * size.
     */
    private static final int NEGATIVE_SIGN_LENGTH = 72;

    /**
     * About one signature in four has that length, so running out of tries means the encoding is
     * not DER.
     */
    private static final int MAX_TRIES = 1000;

    /**
     * @param privateKey 私钥 (PKCS#8 or the raw D value), may be null
     * @param publicKey  公钥 (X.509 or the raw Q point), may be null
     */
    public SM2(byte[] privateKey, byte[] publicKey) {
        super(privateKey, publicKey);
    }

    /**
     * @param privateKey 私钥, may be null
     * @param publicKey  公钥, may be null
     */
    public SM2(PrivateKey privateKey, PublicKey publicKey) {
        super(privateKey, publicKey);
    }

    /**
     * 签名,结果固定为72字节: signs with the default user ID again and again until r and s are both
     * "negative" (top bit set), which makes the DER signature exactly 72 bytes. A plain verify
     * accepts it.
     *
     * @param data 待签名数据
     * @return 72字节的 DER 签名
     */
    public byte[] signWithNegative(byte[] data) {
        for (int i = 0; i < MAX_TRIES; i++) {
            byte[] sign = sign(data);
            if (sign.length == NEGATIVE_SIGN_LENGTH) {
                return sign;
            }
        }
        throw new CryptoException("No {}-byte signature after {} tries", NEGATIVE_SIGN_LENGTH, MAX_TRIES);
    }
}
