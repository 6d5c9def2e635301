/*
 * Covers PKCS#7 signing with the server's key in attached, detached, attribute-bearing and
 * digest-only forms, and reading parts back out of a signature. The positive checks pair each
 * signing call with its own verifier. The negative tests either flip one bit inside the signed
 * content, found with at, or verify against a different text. The helpers work on the client
 * alone: at finds the original bytes inside a DER encoding, and sm3 computes a plain SM3 digest
 * with Bouncy Castle.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.valuebean.P7SignInfo;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Signature;
import java.security.cert.X509Certificate;

import static org.junit.jupiter.api.Assertions.*;

/** PKCS#7 signatures, attached, detached, with attributes, on digests, and their info. */
class Pkcs7Test {

    private static final byte[] DATA = "contract 42: pay 100".getBytes(StandardCharsets.UTF_8);

    @Test
    void signsAndVerifiesEveryForm() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String attached = engine.signDataByP7Attach(DATA);
        assertTrue(engine.verifySignedDataByP7Attach(attached));
        String detached = engine.signDataByP7Detach(DATA);
        // Detached verifiers return the strings "1" and "0", while the byte-array form
        // verifyP7DetachedSignature returns a boolean.
        assertEquals("1", engine.verifySignedDataByP7Detach(DATA, detached));
        assertTrue(engine.verifyP7DetachedSignature(DATA, Base64.decode(detached)));
        // The Attr forms return raw bytes, which are Base64-encoded here because their verifiers
        // take text.
        assertEquals("1", engine.verifySignedDataByP7AttrDetach(DATA, Base64.toBase64String(engine.signDataByP7AttrDetach(DATA))));
        assertEquals("1", engine.verifySignedDataByP7AttrAttach(DATA, Base64.toBase64String(engine.signDataByP7AttrAttach(DATA))));
        byte[] digest = sm3(DATA);
        // The signature is made over the 32-byte digest from sm3, and both verifiers are given
        // that same digest.
        byte[] onDigest = engine.signHashedDataPkcs7_detach(digest);
        assertTrue(engine.verifySignHashedDataPkcs7_detach(digest, onDigest));
        assertEquals("1", engine.verifySignedDataPkcs7_detach_hash_ForCPIC(digest, onDigest));
    }

    @Test
    void signsFilesAttachedAndReadsThemBack(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        Path in = Files.write(dir.resolve("in.txt"), DATA);
        Path signed = dir.resolve("in.p7");
        assertTrue(engine.signFileByP7Attach(in.toString(), signed.toString()));
        assertTrue(engine.verifySignedFileByP7Attach(signed.toString()));
        P7SignInfo info = engine.getP7InfoFromP7SignFile(signed.toString());
        assertArrayEquals(DATA, info.getOriDataBytes());
        assertEquals(Base64.toBase64String(StandIn.server().keys.signCert.getEncoded()), info.getBase64Cert());
        byte[] changed = Files.readAllBytes(signed);
        // Flipping the low bit of the first byte of DATA inside the file changes the content but
        // keeps every DER length intact, so verification fails on the signature, not on parsing.
        changed[at(changed, DATA)] ^= 1;
        assertFalse(engine.verifySignedFileByP7Attach(Files.write(dir.resolve("changed.p7"), changed).toString()));
        CommonClientException missing = assertThrows(CommonClientException.class,
                () -> engine.getP7InfoFromP7SignFile(dir.resolve("missing.p7").toString()));
        // A missing file surfaces as CommonClientException with the FileNotFoundException kept as
        // its cause.
        assertInstanceOf(FileNotFoundException.class, missing.getCause());
    }

    @Test
    void infoTypesReturnContentCertificateAndSignatureValue() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        byte[] attached = Base64.decode(engine.signDataByP7Attach(DATA));
        X509Certificate cert = StandIn.server().keys.signCert;
        // Info type 1 gives the content, 2 the DER of the signer certificate and 3 the raw
        // signature value, which the JDK Signature check below verifies over DATA.
        assertArrayEquals(DATA, engine.getP7SignatureInfo(attached, 1));
        assertArrayEquals(cert.getEncoded(), engine.getP7SignatureInfo(attached, 2));
        Signature check = Signature.getInstance("SM3withSM2", "BC");
        check.initVerify(cert);
        check.update(DATA);
        assertTrue(check.verify(engine.getP7SignatureInfo(attached, 3)));
        assertNull(engine.getP7SignatureInfo(Base64.decode(engine.signDataByP7Detach(DATA)), 1), "a detached signature holds no content");
    }

    @Test
    void changedContentOrSignatureIsRefused() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        byte[] attached = Base64.decode(engine.signDataByP7Attach(DATA));
        byte[] content = attached.clone();
        content[at(content, DATA)] ^= 1;
        assertFalse(engine.verifySignedDataByP7Attach(Base64.toBase64String(content)));
        byte[] digest = sm3(DATA);
        // The verifier is given the SM3 of the digest instead of the digest, so the signature must
        // be refused.
        assertFalse(engine.verifySignHashedDataPkcs7_detach(sm3(digest), engine.signHashedDataPkcs7_detach(digest)));
    }

    @Test
    void detachedSignatureChecksAgainstItsOriginalOnly() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        byte[] other = "contract 42: pay 900".getBytes(StandardCharsets.UTF_8);
        String detached = engine.signDataByP7Detach(DATA);
        assertEquals("0", engine.verifySignedDataByP7Detach(other, detached));
        // The boolean detached verifier and the Attr detached verifier both reject the other text
        // too.
        assertFalse(engine.verifyP7DetachedSignature(other, Base64.decode(detached)));
        assertEquals("0", engine.verifySignedDataByP7AttrDetach(other, Base64.toBase64String(engine.signDataByP7AttrDetach(DATA))));
    }

    /** Where part starts in whole. */
    static int at(byte[] whole, byte[] part) {
        // The bound keeps each window inside whole; past it, copyOfRange would pad with zeros and
        // could match falsely.
        for (int i = 0; i + part.length <= whole.length; i++) {
            if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(whole, i, i + part.length), part)) {
                return i;
            }
        }
        throw new AssertionError("not found");
    }

    /**
     * Plain SM3 with no Z prefix, written into 32 bytes because an SM3 digest is 32 bytes long.
     */
    static byte[] sm3(byte[] data) {
        SM3Digest d = new SM3Digest();
        d.update(data, 0, data.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }
}
