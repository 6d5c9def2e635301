/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group J: Jit / MOF variants of signing and envelopes. */
final class JitCommands {

    private JitCommands() {
    }

    static void register(SigningServer server) {
    }
}
