/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.signers.DSAEncoding;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;

/**
 * Group D: SM3withSM2 signatures on data with the server's signing key: DER (1, 2), plain r||s
 * (13101, 13102), by a bare public key (20001), with a certificate check (2003: 0 valid,
 * 0x800B0003 the signature fails, else the code of validateCert), and as a CMS SignedData with
 * signed attributes (signing time): detached for 2006, attached and Base64 for 4001, whose
 * check 4002 answers 0 valid, 5 the signature fails, else the code of validateCert.
 */
final class SignCommands {

    private static final BigInteger N = GMNamedCurves.getByName("sm2p256v1").getN();

    private SignCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(1, r -> Reply.ok(Keys.sign(keys.signKey.getPrivate(), r.bytes(0))));
        server.on(2, r -> {
            X509Certificate cert = Keys.cert(r.bytes(0));
            return Reply.yesNo(Keys.verify(cert.getPublicKey(), r.bytes(1), r.bytes(2)), "verify signed data failed");
        });
        server.on(13101, r -> Reply.ok(recode(Keys.sign(keys.signKey.getPrivate(), r.bytes(0)), StandardDSAEncoding.INSTANCE, PlainDSAEncoding.INSTANCE)));
        server.on(13102, r -> Reply.yesNo(verifyPlain(Keys.cert(r.bytes(0)).getPublicKey(), r.bytes(1), r.bytes(2)), "verify signed data failed"));
        server.on(20001, r -> Reply.yesNo(Keys.verify(publicKey(r.bytes(0)), r.bytes(1), r.bytes(2)), "verify signed data by public key failed"));
        server.on(2003, r -> {
            X509Certificate cert = Keys.cert(r.bytes(0));
            int status = CertCommands.validate(keys, cert);
            return Reply.ok(status != 0 ? status : Keys.verify(cert.getPublicKey(), r.bytes(1), r.bytes(2)) ? 0 : 0x800B0003);
        });
        server.on(2006, r -> Reply.ok(cms(keys, r.bytes(0), false).getEncoded()));
        server.on(4001, r -> Reply.text(Base64.toBase64String(cms(keys, r.bytes(0), true).getEncoded())));
        server.on(4002, r -> {
            CMSSignedData signed = new CMSSignedData(Base64.decode(r.bytes(0)));
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            X509CertificateHolder holder = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
            X509Certificate cert = new JcaX509CertificateConverter().setProvider(Keys.BC).getCertificate(holder);
            int status = CertCommands.validate(keys, cert);
            return Reply.ok(status != 0 ? status : verifies(signer, cert) ? 0 : 5);
        });
    }

    /** A SignedData by the server's signing key, with its certificate and signed attributes. */
    static CMSSignedData cms(Keys keys, byte[] data, boolean attach) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider(Keys.BC)
                .build(Keys.SM2_SIGN, keys.signKey.getPrivate(), keys.signCert));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(keys.signCert)));
        return generator.generate(new CMSProcessableByteArray(data), attach);
    }

    private static boolean verifies(SignerInformation signer, X509Certificate cert) {
        try {
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Keys.BC).build(cert));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] recode(byte[] sig, DSAEncoding from, DSAEncoding to) throws Exception {
        BigInteger[] rs = from.decode(N, sig);
        return to.encode(N, rs[0], rs[1]);
    }

    /** False for a wrong or malformed r||s signature, never an exception. */
    private static boolean verifyPlain(PublicKey key, byte[] data, byte[] sig) {
        try {
            return Keys.verify(key, data, recode(sig, PlainDSAEncoding.INSTANCE, StandardDSAEncoding.INSTANCE));
        } catch (Exception e) {
            return false;
        }
    }

    /** An SM2 public key given as 64-byte X||Y, 65-byte 04||X||Y, or SubjectPublicKeyInfo DER. */
    static PublicKey publicKey(byte[] b) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("EC", Keys.BC);
        if (b.length == 64 || b.length == 65 && b[0] == 4) {
            byte[] point = b.length == 65 ? b : new byte[65];
            if (b.length == 64) {
                point[0] = 4;
                System.arraycopy(b, 0, point, 1, 64);
            }
            ECParameterSpec sm2 = ECNamedCurveTable.getParameterSpec("sm2p256v1");
            return factory.generatePublic(new ECPublicKeySpec(sm2.getCurve().decodePoint(point), sm2));
        }
        return factory.generatePublic(new X509EncodedKeySpec(b));
    }
}
