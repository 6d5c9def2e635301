/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Group R: keys kept per uid, and PDF signing sessions. A uid's private key travels as PKCS#8
 * (5006/5007) or, for bidding (90003/90007), as a key blob of group S; public keys as
 * SubjectPublicKeyInfo DER, a saved certificate (90008) setting the uid's public key.
 * Certificates (90001/90004) come from the stand-in CA; new keys are SM2 unless 90001 asks for
 * RSA (type 1). Envelopes (90005/90010) are those of group I. getP10
 * (5005) makes a one-time SM2 session key and answers sessionId###keyPairId###b64(P10);
 * getSignData (5009/5010) signs the given hash with it (no rehash) once, given the certificate
 * issued for it.
 */
final class CustodyCommands {

    private CustodyCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        Map<String, PrivateKey> privateKeys = new ConcurrentHashMap<String, PrivateKey>();
        Map<String, PublicKey> publicKeys = new ConcurrentHashMap<String, PublicKey>();
        Map<String, KeyPair> sessions = new ConcurrentHashMap<String, KeyPair>();
        server.on(90001, r -> {
            if (r.integer(1) != KeyManagementCommands.RSA && r.integer(1) != KeyManagementCommands.SM2) {
                return KeyManagementCommands.unsupported(r.integer(1));
            }
            KeyPair pair = KeyManagementCommands.generate(keys, r.integer(1), r.integer(2));
            X509Certificate cert = keys.issue(subject(r.str(0)), pair.getPublic(), false, null);
            privateKeys.put(r.str(0), pair.getPrivate());
            publicKeys.put(r.str(0), pair.getPublic());
            return Reply.ok(cert.getEncoded());
        });
        server.on(90002, r -> publicKeys.containsKey(r.str(0)) ? Reply.ok(publicKeys.get(r.str(0)).getEncoded())
                : Reply.error(Reply.NOT_FOUND, "no public key for uid " + r.str(0)));
        server.on(90003, r -> {
            PrivateKey key = privateKeys.computeIfAbsent(r.str(0), uid -> generate(keys, publicKeys, uid));
            return Reply.ok(KeyManagementCommands.wrap(keys, new KeyPair(publicOf(key), key)));
        });
        server.on(90004, r -> {
            PrivateKey key = privateKeys.computeIfAbsent(r.str(0), uid -> generate(keys, publicKeys, uid));
            return Reply.ok(keys.issue(subject(r.str(0)), publicOf(key), false, null).getEncoded());
        });
        server.on(90006, r -> {
            publicKeys.put(r.str(0), Sm2Commands.publicKey(r.bytes(1)));
            return Reply.ok(true);
        });
        server.on(90007, r -> {
            KeyPair pair = KeyManagementCommands.unwrap(keys, r.bytes(1));
            privateKeys.put(r.str(0), pair.getPrivate());
            publicKeys.put(r.str(0), pair.getPublic());
            return Reply.ok(true);
        });
        server.on(90008, r -> {
            publicKeys.put(r.str(0), Keys.cert(r.bytes(1)).getPublicKey());
            return Reply.ok(true);
        });
        server.on(90005, r -> Reply.ok(open(privateKey(privateKeys, r.str(0)), r.bytes(1))[0]));
        server.on(90009, r -> KeyManagementCommands.decrypt(privateKey(privateKeys, r.str(0)), r.bytes(1)));
        server.on(90010, r -> {
            byte[][] opened = open(privateKey(privateKeys, r.str(0)), r.bytes(1));
            if (opened[1] == null) {
                return Reply.error(Reply.ERROR, "not a signed envelope");
            }
            if (!EnvelopeCommands.signatureHolds(SignerInfo.getInstance(opened[2]), Keys.cert(opened[1]).getPublicKey(), opened[0])) {
                return Reply.error(Reply.NO, "the signature in the envelope does not verify");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ObjectOutputStream objects = new ObjectOutputStream(out)) {
                objects.writeObject(new byte[][]{opened[0], opened[1]});
            }
            return Reply.ok(out.toByteArray());
        });
        server.on(5005, r -> {
            KeyPair pair = keys.sm2KeyPair();
            String keyPairId = Hex.toHexString(MessageDigest.getInstance("SM3", Keys.BC).digest(pair.getPublic().getEncoded())).substring(0, 32);
            String session = UUID.randomUUID().toString();
            sessions.put(session, pair);
            return Reply.text(session + "###" + keyPairId + "###" + Base64.toBase64String(KeyManagementCommands.p10(pair, subject(keyPairId))));
        });
        server.on(5006, r -> {
            PrivateKey key = Sm2Commands.privateKey(r.bytes(1));
            privateKeys.put(r.str(0), key);
            publicKeys.put(r.str(0), publicOf(key));
            return Reply.ok(true);
        });
        server.on(5007, r -> privateKeys.containsKey(r.str(0)) ? Reply.ok(privateKeys.get(r.str(0)).getEncoded())
                : Reply.error(Reply.NOT_FOUND, "no private key for uid " + r.str(0)));
        server.on(5008, r -> {
            publicKeys.remove(r.str(0));
            return Reply.ok(privateKeys.remove(r.str(0)) == null ? 0 : 1);
        });
        Handler sign = r -> {
            String session = r.str(0);
            KeyPair pair = sessions.get(session);
            if (pair == null) {
                return Reply.error(Reply.NOT_FOUND, "no signing session " + session);
            }
            if (!Arrays.equals(Keys.cert(r.bytes(2)).getPublicKey().getEncoded(), pair.getPublic().getEncoded())) {
                return Reply.error(Reply.ERROR, "the certificate is not the one issued for session " + session);
            }
            sessions.remove(session);
            return Reply.ok(KeyManagementCommands.signDigest(pair.getPrivate(), r.bytes(1)));
        };
        server.on(5009, sign);
        server.on(5010, sign);
    }

    private static String subject(String name) {
        return new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, name).build().toString();
    }

    private static PrivateKey generate(Keys keys, Map<String, PublicKey> publicKeys, String uid) {
        try {
            KeyPair pair = keys.sm2KeyPair();
            publicKeys.put(uid, pair.getPublic());
            return pair.getPrivate();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static PrivateKey privateKey(Map<String, PrivateKey> privateKeys, String uid) {
        PrivateKey key = privateKeys.get(uid);
        if (key == null) {
            throw new IllegalArgumentException("no private key for uid " + uid);
        }
        return key;
    }

    /**
     * Opens an envelope of group I with the key: {plain} for EnvelopedData; {plain, signer
     * certificate, signature} for SignedAndEnvelopedData.
     */
    private static byte[][] open(PrivateKey key, byte[] envelope) throws Exception {
        ContentInfo info = ContentInfo.getInstance(envelope);
        boolean signed = PKCSObjectIdentifiers.signedAndEnvelopedData.equals(info.getContentType());
        ASN1Sequence fields = ASN1Sequence.getInstance(info.getContent());
        EncryptedContentInfo content = EncryptedContentInfo.getInstance(fields.getObjectAt(signed ? 3 : 2));
        AlgorithmIdentifier alg = content.getContentEncryptionAlgorithm();
        byte[] plain = null;
        for (ASN1Encodable recipient : ASN1Set.getInstance(fields.getObjectAt(1))) {
            try {
                byte[] contentKey = Sm2Commands.decrypt(key, KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(recipient).getInfo()).getEncryptedKey().getOctets());
                plain = KeyManagementCommands.cipher(PKCSObjectIdentifiers.des_EDE3_CBC.equals(alg.getAlgorithm()) ? 1022 : 400, false, contentKey,
                        ASN1OctetString.getInstance(alg.getParameters()).getOctets()).doFinal(content.getEncryptedContent().getOctets());
                break;
            } catch (InvalidCipherTextException e) {
                // addressed to another key
            }
        }
        if (plain == null) {
            throw new IllegalArgumentException("the envelope is not addressed to this uid's key");
        }
        if (!signed) {
            return new byte[][]{plain, null};
        }
        SignerInfo signer = SignerInfo.getInstance(ASN1Set.getInstance(fields.getObjectAt(fields.size() - 1)).getObjectAt(0));
        IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(signer.getSID().getId());
        for (ASN1Encodable each : ASN1Set.getInstance(ASN1TaggedObject.getInstance(fields.getObjectAt(4)), false)) {
            Certificate cert = Certificate.getInstance(each);
            if (cert.getSerialNumber().equals(id.getSerialNumber()) && cert.getIssuer().equals(id.getName())) {
                return new byte[][]{plain, cert.getEncoded(), signer.getEncoded()};
            }
        }
        throw new IllegalArgumentException("the envelope does not carry its signer's certificate");
    }

    /** The public key of an RSA (CRT) or EC private key. */
    static PublicKey publicOf(PrivateKey key) throws Exception {
        if (key instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) key;
            return KeyFactory.getInstance("RSA", Keys.BC).generatePublic(new RSAPublicKeySpec(rsa.getModulus(), rsa.getPublicExponent()));
        }
        ECPrivateKey ec = (ECPrivateKey) key;
        return KeyFactory.getInstance("EC", Keys.BC).generatePublic(
                new ECPublicKeySpec(ec.getParameters().getG().multiply(ec.getD()).normalize(), ec.getParameters()));
    }
}
