/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group L: public-key encryption and private-key decryption. */
final class PublicKeyCommands {

    private PublicKeyCommands() {
    }

    static void register(SigningServer server) {
    }
}
