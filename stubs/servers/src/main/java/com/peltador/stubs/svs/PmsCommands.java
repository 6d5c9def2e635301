/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group W: PMS bulk encryption. */
final class PmsCommands {

    private PmsCommands() {
    }

    static void register(SigningServer server) {
    }
}
