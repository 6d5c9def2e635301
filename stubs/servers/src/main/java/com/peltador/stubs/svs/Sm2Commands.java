/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import javax.crypto.Cipher;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * Group V: SM2 helpers with raw keys. A key pair is X||Y (64 bytes) followed by d (32 bytes); an
 * SM2 cipher is C1||C3||C2 with C1 = 04||X||Y. The key and cipher helpers here serve groups R and S too.
 */
final class Sm2Commands {

    static final ECParameterSpec SM2 = ECNamedCurveTable.getParameterSpec("sm2p256v1");
    private static final SecureRandom RANDOM = new SecureRandom();

    private Sm2Commands() {
    }

    static void register(SigningServer server) {
        server.on(12240001, r -> {
            KeyPair pair = server.keys.sm2KeyPair();
            return Reply.ok(Arrays.concatenate(raw(pair.getPublic()), BigIntegers.asUnsignedByteArray(32, ((ECPrivateKey) pair.getPrivate()).getD())));
        });
        server.on(12240002, r -> Reply.ok(encrypt(publicKey(r.bytes(0)), r.bytes(1))));
        server.on(12240003, r -> {
            try {
                return Reply.ok(decrypt(privateKey(r.bytes(0)), r.bytes(1)));
            } catch (InvalidCipherTextException e) {
                return Reply.error(Reply.NO, "SM2 decryption failed: " + e.getMessage());
            }
        });
    }

    /** X||Y of an SM2 public key. */
    static byte[] raw(PublicKey key) {
        return Arrays.copyOfRange(((ECPublicKey) key).getQ().getEncoded(false), 1, 65);
    }

    /** A public key from SubjectPublicKeyInfo DER or a raw SM2 point (X||Y or 04||X||Y). */
    static PublicKey publicKey(byte[] key) throws Exception {
        if (key.length == 64 || key.length == 65 && key[0] == 4) {
            return KeyFactory.getInstance("EC", Keys.BC).generatePublic(new ECPublicKeySpec(
                    SM2.getCurve().decodePoint(key.length == 64 ? Arrays.prepend(key, (byte) 4) : key), SM2));
        }
        return new JcaPEMKeyConverter().setProvider(Keys.BC).getPublicKey(SubjectPublicKeyInfo.getInstance(key));
    }

    /** A private key from PKCS#8 DER or a raw SM2 d (32 bytes). */
    static PrivateKey privateKey(byte[] key) throws Exception {
        if (key.length == 32) {
            return KeyFactory.getInstance("EC", Keys.BC).generatePrivate(new ECPrivateKeySpec(new BigInteger(1, key), SM2));
        }
        return new JcaPEMKeyConverter().setProvider(Keys.BC).getPrivateKey(PrivateKeyInfo.getInstance(key));
    }

    /** RSA PKCS#1 v1.5 for RSA keys, SM2 (C1C3C2) else. */
    static byte[] encrypt(PublicKey key, byte[] data) throws Exception {
        if ("RSA".equals(key.getAlgorithm())) {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", Keys.BC);
            c.init(Cipher.ENCRYPT_MODE, key);
            return c.doFinal(data);
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(key), RANDOM));
        return engine.processBlock(data, 0, data.length);
    }

    /**
     * The inverse of encrypt; SM2 also takes the DER SM2Cipher {x, y, hash, cipherText} of GM/T
     * 0009 (as in an envelope). A wrong key or cipher throws InvalidCipherTextException.
     */
    static byte[] decrypt(PrivateKey key, byte[] cipher) throws Exception {
        if ("RSA".equals(key.getAlgorithm())) {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", Keys.BC);
            c.init(Cipher.DECRYPT_MODE, key);
            try {
                return c.doFinal(cipher);
            } catch (java.security.GeneralSecurityException e) {
                throw new InvalidCipherTextException(e.getMessage());
            }
        }
        if (cipher.length > 0 && cipher[0] == 0x30) {
            ASN1Sequence der = ASN1Sequence.getInstance(cipher);
            cipher = Arrays.concatenate(new byte[]{4}, BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(der.getObjectAt(0)).getValue()),
                    BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(der.getObjectAt(1)).getValue()));
            cipher = Arrays.concatenate(cipher, ASN1OctetString.getInstance(der.getObjectAt(2)).getOctets(), ASN1OctetString.getInstance(der.getObjectAt(3)).getOctets());
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, ECUtil.generatePrivateKeyParameter(key));
        return engine.processBlock(cipher, 0, cipher.length);
    }
}
