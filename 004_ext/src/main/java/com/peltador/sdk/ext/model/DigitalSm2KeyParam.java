/*
 * Carries the inputs for setting a code definition's SM2 keys: definition id, version number, tag
 * code and tag source, plus public and private key text. Every field is a plain String with a
 * getter and setter that do no checking, so a null or empty value passes straight through to
 * whoever reads it. The private key is the one value the field notes mark as not needed when
 * generating for display or when setting.
 */
package com.peltador.sdk.ext.model;

/**
 * 描述：设置城市码公私钥的参数对象
 *
 */

public class DigitalSm2KeyParam {
    //城市码定义id
    private String codeDefId;

    //城市码版本号
    private String versionNo;

    //城市码标识标签id
    private String tagCode;

    //城市码标识标签来源
    private String tagSource;

    //消费者公钥
    private String publicKey;

    //(生成回显或者设置时不需要)
    private String privateKey;

    public String getCodeDefId() {
        return codeDefId;
    }

    public void setCodeDefId(String codeDefId) {
        this.codeDefId = codeDefId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

	public String getTagSource() {
		return tagSource;
	}

	public void setTagSource(String tagSource) {
		this.tagSource = tagSource;
	}

	public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Returns null unless setPrivateKey was called, since nothing else assigns this field.
     */
    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Prints all six fields, privateKey included, so logging this object writes the private key
     * text; a null field shows as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "DigitalSm2Key{" +
                "codeDefId='" + codeDefId + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", tagCode='" + tagCode + '\'' +
				", tagSource='" + tagSource + '\'' +
				", publicKey='" + publicKey + '\'' +
                ", privateKey='" + privateKey + '\'' +
                '}';
    }
}
