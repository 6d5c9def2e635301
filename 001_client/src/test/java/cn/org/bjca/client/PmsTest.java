/*
 * Round-trips a list of strings, one of them empty and one with Chinese text, through
 * encryptForPms and decryptForPms. Each entry maps to one cipher entry in order, and a first
 * argument of 12345 gives null rather than an exception.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** PMS bulk encryption over the client's PmsData. */
class PmsTest {

    @Test
    void encryptsEachStringAndDecryptsItBack() throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        List<String> plain = Arrays.asList("卡号 6222", "", "second");
        List<String> cipher = e.encryptForPms(400, 1, plain);
        assertEquals(3, cipher.size());
        assertFalse(cipher.contains("second"));
        assertEquals(plain, e.decryptForPms(400, 1, cipher));
        assertNull(e.encryptForPms(12345, 0, plain));
    }
}
