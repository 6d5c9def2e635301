/*
 * Pairs a code definition ID with its version number as strings, set together through the
 * constructor and changeable afterwards.
 */
package com.peltador.sdk.core.model;

/**
 * 码版本字段
 */
public class CityCodeVersionFieldInfo {

	// 码定义标识
	private String codeDefId;

	// 码定义版本号
	private String versionNo;

	/**
	 * Neither argument is checked, so either one may be null.
	 */
	public CityCodeVersionFieldInfo(String codeDefId, String versionNo) {
		this.codeDefId = codeDefId;
		this.versionNo = versionNo;
	}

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

	@Override
	public String toString() {
		// Both values are quoted without escaping.
		return "{\"codeDefId\":\"" + codeDefId + "\", \"versionNo\":\"" + versionNo + "\"}";
	}

}
