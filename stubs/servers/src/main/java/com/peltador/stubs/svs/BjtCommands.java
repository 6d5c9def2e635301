/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Group X: BJT serial numbers, 20 digits derived with HMAC-SM3 under the key set by 8045 from
 * the ID number (18 characters), or from the birth date (yyyyMMdd, which then leads the number),
 * and the recount (0 when not given).
 */
final class BjtCommands {

    private BjtCommands() {
    }

    static void register(SigningServer server) {
        AtomicReference<byte[]> key = new AtomicReference<byte[]>();
        server.on(8045, r -> {
            if (r.bytes(0).length > 0) {
                key.set(r.bytes(0));
            }
            return Reply.yesNo(r.bytes(0).length > 0, "the BJT key is empty");
        });
        Handler serial = r -> {
            boolean byId = r.code == 8041 || r.code == 8043;
            String in = r.str(0);
            int recount = r.size() > 1 ? r.integer(1) : 0;
            if (key.get() == null) {
                return Reply.error(Reply.NOT_FOUND, "no BJT key; set one with genBJTKey first");
            }
            if (!in.matches(byId ? "\\d{17}[\\dXx]" : "\\d{8}") || recount < 0) {
                return Reply.error(Reply.ERROR, "not a valid " + (byId ? "ID number" : "birth date (yyyyMMdd)") + " and recount: " + in + ", " + recount);
            }
            HMac mac = new HMac(new SM3Digest());
            mac.init(new KeyParameter(key.get()));
            byte[] message = ((byId ? "ID:" : "BIRTH:") + in.toUpperCase() + "#" + recount).getBytes(StandardCharsets.UTF_8);
            mac.update(message, 0, message.length);
            byte[] out = new byte[mac.getMacSize()];
            mac.doFinal(out, 0);
            String prefix = byId ? "" : in;
            int width = 20 - prefix.length();
            return Reply.text(prefix + String.format("%0" + width + "d", new BigInteger(1, out).mod(BigInteger.TEN.pow(width))));
        };
        for (int code = 8041; code <= 8044; code++) {
            server.on(code, serial);
        }
    }
}
