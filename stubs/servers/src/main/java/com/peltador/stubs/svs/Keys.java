/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The key material the stand-in makes at start: an SM2 CA, the SM2 signing certificate (the
 * server certificate), an SM2 encryption certificate and a TSA certificate, all issued by the CA.
 * The signing certificate stamps the timestamps of group svs, so it carries the time-stamping
 * purpose too.
 */
public class Keys {

    public static final String BC = BouncyCastleProvider.PROVIDER_NAME;
    public static final String SM2_SIGN = "SM3withSM2";
    /** The key id under which key management keeps the signing key (signDigestP7 of the server). */
    public static final String SIGN_KEY_ID = "svs-sign";

    static {
        if (Security.getProvider(BC) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public final SecureRandom random = new SecureRandom();
    private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

    public final KeyPair caKey;
    public final X509Certificate caCert;
    public final KeyPair signKey;
    public final X509Certificate signCert;
    public final KeyPair encKey;
    public final X509Certificate encCert;
    public final KeyPair tsaKey;
    public final X509Certificate tsaCert;

    public Keys() throws Exception {
        caKey = sm2KeyPair();
        caCert = issue("CN=Stand-in CA,O=Security,C=CN", caKey.getPublic(), true, null);
        signKey = sm2KeyPair();
        signCert = issue("CN=Stand-in Signing Server,O=Security,C=CN", signKey.getPublic(), false, KeyPurposeId.id_kp_timeStamping);
        encKey = sm2KeyPair();
        encCert = issue("CN=Stand-in Encryption,O=Security,C=CN", encKey.getPublic(), false, null);
        tsaKey = sm2KeyPair();
        tsaCert = issue("CN=Stand-in TSA,O=Security,C=CN", tsaKey.getPublic(), false, KeyPurposeId.id_kp_timeStamping);
    }

    public KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
        g.initialize(new ECGenParameterSpec("sm2p256v1"), random);
        return g.generateKeyPair();
    }

    /** A certificate for the key, issued by the CA (self-signed when ca is true). */
    public X509Certificate issue(String subject, PublicKey key, boolean ca, KeyPurposeId purpose) throws Exception {
        X500Name issuer = ca ? new X500Name(subject) : X500Name.getInstance(caCert.getSubjectX500Principal().getEncoded());
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial.incrementAndGet()),
                new Date(now - 3600_000L), new Date(now + 3650L * 86400_000L), new X500Name(subject), key);
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (ca) {
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        } else {
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
            if (purpose != null) {
                b.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purpose));
            }
        }
        return new JcaX509CertificateConverter().setProvider(BC)
                .getCertificate(b.build(new JcaContentSignerBuilder(SM2_SIGN).setProvider(BC).build(caKey.getPrivate())));
    }

    public static X509Certificate cert(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(der));
    }

    /** The signature algorithm that fits the key: SM3withSM2 for EC keys, SHA256withRSA else. */
    public static String algorithm(PublicKey key) {
        return "RSA".equals(key.getAlgorithm()) ? "SHA256withRSA" : SM2_SIGN;
    }

    public static byte[] sign(PrivateKey key, byte[] data) throws Exception {
        Signature s = Signature.getInstance("RSA".equals(key.getAlgorithm()) ? "SHA256withRSA" : SM2_SIGN, BC);
        s.initSign(key);
        s.update(data);
        return s.sign();
    }

    /** False for a wrong or malformed signature, never an exception. */
    public static boolean verify(PublicKey key, byte[] data, byte[] sig) {
        try {
            Signature s = Signature.getInstance(algorithm(key), BC);
            s.initVerify(key);
            s.update(data);
            return s.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }
}
