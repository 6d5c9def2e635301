/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Group Q: certificate requests and ID-bound signing. saveCertReqInfo (13001) keeps the request
 * info of an id and, the first time, gives the id an SM2 key pair and a certificate (CN=id) from
 * the stand-in CA. The list (13002: condition, start, end) is one request a line, id#info, of the
 * requests whose id or info contains the condition (empty: all), the slice [start, end);
 * 13008 answers how many match, as decimal text. Signatures are Base64 text: SM3withSM2 over data
 * (13003), or SM2 over the given digest e as is (13004: e = SM3(Z || M), made by the client with the
 * id's certificate). Verification (13005/13006) takes the id or a Base64 certificate.
 */
final class CertRequestCommands {

    static final Map<String, String> REQUESTS = Collections.synchronizedMap(new LinkedHashMap<>());
    static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();
    static final Map<String, X509Certificate> CERTS = new ConcurrentHashMap<>();

    private CertRequestCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(13001, r -> {
            String id = r.str(0);
            if (id.trim().isEmpty()) {
                return Reply.yesNo(false, "no id");
            }
            REQUESTS.put(id, r.str(1));
            if (!CERTS.containsKey(id)) {
                KeyPair pair = keys.sm2KeyPair();
                KEYS.put(id, pair);
                CERTS.put(id, keys.issue(new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, id).build().toString(), pair.getPublic(), false, null));
            }
            return Reply.ok(true);
        });
        server.on(13002, r -> Reply.text(String.join("", CertStoreCommands.page(matching(r.str(0)), r.integer(1), r.integer(2) - r.integer(1)))));
        server.on(13008, r -> Reply.text(String.valueOf(matching(r.str(0)).size())));
        server.on(13009, r -> found(REQUESTS.get(r.str(0)), r));
        server.on(13007, r -> found(CERTS.containsKey(r.str(0)) ? Base64.toBase64String(CERTS.get(r.str(0)).getEncoded()) : null, r));
        server.on(13003, r -> {
            KeyPair pair = KEYS.get(r.str(0));
            return found(pair == null ? null : Base64.toBase64String(Keys.sign(pair.getPrivate(), r.bytes(1))), r);
        });
        server.on(13004, r -> {
            KeyPair pair = KEYS.get(r.str(0));
            return found(pair == null ? null : Base64.toBase64String(signDigest((ECPrivateKey) pair.getPrivate(), r.bytes(1), keys.random)), r);
        });
        server.on(13005, r -> Reply.yesNo(Keys.verify(publicKey(r.str(0)), r.bytes(1), Base64.decode(r.str(2))), "verify failed"));
        server.on(13006, r -> Reply.yesNo(verifyDigest(publicKey(r.str(0)), r.bytes(1), Base64.decode(r.str(2))), "verify failed"));
    }

    /** The requests whose id or info contains the condition, one line each. */
    private static List<String> matching(String condition) {
        synchronized (REQUESTS) {
            return REQUESTS.entrySet().stream()
                    .filter(e -> condition == null || e.getKey().contains(condition) || e.getValue().contains(condition))
                    .map(e -> e.getKey() + "#" + e.getValue() + "\n").collect(Collectors.toList());
        }
    }

    private static MessageEntity found(String text, Request r) {
        return text == null ? Reply.error(Reply.NOT_FOUND, "unknown id " + r.str(0)) : Reply.text(text);
    }

    /** The key of a known id, else of the Base64 certificate given. */
    private static PublicKey publicKey(String idOrCert) throws Exception {
        return CERTS.containsKey(idOrCert) ? CERTS.get(idOrCert).getPublicKey() : Keys.cert(Base64.decode(idOrCert)).getPublicKey();
    }

    /** SM2 signature (DER r, s) over the digest e as given: r = e + x(kG), s = (1 + d)^-1 (k - r d). */
    static byte[] signDigest(ECPrivateKey key, byte[] e, SecureRandom random) throws Exception {
        ECParameterSpec p = key.getParameters();
        BigInteger n = p.getN();
        BigInteger d = key.getD();
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
            BigInteger r = new BigInteger(1, e).add(p.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (r.signum() != 0 && !r.add(k).equals(n) && s.signum() != 0) {
                return new DERSequence(new ASN1Integer[]{new ASN1Integer(r), new ASN1Integer(s)}).getEncoded();
            }
        }
    }

    /** False for a wrong or malformed signature over the digest e. */
    static boolean verifyDigest(PublicKey key, byte[] e, byte[] sig) {
        try {
            ECParameterSpec p = ((ECPublicKey) key).getParameters();
            BigInteger n = p.getN();
            ASN1Sequence seq = ASN1Sequence.getInstance(sig);
            BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
            BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
            BigInteger t = r.add(s).mod(n);
            if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0 || t.signum() == 0) {
                return false;
            }
            BigInteger x = ECAlgorithms.sumOfTwoMultiplies(p.getG(), s, ((ECPublicKey) key).getQ(), t).normalize().getAffineXCoord().toBigInteger();
            return new BigInteger(1, e).add(x).mod(n).equals(r);
        } catch (Exception ex) {
            return false;
        }
    }
}
