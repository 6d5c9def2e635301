/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group R: per-user key custody and PDF signing sessions. */
final class CustodyCommands {

    private CustodyCommands() {
    }

    static void register(SigningServer server) {
    }
}
