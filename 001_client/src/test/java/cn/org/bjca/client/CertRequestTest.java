/*
 * Exercises the certificate-request store and signing by id on one engine. Requests saved under an
 * id and under that id plus "-b" are counted, paged and looked up. The certificate issued for the
 * id is then checked against the CA and used to sign text and SM3 digests. Signatures on text and
 * on digests verify through either path, and a different id or changed text fails.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import com.peltador.stubs.svs.Keys;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.security.cert.X509Certificate;

import static org.junit.jupiter.api.Assertions.*;

/** Certificate requests, and signing with the key the stand-in CA certified for an id. */
class CertRequestTest {

    @Test
    void keepsRequestsAndSignsWithTheKeyOfAnId() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        // System.nanoTime makes the id new on each run, so the total of "2" below counts only the
        // two requests saved here; that total for id includes the entry saved under id + "-b".
        String id = "applicant-" + System.nanoTime();
        assertTrue(engine.saveCertReqInfo(id, "name=Zhang San;phone=1380000"));
        assertTrue(engine.saveCertReqInfo(id + "-b", "name=Li Si"));
        assertEquals("2", engine.getCertReqInfoTotal(id));
        // Each page here holds one entry, written as id#info plus a newline, in the order the
        // requests were saved.
        assertEquals(id + "#name=Zhang San;phone=1380000\n", engine.getCertReqInfoList(id, 0, 1));
        assertEquals(id + "-b#name=Li Si\n", engine.getCertReqInfoList(id, 1, 2));
        assertEquals("name=Li Si", engine.getCertReqInfoByID(id + "-b"));
        assertNull(engine.getCertReqInfoByID(id + "-c"));

        // The issued certificate must have subject CN=id and verify under the CA certificate's
        // public key with the BC provider.
        String cert = engine.getCertByID(id);
        X509Certificate x509 = Keys.cert(Base64.decode(cert));
        assertEquals("CN=" + id, x509.getSubjectX500Principal().getName());
        x509.verify(StandIn.server().keys.caCert.getPublicKey(), Keys.BC);
        String sig = engine.signDataByID(id, "pay 5");
        assertTrue(engine.verifySignedDataByID(id, "pay 5", sig));
        // The first argument may be the id or the Base64 certificate itself; both must accept the
        // same signature.
        assertTrue(engine.verifySignedDataByID(cert, "pay 5", sig));
        assertFalse(engine.verifySignedDataByID(id + "-b", "pay 5", sig));
        assertFalse(engine.verifySignedDataByID(id, "pay 6", sig));

        // hashData takes the certificate as well as the text. A signature made on the digest
        // verifies against the text, and the text signature verifies against the digest.
        byte[] e = engine.hashData("SM3", "pay 5".getBytes(), cert);
        String onDigest = engine.signHashDataByID(id, e);
        assertTrue(engine.verifySignedHashDataByID(cert, e, onDigest));
        assertTrue(engine.verifySignedDataByID(id, "pay 5", onDigest));
        assertTrue(engine.verifySignedHashDataByID(id, e, sig));
        assertFalse(engine.verifySignedHashDataByID(id, engine.hashData("SM3", "pay 6".getBytes(), cert), onDigest));

        // An unknown id gives a null certificate, while signing with it throws with error code
        // 10003.
        assertNull(engine.getCertByID("nobody"));
        assertEquals(10003, assertThrows(CommonClientException.class, () -> engine.signDataByID("nobody", "x")).getErrCode());
    }
}
