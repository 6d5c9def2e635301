/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group K: symmetric encryption and MAC. */
final class SymmetricCommands {

    private SymmetricCommands() {
    }

    static void register(SigningServer server) {
    }
}
