/*
 * Holds the raw byte segments of a city code's standard area (tag, source, type, product type,
 * product code length and product code) as mutable byte arrays. Setters store the given array
 * reference, and toString prints each segment with Arrays.toString.
 */
package com.peltador.sdk.core.model;

import java.util.Arrays;

public class CityCodeStandardAreaInfo {

	private byte[] tagCode;			// 标志区
	
	private byte[] tagSource;		// 码来源
	
	private byte[] tagType;			// 码类型
	
	private byte[] tagPidType;		// 商品类型
	
	/**
	 * Kept as raw bytes like the other segments, so it is never checked against the actual length
	 * of tagPid.
	 */
	private byte[] tagPidLen;		// 商品码长度
	
	private byte[] tagPid;			// 产品码
	
	public byte[] getTagPidLen() {
		return tagPidLen;
	}
	public void setTagPidLen(byte[] tagPidLen) {
		this.tagPidLen = tagPidLen;
	}
	public byte[] getTagCode() {
		return tagCode;
	}
	public void setTagCode(byte[] tagCode) {
		this.tagCode = tagCode;
	}
	public byte[] getTagSource() {
		return tagSource;
	}
	public void setTagSource(byte[] tagSource) {
		this.tagSource = tagSource;
	}
	public byte[] getTagType() {
		return tagType;
	}
	public void setTagType(byte[] tagType) {
		this.tagType = tagType;
	}
	public byte[] getTagPidType() {
		return tagPidType;
	}
	public void setTagPidType(byte[] tagPidType) {
		this.tagPidType = tagPidType;
	}
	public byte[] getTagPid() {
		return tagPid;
	}
	public void setTagPid(byte[] tagPid) {
		this.tagPid = tagPid;
	}
	@Override
	public String toString() {
		// Fields print in declaration order with tagPidLen before tagPid, regardless of the getter
		// order; null arrays appear as the quoted text "null".
		return "{\"tagCode\":\"" + Arrays.toString(tagCode) + "\", \"tagSource\":\"" + Arrays.toString(tagSource)
				+ "\", \"tagType\":\"" + Arrays.toString(tagType) + "\", \"tagPidType\":\""
				+ Arrays.toString(tagPidType) + "\", \"tagPidLen\":\"" + Arrays.toString(tagPidLen)
				+ "\", \"tagPid\":\"" + Arrays.toString(tagPid) + "\"}";
	}


}
