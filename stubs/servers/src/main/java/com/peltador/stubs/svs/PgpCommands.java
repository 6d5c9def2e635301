/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group U: PGP keys, encryption and signing. */
final class PgpCommands {

    private PgpCommands() {
    }

    static void register(SigningServer server) {
    }
}
