/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.util.encoders.Base64;

/**
 * Group J: Jit (6020-6023, 60231) and MOFJit (6024-6027) forms of the detached PKCS#7 of group F
 * and the envelopes of group I: signatures come back as Base64 text, verify results as text
 * ("1" valid, "0" not), certificates arrive as Base64 text.
 */
final class JitCommands {

    private JitCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        for (int code : new int[]{6020, 6024}) {
            server.on(code, r -> Reply.text(Base64.toBase64String(Pkcs7Commands.sign(keys, r.bytes(0), false, false))));
        }
        for (int code : new int[]{6021, 6025}) {
            server.on(code, r -> Pkcs7Commands.result(Pkcs7Commands.verify(Pkcs7Commands.der(r.bytes(1)), r.bytes(0), null)));
        }
        for (int code : new int[]{6022, 6026}) {
            server.on(code, r -> Reply.ok(EnvelopeCommands.seal(keys, Keys.cert(Base64.decode(r.str(0))), r.bytes(1))));
        }
        for (int code : new int[]{6023, 60231, 6027}) {
            server.on(code, r -> Reply.ok(EnvelopeCommands.open(keys, r.bytes(0))));
        }
    }
}
