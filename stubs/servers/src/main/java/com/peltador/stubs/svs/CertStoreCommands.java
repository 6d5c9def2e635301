/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Group N: the certificate store and its temp table. Certificates are keyed by their serial number
 * as lower-case hex (looked up case-insensitively, leading zeros ignored). Lists are text, one
 * certificate a line: sn#subject#Base64(DER), in the order saved; pages and filters are slices of
 * that order (beginPos from 0). Verify results: 0 ok, 1 revoked, 2 not yet valid, 3 expired,
 * 5 signature invalid, 8 not issued by the stand-in CA, 10 no certificate. Deletes answer 1 when a
 * certificate went, 0 when there was none.
 */
final class CertStoreCommands {

    /** The store (3001/3005), also read by groups O and T. */
    static final Map<String, X509Certificate> STORE = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The temp table: renewed certificates made by group O (5001). */
    static final Map<String, X509Certificate> TEMP = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Serial numbers cancelled by group T (61015). */
    static final Set<String> REVOKED = ConcurrentHashMap.newKeySet();

    private CertStoreCommands() {
    }

    static void register(SigningServer server) {
        Keys keys = server.keys;
        server.on(3001, r -> {
            X509Certificate c = parse(r.bytes(0));
            if (c != null) {
                STORE.put(sn(c), c);
            }
            return Reply.yesNo(c != null, "not a certificate");
        });
        server.on(3002, r -> {
            X509Certificate c = STORE.get(sn(r.bytes(0)));
            c = c == null && r.isTss() && sn(keys.tsaCert).equals(sn(r.bytes(0))) ? keys.tsaCert : c;
            return c == null ? Reply.error(Reply.NOT_FOUND, "no certificate " + r.str(0)) : Reply.ok(c.getEncoded());
        });
        server.on(3003, r -> Reply.yesNo(STORE.containsKey(sn(r.bytes(0))), "no certificate " + r.str(0)));
        server.on(3004, r -> Reply.ok(verify(keys, STORE.get(sn(r.bytes(0))), r.bytes(1), r.bytes(2))));
        server.on(3005, r -> {
            X509Certificate c = Keys.cert(r.bytes(0));
            int status = status(keys, c);
            if (status == 0) {
                STORE.put(sn(c), c);
            }
            return Reply.ok(status);
        });
        server.on(3006, r -> Reply.ok(verify(keys, r.bytes(0) != null && r.bytes(0).length > 0
                ? Keys.cert(r.bytes(0)) : STORE.get(sn(r.bytes(3))), r.bytes(1), r.bytes(2))));
        server.on(3007, r -> list(all(STORE), 0, Integer.MAX_VALUE));
        server.on(3008, r -> Reply.ok(STORE.remove(sn(r.bytes(0))) == null ? 0 : 1));
        server.on(3009, r -> list(all(TEMP), 0, Integer.MAX_VALUE));
        server.on(3010, r -> Reply.ok(TEMP.remove(sn(r.bytes(0))) == null ? 0 : 1));
        server.on(3011, r -> list(all(STORE), r.integer(0), r.integer(1)));
        server.on(3012, r -> list(filter(r), r.integer(3), r.integer(4)));
        server.on(3013, r -> Reply.ok(filter(r).size()));
    }

    static String sn(X509Certificate c) {
        return c.getSerialNumber().toString(16);
    }

    /** A serial number sent as hex text, in the store's key form; "" for null. */
    static String sn(byte[] text) {
        return text == null ? "" : new String(text, StandardCharsets.UTF_8).trim().toLowerCase().replaceFirst("^0+(?=.)", "");
    }

    static X500Name subject(X509Certificate c) {
        return X500Name.getInstance(c.getSubjectX500Principal().getEncoded());
    }

    static List<X509Certificate> all(Map<String, X509Certificate> table) {
        synchronized (table) {
            return new ArrayList<>(table.values());
        }
    }

    /** The slice [begin, begin + length) of the items, clipped to the list. */
    static <T> List<T> page(List<T> items, int begin, int length) {
        int from = Math.max(0, Math.min(begin, items.size()));
        return items.subList(from, (int) Math.max(from, Math.min((long) from + length, items.size())));
    }

    private static X509Certificate parse(byte[] der) {
        try {
            return Keys.cert(der);
        } catch (Exception e) {
            return null;
        }
    }

    private static int status(Keys keys, X509Certificate c) {
        return REVOKED.contains(sn(c)) ? 1 : CertCommands.validate(keys, c);
    }

    private static int verify(Keys keys, X509Certificate c, byte[] data, byte[] sig) {
        int status = c == null ? 10 : status(keys, c);
        return status != 0 ? status : Keys.verify(c.getPublicKey(), data, sig) ? 0 : 5;
    }

    /** 3012/3013: userName is the subject CN, uniqId the value of any subject attribute, serial the SN; empty matches all. */
    private static List<X509Certificate> filter(Request r) {
        String name = r.str(0);
        String id = r.str(1);
        String sn = sn(r.bytes(2));
        return all(STORE).stream().filter(c -> {
            X500Name s = subject(c);
            return (empty(name) || values(s, BCStyle.CN).contains(name))
                    && (empty(id) || values(s, null).contains(id))
                    && (sn.isEmpty() || sn.equals(sn(c)));
        }).collect(Collectors.toList());
    }

    /** The values of the subject's attributes of one type (all when type is null). */
    static List<String> values(X500Name name, ASN1ObjectIdentifier type) {
        List<String> out = new ArrayList<>();
        for (RDN rdn : name.getRDNs()) {
            for (AttributeTypeAndValue a : rdn.getTypesAndValues()) {
                if (type == null || type.equals(a.getType())) {
                    out.add(IETFUtils.valueToString(a.getValue()));
                }
            }
        }
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static MessageEntity list(Collection<X509Certificate> certs, int begin, int length) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (X509Certificate c : page(new ArrayList<>(certs), begin, length)) {
            sb.append(sn(c)).append('#').append(subject(c)).append('#').append(Base64.toBase64String(c.getEncoded())).append('\n');
        }
        return Reply.text(sb.toString());
    }
}
