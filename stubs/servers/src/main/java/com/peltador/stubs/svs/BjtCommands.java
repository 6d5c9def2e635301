/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group X: BJT serial numbers and keys. */
final class BjtCommands {

    private BjtCommands() {
    }

    static void register(SigningServer server) {
    }
}
