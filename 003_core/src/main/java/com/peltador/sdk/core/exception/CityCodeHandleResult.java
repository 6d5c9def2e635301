/*
 * Outcome of one generate or decode. It is made only through success() and fail(), since the
 * constructor is private and there are no setters.
 */
package com.peltador.sdk.core.exception;

/**
 * 生码/解码处理结果,传给监听器的中置回调
 */
public class CityCodeHandleResult {

    private boolean success;

    /**
     * Error code and message of a failure; both are null on success.
     */
    private String code;

    private String msg;

    private CityCodeHandleResult(boolean success, String code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public static CityCodeHandleResult success() {
        return new CityCodeHandleResult(true, null, null);
    }

    /**
     * Code and msg are stored as given, without any check, so a failure passed a null code differs
     * from success only in isSuccess.
     */
    public static CityCodeHandleResult fail(String code, String msg) {
        return new CityCodeHandleResult(false, code, msg);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
