/*
 * Checks local operations whose results are known from fixed input: Base64 of "abc", SHA-1 and
 * SHA-256 against the JDK MessageDigest, and SM3 against the SM3("abc") vector. The
 * SG_SM3UpDate/SG_SM3Final pair keeps a running digest on the engine between calls, and a second
 * final right after the first throws.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.jupiter.api.Assertions.*;

/** Local Base64 and hashing, SM3 with the signer's Z, SM3 update/final. */
class LocalHashTest {

    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);
    /** SM3("abc"), GB/T 32905 example 1. */
    private static final String SM3_ABC = "66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0";

    @Test
    void encodesAndHashesLocally() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        assertEquals("YWJj", engine.base64Encode(ABC));
        assertArrayEquals(ABC, engine.base64Decode("YWJj"));
        // With a null certificate, hashData gives exactly the plain JDK digest.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(ABC), engine.hashData("SHA1", ABC, null));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(ABC), engine.hashData("SHA256", ABC, null));
        assertEquals(SM3_ABC, Hex.toHexString(engine.hashData(ABC)));

        // The parts "a" and "bc" add up to "abc" in the engine's running state, so the final must
        // be taken on the same engine.
        engine.SG_SM3UpDate("a".getBytes(StandardCharsets.US_ASCII));
        engine.SG_SM3UpDate("bc".getBytes(StandardCharsets.US_ASCII));
        assertEquals(SM3_ABC, Hex.toHexString(engine.SG_SM3Final()));
        assertThrows(CommonClientException.class, engine::SG_SM3Final);
    }

    @Test
    void sm3WithTheSignersZIsTheDigestItsSignatureIsOn() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String cert = engine.getServerCertificate();
        // With a certificate, the SM3 input starts with the signer's Z, which is why this digest
        // matches the one signDataReByte signs.
        byte[] e = engine.hashData("SM3", ABC, cert);
        // Passing this ID explicitly gives the same bytes, so the three-argument form uses it by
        // default.
        assertArrayEquals(e, engine.hashData("SM3", ABC, cert, "1234567812345678".getBytes(StandardCharsets.US_ASCII)));
        assertTrue(engine.verifySignatureByHashedData(cert, e, engine.signDataReByte(ABC)));
    }
}
