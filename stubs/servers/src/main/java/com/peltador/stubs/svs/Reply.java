/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Builds replies in the forms the client decodes: raw bytes, int, long, boolean, text. */
public final class Reply {

    public static final int OK = 0;
    /** A boolean answer of no: verify failed, not found, not saved. */
    public static final int NO = 10001;
    public static final int NOT_FOUND = 10003;
    public static final int UNKNOWN_APP = 10021;
    public static final int UNSUPPORTED = 30003;
    public static final int ERROR = 1;

    private Reply() {
    }

    public static MessageEntity ok(byte[] body) {
        return new MessageEntity(OK, body);
    }

    public static MessageEntity ok(int value) {
        return ok(ByteBuffer.allocate(4).putInt(value).array());
    }

    public static MessageEntity ok(long value) {
        return ok(ByteBuffer.allocate(8).putLong(value).array());
    }

    public static MessageEntity ok(boolean value) {
        return ok(new byte[]{(byte) (value ? 1 : 0)});
    }

    public static MessageEntity text(String value) {
        return ok(value.getBytes(StandardCharsets.UTF_8));
    }

    /** True as state 0, false as state 10001 with a text body. */
    public static MessageEntity yesNo(boolean value, String whyNot) {
        return value ? ok(true) : error(NO, whyNot);
    }

    /** An error state always carries a text body. */
    public static MessageEntity error(int state, String text) {
        return new MessageEntity(state, (text == null ? "error " + state : text).getBytes(StandardCharsets.UTF_8));
    }
}
