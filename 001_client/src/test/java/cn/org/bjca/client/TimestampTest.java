/*
 * Issues timestamps on DATA in three forms (legacy, token and standard response) and checks each
 * one against DATA, a file or a hash, and against the TSA certificate the engine reports. The
 * second test checks that the same kinds of stamp give 0 for other data and that a different TSA
 * certificate is rejected. Integer results are 1 for a match and 0 for a mismatch. The info calls
 * take a number that picks the field to return.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.*;

/** Timestamp requests, stamps, verification and info, legacy and standard forms. */
class TimestampTest {

    private static final byte[] DATA = "contract 2024-118, signed copy".getBytes(StandardCharsets.UTF_8);
    private static final byte[] OTHER = "contract 2024-119, signed copy".getBytes(StandardCharsets.UTF_8);

    @Test
    void stampsVerifiesAndReadsTimestamps(@TempDir File dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String tsaCert = engine.getTSServerCertificate();
        // Type 2 of getCertInfo gives the value that timestamp info type 4 must equal.
        String sn = engine.getCertInfo(tsaCert, 2);

        String ts = engine.createTimeStamp(engine.createTimeStampRequest(DATA));
        assertTrue(engine.verifyTimeStamp(ts));
        assertEquals(1, engine.verifyTimeStamp(ts, DATA));
        assertTrue(engine.verifyTimeStampByCert(ts, tsaCert));
        assertTrue(engine.verifyTimeStampByCert(engine.createTSByOriginalData(DATA), engine.getTSServerCertificate()));
        assertEquals(1, engine.verifyTimeStampByCert(ts, tsaCert, DATA));
        assertEquals(tsaCert, engine.getTimeStampInfo(ts, 3));
        assertEquals(sn, engine.getTimeStampInfo(ts, 4));
        // Info type 1 is a GeneralizedTime string: 14 digits, an optional fraction, then Z.
        assertTrue(engine.getTimeStampInfo(ts, 1).matches("\\d{14}(\\.\\d+)?Z"));
        assertEquals(1, engine.verifyTimeStamp(engine.createTSByOriginalData(DATA), DATA));
        // A stamp without an embedded certificate gives the empty string for info type 3, yet it
        // still verifies against DATA.
        String noCert = engine.createTimeStampNoCert(engine.createTimeStampRequest(DATA));
        assertEquals("", engine.getTimeStampInfo(noCert, 3));
        assertEquals(1, engine.verifyTimeStamp(noCert, DATA));

        String token = engine.createTS(engine.createTSRequest(DATA, true));
        assertEquals(1, engine.verifyTS(token, DATA));
        assertEquals(1, engine.verifyTSByCert(token, tsaCert, DATA));
        assertEquals(sn, engine.getTSInfo(token, 4));

        String response = engine.createStandardTS(engine.createStandardTSRequest(DATA, true));
        assertEquals(1, engine.verifyStandardTS(response, DATA));
        assertEquals(tsaCert, engine.getStandardTSInfo(response, 3));

        File file = new File(dir, "contract.txt");
        Files.write(file.toPath(), DATA);
        // The request is built from the file's path and checked against the same file; the hash
        // variant uses one SM3 digest for both the request and the check.
        String fileTs = engine.createTS(engine.createTSRequestByFile(file.getPath(), false));
        assertEquals(1, engine.verifyTSByFile(fileTs, file.getPath()));
        String hashTs = engine.createTS(engine.createTSRequestByHash(engine.hashData("SM3", DATA, null), true));
        assertEquals(1, engine.verifyTSByHash(hashTs, engine.hashData("SM3", DATA, null), tsaCert));
    }

    @Test
    void aTimestampOnOtherDataDoesNotVerify(@TempDir File dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String ts = engine.createTSByOriginalData(DATA);
        assertEquals(0, engine.verifyTimeStamp(ts, OTHER));
        String token = engine.createTS(engine.createTSRequest(DATA, true));
        assertEquals(0, engine.verifyTS(token, OTHER));
        assertEquals(0, engine.verifyStandardTS(engine.createStandardTS(engine.createStandardTSRequest(DATA, true)), OTHER));
        File other = new File(dir, "other.txt");
        Files.write(other.toPath(), OTHER);
        assertEquals(0, engine.verifyTSByFile(token, other.getPath()));
        // This certificate comes from the server's key set, not from getTSServerCertificate, and
        // must not verify the stamp.
        String otherTsa = Base64.toBase64String(StandIn.server().keys.tsaCert.getEncoded());
        assertFalse(engine.verifyTimeStampByCert(ts, otherTsa), "the TSA certificate of group tss, not of this group");
    }
}
