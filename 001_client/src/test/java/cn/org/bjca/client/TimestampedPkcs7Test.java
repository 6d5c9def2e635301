/*
 * Covers four ways a PKCS#7 signature gets a timestamp: created together over an SM3 digest, a
 * token attached afterward, a countersign on an attached signature, and a countersign that lists
 * chosen attributes. Each case also checks a refusal: a changed byte, a token for another
 * signature, a foreign signature or an unknown attribute OID. The sm3 and at helpers come from
 * Pkcs7Test.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static cn.org.bjca.client.Pkcs7Test.at;
import static cn.org.bjca.client.Pkcs7Test.sm3;
import static org.junit.jupiter.api.Assertions.*;

/** PKCS#7 with timestamps (unsigned id-aa-timeStampToken) and countersignatures. */
class TimestampedPkcs7Test {

    private static final byte[] DATA = "invoice 7".getBytes(StandardCharsets.UTF_8);

    @Test
    void timestampsDetachedSignatureOnDigest() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        byte[] digest = sm3(DATA);
        byte[] p7 = engine.createP7DetachedAndTimeStampedData(digest);
        assertEquals(1, engine.verifyP7DetachedAndTimeStampedData(p7));
        // Info type 2 returns the signed digest as Base64. Type 1 is null until a timestamp is
        // present, as the next test checks.
        assertEquals(Base64.toBase64String(digest), engine.getP7DetachedAndTimeStampedDataInfo(p7, 2));
        assertNotNull(engine.getP7DetachedAndTimeStampedDataInfo(p7, 1));
        // The stamped structure still passes the plain detached-signature check on the digest.
        assertTrue(engine.verifySignHashedDataPkcs7_detach(digest, p7));
        byte[] changed = p7.clone();
        // One bit is flipped 20 bytes past the index at returns for the signature value (info type
        // 3); verification must then give 0.
        changed[at(changed, engine.getP7SignatureInfo(p7, 3)) + 20] ^= 1;
        assertEquals(0, engine.verifyP7DetachedAndTimeStampedData(changed));
    }

    @Test
    void attachesAGivenTimestampOnlyOverItsSignature() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        byte[] p7 = engine.signHashedDataPkcs7_detach(sm3(DATA));
        assertNull(engine.getP7DetachedAndTimeStampedDataInfo(p7, 1), "no timestamp yet");
        // The token is requested over the signature value itself (info type 3), not over DATA, and
        // is Base64-decoded before it is attached.
        byte[] token = Base64.decode(engine.createTS(engine.createTSRequest(engine.getP7SignatureInfo(p7, 3), true)));
        assertEquals(1, engine.verifyP7DetachedAndTimeStampedData(engine.generateP7DetachedByP7AndTimeStampedData(p7, token)));
        byte[] other = engine.signHashedDataPkcs7_detach(sm3(DATA));
        // A second signature on the same data is a different signature, so attaching this token to
        // it throws.
        assertThrows(CommonClientException.class, () -> engine.generateP7DetachedByP7AndTimeStampedData(other, token));
    }

    @Test
    void timestampCountersignsAttachedSignature() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String attached = engine.signDataByP7Attach(DATA);
        // 2 means the signature is valid but has no timestamp; after countersigning, the same
        // check returns 1.
        assertEquals(2, engine.verifySignedDataByP7AttachWithHash(attached), "valid, but no timestamp");
        String stamped = engine.generatP7CounterSign(attached);
        assertEquals("1", engine.verifyP7CounterSign(Base64.decode(stamped)));
        assertEquals(1, engine.verifySignedDataByP7AttachWithHash(stamped));
    }

    @Test
    void countersignsByAttributeList() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        byte[] p7 = engine.signDataByP7AttrAttach(DATA);
        // The PKCS#9 signingTime attribute OID. It is the one attribute to countersign, and the
        // report must show it.
        String signingTime = "1.2.840.113549.1.9.5";
        byte[] countersigned = engine.generatP7CounterSignYbq(p7, signingTime);
        String report = engine.verifyP7CounterSignYbq(p7, countersigned);
        assertTrue(report.startsWith("<CounterSignResult><Signature valid=\"1\"/><CounterSignature "), report);
        assertTrue(report.contains("valid=\"1\" attributes=\"") && report.contains(signingTime), report);
        // Checking the countersignature against a fresh signature on the same data marks the
        // signature itself invalid.
        assertTrue(engine.verifyP7CounterSignYbq(engine.signDataByP7AttrAttach(DATA), countersigned).contains("<Signature valid=\"0\"/>"));
        assertThrows(CommonClientException.class, () -> engine.generatP7CounterSignYbq(p7, "1.2.3.4"));
    }
}
