/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;

/**
 * Group F: PKCS#7 (CMS SignedData) with the server's signing key and certificate. 3/2004 sign the
 * data directly (no signed attributes), 2008/2010 with signed attributes, 6002 a given digest
 * (signed attributes whose messageDigest is that digest). Text verify results are "1" (valid) or
 * "0". Info types of 16: 1 content, 2 signer certificate (DER), 3 signature value.
 */
final class Pkcs7Commands {

    private Pkcs7Commands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(3, r -> Reply.ok(sign(keys, r.bytes(0), true, false)));
        server.on(2004, r -> Reply.ok(sign(keys, r.bytes(0), false, false)));
        server.on(2008, r -> Reply.ok(sign(keys, r.bytes(0), false, true)));
        server.on(2010, r -> Reply.ok(sign(keys, r.bytes(0), true, true)));
        server.on(6002, r -> Reply.ok(signDigest(keys, r.bytes(0))));
        server.on(4, r -> Reply.yesNo(verify(r.bytes(0), null, null), "the PKCS#7 signature does not verify"));
        server.on(2007, r -> Reply.yesNo(verify(r.bytes(1), r.bytes(0), null), "the PKCS#7 signature does not verify"));
        server.on(6008, r -> Reply.yesNo(verify(r.bytes(1), null, r.bytes(0)), "the PKCS#7 signature does not verify"));
        for (int code : new int[]{2005, 2009, 2011}) {
            server.on(code, r -> result(verify(r.bytes(1), r.bytes(0), null)));
        }
        server.on(4003, r -> result(verify(r.bytes(1), null, r.bytes(0))));
        server.on(16, r -> {
            CMSSignedData signed = new CMSSignedData(r.bytes(0));
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            int type = r.integer(1);
            byte[] info = type == 1 ? (signed.getSignedContent() == null ? null : (byte[]) signed.getSignedContent().getContent())
                    : type == 2 ? certificate(signed, signer).getEncoded() : type == 3 ? signer.getSignature() : null;
            return info == null ? Reply.error(Reply.NOT_FOUND, "the signature holds no info of type " + type) : Reply.ok(info);
        });
    }

    /** A text verify result: "1" valid, "0" not. */
    static MessageEntity result(boolean valid) {
        return Reply.text(valid ? "1" : "0");
    }

    /** DER SignedData over data, attached or detached, with or without signed attributes. */
    static byte[] sign(Keys keys, byte[] data, boolean attach, boolean attributes) throws Exception {
        return generate(keys, new JcaDigestCalculatorProviderBuilder().setProvider(Keys.BC).build(), data, attach, !attributes);
    }

    /** DER detached SignedData whose signed messageDigest attribute is the given digest. */
    static byte[] signDigest(Keys keys, byte[] digest) throws Exception {
        DigestCalculatorProvider given = algorithm -> new DigestCalculator() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return algorithm;
            }

            public OutputStream getOutputStream() {
                return new ByteArrayOutputStream();
            }

            public byte[] getDigest() {
                return digest;
            }
        };
        return generate(keys, given, new byte[0], false, false);
    }

    private static byte[] generate(Keys keys, DigestCalculatorProvider digests, byte[] data, boolean attach, boolean direct) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(digests).setDirectSignature(direct).build(
                new JcaContentSignerBuilder(Keys.algorithm(keys.signCert.getPublicKey())).setProvider(Keys.BC).build(keys.signKey.getPrivate()),
                keys.signCert));
        generator.addCertificate(new JcaX509CertificateHolder(keys.signCert));
        return der(generator.generate(new CMSProcessableByteArray(data), attach));
    }

    /**
     * True when every signer's signature verifies with its certificate in the message: over the
     * original when given, else over the digest when given, else over the enclosed content.
     * False, never an exception, for a wrong or malformed message.
     */
    static boolean verify(byte[] p7, byte[] original, byte[] digest) {
        try {
            CMSSignedData signed = new CMSSignedData(p7);
            if (original != null) {
                signed = new CMSSignedData(new CMSProcessableByteArray(original), p7);
            } else if (digest != null) {
                ASN1ObjectIdentifier algorithm = signed.getDigestAlgorithmIDs().iterator().next().getAlgorithm();
                signed = new CMSSignedData(Collections.singletonMap(algorithm, digest), p7);
            } else if (signed.getSignedContent() == null) {
                return false;
            }
            Collection<SignerInformation> signers = signed.getSignerInfos().getSigners();
            for (SignerInformation signer : signers) {
                if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Keys.BC).build(certificate(signed, signer)))) {
                    return false;
                }
            }
            return !signers.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** The signer's certificate among those the message carries. */
    @SuppressWarnings("unchecked")
    static X509CertificateHolder certificate(CMSSignedData signed, SignerInformation signer) {
        Collection<X509CertificateHolder> found = signed.getCertificates().getMatches(signer.getSID());
        if (found.isEmpty()) {
            throw new IllegalArgumentException("the signature holds no certificate of its signer");
        }
        return found.iterator().next();
    }

    /** The signer's signed messageDigest attribute, or null. */
    static byte[] messageDigest(SignerInformation signer) {
        AttributeTable signed = signer.getSignedAttributes();
        Attribute attribute = signed == null ? null : signed.get(CMSAttributes.messageDigest);
        return attribute == null ? null : ASN1OctetString.getInstance(attribute.getAttrValues().getObjectAt(0)).getOctets();
    }

    static byte[] der(CMSSignedData signed) throws Exception {
        return signed.toASN1Structure().getEncoded(ASN1Encoding.DER);
    }

    /** DER as is; anything else is taken as its Base64 text. */
    static byte[] der(byte[] derOrBase64) {
        return derOrBase64.length > 0 && derOrBase64[0] == 0x30 ? derOrBase64 : Base64.decode(derOrBase64);
    }
}
