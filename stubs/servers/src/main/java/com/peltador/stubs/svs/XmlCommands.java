/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group H: XML signatures. */
final class XmlCommands {

    private XmlCommands() {
    }

    static void register(SigningServer server) {
    }
}
