/*
 * Uses raw SM2 keys from SG_generateKeyPair, with X||Y in the first 64 bytes and d in the next 32.
 * Data encrypted to one public key decrypts with its own d and gives null with another pair's d.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/** SM2 helpers with raw keys (X||Y, d). */
class Sm2Test {

    @Test
    void encryptsToARawKeyAndDecryptsWithItsPrivateKey() throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        byte[] pair = e.SG_generateKeyPair();
        byte[] other = e.SG_generateKeyPair();
        byte[] data = "SM2 plain".getBytes();
        byte[] cipher = e.SG_SM2EncData(Arrays.copyOf(pair, 64), data);
        assertArrayEquals(data, e.SG_SM2DecData(Arrays.copyOfRange(pair, 64, 96), cipher));
        assertNull(e.SG_SM2DecData(Arrays.copyOfRange(other, 64, 96), cipher));
    }
}
