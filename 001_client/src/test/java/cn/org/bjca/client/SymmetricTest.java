/*
 * Checks that data, strings and files come back unchanged after symmetric encryption and
 * decryption on the engine, that MACs repeat and depend on the data, and that a wrong key or IV
 * does not restore the plain text. Raw byte keys go with a numeric algorithm id, while the string
 * and file calls take the key as Base64. Each test builds its own engine and writes only inside a
 * JUnit temporary directory. The one shared state touched is the Properties from ConnConfigReader;
 * its encoding entry is set and then removed in a finally block.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.config.ConnConfigReader;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.*;

/** Symmetric encryption and MAC on data and files, local file decryption. */
class SymmetricTest {

    private static final byte[] DATA = "order 77: 3 boxes, 2 crates".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SM4_KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    /**
     * 24 bytes. It is used raw with algorithm id 1022 and as Base64 for the string and file calls;
     * SM4_KEY is 16 bytes.
     */
    private static final byte[] DES_KEY = "0123456789abcdefghijklmn".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV16 = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
    /**
     * IV16 matches the 16-byte SM4 block and goes with SM4_KEY; IV8 is 8 bytes and goes with
     * DES_KEY.
     */
    private static final byte[] IV8 = "87654321".getBytes(StandardCharsets.UTF_8);

    @Test
    void encryptsDecryptsAndMacsDataAndFiles(@TempDir File dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String key = Base64.toBase64String(DES_KEY);
        assertEquals("plain text", engine.symmDecryptData(key, engine.symmEncryptData(key, "plain text")));
        Properties settings = ConnConfigReader.getProperties();
        // The properties object is changed in place, so the next round trip must carry the Chinese
        // characters through the GBK setting.
        settings.setProperty("encoding", "GBK");
        try {
            assertEquals("明文 text", engine.symmDecryptData(key, engine.symmEncryptData(key, "明文 text")));
        } finally {
            settings.remove("encoding");
        }
        assertArrayEquals(DATA, engine.symmDecryptData(SM4_KEY, engine.symmEncryptData(SM4_KEY, DATA, 401), 401));
        assertArrayEquals(DATA, engine.symmDecryptDataIsPadding(SM4_KEY,
                engine.symmEncryptDataIsPadding(SM4_KEY, DATA, 400, IV16, true), 400, IV16, true));
        // With padding off, the 27-byte DATA is zero-filled up to the next multiple of 8, which
        // gives 32 bytes of cipher text.
        byte[] zeroFilled = engine.symmEncryptDataIsPadding(DES_KEY, DATA, 1022, IV8, false);
        assertEquals(32, zeroFilled.length);
        // Decryption keeps the fill: the result is DATA followed by five zero bytes, which is
        // exactly what Arrays.copyOf(DATA, 32) builds.
        assertArrayEquals(Arrays.copyOf(DATA, 32), engine.symmDecryptDataIsPadding(DES_KEY, zeroFilled, 1022, IV8, false));
        // An algorithm id the engine does not know raises CommonClientException with error code
        // 30003 and returns no output.
        CommonClientException unsupported = assertThrows(CommonClientException.class,
                () -> engine.symmEncryptDataIsPadding(SM4_KEY, DATA, 999, IV16, true));
        assertEquals(30003, unsupported.getErrCode());

        // The MAC is 16 bytes long and stays the same for the same key, IV and data.
        byte[] mac = engine.calculateMAC(400, SM4_KEY, IV16, DATA);
        assertEquals(16, mac.length);
        assertArrayEquals(mac, engine.calculateMAC(400, SM4_KEY, IV16, DATA));
        assertFalse(Arrays.equals(mac, engine.calculateMAC(400, SM4_KEY, IV16, "order 78".getBytes(StandardCharsets.UTF_8))));

        File plain = new File(dir, "plain.txt");
        File sealed = new File(dir, "plain.enc");
        File opened = new File(dir, "opened.txt");
        Files.write(plain.toPath(), DATA);
        String sm4 = Base64.toBase64String(SM4_KEY);
        assertTrue(engine.encryptFile(sm4, plain.getPath(), sealed.getPath()));
        assertTrue(engine.decryptFile(sm4, sealed.getPath(), opened.getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(opened.toPath()));
        assertTrue(engine.decryptFileLocal(sm4, sealed.getPath(), new File(dir, "local.txt").getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "local.txt").toPath()));
        // This overload with an IV overwrites plain.enc and opened.txt, so the next comparison
        // checks only this round.
        assertTrue(engine.encryptFile(key, IV8, plain.getPath(), sealed.getPath()));
        assertTrue(engine.decryptFile(key, IV8, sealed.getPath(), opened.getPath()));
        assertArrayEquals(DATA, Files.readAllBytes(opened.toPath()));
    }

    @Test
    void aWrongKeyOrIvDoesNotGiveBackThePlainText() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        byte[] cipher = engine.symmEncryptDataIsPadding(SM4_KEY, DATA, 400, IV16, true);
        byte[] otherKey = SM4_KEY.clone();
        otherKey[0] ^= 1;
        byte[] otherIv = IV16.clone();
        otherIv[0] ^= 1;
        // A wrong key may break the padding and make decrypt return null; Arrays.equals also
        // counts null as unequal.
        assertFalse(Arrays.equals(DATA, decrypt(engine, otherKey, cipher, IV16)));
        assertFalse(Arrays.equals(DATA, decrypt(engine, SM4_KEY, cipher, otherIv)));
        assertArrayEquals(DATA, decrypt(engine, SM4_KEY, cipher, IV16));
    }

    @Test
    void aFileOfMoreThanFiveMegabytesComesBackByteForByte(@TempDir File dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        // The length is 5 MiB plus 777 bytes, which is no multiple of 8 or 16; seed 12 makes the
        // content the same on every run.
        byte[] data = new byte[5 * 1024 * 1024 + 777];
        new Random(12).nextBytes(data);
        File plain = new File(dir, "big.bin");
        File sealed = new File(dir, "big.enc");
        Files.write(plain.toPath(), data);
        String key = Base64.toBase64String(DES_KEY);
        assertTrue(engine.encryptFile(key, plain.getPath(), sealed.getPath()));
        assertTrue(engine.decryptFile(key, sealed.getPath(), new File(dir, "big.out").getPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "big.out").toPath()));
        assertTrue(engine.decryptFileLocal(key, sealed.getPath(), new File(dir, "big.local").getPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "big.local").toPath()));
        assertTrue(engine.encryptFile(Base64.toBase64String(SM4_KEY), IV16, plain.getPath(), sealed.getPath()));
        assertTrue(engine.decryptFile(Base64.toBase64String(SM4_KEY), IV16, sealed.getPath(), new File(dir, "big.cbc").getPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "big.cbc").toPath()));
    }

    /**
     * Decrypts with algorithm 400 and padding on. Any exception becomes null, so callers compare
     * the result instead of failing the test.
     */
    private static byte[] decrypt(SecurityEngineDeal engine, byte[] key, byte[] cipher, byte[] iv) {
        try {
            return engine.symmDecryptDataIsPadding(key, cipher, 400, iv, true);
        } catch (Exception e) {
            return null;
        }
    }
}
