/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * Group E: SM2 signatures on a digest the client made (e = SM3(Z || M), or SHA1 of a file for
 * 7/8), signed and verified on e as given: no Z, no rehash. 7/8 differ from 6001/6003 only in
 * how the client made the digest. Signatures are DER.
 */
final class DigestSignCommands {

    static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    private DigestSignCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        Handler sign = r -> Reply.ok(sign(keys.random, (ECPrivateKey) keys.signKey.getPrivate(), r.bytes(0)));
        Handler verify = r -> {
            PublicKey key = Keys.cert(r.bytes(0)).getPublicKey();
            if (!(key instanceof ECPublicKey)) {
                return Reply.error(Reply.UNSUPPORTED, "only SM2 certificates are supported, not " + key.getAlgorithm());
            }
            return Reply.yesNo(verify((ECPublicKey) key, r.bytes(1), r.bytes(2)), "the signature does not verify on the digest");
        };
        server.on(6001, sign);
        server.on(7, sign);
        server.on(6003, verify);
        server.on(8, verify);
    }

    /** The DER SM2 signature (r, s) on e (GB/T 32918.2, steps A3-A7). */
    static byte[] sign(SecureRandom random, ECPrivateKey key, byte[] e) throws Exception {
        BigInteger n = SM2.getN();
        BigInteger d = key.getD();
        BigInteger ev = new BigInteger(1, e);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
            BigInteger r = ev.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() != 0) {
                return StandardDSAEncoding.INSTANCE.encode(n, r, s);
            }
        }
    }

    /** True when the DER signature verifies on e; false for a wrong or malformed one (B1-B7). */
    static boolean verify(ECPublicKey key, byte[] e, byte[] sig) {
        try {
            BigInteger n = SM2.getN();
            BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(n, sig);
            BigInteger t = rs[0].add(rs[1]).mod(n);
            if (t.signum() == 0) {
                return false;
            }
            ECPoint p = ECAlgorithms.sumOfTwoMultiplies(SM2.getG(), rs[1], SM2.getCurve().importPoint(key.getQ()), t).normalize();
            return rs[0].equals(new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n));
        } catch (Exception ex) {
            return false;
        }
    }
}
