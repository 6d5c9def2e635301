/*
 * Encrypts to the server's certificates and decrypts with the server's key, in a String form and a
 * byte[] form. The String form reads an encoding setting from the shared ConnConfigReader
 * properties, so the test sets GBK for one round trip and removes it in finally to keep other
 * tests on the default.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.config.ConnConfigReader;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/** Public-key encryption to a certificate, decryption with the server's key. */
class PublicKeyEncryptionTest {

    @Test
    void encryptsToTheServerAndDecrypts() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String sealed = engine.pubKeyEncrypt(engine.getServerCertificate(), "PIN 4711");
        assertEquals("PIN 4711", engine.priKeyDecrypt(sealed));
        Properties settings = ConnConfigReader.getProperties();
        settings.setProperty("encoding", "GBK");
        try {
            assertEquals("口令 4711", engine.priKeyDecrypt(engine.pubKeyEncrypt(engine.getServerCertificate(), "口令 4711")));
        } finally {
            settings.remove("encoding");
        }

        String encCert = Base64.toBase64String(StandIn.server().keys.encCert.getEncoded());
        byte[] data = "session key 0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = engine.pubKeyEncrypt(encCert, data);
        assertArrayEquals(data, engine.priKeyDecrypt(cipher));
        // Flipping one bit in the last ciphertext byte must make decryption throw rather than
        // return altered bytes.
        cipher[cipher.length - 1] ^= 1;
        assertThrows(CommonClientException.class, () -> engine.priKeyDecrypt(cipher));
    }
}
