/*
 * Drives key management through SecurityEngineDeal against the server StandIn starts, and checks
 * the results with Bouncy Castle on the client. Keys are made either under a key id kept on the
 * server or as a blob returned to the caller. generateCertCHP turns a P10 from either kind of key
 * into a certificate, and that certificate then checks signatures made with the same key. The
 * helpers x509 and verifies decode a Base64 certificate and check a raw SM3withSM2 signature over
 * DATA, which is the text every signing step here covers.
 */
package cn.org.bjca.client;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import com.peltador.stubs.svs.Keys;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.*;

/** Key management: P10, certificates from the stand-in CA, key blobs, digest signing, symmetric keys. */
class KeyManagementTest {

    static final byte[] DATA = "contract page 1".getBytes();

    /**
     * Parses through the "BC" provider, which must already be registered; invalid Base64 or DER
     * throws.
     */
    static X509Certificate x509(String b64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", "BC").generateCertificate(new ByteArrayInputStream(Base64.decode(b64)));
    }

    /**
     * Verifies sig as SM3withSM2 over DATA itself, so it passes only if the signer hashed DATA
     * with the Z of this same certificate's key.
     */
    static boolean verifies(String cert, byte[] sig) throws Exception {
        Signature s = Signature.getInstance("SM3withSM2", "BC");
        s.initVerify(x509(cert).getPublicKey());
        s.update(DATA);
        return s.verify(sig);
    }

    @Test
    void keysMakeP10sCertificatesAndSignatures() throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        // Key size 256 with SM3withSM2 makes an SM2 key stored under "c20-a". Passing that id to
        // generateCertCHP ties the certificate to the key, and getCertByKeyId then returns it
        // unchanged.
        String cert = e.generateCertCHP(e.generateP10("c20-a", "CN=C20 A,C=CN", "", 256, "SM3withSM2"), "c20-a", "");
        assertEquals(cert, e.getCertByKeyId("c20-a"));
        byte[] hash = e.hashData("SM3", DATA, cert);
        // The CMSSignedData is built from a map of the SM3 OID to this digest, so the detached
        // signature is checked against the digest rather than the data.
        CMSSignedData p7 = new CMSSignedData(Collections.singletonMap(GMObjectIdentifiers.sm3, hash), Base64.decode(e.signDigestP7("c20-a", Base64.toBase64String(hash), cert)));
        assertTrue(p7.getSignerInfos().iterator().next().verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(x509(cert))));
        // Without a certificate argument, signDigestP7 signs with the server's own key under
        // Keys.SIGN_KEY_ID, and the result verifies with getServerCertificate().
        CMSSignedData own = new CMSSignedData(Collections.singletonMap(GMObjectIdentifiers.sm3, hash), Base64.decode(e.signDigestP7(Keys.SIGN_KEY_ID, Base64.toBase64String(hash))));
        assertTrue(own.getSignerInfos().iterator().next().verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(x509(e.getServerCertificate()))));

        // The returned blob takes the place of a key id: it is handed back to generateP10ByKeys,
        // signDigestP1 and priKeyDecryptByKeys.
        String blob = e.generateOutKeyPair(2, 256);
        // A null key id and a null third argument are accepted for a key that has no id on the
        // server.
        String blobCert = e.generateCertCHP(e.generateP10ByKeys(blob, "CN=C20 Blob,C=CN", ""), null, null);
        assertTrue(verifies(blobCert, Base64.decode(e.signDigestP1(blob, e.hashData("SM3", DATA, blobCert)))));
        // The 96 bytes are split by the slicing below: X||Y in bytes 0 to 63 and d in bytes 64 to
        // 95.
        byte[] pair = e.SG_generateKeyPair();
        byte[] cipher = e.SG_SM2EncData(java.util.Arrays.copyOf(pair, 64), DATA);
        // encryptKeyPair wraps the raw pair, and convertKeyForEncrypt turns the SM2 ciphertext
        // made for that raw key into one the blob's key can decrypt, as the next line shows.
        String converted = e.convertKeyForEncrypt(e.encryptKeyPair(java.util.Arrays.copyOfRange(pair, 64, 96), java.util.Arrays.copyOf(pair, 64)), Base64.toBase64String(cipher), blobCert);
        assertArrayEquals(DATA, e.priKeyDecryptByKeys(blob, Base64.decode(converted)));

        // The same 400 and the same IV array go to both calls, and they must match for decryption
        // to give DATA back.
        String key = e.genSymKey(400);
        byte[] iv = new byte[16];
        assertArrayEquals(DATA, e.symDecrypt(key, e.symEncrypt(key, DATA, 400, iv), 400, iv));
    }

    @Test
    void aFailedSymmetricRequestLogsNeitherKeyNorPlainText(@TempDir Path dir) throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        String key = e.genSymKey(400);
        String logPath = LoggerUtil.getLogPath();
        // The old path is restored in finally, so later tests log to the usual place even if an
        // assertion fails.
        SecurityEngineDeal.setLogPath(dir.toString());
        try {
            assertThrows(CommonClientException.class, () -> e.symEncrypt(key, DATA, 999, new byte[16]));
            assertThrows(CommonClientException.class, () -> e.symDecrypt(key, new byte[16], 999, new byte[16]));
        } finally {
            LoggerUtil.setLogPath(logPath);
        }
        // The error log file is written under logs/ within the chosen path.
        String log = new String(Files.readAllBytes(dir.resolve("logs/SVSClient_error.log")));
        assertTrue(log.contains("symEncrypt") && log.contains("symDecrypt"));
        // A prefix is checked so that a partly logged value is still caught.
        assertFalse(log.contains(key.substring(0, 24)));
        assertFalse(log.contains(Base64.toBase64String(DATA).substring(0, 16)));
    }

    @Test
    void aCertificateFromAP10CarriesItsKeyAndSubject() throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        String p10 = e.generateP10("c20-rsa", "CN=C20 RSA,OU=Unit,C=CN", "O=Test", 2048, "SHA256withRSA");
        X509Certificate cert = x509(e.generateCertCHP(p10, "c20-rsa", ""));
        // getPublicKeyByP10 returns Base64 that decodes to the same bytes as the certificate key's
        // getEncoded(), compared byte for byte.
        assertArrayEquals(Base64.decode(e.getPublicKeyByP10(p10)), cert.getPublicKey().getEncoded());
        assertEquals(new PKCS10CertificationRequest(Base64.decode(p10)).getSubject(), X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()));
        assertEquals(StandIn.server().keys.caCert.getSubjectX500Principal(), cert.getIssuerX500Principal());
    }

    @Test
    void dataSignedWithAStoredKeyVerifiesWithItsCertificateOnly() throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        String mine = e.generateCertCHP(e.generateP10("c20-mine", "CN=Mine,C=CN", "", 256, "SM2"), "c20-mine", "");
        String other = e.generateCertCHP(e.generateP10("c20-other", "CN=Other,C=CN", "", 256, "SM2"), "c20-other", "");
        byte[] sig = Base64.decode(e.signDigestP1("c20-mine", Base64.toBase64String(e.hashData("SM3", DATA, mine))));
        assertTrue(verifies(mine, sig));
        assertFalse(verifies(other, sig));
    }
}
