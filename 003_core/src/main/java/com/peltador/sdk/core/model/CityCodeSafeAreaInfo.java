/*
 * Holds the raw byte segments of a city code's safe area as mutable byte arrays with plain getters
 * and setters. The setters keep the caller's array reference rather than a copy, and toString
 * prints every segment in a JSON-like form.
 */
package com.peltador.sdk.core.model;

import java.util.Arrays;

public class CityCodeSafeAreaInfo {

	private byte[] createTime;//码创建的时间
	
	private byte[] effectiveDura;//码有效时长
	
	private byte[] signType;//签名算法分类
	
	private byte[] secondSignInfo;//(二次码保密验签)源信息

	private byte[] signText;// 签名域

	private byte[] codeDefVersion;//码定义：版本号、标识ID
	

	public byte[] getCreateTime() {
		return createTime;
	}

	public void setCreateTime(byte[] createTime) {
		this.createTime = createTime;
	}

	public byte[] getEffectiveDura() {
		return effectiveDura;
	}

	public void setEffectiveDura(byte[] effectiveDura) {
		this.effectiveDura = effectiveDura;
	}

	public byte[] getSignType() {
		return signType;
	}

	public void setSignType(byte[] signType) {
		this.signType = signType;
	}

	public byte[] getSecondSignInfo() {
		return secondSignInfo;
	}

	public void setSecondSignInfo(byte[] secondSignInfo) {
		this.secondSignInfo = secondSignInfo;
	}

	public byte[] getSignText() {
		return signText;
	}

	public void setSignText(byte[] signText) {
		this.signText = signText;
	}
	

	public byte[] getCodeDefVersion() {
		return codeDefVersion;
	}

	public void setCodeDefVersion(byte[] codeDefVersion) {
		this.codeDefVersion = codeDefVersion;
	}

	@Override
	public String toString() {
		// Each array is rendered by Arrays.toString as signed decimals inside quotes, so the bytes
		// {1, -2} print as "[1, -2]". A null array prints as "null" in quotes, which makes every
		// value a JSON string rather than a JSON array.
		return "{\"createTime\":\"" + Arrays.toString(createTime) + "\", \"effectiveDura\":\""
				+ Arrays.toString(effectiveDura) + "\", \"signType\":\"" + Arrays.toString(signType)
				+ "\", \"secondSignInfo\":\"" + Arrays.toString(secondSignInfo) + "\", \"signText\":\""
				+ Arrays.toString(signText) + "\", \"codeDefVersion\":\"" + Arrays.toString(codeDefVersion) + "\"}";
	}

}
