/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group C: the server certificate, certificate fields, validation. */
final class CertCommands {

    private CertCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(9, r -> Reply.ok((r.isTss() ? keys.tsaCert : keys.signCert).getEncoded()));
    }
}
