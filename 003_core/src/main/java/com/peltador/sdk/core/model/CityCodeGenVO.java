/*
 * Serializable request for generating a code for an identity and its type, under a given app, code
 * definition, code and version, with an optional extension map. Six fields carry NotNull, which is
 * enforced only when a Bean Validation validator checks the object; bizExtMap has no constraint.
 */
package com.peltador.sdk.core.model;

import java.io.Serializable;
import java.util.Map;

import javax.validation.constraints.NotNull;

public class CityCodeGenVO implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * 身份标识
	 */
	@NotNull(message = "身份标识tagPid不能为空")
	private String tagPid;
	/**
	 * 身份标识类型
	 */
	@NotNull(message = "身份标识类型tagPidType不能为空")
	private String tagPidType;
	/**
	 * 当前码appId
	 */
	@NotNull(message = "城市码平台appId不能为空")
	private String cityCodeAppId;
	/**
	 * 已申请的码定义ID
	 */
	@NotNull(message = "码定义ID codeDefId不能为空")
	private String codeDefId;
	/**
	 * 码ID
	 */
	@NotNull(message = "码ID cityCodeId不能为空")
	private String cityCodeId;
	/**
	 * 码定义版本号
	 */
	@NotNull(message = "版本号versionNo不能为空")
	private String versionNo;
	/**
	 * 拓展属性
	 */
	private Map<String, Object> bizExtMap;

	public String getTagPid() {
		return tagPid;
	}

	public void setTagPid(String tagPid) {
		this.tagPid = tagPid;
	}

	public String getTagPidType() {
		return tagPidType;
	}

	public void setTagPidType(String tagPidType) {
		this.tagPidType = tagPidType;
	}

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

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public Map<String, Object> getBizExtMap() {
		return bizExtMap;
	}

	/**
	 * The map is serialized with the object, so every value in it must be serializable or writing
	 * throws NotSerializableException.
	 */
	public void setBizExtMap(Map<String, Object> bizExtMap) {
		this.bizExtMap = bizExtMap;
	}

	@Override
	public String toString() {
		// Uses a ClassName{...} form with single quotes rather than the JSON-like text of the
		// other models; the map prints via its own toString.
		return "CityCodeGenVO{" +
				"tagPid='" + tagPid + '\'' +
				", tagPidType='" + tagPidType + '\'' +
				", cityCodeAppId='" + cityCodeAppId + '\'' +
				", codeDefId='" + codeDefId + '\'' +
				", cityCodeId='" + cityCodeId + '\'' +
				", versionNo='" + versionNo + '\'' +
				", bizExtMap=" + bizExtMap +
				'}';
	}
}
