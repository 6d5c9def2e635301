/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group Y: certificate trust lists. */
final class TrustListCommands {

    private TrustListCommands() {
    }

    static void register(SigningServer server) {
    }
}
