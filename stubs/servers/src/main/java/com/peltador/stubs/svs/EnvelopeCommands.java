/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

/**
 * Group I: digital envelopes, DER ContentInfo of PKCS#7 EnvelopedData with one
 * KeyTransRecipientInfo (issuer and serial of the recipient certificate). For an SM2 certificate
 * a 16-byte SM4 key is SM2-encrypted (sm2encrypt with NULL parameters; the encrypted key is the
 * DER SM2Cipher {x, y, hash, cipherText} of GM/T 0009) and the content is SM4-CBC (sms4-cbc, the
 * IV as OCTET STRING); for an RSA certificate a 24-byte key is RSA PKCS#1 v1.5 encrypted
 * (rsaEncryption, NULL) and the content is 3DES-CBC (des-ede3-cbc, 8-byte IV); PKCS#5 padding.
 * The encrypted content is a primitive [0] of definite length at the very end, so an envelope is
 * its header (302) followed by the ciphertext. A signed envelope (33) is PKCS#7
 * SignedAndEnvelopedData with the same recipient and content parts, the server's signing
 * certificate and one SignerInfo holding the SM3withSM2 signature over the plain content (as
 * it is, not encrypted again with the content key). The server opens envelopes addressed to its
 * encryption or its signing certificate.
 */
final class EnvelopeCommands {

    private static final AlgorithmIdentifier SM3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
    private static final ASN1ObjectIdentifier SM4 = GMObjectIdentifiers.sm_scheme.branch("104");

    private EnvelopeCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(30, r -> Reply.ok(seal(keys, Keys.cert(r.bytes(0)), r.bytes(1))));
        server.on(301, r -> Reply.ok(seal(keys, Keys.cert(r.bytes(0)), r.bytes(1), r.bytes(2), r.bytes(3))));
        server.on(302, r -> {
            X509Certificate to = Keys.cert(r.bytes(0));
            return Reply.ok(head(PKCSObjectIdentifiers.envelopedData, Arrays.concatenate(new ASN1Integer(0).getEncoded(),
                    recipients(keys, to, r.bytes(2))), to, r.bytes(3), ByteBuffer.wrap(r.bytes(1)).getLong(), 0));
        });
        Handler open = r -> Reply.ok(open(keys, r.bytes(0)));
        server.on(31, open);
        server.on(32, open);
        server.on(33, r -> Reply.ok(sealSigned(keys, Keys.cert(r.bytes(0)), r.bytes(1))));
        server.on(34, r -> openSigned(keys, r.bytes(0)));
    }

    /** DER EnvelopedData of data to the recipient certificate, with a fresh key and IV. */
    static byte[] seal(Keys keys, X509Certificate recipient, byte[] data) throws Exception {
        boolean sm2 = sm2(recipient);
        return seal(keys, recipient, data, random(keys, sm2 ? 16 : 24), random(keys, sm2 ? 16 : 8));
    }

    /** The plain content of an envelope addressed to the server's encryption (or signing) certificate. */
    static byte[] open(Keys keys, byte[] envelope) throws Exception {
        EnvelopedData data = EnvelopedData.getInstance(ContentInfo.getInstance(envelope).getContent());
        return decrypt(keys, data.getRecipientInfos(), data.getEncryptedContentInfo());
    }

    private static byte[] seal(Keys keys, X509Certificate to, byte[] data, byte[] key, byte[] iv) throws Exception {
        byte[] cipher = SymmetricCommands.crypt(true, sm2(to) ? "SM4/CBC" : "DESede/CBC", true, key, iv, data);
        byte[] before = Arrays.concatenate(new ASN1Integer(0).getEncoded(), recipients(keys, to, key));
        return Arrays.concatenate(head(PKCSObjectIdentifiers.envelopedData, before, to, iv, cipher.length, 0), cipher);
    }

    private static byte[] sealSigned(Keys keys, X509Certificate to, byte[] data) throws Exception {
        boolean sm2 = sm2(to);
        byte[] key = random(keys, sm2 ? 16 : 24);
        byte[] iv = random(keys, sm2 ? 16 : 8);
        byte[] cipher = SymmetricCommands.crypt(true, sm2 ? "SM4/CBC" : "DESede/CBC", true, key, iv, data);
        X509CertificateHolder signer = new JcaX509CertificateHolder(keys.signCert);
        ASN1Set attributes = new DERSet(new ASN1Encodable[]{
                new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(PKCSObjectIdentifiers.data)),
                new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(sm3(data))))});
        SignerInfo info = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(signer.getIssuer(), signer.getSerialNumber())),
                SM3, attributes, new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign),
                new DEROctetString(Keys.sign(keys.signKey.getPrivate(), attributes.getEncoded(ASN1Encoding.DER))), (ASN1Set) null);
        byte[] before = Arrays.concatenate(new ASN1Integer(1).getEncoded(), recipients(keys, to, key), new DERSet(SM3).getEncoded());
        byte[] after = Arrays.concatenate(new DERTaggedObject(false, 0, new DERSet(signer.toASN1Structure())).getEncoded(ASN1Encoding.DER),
                new DERSet(info).getEncoded(ASN1Encoding.DER));
        return Arrays.concatenate(head(PKCSObjectIdentifiers.signedAndEnvelopedData, before, to, iv, cipher.length, after.length), cipher, after);
    }

    /**
     * True when the signer's signature holds: over its authenticated attributes, whose
     * messageDigest must be the SM3 digest of the plain content, or over the content itself.
     */
    static boolean signatureHolds(SignerInfo info, PublicKey key, byte[] plain) throws Exception {
        ASN1Set attributes = info.getAuthenticatedAttributes();
        if (attributes == null) {
            return Keys.verify(key, plain, info.getEncryptedDigest().getOctets());
        }
        Attribute digest = new AttributeTable(attributes).get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);
        return digest != null && Arrays.areEqual(sm3(plain), ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets())
                && Keys.verify(key, attributes.getEncoded(ASN1Encoding.DER), info.getEncryptedDigest().getOctets());
    }

    private static byte[] sm3(byte[] data) throws Exception {
        return java.security.MessageDigest.getInstance("SM3", Keys.BC).digest(data);
    }

    private static MessageEntity openSigned(Keys keys, byte[] envelope) throws Exception {
        ASN1Sequence fields = ASN1Sequence.getInstance(ContentInfo.getInstance(envelope).getContent());
        byte[] plain = decrypt(keys, ASN1Set.getInstance(fields.getObjectAt(1)), EncryptedContentInfo.getInstance(fields.getObjectAt(3)));
        SignerInfo info = SignerInfo.getInstance(ASN1Set.getInstance(fields.getObjectAt(fields.size() - 1)).getObjectAt(0));
        IssuerAndSerialNumber sid = IssuerAndSerialNumber.getInstance(info.getSID().getId());
        for (ASN1Encodable each : ASN1Set.getInstance(ASN1TaggedObject.getInstance(fields.getObjectAt(4)), false)) {
            Certificate cert = Certificate.getInstance(each);
            if (cert.getSerialNumber().equals(sid.getSerialNumber()) && cert.getIssuer().equals(sid.getName())) {
                return signatureHolds(info, Keys.cert(cert.getEncoded()).getPublicKey(), plain)
                        ? Reply.ok(plain) : Reply.error(Reply.NO, "the signature in the envelope does not verify");
            }
        }
        return Reply.error(Reply.NO, "the envelope does not carry its signer's certificate");
    }

    /** The SET of one KeyTransRecipientInfo that carries the key to the certificate's owner. */
    private static byte[] recipients(Keys keys, X509Certificate to, byte[] key) throws Exception {
        X509CertificateHolder holder = new JcaX509CertificateHolder(to);
        boolean sm2 = sm2(to);
        KeyTransRecipientInfo info = new KeyTransRecipientInfo(
                new RecipientIdentifier(new IssuerAndSerialNumber(holder.getIssuer(), holder.getSerialNumber())),
                new AlgorithmIdentifier(sm2 ? GMObjectIdentifiers.sm2encrypt : PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                new DEROctetString(sm2 ? sm2Encrypt(keys, to.getPublicKey(), key) : rsaEncrypt(keys, to.getPublicKey(), key)));
        return new DERSet(new RecipientInfo(info)).getEncoded(ASN1Encoding.DER);
    }

    private static byte[] decrypt(Keys keys, ASN1Set recipients, EncryptedContentInfo content) throws Exception {
        for (ASN1Encodable each : recipients) {
            KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(each).getInfo());
            BigInteger serial = IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId()).getSerialNumber().getValue();
            PrivateKey own = serial.equals(keys.encCert.getSerialNumber()) ? keys.encKey.getPrivate()
                    : serial.equals(keys.signCert.getSerialNumber()) ? keys.signKey.getPrivate() : null;
            if (own != null) {
                byte[] key = sm2Decrypt(own, info.getEncryptedKey().getOctets());
                AlgorithmIdentifier alg = content.getContentEncryptionAlgorithm();
                String cipher = alg.getAlgorithm().equals(PKCSObjectIdentifiers.des_EDE3_CBC) ? "DESede/CBC"
                        : alg.getAlgorithm().equals(GMObjectIdentifiers.sms4_cbc) || alg.getAlgorithm().equals(SM4) ? "SM4/CBC" : null;
                if (cipher == null) {
                    throw new IllegalArgumentException("unsupported content encryption " + alg.getAlgorithm());
                }
                return SymmetricCommands.crypt(false, cipher, true, key, ASN1OctetString.getInstance(alg.getParameters()).getOctets(),
                        content.getEncryptedContent().getOctets());
            }
        }
        throw new IllegalArgumentException("the envelope is not addressed to a certificate of this server");
    }

    /**
     * The DER of a ContentInfo of the given type whose inner SEQUENCE holds before, the
     * EncryptedContentInfo and afterLen more bytes, up to and including the header of the [0]
     * encrypted content of len bytes.
     */
    private static byte[] head(ASN1ObjectIdentifier type, byte[] before, X509Certificate to, byte[] iv, long len, int afterLen) throws IOException {
        AlgorithmIdentifier alg = new AlgorithmIdentifier(sm2(to) ? GMObjectIdentifiers.sms4_cbc : PKCSObjectIdentifiers.des_EDE3_CBC, new DEROctetString(iv));
        byte[] content = wrap(0x30, Arrays.concatenate(PKCSObjectIdentifiers.data.getEncoded(), alg.getEncoded(ASN1Encoding.DER), wrap(0x80, new byte[0], len)), len);
        byte[] inner = wrap(0x30, Arrays.concatenate(before, content), len + afterLen);
        return wrap(0x30, Arrays.concatenate(type.getEncoded(), wrap(0xA0, inner, len + afterLen)), len + afterLen);
    }

    /** The tag, the definite length of body plus rest more bytes, then body. */
    private static byte[] wrap(int tag, byte[] body, long rest) {
        long n = body.length + rest;
        int k = n < 128 ? 0 : (71 - Long.numberOfLeadingZeros(n)) / 8;
        byte[] out = new byte[2 + k + body.length];
        out[0] = (byte) tag;
        out[1] = (byte) (k == 0 ? n : 0x80 | k);
        for (int i = 0; i < k; i++) {
            out[1 + k - i] = (byte) (n >>> (8 * i));
        }
        System.arraycopy(body, 0, out, 2 + k, body.length);
        return out;
    }

    private static boolean sm2(X509Certificate cert) {
        return !"RSA".equals(cert.getPublicKey().getAlgorithm());
    }

    private static byte[] random(Keys keys, int size) {
        byte[] out = new byte[size];
        keys.random.nextBytes(out);
        return out;
    }

    private static byte[] rsaEncrypt(Keys keys, PublicKey to, byte[] key) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", Keys.BC);
        rsa.init(Cipher.ENCRYPT_MODE, to, keys.random);
        return rsa.doFinal(key);
    }

    /** SM2 encryption as the DER SM2Cipher {x, y, hash, cipherText}. */
    private static byte[] sm2Encrypt(Keys keys, PublicKey to, byte[] key) throws Exception {
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(to), keys.random));
        byte[] c = sm2.processBlock(key, 0, key.length);
        return new DERSequence(new ASN1Encodable[]{new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))),
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))), new DEROctetString(Arrays.copyOfRange(c, 65, 97)),
                new DEROctetString(Arrays.copyOfRange(c, 97, c.length))}).getEncoded(ASN1Encoding.DER);
    }

    private static byte[] sm2Decrypt(PrivateKey own, byte[] der) throws Exception {
        ASN1Sequence s = ASN1Sequence.getInstance(der);
        byte[] c = Arrays.concatenate(new byte[]{4}, BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(0)).getValue()),
                BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(s.getObjectAt(1)).getValue()));
        c = Arrays.concatenate(c, ASN1OctetString.getInstance(s.getObjectAt(2)).getOctets(), ASN1OctetString.getInstance(s.getObjectAt(3)).getOctets());
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(false, ECUtil.generatePrivateKeyParameter(own));
        return sm2.processBlock(c, 0, c.length);
    }
}
