/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group N: the certificate store. */
final class CertStoreCommands {

    private CertStoreCommands() {
    }

    static void register(SigningServer server) {
    }
}
