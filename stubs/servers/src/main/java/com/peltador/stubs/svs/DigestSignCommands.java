/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group E: signatures on digests, files and big data. */
final class DigestSignCommands {

    private DigestSignCommands() {
    }

    static void register(SigningServer server) {
    }
}
