/*
 * Covers keys the engine holds per uid: a certificate generated for a uid, envelopes opened with
 * that uid's key, and copying keys between uids with the bidding and plain key calls. The second
 * test opens a PDF signing session with getP10, has its P10 certified, and checks that the session
 * key signs a hash only once.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.entity.P10Info;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** Keys kept per uid, bidding keys, PDF signing sessions. */
class CustodyTest {

    @Test
    void keysAndCertificatesAreKeptPerUid() throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        String cert = e.generateCert("c19-uid", 2, 256);
        // getPubKey must report, in Base64, the public key of the certificate generateCert
        // returned for the same uid.
        assertEquals(Base64.toBase64String(KeyManagementTest.x509(cert).getPublicKey().getEncoded()), e.getPubKey("c19-uid"));
        String envelope = Base64.toBase64String(e.encodeEnvelopedData(cert, KeyManagementTest.DATA));
        assertArrayEquals(KeyManagementTest.DATA, e.decodeP7Envelope("c19-uid", envelope));
        String signed = Base64.toBase64String(e.encodeSignEnvelopedData(cert, KeyManagementTest.DATA));
        assertArrayEquals(KeyManagementTest.DATA, e.verifyAndDecodeP7SignEnvelop("c19-uid", signed, true)[0]);

        // Copying the bidding private key to a new uid gives that uid the same public key, so it
        // opens the envelope sealed for the first uid.
        assertTrue(e.savePriKey_Bidding("c19-copy", e.getPriKey_Bidding("c19-uid")));
        assertEquals(e.getPubKey("c19-uid"), e.getPubKey("c19-copy"));
        assertArrayEquals(KeyManagementTest.DATA, e.decodeP7Envelope("c19-copy", envelope));
        assertTrue(e.saveGenerateCert("c19-copy", e.getGenerateCert("c19-copy")));

        assertTrue(e.savePriKey("c19-pdf", e.getPriKey("c19-uid")));
        // deletePriKey returns the number removed, and the key can no longer be read afterwards.
        assertEquals(1, e.deletePriKey("c19-pdf"));
        assertNull(e.getPriKey("c19-pdf"));
    }

    @Test
    void aSigningSessionSignsTheHashOnceWithItsKey() throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        int[] rv = new int[1];
        // getP10 returns sessions keyed by id, each with a P10Info. The first session's P10 is
        // sent in Base64 to generateCertCHP.
        Map<?, ?> p10 = e.getP10("seal".getBytes(), new byte[32], rv);
        Map.Entry<?, ?> session = p10.entrySet().iterator().next();
        String cert = e.generateCertCHP(Base64.toBase64String(((P10Info) session.getValue()).getP10Data()), null, null);
        byte[] hash = e.hashData("SM3", KeyManagementTest.DATA, cert);
        // The first signature verifies under the issued certificate. A second call on the same
        // session returns null and sets rv[0] to 10003.
        assertTrue(KeyManagementTest.verifies(cert, e.getSignDataForGm((String) session.getKey(), hash, Base64.decode(cert), rv)));
        assertNull(e.getSignDataForGm((String) session.getKey(), hash, Base64.decode(cert), rv));
        assertEquals(10003, rv[0]);
    }
}
