/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group F: PKCS#7 signatures. */
final class Pkcs7Commands {

    private Pkcs7Commands() {
    }

    static void register(SigningServer server) {
    }
}
