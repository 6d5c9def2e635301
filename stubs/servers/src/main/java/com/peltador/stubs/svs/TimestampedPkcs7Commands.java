/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group G: PKCS#7 with timestamps and countersignatures. */
final class TimestampedPkcs7Commands {

    private TimestampedPkcs7Commands() {
    }

    static void register(SigningServer server) {
    }
}
