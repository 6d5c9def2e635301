/*
 * Immutable response body that is built only through success or fail. success sets code "0" and
 * message "success"; fail takes the caller's code and message and leaves data null.
 */
package com.peltador.citycodesdkcodeserver.vo;

import java.io.Serializable;

/**
 * 接口统一返回结果: code "0" 成功, 其他为失败; Jackson 通过 getter 输出.
 */
public class ServerResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String SUCCESS_CODE = "0";

    private final String code;

    private final String msg;

    private final Object data;

    /**
     * Private, so every instance comes from one of the two factories below.
     */
    private ServerResponse(String code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static ServerResponse success(Object data) {
        return new ServerResponse(SUCCESS_CODE, "success", data);
    }

    public static ServerResponse fail(String code, String msg) {
        return new ServerResponse(code, msg, null);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
