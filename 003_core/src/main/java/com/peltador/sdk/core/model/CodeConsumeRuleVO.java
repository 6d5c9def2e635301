/*
 * Carries a code's consumption limits (validity period, maximum decode count and offline
 * pre-generated code count) as nullable Long values. toString writes them unquoted, as JSON
 * numbers.
 */
package com.peltador.sdk.core.model;

/**
 * 编码消费规则
 */
public class CodeConsumeRuleVO {

    /**
     * 有效期
     */
    private Long effectiveDuration;

    /**
     * 最大解码次数
     */
    private Long maxDecodeNum;

    /**
     * 离线生码数量
     */
    private Long offlineCacheCodeNum;

    public Long getEffectiveDuration() {
        return effectiveDuration;
    }

    public void setEffectiveDuration(Long effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public Long getMaxDecodeNum() {
        return maxDecodeNum;
    }

    public void setMaxDecodeNum(Long maxDecodeNum) {
        this.maxDecodeNum = maxDecodeNum;
    }

    public Long getOfflineCacheCodeNum() {
        return offlineCacheCodeNum;
    }

    public void setOfflineCacheCodeNum(Long offlineCacheCodeNum) {
        this.offlineCacheCodeNum = offlineCacheCodeNum;
    }

	@Override
	public String toString() {
		// Values are not quoted, so a missing limit appears as the bare JSON literal null and a
		// set one as a number, e.g. {"effectiveDuration":60, "maxDecodeNum":null, ...}.
		return "{\"effectiveDuration\":" + effectiveDuration + ", \"maxDecodeNum\":" + maxDecodeNum
				+ ", \"offlineCacheCodeNum\":" + offlineCacheCodeNum + "}";
	}

}
