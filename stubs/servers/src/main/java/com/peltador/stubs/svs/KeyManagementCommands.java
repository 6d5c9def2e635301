/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group S: key management, P10, certificate issuing. */
final class KeyManagementCommands {

    private KeyManagementCommands() {
    }

    static void register(SigningServer server) {
    }
}
