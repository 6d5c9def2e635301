/*
 * Holds the second-signature certificate settings that Spring binds from the city.code.cert.*
 * properties. Every value, the numeric validity period included, stays a raw string and is not
 * checked here.
 */
package com.peltador.citycodesdkcodeserver.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 二次签名证书配置 (city.code.cert.*): SM2 密钥对 (Base64), 4字节证书编号, 有效时长(秒)
 */
@Component
@ConfigurationProperties(prefix = "city.code.cert")
public class ConfEntity {

    /**
     * SM2 私钥, PKCS#8 的 Base64
     */
    private String privateKey;

    /**
     * SM2 公钥, X.509 的 Base64
     */
    private String publicKey;

    /**
     * 证书编号, 4个UTF-8字节
     */
    private String certificateNo;

    /**
     * 有效时长(秒), 0 为永不过期
     */
    private String effectTime;

    public String getPrivateKey() {
        return privateKey;
    }

    /**
     * Binding goes through these setters; a field without a setter would stay null.
     */
    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }
}
