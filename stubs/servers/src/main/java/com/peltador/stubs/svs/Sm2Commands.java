/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group V: SM2 helpers. */
final class Sm2Commands {

    private Sm2Commands() {
    }

    static void register(SigningServer server) {
    }
}
