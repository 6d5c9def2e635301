/*
 * Seals data and files to the encryption certificate held by StandIn.server() and opens them
 * through the engine's decode calls, including the signed-envelope path. An envelope for an RSA
 * recipient is opened outside the engine with BouncyCastle and the recipient's own private key. A
 * file larger than five megabytes must come back unchanged from the file decoder, and also when
 * the whole sealed file is decoded as one DER envelope.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

/** Digital envelopes on data and files, signed envelopes. */
class EnvelopeTest {

    private static final byte[] DATA = "transfer 1200.00 to account 6222 0001".getBytes(StandardCharsets.UTF_8);

    @Test
    void sealsAndOpensDataFilesAndSignedEnvelopes(@TempDir File dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String encCert = Base64.toBase64String(StandIn.server().keys.encCert.getEncoded());
        byte[] envelope = engine.encodeEnvelopedData(encCert, DATA);
        // Both decodeEnvelopedData and decodeEnvelopedData_MOF must open the same envelope to the
        // original bytes.
        assertArrayEquals(DATA, engine.decodeEnvelopedData(envelope));
        assertArrayEquals(DATA, engine.decodeEnvelopedData_MOF(envelope));
        assertArrayEquals(DATA, engine.decodeSignEnvelopedData(engine.encodeSignEnvelopedData(encCert, DATA)));

        File plain = new File(dir, "plain.txt");
        File sealed = new File(dir, "plain.env");
        File opened = new File(dir, "opened.txt");
        Files.write(plain.toPath(), DATA);
        // File sealing and opening report success as booleans, and the opened file must equal the
        // input byte for byte.
        assertTrue(engine.encodeEnvelopedFile(encCert, plain.getPath(), sealed.getPath()));
        assertTrue(engine.decodeEnvelopedFile(sealed.getPath(), opened.getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(opened.toPath()));

        // an RSA recipient gets RSA + 3DES-CBC and opens it with its own key
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair pair = rsa.generateKeyPair();
        // The CA keys certify a new 2048-bit RSA public key, so only pair.getPrivate() can unwrap
        // the content key.
        byte[] cert = StandIn.server().keys.issue("CN=RSA recipient", pair.getPublic(), false, null).getEncoded();
        CMSEnvelopedData rsaEnvelope = new CMSEnvelopedData(engine.encodeEnvelopedData(Base64.toBase64String(cert), DATA));
        assertEquals("1.2.840.113549.3.7", rsaEnvelope.getEncryptionAlgOID());
        // The envelope has a single recipient, so the first recipient info is the one to open.
        RecipientInformation recipient = rsaEnvelope.getRecipientInfos().getRecipients().iterator().next();
        assertArrayEquals(DATA, recipient.getContent(new JceKeyTransEnvelopedRecipient(pair.getPrivate()).setProvider("BC")));
    }

    @Test
    void aFileOfMoreThanFiveMegabytesComesBackByteForByte(@TempDir File dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        // Five megabytes plus 12345 bytes, filled from a Random seeded with 8, so the data is the
        // same on each run.
        byte[] data = new byte[5 * 1024 * 1024 + 12345];
        new Random(8).nextBytes(data);
        File plain = new File(dir, "big.bin");
        File sealed = new File(dir, "big.env");
        File opened = new File(dir, "big.out");
        Files.write(plain.toPath(), data);
        String encCert = Base64.toBase64String(StandIn.server().keys.encCert.getEncoded());
        assertTrue(engine.encodeEnvelopedFile(encCert, plain.getPath(), sealed.getPath()));
        // Passing the whole sealed file to decodeEnvelopedData checks that the file holds a single
        // DER envelope.
        assertArrayEquals(data, engine.decodeEnvelopedData(Files.readAllBytes(sealed.toPath())), "one DER envelope");
        assertTrue(engine.decodeEnvelopedFile(sealed.getPath(), opened.getPath()));
        assertArrayEquals(data, Files.readAllBytes(opened.toPath()));
    }
}
