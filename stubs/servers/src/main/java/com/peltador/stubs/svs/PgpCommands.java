/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.sig.KeyFlags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyRing;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
import org.bouncycastle.util.io.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Group U: OpenPGP. A key ring per (first, second parameter) = (mail, user id): an RSA signing
 * master key and an RSA encryption subkey, the secret keys locked with the password. Keys and
 * messages travel ASCII-armored; a message is signed (SHA-256), compressed and encrypted with
 * the OpenPGP algorithm tags the caller gives. An empty password opens a key this server made.
 */
final class PgpCommands {

    private PgpCommands() {
    }

    /** A stored key ring and its password. */
    private static final class Ring {
        final PGPSecretKeyRing secret;
        final String password;

        Ring(PGPSecretKeyRing secret, String password) {
            this.secret = secret;
            this.password = password;
        }
    }

    static void register(SigningServer server) {
        Map<String, Ring> rings = new ConcurrentHashMap<String, Ring>();
        server.on(20060101, r -> {
            rings.put(id(r), new Ring(generate(server.keys, r.str(1) + " <" + r.str(0) + ">", r.str(2), r.integer(3), r.integer(4)), r.str(2)));
            return Reply.ok(true);
        });
        Handler export = r -> {
            Ring ring = rings.get(id(r));
            return ring == null ? Reply.error(Reply.NOT_FOUND, "no PGP key pair for " + id(r))
                    : Reply.ok(armor(r.code == 20060104 ? ring.secret : publicRing(ring.secret)));
        };
        server.on(20060102, export);
        server.on(20060104, export);
        server.on(20060106, r -> Reply.yesNo(rings.remove(id(r)) != null, "no PGP key pair for " + id(r)));
        server.on(20060121, r -> {
            PGPSecretKeyRing signer = secretRing(r.str(0));
            return Reply.ok(encryptAndSign(signer, password(rings, r.str(5), signer), publicRing(r.str(1)), r.str(2), r.integer(3), r.integer(4)));
        });
        server.on(20060122, r -> {
            PGPSecretKeyRing receiver = secretRing(r.str(0));
            return Reply.ok(decryptAndVerify(receiver, password(rings, r.str(3), receiver), publicRing(r.str(1)), r.str(2)));
        });
        server.on(20060123, r -> {
            Ring ring = stored(rings, id(r));
            return Reply.ok(encryptAndSign(ring.secret, ring.password, publicRing(r.str(2)), r.str(3), r.integer(4), r.integer(5)));
        });
        server.on(20060124, r -> {
            Ring ring = stored(rings, id(r));
            return Reply.ok(decryptAndVerify(ring.secret, ring.password, publicRing(r.str(2)), r.str(3)));
        });
    }

    private static String id(Request r) {
        return r.str(0) + "/" + r.str(1);
    }

    private static Ring stored(Map<String, Ring> rings, String id) throws PGPException {
        Ring ring = rings.get(id);
        if (ring == null) {
            throw new PGPException("no PGP key pair for " + id);
        }
        return ring;
    }

    /** The given password, or for an empty one the password of the stored ring that holds the key. */
    private static String password(Map<String, Ring> rings, String given, PGPSecretKeyRing ring) {
        if (given != null && !given.isEmpty()) {
            return given;
        }
        for (Ring stored : rings.values()) {
            if (stored.secret.getSecretKey(ring.getSecretKey().getKeyID()) != null) {
                return stored.password;
            }
        }
        return "";
    }

    private static PGPSecretKeyRing generate(Keys keys, String userId, String password, int bits, int days) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", Keys.BC);
        g.initialize(bits, keys.random);
        Date now = new Date();
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
        PGPSignatureSubpacketGenerator master = new PGPSignatureSubpacketGenerator();
        master.setKeyFlags(false, KeyFlags.SIGN_DATA | KeyFlags.CERTIFY_OTHER);
        PGPSignatureSubpacketGenerator sub = new PGPSignatureSubpacketGenerator();
        sub.setKeyFlags(false, KeyFlags.ENCRYPT_COMMS | KeyFlags.ENCRYPT_STORAGE);
        if (days > 0) {
            master.setKeyExpirationTime(false, days * 86400L);
            sub.setKeyExpirationTime(false, days * 86400L);
        }
        PGPKeyRingGenerator rings = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION,
                new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, g.generateKeyPair(), now), userId, sha1, master.generate(), null,
                new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256).setProvider(Keys.BC),
                new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.AES_256, sha1).setProvider(Keys.BC).build(chars(password)));
        rings.addSubKey(new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, g.generateKeyPair(), now), sub.generate(), null);
        return rings.generateSecretKeyRing();
    }

    private static char[] chars(String password) {
        return password == null ? new char[0] : password.toCharArray();
    }

    private static byte[] armor(PGPKeyRing ring) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ArmoredOutputStream armored = armored(out)) {
            ring.encode(armored);
        }
        return out.toByteArray();
    }

    private static ArmoredOutputStream armored(OutputStream out) {
        ArmoredOutputStream armored = new ArmoredOutputStream(out);
        armored.setHeader(ArmoredOutputStream.VERSION_HDR, null);
        return armored;
    }

    private static InputStream in(String text) throws Exception {
        return PGPUtil.getDecoderStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static PGPSecretKeyRing secretRing(String text) throws Exception {
        return new PGPSecretKeyRing(in(text), new JcaKeyFingerprintCalculator());
    }

    private static PGPPublicKeyRing publicRing(String text) throws Exception {
        return new PGPPublicKeyRing(in(text), new JcaKeyFingerprintCalculator());
    }

    private static PGPPublicKeyRing publicRing(PGPSecretKeyRing secret) {
        List<PGPPublicKey> keys = new ArrayList<PGPPublicKey>();
        secret.getPublicKeys().forEachRemaining(keys::add);
        return new PGPPublicKeyRing(keys);
    }

    /** Signs with the ring's master key, then compresses and encrypts to the recipient's encryption subkey. */
    private static byte[] encryptAndSign(PGPSecretKeyRing signer, String password, PGPPublicKeyRing recipient, String data,
                                         int encryptAlg, int compressAlg) throws Exception {
        PGPPublicKey to = null;
        for (PGPPublicKey k : recipient) {
            if (k.isEncryptionKey() && !k.isMasterKey()) {
                to = k;
            }
        }
        if (to == null) {
            throw new PGPException("the recipient key ring has no encryption subkey");
        }
        PGPSecretKey key = signer.getSecretKey();
        PGPSignatureGenerator signature = new PGPSignatureGenerator(
                new JcaPGPContentSignerBuilder(key.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider(Keys.BC));
        signature.init(PGPSignature.BINARY_DOCUMENT, key.extractPrivateKey(
                new JcePBESecretKeyDecryptorBuilder().setProvider(Keys.BC).build(chars(password))));
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        PGPEncryptedDataGenerator encryption = new PGPEncryptedDataGenerator(
                new JcePGPDataEncryptorBuilder(encryptAlg).setWithIntegrityPacket(true).setProvider(Keys.BC));
        encryption.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(to).setProvider(Keys.BC));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ArmoredOutputStream armored = armored(out);
             OutputStream encrypted = encryption.open(armored, new byte[4096]);
             OutputStream compressed = new PGPCompressedDataGenerator(compressAlg).open(encrypted)) {
            signature.generateOnePassVersion(false).encode(compressed);
            try (OutputStream literal = new PGPLiteralDataGenerator().open(compressed, PGPLiteralData.BINARY, "", plain.length, new Date())) {
                literal.write(plain);
            }
            signature.update(plain);
            signature.generate().encode(compressed);
        }
        return out.toByteArray();
    }

    /** Decrypts with the ring's key the message was encrypted to and checks the sender's signature and the integrity packet. */
    private static byte[] decryptAndVerify(PGPSecretKeyRing receiver, String password, PGPPublicKeyRing sender, String data) throws Exception {
        JcaPGPObjectFactory objects = new JcaPGPObjectFactory(in(data));
        Object first = objects.nextObject();
        PGPEncryptedDataList list = (PGPEncryptedDataList) (first instanceof PGPEncryptedDataList ? first : objects.nextObject());
        for (PGPEncryptedData item : list) {
            PGPPublicKeyEncryptedData encrypted = (PGPPublicKeyEncryptedData) item;
            PGPSecretKey key = receiver.getSecretKey(encrypted.getKeyID());
            if (key == null) {
                continue;
            }
            InputStream clear = encrypted.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder().setProvider(Keys.BC)
                    .build(key.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder().setProvider(Keys.BC).build(chars(password)))));
            JcaPGPObjectFactory content = new JcaPGPObjectFactory(clear);
            Object next = content.nextObject();
            if (next instanceof PGPCompressedData) {
                content = new JcaPGPObjectFactory(((PGPCompressedData) next).getDataStream());
                next = content.nextObject();
            }
            PGPOnePassSignature onePass = ((PGPOnePassSignatureList) next).get(0);
            PGPPublicKey signer = sender.getPublicKey(onePass.getKeyID());
            if (signer == null) {
                throw new PGPException("the message is not signed by the sender's key");
            }
            onePass.init(new JcaPGPContentVerifierBuilderProvider().setProvider(Keys.BC), signer);
            byte[] plain = Streams.readAll(((PGPLiteralData) content.nextObject()).getInputStream());
            onePass.update(plain);
            if (!onePass.verify(((PGPSignatureList) content.nextObject()).get(0)) || !encrypted.verify()) {
                throw new PGPException("the signature or the integrity check fails");
            }
            return plain;
        }
        throw new PGPException("the message is not encrypted to this key ring");
    }
}
