/*
 * Exercises PGP with two key rings made once in keyRings and shared by all tests through static
 * fields. Keys are given either as exported armored text passed back into PGP_EncryptAndSign and
 * PGP_decryptAndVerify, or by mail and user for the WithIndex forms. Each message is encrypted to
 * one party and signed by the other, so decryption needs the recipient's secret key and the
 * sender's public key.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/** PGP key rings kept per (mail, user), export, encryption with signature, deletion. */
class PgpTest {

    static final String TEXT = "PGP 消息 for Bob";
    static SecurityEngineDeal e;
    /**
     * Filled once by keyRings; the tests read them but never change them.
     */
    static String aPub, aSec, bPub, bSec;

    @BeforeAll
    static void keyRings() throws Exception {
        e = StandIn.engine();
        // Both pairs must be generated before any test runs, since every test uses these rings.
        assertTrue(e.PGP_GenKeyPair("a@c22.test", "A", "pa", 2048, 30));
        assertTrue(e.PGP_GenKeyPair("b@c22.test", "B", "pb", 2048, 0));
        aPub = new String(e.PGP_ExportPubKey("a@c22.test", "A"));
        aSec = new String(e.PGP_ExportSecretKey("a@c22.test", "A"));
        bPub = new String(e.PGP_ExportPubKey("b@c22.test", "B"));
        bSec = new String(e.PGP_ExportSecretKey("b@c22.test", "B"));
    }

    @Test
    void encryptsSignsDecryptsAndVerifies() throws Exception {
        // A's secret key signs and B's public key encrypts, and the output is ASCII armor, as the
        // header check shows.
        String m = new String(e.PGP_EncryptAndSign(aSec, bPub, TEXT, 9, 2));
        assertTrue(m.startsWith("-----BEGIN PGP MESSAGE-----"));
        assertEquals(TEXT, new String(e.PGP_decryptAndVerify(bSec, aPub, m), StandardCharsets.UTF_8));
        // The WithIndex forms name the sender's own ring by mail and user instead of taking its
        // secret key text.
        String reply = new String(e.PGP_EncryptAndSignWithIndex("b@c22.test", "B", aPub, TEXT, 7, 0));
        assertEquals(TEXT, new String(e.PGP_decryptAndVerifyWithIndex("a@c22.test", "A", bPub, reply), StandardCharsets.UTF_8));
        // A third pair is made only for deletion, so the shared rings stay intact; a repeated
        // delete returns false.
        assertTrue(e.PGP_GenKeyPair("c@c22.test", "C", "pc", 1024, 1));
        assertTrue(e.PGP_DelKeyPair("c@c22.test", "C"));
        assertFalse(e.PGP_DelKeyPair("c@c22.test", "C"));
    }

    @Test
    void dataDecryptsOnlyWithTheRecipientsKey() throws Exception {
        String m = new String(e.PGP_EncryptAndSign(aSec, bPub, TEXT, 9, 1));
        // A message for B fails with A's keys in both forms, and the failure is thrown rather than
        // returned.
        assertThrows(CommonClientException.class, () -> e.PGP_decryptAndVerify(aSec, aPub, m));
        assertThrows(CommonClientException.class, () -> e.PGP_decryptAndVerifyWithIndex("a@c22.test", "A", aPub, m));
    }

    @Test
    void failuresWithAnUnknownOrWrongKeyAreThrown() {
        // An unknown mail and user throws code 10003 from both exports.
        assertEquals(10003, assertThrows(CommonClientException.class, () -> e.PGP_ExportPubKey("none@c22.test", "N")).getErrCode());
        assertEquals(10003, assertThrows(CommonClientException.class, () -> e.PGP_ExportSecretKey("none@c22.test", "N")).getErrCode());
        assertThrows(CommonClientException.class, () -> e.PGP_EncryptAndSignWithIndex("none@c22.test", "N", aPub, TEXT, 9, 1));
        // A public key passed where the secret key is expected is refused with an exception.
        assertThrows(CommonClientException.class, () -> e.PGP_EncryptAndSign(aPub, bPub, TEXT, 9, 1));
    }
}
