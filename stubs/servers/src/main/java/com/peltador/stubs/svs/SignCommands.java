/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import java.security.cert.X509Certificate;

/** Group D: raw signatures on data with the server's signing key. */
final class SignCommands {

    private SignCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(1, r -> Reply.ok(Keys.sign(keys.signKey.getPrivate(), r.bytes(0))));
        server.on(2, r -> {
            X509Certificate cert = Keys.cert(r.bytes(0));
            return Reply.yesNo(Keys.verify(cert.getPublicKey(), r.bytes(1), r.bytes(2)), "verify signed data failed");
        });
    }
}
