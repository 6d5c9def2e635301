/*
 * Groups the three parsed areas of a code's bytes (standard, extension and safe) as separate
 * objects, each stored and returned as given.
 */
package com.peltador.sdk.core.model;

/**
 * 码解码base64的byte数组信息
 *
 */
public class CityCodeDecodeBaseBytesInfo {

	private CityCodeStandardAreaInfo standardAreaInfo;
	private CityCodeExtAreaInfo extAreaInfo;
	private CityCodeSafeAreaInfo safeAreaInfo;

	public CityCodeStandardAreaInfo getStandardAreaInfo() {
		return standardAreaInfo;
	}

	public void setStandardAreaInfo(CityCodeStandardAreaInfo standardAreaInfo) {
		this.standardAreaInfo = standardAreaInfo;
	}

	public CityCodeExtAreaInfo getExtAreaInfo() {
		return extAreaInfo;
	}

	public void setExtAreaInfo(CityCodeExtAreaInfo extAreaInfo) {
		this.extAreaInfo = extAreaInfo;
	}

	public CityCodeSafeAreaInfo getSafeAreaInfo() {
		return safeAreaInfo;
	}

	public void setSafeAreaInfo(CityCodeSafeAreaInfo safeAreaInfo) {
		this.safeAreaInfo = safeAreaInfo;
	}

	@Override
	public String toString() {
		// Each area is inserted through its own toString without quotes, so a null area appears as
		// the bare word null.
		return "{\"standardAreaInfo\":" + this.standardAreaInfo + ", \"extAreaInfo\":" + this.extAreaInfo + ", \"safeAreaInfo\":" + this.safeAreaInfo + "}";
	}
}
