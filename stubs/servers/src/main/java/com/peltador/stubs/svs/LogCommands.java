/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group P: audit, business and system logs. */
final class LogCommands {

    private LogCommands() {
    }

    static void register(SigningServer server) {
    }
}
