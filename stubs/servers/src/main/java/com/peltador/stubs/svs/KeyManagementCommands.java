/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Group S: key management. Key pairs are kept per key id (61000, 110009) or travel as blobs: a
 * DER SEQUENCE {PrivateKeyInfo, SubjectPublicKeyInfo} SM2-encrypted to the server's encryption
 * key; symmetric keys travel the same way. Algorithm types: 1 RSA, 2 SM2; symmetric ids: 400
 * SM4-CBC, 401 SM4-ECB, 1022 3DES-CBC (PKCS#5 padding). Digests are signed as given, no rehash.
 */
final class KeyManagementCommands {

    static final int RSA = 1;
    static final int SM2 = 2;
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyManagementCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        Map<String, KeyPair> pairs = new ConcurrentHashMap<String, KeyPair>();
        Map<String, X509Certificate> certs = new ConcurrentHashMap<String, X509Certificate>();
        pairs.put(Keys.SIGN_KEY_ID, keys.signKey);
        server.on(61000, r -> {
            KeyPair pair = generate(keys, r.str(4) != null && r.str(4).toUpperCase().contains("RSA") ? RSA : SM2, r.integer(3));
            pairs.put(r.str(0), pair);
            return Reply.text(Base64.toBase64String(p10(pair, dn(r.str(1), r.str(2)))));
        });
        server.on(61001, r -> {
            X509Certificate cert = issue(keys, Base64.decode(r.str(0)));
            if (r.str(1) != null) {
                certs.put(r.str(1), cert);
            }
            return Reply.ok(cert.getEncoded());
        });
        server.on(61002, r -> {
            String certId = r.str(2) == null || r.str(2).isEmpty() ? r.str(0) : r.str(2);
            X509Certificate cert = certs.containsKey(certId) ? certs.get(certId) : Keys.cert(Base64.decode(r.str(2)));
            return Reply.ok(p7(key(keys, pairs, r.str(0)), cert, digest(r, 1)));
        });
        server.on(61003, r -> {
            certs.put(r.str(0), Keys.cert(Base64.decode(r.str(1))));
            return Reply.ok(true);
        });
        server.on(61004, r -> certs.containsKey(r.str(0)) ? Reply.ok(certs.get(r.str(0)).getEncoded())
                : Reply.error(Reply.NOT_FOUND, "no certificate for key " + r.str(0)));
        server.on(61008, r -> Reply.ok(signDigest(key(keys, pairs, r.str(0)).getPrivate(), digest(r, 1))));
        server.on(61013, r -> Reply.ok(new PKCS10CertificationRequest(Base64.decode(r.str(0))).getSubjectPublicKeyInfo().getEncoded()));
        server.on(61016, r -> r.integer(0) != RSA && r.integer(0) != SM2 ? unsupported(r.integer(0))
                : Reply.ok(wrap(keys, generate(keys, r.integer(0), r.integer(1)))));
        server.on(61018, r -> Reply.ok(p10(key(keys, pairs, r.str(0)), dn(r.str(1), r.str(2)))));
        server.on(61019, r -> decrypt(key(keys, pairs, r.str(0)).getPrivate(), r.bytes(1)));
        server.on(61021, r -> Reply.ok(wrap(keys, new KeyPair(Sm2Commands.publicKey(r.bytes(1)), Sm2Commands.privateKey(r.bytes(0))))));
        server.on(61022, r -> {
            MessageEntity plain = decrypt(key(keys, pairs, r.str(0)).getPrivate(), Base64.decode(r.str(1)));
            return plain.getStateId() != Reply.OK ? plain : Reply.ok(Sm2Commands.encrypt(Keys.cert(Base64.decode(r.str(2))).getPublicKey(), plain.getParamBody()));
        });
        server.on(61023, r -> {
            if (!symmetric(r.integer(0))) {
                return unsupported(r.integer(0));
            }
            byte[] key = new byte[keyLength(r.integer(0))];
            keys.random.nextBytes(key);
            return Reply.ok(Sm2Commands.encrypt(keys.encKey.getPublic(), key));
        });
        Handler symmetric = r -> {
            if (!symmetric(r.integer(2))) {
                return unsupported(r.integer(2));
            }
            byte[] key = Sm2Commands.decrypt(keys.encKey.getPrivate(), Base64.decode(r.str(0)));
            Cipher cipher = cipher(r.integer(2), r.code == 61024, key, r.bytes(3));
            try {
                return Reply.ok(cipher.doFinal(r.bytes(1)));
            } catch (java.security.GeneralSecurityException e) {
                return Reply.error(Reply.NO, "decryption failed: " + e.getMessage());
            }
        };
        server.on(61024, symmetric);
        server.on(61025, symmetric);
        server.on(110009, r -> {
            pairs.put(r.str(0), unwrap(keys, Base64.decode(r.str(2))));
            return Reply.ok(true);
        });
    }

    /** Private-key decryption; a key that does not fit the cipher gives state 10001. */
    static MessageEntity decrypt(PrivateKey key, byte[] cipher) throws Exception {
        try {
            return Reply.ok(Sm2Commands.decrypt(key, cipher));
        } catch (InvalidCipherTextException e) {
            return Reply.error(Reply.NO, "decryption failed: " + e.getMessage());
        }
    }

    /** A new key pair: RSA of the given bits or SM2. */
    static KeyPair generate(Keys keys, int algType, int bits) throws Exception {
        if (algType == SM2) {
            return keys.sm2KeyPair();
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", Keys.BC);
        g.initialize(bits, keys.random);
        return g.generateKeyPair();
    }

    /** The key pair stored under an id, else the one in a Base64 key blob. */
    private static KeyPair key(Keys keys, Map<String, KeyPair> pairs, String idOrBlob) throws Exception {
        KeyPair pair = pairs.get(idOrBlob);
        return pair != null ? pair : unwrap(keys, Base64.decode(idOrBlob));
    }

    static byte[] wrap(Keys keys, KeyPair pair) throws Exception {
        ASN1Encodable[] parts = {PrivateKeyInfo.getInstance(pair.getPrivate().getEncoded()), SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded())};
        return Sm2Commands.encrypt(keys.encKey.getPublic(), new DERSequence(parts).getEncoded());
    }

    static KeyPair unwrap(Keys keys, byte[] blob) throws Exception {
        ASN1Sequence parts = ASN1Sequence.getInstance(Sm2Commands.decrypt(keys.encKey.getPrivate(), blob));
        return new KeyPair(Sm2Commands.publicKey(parts.getObjectAt(1).toASN1Primitive().getEncoded()),
                Sm2Commands.privateKey(parts.getObjectAt(0).toASN1Primitive().getEncoded()));
    }

    private static String dn(String dn, String extra) {
        return extra == null || extra.isEmpty() ? dn : dn + "," + extra;
    }

    /** A PKCS#10 request for the key pair, signed with its private key. */
    static byte[] p10(KeyPair pair, String subject) throws Exception {
        return new JcaPKCS10CertificationRequestBuilder(new X500Name(subject), pair.getPublic())
                .build(new JcaContentSignerBuilder(Keys.algorithm(pair.getPublic())).setProvider(Keys.BC).build(pair.getPrivate())).getEncoded();
    }

    /** A certificate from the stand-in CA with the subject and public key of a PKCS#10 request whose signature holds. */
    static X509Certificate issue(Keys keys, byte[] p10) throws Exception {
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(p10);
        if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(Keys.BC).build(request.getSubjectPublicKeyInfo()))) {
            throw new IllegalArgumentException("the P10 signature does not verify");
        }
        return keys.issue(request.getSubject().toString(), Sm2Commands.publicKey(request.getSubjectPublicKeyInfo().getEncoded()), false, null);
    }

    /** A digest parameter: bytes as they are, text as Base64. */
    private static byte[] digest(Request r, int i) {
        return r.params.get(i).getType() == ParamEntity.STRING ? Base64.decode(r.str(i)) : r.bytes(i);
    }

    /** SHA1withRSA for 20-byte digests, SHA256withRSA for other RSA ones, SM3withSM2 for SM2. */
    private static String algorithm(PublicKey key, byte[] digest) {
        return "RSA".equals(key.getAlgorithm()) && digest.length == 20 ? "SHA1withRSA" : Keys.algorithm(key);
    }

    /** A signature on a digest (no rehash): RSA PKCS#1 over its DigestInfo, or SM2 with e = digest; DER. */
    static byte[] signDigest(PrivateKey key, byte[] digest) throws Exception {
        if ("RSA".equals(key.getAlgorithm())) {
            Signature s = Signature.getInstance("NONEwithRSA", Keys.BC);
            s.initSign(key);
            s.update(new DigestInfo(new AlgorithmIdentifier(digest.length == 20 ? OIWObjectIdentifiers.idSHA1 : NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), digest).getEncoded());
            return s.sign();
        }
        ECPrivateKeyParameters p = (ECPrivateKeyParameters) ECUtil.generatePrivateKeyParameter(key);
        BigInteger n = p.getParameters().getN();
        BigInteger e = new BigInteger(1, digest);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger r = e.add(p.getParameters().getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            BigInteger s = p.getD().add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(p.getD()))).mod(n);
            if (r.signum() != 0 && !r.add(k).equals(n) && s.signum() != 0) {
                return StandardDSAEncoding.INSTANCE.encode(n, r, s);
            }
        }
    }

    /** A detached PKCS#7 SignedData whose messageDigest attribute is the given digest. */
    static byte[] p7(KeyPair pair, X509Certificate cert, byte[] digest) throws Exception {
        DigestCalculatorProvider given = id -> new DigestCalculator() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return id;
            }

            public OutputStream getOutputStream() {
                return new ByteArrayOutputStream();
            }

            public byte[] getDigest() {
                return digest;
            }
        };
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(given).build(
                new JcaContentSignerBuilder(algorithm(pair.getPublic(), digest)).setProvider(Keys.BC).build(pair.getPrivate()), cert));
        generator.addCertificate(new JcaX509CertificateHolder(cert));
        return generator.generate(new CMSProcessableByteArray(new byte[0]), false).getEncoded(ASN1Encoding.DER);
    }

    static MessageEntity unsupported(int alg) {
        return Reply.error(Reply.UNSUPPORTED, "unsupported algorithm " + alg);
    }

    static boolean symmetric(int alg) {
        return alg == 400 || alg == 401 || alg == 1022;
    }

    static int keyLength(int alg) {
        return alg == 1022 ? 24 : 16;
    }

    /** The cipher of a symmetric algorithm id; CBC takes the iv. */
    static Cipher cipher(int alg, boolean encrypt, byte[] key, byte[] iv) throws Exception {
        String name = alg == 1022 ? "DESede" : "SM4";
        Cipher c = Cipher.getInstance(name + (alg == 401 ? "/ECB" : "/CBC") + "/PKCS5Padding", Keys.BC);
        int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if (keyLength(alg) != key.length) {
            throw new IllegalArgumentException("the key has " + key.length + " bytes, the algorithm " + alg + " needs " + keyLength(alg));
        }
        if (alg == 401) {
            c.init(mode, new SecretKeySpec(key, name));
        } else {
            c.init(mode, new SecretKeySpec(key, name), new IvParameterSpec(iv));
        }
        return c;
    }
}
