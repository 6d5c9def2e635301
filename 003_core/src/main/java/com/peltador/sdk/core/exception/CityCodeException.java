package com.peltador.sdk.core.exception;

import com.peltador.sdk.core.code.IErrorCode;

/**
 * 城市码业务异常
 */
public class CityCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The English error code. The message is the Chinese desc, which is what callers show to users.
     */
    private final String code;

    /**
     * Both texts are copied when the exception is made, so a later format call on the same
     * ErrorCode constant does not change them.
     */
    public CityCodeException(IErrorCode errorCode) {
        super(errorCode.getDesc());
        this.code = errorCode.getCode();
    }

    public String getCode() {
        return code;
    }
}
