/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group T: key and certificate sync records. */
final class SyncCommands {

    private SyncCommands() {
    }

    static void register(SigningServer server) {
    }
}
