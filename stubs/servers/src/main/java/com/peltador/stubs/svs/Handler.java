/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;

/** Answers one command code. Any exception becomes an error reply with its message. */
public interface Handler {
    MessageEntity handle(Request request) throws Exception;
}
