/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Group P: audit, business and system logs. Times are "yyyy-MM-dd HH:mm:ss" on the stand-in's
 * clock; time filters are inclusive and an empty filter matches all. Lists are text, one row a
 * line, fields joined by "#"; pages are slices from beginPos (0 first).
 * <ul>
 * <li>Audit (3014-3016): the client sends operator#clientIP#opType#content in GBK; a row is
 * time#operator#clientIP#opType#content, listed in GBK.</li>
 * <li>Business logs (3017, 221): the stand-in writes them itself (record, called by
 * SigningServer.answer) after each successful signature on data, under the data's digest in the
 * server's hash algorithm (SM3 for the SM2 key: what the client's hashData gives), as
 * time#app#code#signer cert SN#Base64(signature); and after each timestamp made, under the
 * token's message-imprint digest, as time#app#code#TSA cert SN#token serial. The latest record
 * of a digest is answered; none is 10003.</li>
 * <li>System info (11000-11002) and TSS system info (12000-12002): rows time#uid#info.</li>
 * </ul>
 */
final class LogCommands {

    private static final Logger LOG = Logger.getLogger(LogCommands.class.getName());
    private static final Charset GBK = Charset.forName("GBK");
    private static final Set<Integer> SIGN_CODES = new HashSet<>(Arrays.asList(1, 3, 5, 2004, 2006, 2008, 2010, 4001, 6020, 6024, 13101));
    private static final Set<Integer> TIMESTAMP_CODES = new HashSet<>(Arrays.asList(21, 22, 210, 214, 2140001));

    static final List<String> AUDIT = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, String> BUSINESS = new ConcurrentHashMap<>();
    static final Map<String, String> TSS_BUSINESS = new ConcurrentHashMap<>();
    static final List<String> SYSTEM = Collections.synchronizedList(new ArrayList<>());
    static final List<String> TSS_SYSTEM = Collections.synchronizedList(new ArrayList<>());

    private LogCommands() {
    }

    static void register(SigningServer server) {
        server.on(3014, r -> {
            String record = new String(r.bytes(0), GBK);
            boolean saved = record.split("#", -1).length >= 4;
            if (saved) {
                AUDIT.add(now() + "#" + record);
            }
            return Reply.yesNo(saved, "an audit record is operator#clientIP#opType#content");
        });
        server.on(3015, r -> Reply.ok(lines(CertStoreCommands.page(audit(r), r.integer(5), r.integer(6))).getBytes(GBK)));
        server.on(3016, r -> Reply.ok(audit(r).size()));
        server.on(3017, r -> business(BUSINESS, r));
        server.on(221, r -> business(TSS_BUSINESS, r));
        system(server, 11000, SYSTEM);
        system(server, 12000, TSS_SYSTEM);
    }

    /** Writes the business log of a successful sign or timestamp request. */
    static void record(SigningServer server, Request r, MessageEntity reply) {
        if (reply.getStateId() != Reply.OK || !(SIGN_CODES.contains(r.code) || TIMESTAMP_CODES.contains(r.code))) {
            return;
        }
        try {
            if (SIGN_CODES.contains(r.code)) {
                BUSINESS.put(Hex.toHexString(MessageDigest.getInstance(Keys.algorithm(server.keys.signCert.getPublicKey()).split("with")[0], Keys.BC).digest(r.bytes(0))), now() + "#" + r.app + "#" + r.code
                        + "#" + CertStoreCommands.sn(server.keys.signCert) + "#" + Base64.toBase64String(reply.getParamBody()));
            } else {
                byte[] body = reply.getParamBody();
                byte[] der = body[0] == 0x30 ? body : Base64.decode(body);
                ASN1Sequence s = ASN1Sequence.getInstance(der);
                TimeStampToken t = s.getObjectAt(0) instanceof ASN1ObjectIdentifier
                        ? new TimeStampToken(ContentInfo.getInstance(s)) : new TimeStampResponse(der).getTimeStampToken();
                TSS_BUSINESS.put(Hex.toHexString(t.getTimeStampInfo().getMessageImprintDigest()), now() + "#" + r.app + "#" + r.code
                        + "#" + t.getSID().getSerialNumber().toString(16) + "#" + t.getTimeStampInfo().getSerialNumber().toString(16));
            }
        } catch (Exception e) {
            LOG.warning("no business log for command " + r.code + ": " + e);
        }
    }

    private static MessageEntity business(Map<String, String> logs, Request r) {
        String record = logs.get(Hex.toHexString(r.bytes(0)));
        return record == null ? Reply.error(Reply.NOT_FOUND, "no business log for this digest") : Reply.text(record);
    }

    /** save (uid, info), list (from, to, beginPos, length) and count (from, to) at code, code + 1, code + 2. */
    private static void system(SigningServer server, int code, List<String> rows) {
        server.on(code, r -> {
            boolean saved = !r.str(0).trim().isEmpty();
            if (saved) {
                rows.add(now() + "#" + r.str(0) + "#" + r.str(1));
            }
            return Reply.yesNo(saved, "no uid");
        });
        server.on(code + 1, r -> Reply.text(lines(CertStoreCommands.page(inTime(rows, r.str(0), r.str(1)), r.integer(2), r.integer(3)))));
        server.on(code + 2, r -> Reply.ok(inTime(rows, r.str(0), r.str(1)).size()));
    }

    private static List<String> audit(Request r) {
        return inTime(AUDIT, r.str(3), r.str(4)).stream().filter(row -> {
            String[] f = row.split("#", 5);
            return match(r.str(0), f[1]) && match(r.str(1), f[2]) && match(r.str(2), f[3]);
        }).collect(Collectors.toList());
    }

    private static List<String> inTime(List<String> rows, String from, String to) {
        synchronized (rows) {
            return rows.stream().filter(row -> {
                String time = row.substring(0, 19);
                return (empty(from) || time.compareTo(from) >= 0) && (empty(to) || time.compareTo(to) <= 0);
            }).collect(Collectors.toList());
        }
    }

    private static boolean match(String filter, String value) {
        return empty(filter) || filter.equals(value);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String lines(List<String> rows) {
        return rows.stream().map(row -> row + "\n").collect(Collectors.joining());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
