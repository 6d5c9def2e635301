/*
 * Drives the GM-style SOFEngineDeal, which is built directly rather than taken from StandIn, so
 * the server must be started and the log path set before the constructor runs. Trust lists are
 * stored, listed, read and deleted under a unique name. After that, signing, signed messages, XML
 * signatures, timestamps and encryption are each round-tripped against the server certificate.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.gm.SOFEngineDeal;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/** The GM interface SOFEngineDeal, trust lists included, on the client set up before it loads. */
class SofTest {

    private static final byte[] DATA = "SOF 订单 42".getBytes(StandardCharsets.UTF_8);

    @Test
    void keepsTrustListsSignsAndVerifies() throws Exception {
        // Starting the server first puts the client properties in place before SOFEngineDeal is
        // built.
        StandIn.server();
        SecurityEngineDeal.setLogPath("target");
        SOFEngineDeal sof = new SOFEngineDeal();
        String name = "ctl-" + System.nanoTime();
        String ctl = Base64.toBase64String(StandIn.server().keys.caCert.getEncoded());
        assertTrue(sof.SOF_setCertTrustList(name, ctl));
        // The alt-name list is newline-separated, so the name followed by a newline marks a whole
        // entry.
        assertTrue(sof.SOF_getCertTrustListAltNames().contains(name + "\n"));
        assertEquals(ctl, sof.SOF_getCertTrustList(name));
        assertTrue(sof.SOF_delCertTrustList(name));
        assertFalse(sof.SOF_delCertTrustList(name));
        // After deletion a read throws code 10003, and text that is not Base64 is refused with
        // false.
        assertEquals(10003, assertThrows(CommonClientException.class, () -> sof.SOF_getCertTrustList(name)).getErrCode());
        assertFalse(sof.SOF_setCertTrustList(name, "%% not Base64 %%"));

        String cert = sof.SOF_getServerCertificate();
        // Type 2 gives the serial in lowercase hex, the same form BigInteger.toString(16)
        // produces.
        assertEquals(StandIn.server().keys.signCert.getSerialNumber().toString(16), sof.SOF_getCertInfo(cert, 2));
        assertEquals(16, Base64.decode(sof.SOF_genRandom((short) 16)).length);
        String sig = sof.SOF_signData(DATA);
        // The data goes in as a String, decoded from the same UTF-8 bytes that were signed.
        assertTrue(sof.SOF_verifySignedData(cert, new String(DATA, StandardCharsets.UTF_8), sig));
        String message = sof.SOF_signMessage(DATA);
        assertTrue(sof.SOF_verifySignedMessage(message));
        assertArrayEquals(DATA, sof.SOF_getInfoFromSignedMessage(message, (short) 1));
        assertTrue(sof.SOF_verifySignedMessageDetach(DATA, sof.SOF_signMessageDetach(DATA)));
        assertTrue(sof.SOF_verifySignedDataXML(sof.SOF_signDataXML("<order id=\"42\"/>")));
        String stamp = sof.SOF_createTimeStampResponse(sof.SOF_createTimeStampRequest(DATA));
        // The timestamp is checked against the Base64 of the data, not against the raw bytes.
        assertTrue(sof.SOF_verifyTimeStamp(Base64.toBase64String(DATA), stamp));
        // Takes the app name as its first argument and opens data sealed to the server
        // certificate.
        assertArrayEquals(DATA, sof.SOF_decryptData(StandIn.APP, sof.SOF_encryptData(cert, DATA)));
    }
}
