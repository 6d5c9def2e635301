/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Group C: the server certificate (sign certificate on group svs, TSA certificate on tss),
 * certificate fields and extensions, validation, certificates by serial, the hash algorithm, and
 * an app's certificate chain as JKS (store password = the app name) or p7b. Only the asking app
 * gets its own chain.
 */
final class CertCommands {

    /** The SM2 user ID the client puts into Z (type 33). */
    static final String SM2_ID = "1234567812345678";

    private CertCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(9, r -> Reply.ok(own(keys, r).getEncoded()));
        server.on(10, r -> {
            String info = info(Keys.cert(r.bytes(0)), r.integer(1));
            return info == null ? Reply.error(Reply.NOT_FOUND, "the certificate has no info of type " + r.integer(1)) : Reply.text(info);
        });
        server.on(11, r -> {
            byte[] value = Keys.cert(r.bytes(0)).getExtensionValue(r.str(1));
            return value == null ? Reply.error(Reply.NOT_FOUND, "the certificate has no extension " + r.str(1)) : Reply.text(extension(value));
        });
        server.on(12, r -> Reply.ok(validate(keys, Keys.cert(r.bytes(0)))));
        server.on(220, r -> {
            String sn = new String(r.bytes(0), StandardCharsets.UTF_8).trim();
            for (X509Certificate c : Arrays.asList(keys.signCert, keys.encCert, keys.tsaCert, keys.caCert)) {
                if (c.getSerialNumber().toString(16).equalsIgnoreCase(sn)) {
                    return Reply.ok(c.getEncoded());
                }
            }
            return Reply.error(Reply.NOT_FOUND, "no server certificate with serial " + sn);
        });
        server.on(10001, r -> Reply.text("RSA".equals(own(keys, r).getPublicKey().getAlgorithm()) ? "SHA256" : "SM3"));
        server.on(4051, r -> {
            if (!r.app.equals(r.str(0))) {
                return Reply.error(Reply.NOT_FOUND, "no keystore of app " + r.str(0) + " for app " + r.app);
            }
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(null, null);
            store.setCertificateEntry("ca", keys.caCert);
            store.setCertificateEntry(r.app, own(keys, r));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, r.app.toCharArray());
            return Reply.ok(out.toByteArray());
        });
        server.on(4052, r -> {
            if (!r.app.equals(r.str(0))) {
                return Reply.error(Reply.NOT_FOUND, "no certificate chain of app " + r.str(0) + " for app " + r.app);
            }
            CMSSignedDataGenerator p7b = new CMSSignedDataGenerator();
            p7b.addCertificates(new JcaCertStore(Arrays.asList(own(keys, r), keys.caCert)));
            return Reply.ok(p7b.generate(new CMSAbsentContent()).getEncoded());
        });
    }

    /** The certificate of the group asked: the TSA certificate on tss, the sign certificate else. */
    static X509Certificate own(Keys keys, Request r) {
        return r.isTss() ? keys.tsaCert : keys.signCert;
    }

    /** The key pair of own(keys, r). */
    static KeyPair ownKey(Keys keys, Request r) {
        return r.isTss() ? keys.tsaKey : keys.signKey;
    }

    /**
     * 0 valid, 2 not yet valid, 3 expired, 8 not issued by the stand-in CA (the result codes of
     * the certificate-store commands).
     */
    static int validate(Keys keys, X509Certificate cert) {
        try {
            cert.verify(keys.caCert.getPublicKey(), Keys.BC);
            cert.checkValidity();
            return 0;
        } catch (CertificateNotYetValidException e) {
            return 2;
        } catch (CertificateExpiredException e) {
            return 3;
        } catch (Exception e) {
            return 8;
        }
    }

    /** Field types 1-15 of the SOF interface, 31 (ECC or RSA) and 33 (X###Y###ID); null if none. */
    static String info(X509Certificate cert, int type) throws Exception {
        SubjectPublicKeyInfo key = SubjectPublicKeyInfo.getInstance(cert.getPublicKey().getEncoded());
        switch (type) {
            case 1: return String.valueOf(cert.getVersion());
            case 2: return cert.getSerialNumber().toString(16);
            case 3: return Base64.toBase64String(key.getEncoded());
            case 4: return cert.getPublicKey().getAlgorithm();
            case 5: return Hex.toHexString(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())).toUpperCase();
            case 6: return "SHA1";
            case 7: return X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()).toString();
            case 8: return time(cert.getNotBefore());
            case 9: return time(cert.getNotAfter());
            case 10: return cert.getSigAlgName();
            case 11: return X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).toString();
            case 12: ASN1Encodable p = key.getAlgorithm().getParameters();
                return p == null || p instanceof ASN1Null ? null : p.toString();
            case 13: return Base64.toBase64String(cert.getSignature());
            case 14: return String.valueOf(oids(cert).size());
            case 15: List<String> all = new ArrayList<String>();
                for (String oid : oids(cert)) {
                    all.add(oid + "=" + extension(cert.getExtensionValue(oid)));
                }
                return all.isEmpty() ? null : String.join("\n", all);
            case 31: return "RSA".equals(cert.getPublicKey().getAlgorithm()) ? "RSA" : "ECC";
            case 33: if (!(cert.getPublicKey() instanceof ECPublicKey)) {
                    return null;
                }
                ECPoint q = ((ECPublicKey) cert.getPublicKey()).getQ().normalize();
                return Base64.toBase64String(q.getAffineXCoord().toBigInteger().toByteArray()) + "###"
                        + Base64.toBase64String(q.getAffineYCoord().toBigInteger().toByteArray()) + "###"
                        + Base64.toBase64String(SM2_ID.getBytes(StandardCharsets.US_ASCII));
            default: return null;
        }
    }

    private static Set<String> oids(X509Certificate cert) {
        Set<String> oids = new TreeSet<String>();
        if (cert.getCriticalExtensionOIDs() != null) {
            oids.addAll(cert.getCriticalExtensionOIDs());
        }
        if (cert.getNonCriticalExtensionOIDs() != null) {
            oids.addAll(cert.getNonCriticalExtensionOIDs());
        }
        return oids;
    }

    /** An extension value: the text of a string value, else Base64 of its DER. */
    private static String extension(byte[] extnValue) throws Exception {
        byte[] der = ASN1OctetString.getInstance(extnValue).getOctets();
        ASN1Primitive value = ASN1Primitive.fromByteArray(der);
        boolean text = value instanceof ASN1String && !(value instanceof ASN1BitString);
        return text ? ((ASN1String) value).getString() : Base64.toBase64String(der);
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
