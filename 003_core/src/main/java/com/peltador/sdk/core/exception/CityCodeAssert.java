/*
 * Guards that turn a failed condition into a checked CityCodeException built from the given error
 * code, and return normally when the condition holds. AssertFalse is the inverse of AssertTure: it
 * throws when expression is true.
 */
package com.peltador.sdk.core.exception;

import com.peltador.sdk.core.code.IErrorCode;

/**
 * 城市码断言,条件不满足时抛出对应错误码的业务异常
 */
public class CityCodeAssert {

    /**
     * 对象为空时抛出异常
     */
    public static void AssertNotNull(Object object, IErrorCode errorCode) throws CityCodeException {
        if (object == null) {
            throw new CityCodeException(errorCode);
        }
    }

    /**
     * 条件为假时抛出异常
     */
    public static void AssertTure(boolean expression, IErrorCode errorCode) throws CityCodeException {
        if (!expression) {
            throw new CityCodeException(errorCode);
        }
    }

    /**
     * 条件为真时抛出异常
     */
    public static void AssertFalse(boolean expression, IErrorCode errorCode) throws CityCodeException {
        if (expression) {
            throw new CityCodeException(errorCode);
        }
    }
}
