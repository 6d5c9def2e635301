/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Group O: key-cert info records. updateKeyCert (5001) renews the certificate whose serial number
 * is the key number: the stand-in CA issues a new certificate for the same subject and key, puts
 * it in the temp table of group N and answers its info,
 * UserName=..#CertSN=..#CertNum=..#IssuerName=..#ValidityPeriod=from-to. 5002 keeps such a record
 * under a card id, 5003 lists them one a line (cardId#record), 5004 deletes one (1, or 0 when
 * there was none).
 */
final class KeyCertCommands {

    static final Map<String, String> RECORDS = Collections.synchronizedMap(new LinkedHashMap<>());

    private KeyCertCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(5001, r -> {
            X509Certificate old = CertStoreCommands.STORE.get(CertStoreCommands.sn(r.bytes(0)));
            if (old == null) {
                return Reply.error(Reply.NOT_FOUND, "no certificate with key number " + r.str(0));
            }
            X509Certificate c = keys.issue(CertStoreCommands.subject(old).toString(), old.getPublicKey(), false, null);
            CertStoreCommands.TEMP.put(CertStoreCommands.sn(c), c);
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            return Reply.text("UserName=" + String.join(",", CertStoreCommands.values(CertStoreCommands.subject(c), BCStyle.CN))
                    + "#CertSN=" + CertStoreCommands.sn(c) + "#CertNum=" + CertStoreCommands.sn(old)
                    + "#IssuerName=" + X500Name.getInstance(c.getIssuerX500Principal().getEncoded())
                    + "#ValidityPeriod=" + f.format(c.getNotBefore()) + "-" + f.format(c.getNotAfter()));
        });
        server.on(5002, r -> {
            boolean saved = !r.str(1).trim().isEmpty();
            if (saved) {
                RECORDS.put(r.str(0), r.str(1));
            }
            return Reply.yesNo(saved, "empty key-cert info");
        });
        server.on(5003, r -> {
            StringBuilder sb = new StringBuilder();
            synchronized (RECORDS) {
                RECORDS.forEach((id, info) -> sb.append(id).append('#').append(info).append('\n'));
            }
            return Reply.text(sb.toString());
        });
        server.on(5004, r -> Reply.ok(RECORDS.remove(r.str(0)) == null ? 0 : 1));
    }
}
