/*
 * Input for generating a code: app, code definition, code and version ids, business input and
 * extension maps, a signature string and a device id. Fields are stored and returned as passed.
 * toString builds JSON-like text and uses EntryMapUtil to write both maps into the same builder.
 */
package com.peltador.sdk.core.model;

import com.peltador.sdk.core.util.EntryMapUtil;

import java.util.Map;

public class CityCodeGenParam {

	private String cityCodeAppId;
	private String codeDefId;
	private String cityCodeId;
	/**
	 * Both maps are kept by reference, so edits the caller makes after setting them are seen here.
	 */
	private Map<String, Object> bizInputParamMap;
	private Map<String, Object> bizExtMap;
	private String signInfo;
	private String versionNo;
	private String deviceId;

	public String getCityCodeAppId() {
		return cityCodeAppId;
	}

	public void setCityCodeAppId(String cityCodeAppId) {
		this.cityCodeAppId = cityCodeAppId;
	}

	public String getCodeDefId() {
		return codeDefId;
	}

	public void setCodeDefId(String codeDefId) {
		this.codeDefId = codeDefId;
	}

	public String getCityCodeId() {
		return cityCodeId;
	}

	public void setCityCodeId(String cityCodeId) {
		this.cityCodeId = cityCodeId;
	}

	public Map<String, Object> getBizInputParamMap() {
		return bizInputParamMap;
	}

	public void setBizInputParamMap(Map<String, Object> bizInputParamMap) {
		this.bizInputParamMap = bizInputParamMap;
	}

	public Map<String, Object> getBizExtMap() {
		return bizExtMap;
	}

	public void setBizExtMap(Map<String, Object> bizExtMap) {
		this.bizExtMap = bizExtMap;
	}

	public String getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Output order differs from the fields: versionNo follows cityCodeId, the maps come next
		// and signInfo last; deviceId is not printed.
		sb.append("{\"cityCodeAppId\":\"" + this.cityCodeAppId + "\"" + ", \"codeDefId\":\"" + this.codeDefId + "\"" + ", " +
				"\"cityCodeId\":\"" + this.cityCodeId + "\"" + ", \"versionNo\":\"" + this.versionNo + "\"" + ", " +
				"\"bizInputParamMap\":{");
		EntryMapUtil.entryMap(this.bizInputParamMap, sb);
		sb.append("}, \"bizExtMap\":{");
		EntryMapUtil.entryMap(this.bizExtMap, sb);
		// signInfo is quoted, so null shows as "null".
		sb.append("}, \"signInfo\":\"" + this.signInfo + "\"}");
		return sb.toString();
	}
}
