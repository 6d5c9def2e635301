/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group O: key-cert info records. */
final class KeyCertCommands {

    private KeyCertCommands() {
    }

    static void register(SigningServer server) {
    }
}
