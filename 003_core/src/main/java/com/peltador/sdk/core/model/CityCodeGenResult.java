/*
 * Result of generating a code, holding its ids, content type, encoded content, expiry time and
 * device id. The NotNull on codeContent is a Bean Validation constraint, checked only when a
 * validator runs, not by the constructors or setters.
 */
package com.peltador.sdk.core.model;

import javax.validation.constraints.NotNull;

/**
 * 码生成结果
 *
 */
public class CityCodeGenResult {

	/**
	 * 码id
	 */
	private String cityCodeId;
	/**
	 * 码appId
	 */
	private String cityCodeAppId;
	/**
	 * 编码类型
	 */
	private String codeContentType;
	/**
	 * 编码内容
	 */
	@NotNull(message = "码串codeContent不能为空")
	private String codeContent;
	/**
	 * 码过期时间
	 */
	private Long expireTime;

	/**
	 * 设备ID
	 */
	private String deviceId;

	/**
	 * Leaves every field null; values come later through setters.
	 */
	public CityCodeGenResult() {
	}

	/**
	 * Sets five fields; deviceId stays null until setDeviceId is called.
	 */
	public CityCodeGenResult(String cityCodeId, String cityCodeAppId, String codeContentType, String codeContent, Long expireTime) {
		this.cityCodeId = cityCodeId;
		this.cityCodeAppId = cityCodeAppId;
		this.codeContentType = codeContentType;
		this.codeContent = codeContent;
		this.expireTime = expireTime;
	}

	public String getCityCodeId() {
		return cityCodeId;
	}

	public void setCityCodeId(String cityCodeId) {
		this.cityCodeId = cityCodeId;
	}

	public String getCityCodeAppId() {
		return cityCodeAppId;
	}

	public void setCityCodeAppId(String cityCodeAppId) {
		this.cityCodeAppId = cityCodeAppId;
	}

	public String getCodeContentType() {
		return codeContentType;
	}

	public void setCodeContentType(String codeContentType) {
		this.codeContentType = codeContentType;
	}

	public String getCodeContent() {
		return codeContent;
	}

	public void setCodeContent(String codeContent) {
		this.codeContent = codeContent;
	}

	public Long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(Long expireTime) {
		this.expireTime = expireTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		// expireTime is a Long but is printed inside quotes, as in "expireTime":"120"; null fields
		// print as a quoted null, and deviceId is left out.
		return "{\"cityCodeId\":\"" + this.cityCodeId + "\", \"cityCodeAppId\":\""
				+ this.cityCodeAppId + "\", \"codeContentType\":\"" + this.codeContentType + "\", " +
				"\"codeContent\":\"" +this.codeContent + "\", \"expireTime\":\"" + this.expireTime + "\"}";
	}
}
