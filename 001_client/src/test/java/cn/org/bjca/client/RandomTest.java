/*
 * Asks the server for 24 random bytes twice. The Base64 result decodes to exactly 24 bytes, and
 * two draws of 192 bits differ except by rare chance.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Random bytes from the server. */
class RandomTest {

    @Test
    void givesFreshRandomBytesOfTheLengthAsked() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String first = engine.genRandom(24);
        assertEquals(24, Base64.decode(first).length);
        assertNotEquals(first, engine.genRandom(24));
    }
}
