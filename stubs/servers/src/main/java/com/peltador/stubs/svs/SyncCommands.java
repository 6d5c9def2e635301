/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Group T: key and certificate sync records, kept here by key id. loadSyncConf (61014) takes every
 * certificate of the store (group N) into sync, keyed by its serial number, as "synced";
 * cancleCert (61015) marks a key id: its cert sync becomes "cancelled" (and the stored
 * certificate of that serial number revoked), its key sync "deleted" when the remote copy goes
 * too. Each change is an event. Lists are text, one record a line:
 * keyId#dn#keyType#keySync#certSync (61009) and time#keyId#dn#keyType#event (61011), filtered by
 * their non-empty conditions (dn, keyType, keySync, certSync; dn, keyType, from, to) and sliced
 * from start (0 first); 61010/61012 count them.
 */
final class SyncCommands {

    /** keyId -> {dn, keyType, keySync, certSync}. */
    static final Map<String, String[]> RECORDS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** {time, keyId, dn, keyType, event}. */
    static final List<String[]> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private SyncCommands() {
    }

    static void register(SigningServer server) {
        server.on(61009, r -> Reply.text(LogCommands.lines(CertStoreCommands.page(records(r), r.integer(4), r.integer(5)))));
        server.on(61010, r -> Reply.ok(records(r).size()));
        server.on(61011, r -> Reply.text(LogCommands.lines(CertStoreCommands.page(events(r), r.integer(4), r.integer(5)))));
        server.on(61012, r -> Reply.ok(events(r).size()));
        server.on(61014, r -> {
            for (X509Certificate c : CertStoreCommands.all(CertStoreCommands.STORE)) {
                if (!RECORDS.containsKey(CertStoreCommands.sn(c))) {
                    change(CertStoreCommands.sn(c), "sync", "synced", "synced");
                }
            }
            return Reply.ok(true);
        });
        server.on(61015, r -> {
            String id = r.str(0);
            if (id.trim().isEmpty()) {
                return Reply.yesNo(false, "no key id");
            }
            String[] old = RECORDS.get(id);
            change(id, "cancel", r.bool(1) ? "deleted" : old == null ? "" : old[2], "cancelled");
            CertStoreCommands.REVOKED.add(CertStoreCommands.sn(r.bytes(0)));
            return Reply.ok(true);
        });
    }

    /** Sets the statuses of a key id and notes the event; dn and key type come from the stored certificate of that serial number, if any. */
    private static void change(String id, String event, String keySync, String certSync) {
        X509Certificate c = CertStoreCommands.STORE.get(CertStoreCommands.sn(id.getBytes(StandardCharsets.UTF_8)));
        String dn = c == null ? id : CertStoreCommands.subject(c).toString();
        String keyType = c == null ? "" : "RSA".equals(c.getPublicKey().getAlgorithm()) ? "RSA" : "SM2";
        RECORDS.put(id, new String[]{dn, keyType, keySync, certSync});
        EVENTS.add(new String[]{LogCommands.now(), id, dn, keyType, event});
    }

    private static List<String> records(Request r) {
        synchronized (RECORDS) {
            return RECORDS.entrySet().stream().filter(e -> match(r, 0, e.getValue()[0]) && match(r, 1, e.getValue()[1])
                            && match(r, 2, e.getValue()[2]) && match(r, 3, e.getValue()[3]))
                    .map(e -> e.getKey() + "#" + String.join("#", e.getValue())).collect(Collectors.toList());
        }
    }

    private static List<String> events(Request r) {
        synchronized (EVENTS) {
            return EVENTS.stream().filter(e -> match(r, 0, e[2]) && match(r, 1, e[3])
                            && (LogCommands.empty(r.str(2)) || e[0].compareTo(r.str(2)) >= 0) && (LogCommands.empty(r.str(3)) || e[0].compareTo(r.str(3)) <= 0))
                    .map(e -> String.join("#", e)).collect(Collectors.toList());
        }
    }

    private static boolean match(Request r, int i, String value) {
        return LogCommands.empty(r.str(i)) || r.str(i).equals(value);
    }
}
