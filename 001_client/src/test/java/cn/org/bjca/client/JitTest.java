/*
 * Checks the Jit and MOFJit wrappers of SecurityEngineDeal against the server that StandIn starts.
 * Each detached signature verifies with "1" on its own data and "0" on data one character away,
 * and each envelope sealed to the server's encryption certificate opens back to the same bytes.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/** The Jit and MOFJit forms of detached signing and of envelopes. */
class JitTest {

    private static final byte[] DATA = "ticket 3, seat 12".getBytes(StandardCharsets.UTF_8);
    /**
     * Differs from DATA only in the last digit, so the "0" results show that verification depends
     * on the content itself.
     */
    private static final byte[] OTHER = "ticket 3, seat 13".getBytes(StandardCharsets.UTF_8);

    @Test
    void signsAsBase64TextAndVerifiesAgainstTheOriginalOnly() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String jit = engine.signDataByP7DetachForJit(DATA);
        assertEquals("1", engine.verifySignedDataByP7DetachForJit(DATA, jit));
        assertEquals("0", engine.verifySignedDataByP7DetachForJit(OTHER, jit));
        String mof = engine.signDataByP7DetachForMOFJit(DATA);
        assertEquals("1", engine.verifySignedDataByP7DetachForMOFJit(DATA, mof));
        assertEquals("0", engine.verifySignedDataByP7DetachForMOFJit(OTHER, mof));
        // The plain detached verifier also accepts a Jit signature, so both produce the same
        // Base64 detached PKCS#7.
        assertEquals("1", engine.verifySignedDataByP7Detach(DATA, jit), "the same detached PKCS#7 as group F");
    }

    @Test
    void sealsToABase64CertificateAndOpens() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        // The envelope encoders take the recipient certificate as Base64 of its DER encoding; the
        // server's encryption certificate is used so the server can open them.
        String cert = Base64.toBase64String(StandIn.server().keys.encCert.getEncoded());
        assertArrayEquals(DATA, engine.decodeEnvelopedDataForJit(engine.encodeEnvelopedDataForJit(cert, DATA)));
        // The NoId decoder opens an envelope made by encodeEnvelopedDataForJit, so both decoders
        // accept that format.
        assertArrayEquals(DATA, engine.decodeEnvelopedDataForJitNoId(engine.encodeEnvelopedDataForJit(cert, DATA)));
        assertArrayEquals(DATA, engine.decodeP7EnvelopedDataForMOFJit(engine.encodeP7EnvelopedDataForMOFJit(cert, DATA)));
    }
}
