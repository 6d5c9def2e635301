/*
 * Drives the engine's certificate store end to end: saving the server certificate and CA-issued
 * user certificates, lookup by hex serial, signature checks by serial, filtered and paged lists,
 * deletion, and renewing a key into the temp-certificate list. Two static helpers issue a new SM2
 * certificate from StandIn.server()'s keys and compute the lowercase hex serial passed to the
 * store. Subjects carry System.nanoTime, so filters and counts match only the certificates made in
 * that test.
 */
package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import com.peltador.stubs.svs.Keys;
import org.bouncycastle.util.encoders.Base64;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

/** The certificate store: save, validate, look up, list, page, filter, count, delete, temp certs. */
class CertStoreTest {

    @Test
    void savesLooksUpVerifiesListsAndCounts() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String server = engine.getServerCertificate();
        String sn = sn(server);
        assertTrue(engine.saveCert(server));
        assertTrue(engine.containsCert(sn));
        // Lookup by serial ignores case: the uppercase form of the lowercase hex serial returns
        // the same Base64 string.
        assertEquals(server, engine.getCert(sn.toUpperCase()));
        String sig = engine.signData("pay 100".getBytes());
        // verifySignatureBySN returns an int code: 0 when the text matches and 5 when it differs.
        // With a null certificate, verifySignatureByCertOrSN uses the serial argument, and an
        // unknown serial gives 10.
        assertEquals(0, engine.verifySignatureBySN(sn, "pay 100", sig));
        assertEquals(5, engine.verifySignatureBySN(sn, "pay 900", sig));
        assertEquals(0, engine.verifySignatureByCertOrSN(null, "pay 100", sig, sn));
        assertEquals(10, engine.verifySignatureByCertOrSN(null, "pay 100", sig, "abc0123"));

        String name = "C15 user " + System.nanoTime();
        String user = issue("CN=" + name + ",UID=id-" + name.hashCode());
        // 0 means the CA-issued certificate passed and was stored. The filter then finds exactly
        // one entry by CN and UID, and an empty serial field places no limit on that field.
        assertEquals(0, engine.validateAndSaveCert(user));
        assertEquals(1, engine.getConditionCertsLength(name, "id-" + name.hashCode(), ""));
        // Filtered results begin with serial#subject, so the first match must be this certificate.
        assertTrue(engine.getConditionCerts(name, "", sn(user), 0, 5).startsWith(sn(user) + "#CN=" + name + ",UID="));
        assertTrue(engine.getAllCert().contains(user));
        Keys own = new Keys();
        // A certificate signed by a separate Keys instance does not chain to the CA, and
        // validateAndSaveCert returns 8 for it. Bytes that are not a certificate make saveCert
        // return false instead of throwing.
        String foreign = Base64.toBase64String(own.issue("CN=" + name, own.sm2KeyPair().getPublic(), false, null).getEncoded());
        assertEquals(8, engine.validateAndSaveCert(foreign));
        assertFalse(engine.saveCert(Base64.toBase64String("not a certificate".getBytes())));

        // The renewed serial is cut out of the updateKeyCert reply by matching its CertSN=<hex>#
        // field. Deleting it from the temp list returns 1, and a second delete returns 0.
        String renewed = engine.updateKeyCert(sn(user)).replaceAll(".*CertSN=([0-9a-f]+)#.*", "$1");
        assertTrue(engine.getAllTempCert().contains(renewed + "#CN=" + name));
        assertEquals(1, engine.deleteTempCert(renewed));
        assertEquals(0, engine.deleteTempCert(renewed));
    }

    @Test
    void aDeletedCertificateIsNoLongerFound() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        String cert = issue("CN=C15 deleted " + System.nanoTime());
        assertTrue(engine.saveCert(cert));
        // After deletion every lookup misses, and deleting again returns 0.
        assertEquals(1, engine.deleteCert(sn(cert)));
        assertFalse(engine.containsCert(sn(cert)));
        assertNull(engine.getCert(sn(cert)));
        assertEquals(0, engine.getConditionCertsLength("", "", sn(cert)));
        assertEquals(0, engine.deleteCert(sn(cert)));
    }

    @Test
    void pagingReturnsTheAskedSlice() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        for (int i = 0; i < 4; i++) {
            engine.saveCert(issue("CN=C15 page " + i + " " + System.nanoTime()));
        }
        // getAllCert gives one certificate per line. getPageCerts(start, n) must equal at most n
        // lines from start, so asking for 5 from the last index yields one line, and starting at
        // the length yields null.
        String[] all = engine.getAllCert().split("\n");
        assertArrayEquals(Arrays.copyOfRange(all, 1, 3), engine.getPageCerts(1, 2).split("\n"));
        assertArrayEquals(Arrays.copyOfRange(all, all.length - 1, all.length), engine.getPageCerts(all.length - 1, 5).split("\n"));
        assertNull(engine.getPageCerts(all.length, 5));
    }

    @Test
    void aFilterOnAnAbsentValueFindsNothing() throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        engine.saveCert(issue("CN=C15 present"));
        // A filter with no match returns null, not an empty string.
        assertNull(engine.getConditionCerts("C15 absent", "", "", 0, 10));
    }

    /** A certificate from the stand-in CA for a new SM2 key, in Base64. */
    static String issue(String subject) throws Exception {
        Keys keys = StandIn.server().keys;
        return Base64.toBase64String(keys.issue(subject, keys.sm2KeyPair().getPublic(), false, null).getEncoded());
    }

    /**
     * BigInteger.toString(16) gives lowercase hex without leading zeros, the form these tests pass
     * to the store.
     */
    static String sn(String base64Cert) throws Exception {
        return Keys.cert(Base64.decode(base64Cert)).getSerialNumber().toString(16);
    }
}
