/*
 * Signs SM3 digests, 300 KB of data and files through the server, then checks that each verify
 * call accepts the signature and rejects it once the input changes. A signature over the digest
 * must also verify against the raw data. A raw SecurityEngine signs and verifies files as bytes
 * alongside the engine's Base64 path.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngine;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Signatures on digests, files and big data; the server signs the digest as given. */
class DigestSignatureTest {

    private static final byte[] DATA = "invoice 2024-118, total 4 300.00".getBytes(StandardCharsets.UTF_8);

    @Test
    void signsDigestsAndBigData() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String cert = engine.getServerCertificate();
        // hashData takes the certificate as well as the data. Flipping the low bit of the first
        // digest byte must then break verification.
        byte[] e = engine.hashData("SM3", DATA, cert);
        byte[] sig = engine.signHashedData(e);
        assertTrue(engine.verifySignatureByHashedData(cert, e, sig));
        assertTrue(engine.verifySignedData(cert, DATA, sig));
        e[0] ^= 1;
        assertFalse(engine.verifySignatureByHashedData(cert, e, sig));

        // The data is zeros with a final 7. Changing the first byte to 1 must fail verification of
        // the big-data signature.
        byte[] big = new byte[300 * 1024];
        big[big.length - 1] = 7;
        byte[] bigSig = engine.signBigData(big);
        assertTrue(engine.verifySignedBigData(cert, big, bigSig));
        big[0] = 1;
        assertFalse(engine.verifySignedBigData(cert, big, bigSig));
    }

    @Test
    void signsFiles(@TempDir Path dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String cert = engine.getServerCertificate();
        Path file = Files.write(dir.resolve("invoice.txt"), DATA);
        String sig = engine.signFile(file.toString());
        assertTrue(engine.verifySignedFile(cert, file.toString(), sig));

        // The raw engine returns the file signature as bytes, Base64-encoded here. After the file
        // is rewritten with a different total, both signatures must fail.
        SecurityEngine raw = new SecurityEngine(StandIn.APP);
        raw.getActiveThreadNum();
        String sha1Sig = Base64.toBase64String(raw.signFile(file.toString()));
        assertTrue(raw.verifySignedFile(cert, file.toString(), sha1Sig));
        Files.write(file, "invoice 2024-118, total 9 300.00".getBytes(StandardCharsets.UTF_8));
        assertFalse(engine.verifySignedFile(cert, file.toString(), sig));
        assertFalse(raw.verifySignedFile(cert, file.toString(), sha1Sig));
    }
}
