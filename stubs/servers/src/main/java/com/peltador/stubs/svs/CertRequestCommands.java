/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group Q: certificate requests and ID-bound signing. */
final class CertRequestCommands {

    private CertRequestCommands() {
    }

    static void register(SigningServer server) {
    }
}
