/*
 * Describes an error by code text and description, filled in through format.
 */
package com.peltador.sdk.core.code;

/**
 * 码规则操作相关的错误码
 */
public interface IErrorCode {

    String getCode();

    String getDesc();

    IErrorCode format(String codeArgs, String msgArgs);
}
