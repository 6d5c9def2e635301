/*
 * Follows one certificate's sync records through save, config load, cancel and re-validation, then
 * a bare key id through cancel. Each step is read back as '#'-joined lines and as counts. The
 * subject carries System.nanoTime(), so records from other runs stay out of the DN filters.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Key and certificate sync records: load, cancel, list and count. */
class SyncTest {

    @Test
    void loadsCancelsListsAndCountsSyncRecords() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String subject = "CN=C21 key " + System.nanoTime();
        String cert = CertStoreTest.issue(subject);
        String sn = CertStoreTest.sn(cert);
        byte[] dn = subject.getBytes();
        assertTrue(engine.saveCert(cert));
        assertTrue(engine.loadSyncConf());
        // Each line is serial#subject#algorithm#status#result. A null filter matches anything.
        assertEquals(sn + "#" + subject + "#SM2#synced#synced\n", engine.getSyncResultList(dn, "SM2".getBytes(), null, null, 0, 10));
        assertTrue(engine.cancleCert(sn));
        assertEquals(sn + "#" + subject + "#SM2#deleted#cancelled\n", engine.getSyncResultList(dn, null, null, "cancelled".getBytes(), 0, 10));
        assertEquals(0, engine.getSyncResultNum(dn, null, null, "synced".getBytes()));
        assertEquals(1, engine.getSyncResultNum(dn, null, "deleted".getBytes(), null));
        assertEquals(1, engine.validateAndSaveCert(cert));

        // Two events exist now, the sync and the cancel; offset 1 with count 1 returns only the
        // second.
        assertEquals(2, engine.getEventCertRecordNum(dn, "SM2".getBytes(), null, null));
        assertTrue(engine.getEventCertRecordList(dn, null, null, null, 0, 10).matches(
                "(\\S+ \\S+#" + sn + "#" + subject + "#SM2#(sync|cancel)\n){2}"));
        assertTrue(engine.getEventCertRecordList(dn, null, null, null, 1, 1).endsWith("#cancel\n"));
        assertEquals(0, engine.getEventCertRecordNum(dn, null, "2999-01-01 00:00:00".getBytes(), null));

        String keyId = "key-" + System.nanoTime();
        assertTrue(engine.cancleCert(keyId));
        // A key id with no certificate is still cancelled. The id fills both the serial and
        // subject slots, and the algorithm slot is empty.
        assertEquals(keyId + "#" + keyId + "##deleted#cancelled\n", engine.getSyncResultList(keyId.getBytes(), null, null, null, 0, 1));
        assertFalse(engine.cancleCert(""));
    }
}
