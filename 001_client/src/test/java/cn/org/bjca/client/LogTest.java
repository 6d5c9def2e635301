/*
 * Writes audit, business and system-info records through the engine and reads them back by filter.
 * Audit entries are #-separated operator, IP, action and detail. A unique operator and a start
 * time two seconds in the past keep the queries to this run's rows. The server writes business
 * logs as a side effect of signData and createTSByOriginalData, and they are looked up by the
 * one-argument hashData of the data.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Audit logs, business logs written by the server's own signing, system and TSS system info. */
class LogTest {

    @Test
    void keepsAndQueriesAuditBusinessAndSystemLogs() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        // Starting two seconds back puts rows saved just after this point inside the range.
        String from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 2000));
        String operator = "审计员" + System.nanoTime();
        assertTrue(engine.saveAuditLog(operator + "#10.0.0.1#login#ok"));
        assertTrue(engine.saveAuditLog(operator + "#10.0.0.2#sign#contract 7"));
        // A record without # separators is refused with false.
        assertFalse(engine.saveAuditLog("no fields"));
        assertEquals(2, engine.getConditionAuditLogLength(operator, "", "", from, ""));
        assertEquals(1, engine.getConditionAuditLogLength(operator, "10.0.0.2", "sign", "", ""));
        // Offset 1 and size 5 return only the second row, so paging starts at 0. Each row begins
        // with its save time and ends in a newline.
        String rows = engine.getConditionAuditLog(operator, "", "", from, "", 1, 5);
        assertTrue(rows.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d#" + operator + "#10.0.0.2#sign#contract 7\n"), rows);
        // An empty result is null, not an empty string.
        assertNull(engine.getConditionAuditLog(operator, "", "", "2999-01-01 00:00:00", "", 0, 5));

        byte[] data = ("order " + System.nanoTime()).getBytes();
        String sig = engine.signData(data);
        List<?> log = engine.getBusinessLog(engine.hashData(data));
        String signer = StandIn.server().keys.signCert.getSerialNumber().toString(16);
        // Entries 1 to 4 are the app name, the code "1", the signer serial in hex and the
        // signature; entry 0 is not checked.
        assertEquals(Arrays.asList(StandIn.APP, "1", signer, sig), log.subList(1, 5));
        assertNull(engine.getBusinessLog(engine.hashData("never signed".getBytes())));
        // The TSS log stays empty until a timestamp is made over the same data, after which its
        // code is "22".
        assertNull(engine.getTssBusinessLog(engine.hashData(data)));
        engine.createTSByOriginalData(data);
        assertEquals(Arrays.asList(StandIn.APP, "22", signer), engine.getTssBusinessLog(engine.hashData(data)).subList(1, 4));

        String uid = "node-" + System.nanoTime();
        assertTrue(engine.saveSystemInfo(uid, "cpu=12%"));
        assertTrue(engine.saveTssSystemInfo(uid, "queue=3"));
        assertTrue(engine.getSystemInfo(from, "", 0, 1000).contains("#" + uid + "#cpu=12%\n"));
        assertTrue(engine.getTssSystemInfo(from, "", 0, 1000).contains("#" + uid + "#queue=3\n"));
        // System info and TSS system info are kept apart: the TSS value does not show in
        // getSystemInfo.
        assertFalse(engine.getSystemInfo(from, "", 0, 1000).contains("queue=3"));
        assertEquals(0, engine.getTssSystemInfoLength("2999-01-01 00:00:00", ""));
        // The check is at least 1, not exactly 1, since rows from other runs may fall in the same
        // range.
        assertTrue(engine.getSystemInfoLength(from, "") >= 1);
        assertFalse(engine.saveSystemInfo(" ", "x"));
    }
}
