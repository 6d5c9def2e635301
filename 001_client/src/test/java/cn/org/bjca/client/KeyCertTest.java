/*
 * Walks one key-cert record through its life. A freshly issued certificate is stored,
 * updateKeyCert turns its serial into a #-separated info string, and that info is then saved under
 * a card id, listed and deleted.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Key-cert info records: renew a stored certificate, keep, list and delete its info. */
class KeyCertTest {

    @Test
    void renewsKeepsListsAndDeletesKeyCertInfo() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        // The nanoTime suffix makes the subject and the card unique, so records left on the server
        // by earlier runs cannot match.
        String cert = CertStoreTest.issue("CN=C16 holder " + System.nanoTime() + ",O=Org");
        assertTrue(engine.saveCert(cert));
        String info = engine.updateKeyCert(CertStoreTest.sn(cert));
        assertTrue(info.matches("UserName=C16 holder \\d+#CertSN=[0-9a-f]+#CertNum=" + CertStoreTest.sn(cert)
                + "#IssuerName=CN=Stand-in CA,O=Security,C=CN#ValidityPeriod=\\d{14}-\\d{14}"), info);
        String card = "card-" + System.nanoTime();
        assertTrue(engine.saveKeyCertInfo(card, info));
        assertTrue(engine.getAllTempKeyCertInfo().contains(card + "#" + info + "\n"));
        assertEquals(1, engine.deleteTempKeyCertInfo(card));
        // Deleting the same card twice gives 1 and then 0, so the count is of rows actually
        // removed.
        assertEquals(0, engine.deleteTempKeyCertInfo(card));
        assertFalse(engine.saveKeyCertInfo(card, " "));
        // An unknown serial throws with error code 10003 instead of returning an info string.
        assertEquals(10003, assertThrows(CommonClientException.class, () -> engine.updateKeyCert("12345")).getErrCode());
    }
}
