package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** BJT serial numbers from the ID number or birth date under the key set by genBJTKey. */
class BjtTest {

    @Test
    void serialNumbersFollowTheInputAndTheKey() throws Exception {
        SecurityEngineDeal e = StandIn.engine();
        String id = "11010519491231002X";
        assertTrue(e.genBJTKey("c25 key one"));
        String sn = e.genBJTSN(id);
        assertTrue(sn.matches("\\d{20}"));
        assertEquals(sn, e.genBJTSN(id));
        assertNotEquals(sn, e.genBJTSN(id, 1));
        assertTrue(e.genBJTSNwithoutSFZ("19800101", 2).matches("19800101\\d{12}"));
        assertTrue(e.genBJTKey("c25 key two"));
        assertNotEquals(sn, e.genBJTSN(id));
    }
}
