/*
 * Checks the engine's view of the server signing certificate against the certificate held by
 * StandIn.server(), and the JKS and P7B exported for the app. getCertInfo takes numeric field
 * codes, and the assertions fix their results: 2 is the hex serial, 11 the subject DN, 31 the key
 * type, 33 a value of three ###-separated parts, and an unknown code gives null.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

import java.security.cert.X509Certificate;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.*;

/** The server certificate, its fields and extensions, validation, lookup by serial, app keystores. */
class CertificateTest {

    @Test
    void readsTheServerCertificate() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        X509Certificate signCert = StandIn.server().keys.signCert;
        String cert = engine.getServerCertificate();
        assertArrayEquals(signCert.getEncoded(), Base64.decode(cert));
        String sn = engine.getCertInfo(cert, 2);
        assertEquals(signCert.getSerialNumber().toString(16), sn);
        assertEquals("CN=Stand-in Signing Server,O=Security,C=CN", engine.getCertInfo(cert, 11));
        assertEquals("ECC", engine.getCertInfo(cert, 31));
        assertEquals(3, engine.getCertInfo(cert, 33).split("###").length);
        assertNull(engine.getCertInfo(cert, 99));
        byte[] keyUsage = signCert.getExtensionValue("2.5.29.15");
        // getExtensionValue returns the extension wrapped in a DER OCTET STRING. Skipping its two
        // header bytes leaves the key-usage value, which getCertInfoByOid must return in Base64.
        assertEquals(Base64.toBase64String(keyUsage, 2, keyUsage.length - 2), engine.getCertInfoByOid(cert, "2.5.29.15"));
        assertNull(engine.getCertInfoByOid(cert, "1.2.3.4"));
        assertEquals(0, engine.validateCert(cert));
        // Server certificates are found by serial in either case, and an unknown serial gives
        // null.
        assertEquals(cert, engine.getServerCertBySn(sn.toUpperCase()));
        assertNull(engine.getServerCertBySn("abcdef"));
        assertEquals("SM3", engine.getHashAlg());
    }

    @Test
    void exportsTheAppsChainAsJksAndP7b() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        X509Certificate signCert = StandIn.server().keys.signCert;
        byte[] jks = engine.getJksByAppName(StandIn.APP);
        // JKS magic; the JDK's own reader can't parse SM2 certificates, so look for the entry
        assertEquals("feedfeed", Hex.toHexString(jks, 0, 4));
        assertTrue(new String(jks, ISO_8859_1).contains(new String(signCert.getEncoded(), ISO_8859_1)));
        CMSSignedData p7b = new CMSSignedData(engine.getP7bByAppName(StandIn.APP));
        // getMatches(null) selects every certificate, so the P7B must hold exactly two.
        assertEquals(2, p7b.getCertificates().getMatches(null).size());
    }
}
