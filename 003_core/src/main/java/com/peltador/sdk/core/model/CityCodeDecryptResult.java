/*
 * Holds what decoding a code yields, filled through setters and read back unchanged. The three
 * part maps keep decoded parameters per area. toString renders the whole object as JSON-like text
 * and hands each map to EntryMapUtil, which writes it into the shared builder.
 */
package com.peltador.sdk.core.model;

import com.peltador.sdk.core.util.EntryMapUtil;

import java.util.Map;

public class CityCodeDecryptResult {

    private String codeDefId;
    private String codeDefVersion;
    private String categoryId;
    private String codePrefix;
    /**
     * Maps are stored by reference, not copied, so later changes by the caller or a reader show up
     * here.
     */
    private Map<String, Object> standardPartParamMap;
    private Map<String, Object> extPartParamMap;
    private Map<String, Object> safePartParamMap;
    /**
     * This is a boxed Boolean, so null means never set; unboxing getExpire, getOffline or
     * getVerifySign in a condition can throw NullPointerException.
     */
    private Boolean expire;
    private Boolean offline;
    private Boolean verifySign;

    public String getCodeDefId() {
        return codeDefId;
    }

    public void setCodeDefId(String codeDefId) {
        this.codeDefId = codeDefId;
    }

    public String getCodeDefVersion() {
        return codeDefVersion;
    }

    public void setCodeDefVersion(String codeDefVersion) {
        this.codeDefVersion = codeDefVersion;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCodePrefix() {
        return codePrefix;
    }

    public void setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
    }

    public Map<String, Object> getStandardPartParamMap() {
        return standardPartParamMap;
    }

    public void setStandardPartParamMap(Map<String, Object> standardPartParamMap) {
        this.standardPartParamMap = standardPartParamMap;
    }

    public Map<String, Object> getExtPartParamMap() {
        return extPartParamMap;
    }

    public void setExtPartParamMap(Map<String, Object> extPartParamMap) {
        this.extPartParamMap = extPartParamMap;
    }

    public Map<String, Object> getSafePartParamMap() {
        return safePartParamMap;
    }

    public void setSafePartParamMap(Map<String, Object> safePartParamMap) {
        this.safePartParamMap = safePartParamMap;
    }

    public Boolean getExpire() {
        return expire;
    }

    public void setExpire(Boolean expire) {
        this.expire = expire;
    }

    public Boolean getOffline() {
        return offline;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    public Boolean getVerifySign() {
        return verifySign;
    }

    public void setVerifySign(Boolean verifySign) {
        this.verifySign = verifySign;
    }

    @Override
    public String toString() {
        // One builder is needed because EntryMapUtil.entryMap appends each map's entries into it
        // between the literal braces.
        StringBuilder sb = new StringBuilder();
        // String fields are quoted, so a null one prints as "null" in quotes.
        sb.append("{\"codeDefId\":\"" + this.codeDefId + "\", \"codeDefVersion\":\"" + this.codeDefVersion
                + "\", \"categoryId\":\"" + this.categoryId
                + "\", \"codePrefix\":\"" + this.codePrefix + "\", \"standardPartParamMap\":{");
        EntryMapUtil.entryMap(this.standardPartParamMap, sb);
        sb.append("}, \"extPartParamMap\":{");
        EntryMapUtil.entryMap(this.extPartParamMap, sb);
        sb.append("}, \"safePartParamMap\":{");
        EntryMapUtil.entryMap(this.safePartParamMap, sb);
        // The three flags print without quotes, for example "expire":false, or null when unset.
        sb.append("}, \"expire\":" + this.expire + ", \"offline\":" + this.offline + ", \"verifySign\":" + this.verifySign + "}");
        return sb.toString();
    }

}
