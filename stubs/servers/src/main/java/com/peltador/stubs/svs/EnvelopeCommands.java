/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group I: digital envelopes. */
final class EnvelopeCommands {

    private EnvelopeCommands() {
    }

    static void register(SigningServer server) {
    }
}
