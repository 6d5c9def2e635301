/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import org.bouncycastle.util.encoders.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Group Y: certificate trust lists (SOF). 14002002 keeps a CTL, sent as Base64 text, under its alt
 * name; 14002003 lists the alt names one a line; 14002004 answers the CTL bytes (the client
 * Base64-encodes them again); 14002005 deletes one. An unknown name is 10003 (10001 on delete).
 */
final class TrustListCommands {

    static final Map<String, byte[]> LISTS = Collections.synchronizedMap(new LinkedHashMap<>());

    private TrustListCommands() {
    }

    static void register(SigningServer server) {
        server.on(14002002, r -> {
            byte[] ctl = Base64.decode(r.str(1));
            if (r.str(0).trim().isEmpty() || ctl.length == 0) {
                return Reply.yesNo(false, "a trust list needs an alt name and content");
            }
            LISTS.put(r.str(0), ctl);
            return Reply.ok(true);
        });
        server.on(14002003, r -> {
            synchronized (LISTS) {
                return Reply.text(LogCommands.lines(new ArrayList<>(LISTS.keySet())));
            }
        });
        server.on(14002004, r -> LISTS.containsKey(r.str(0)) ? Reply.ok(LISTS.get(r.str(0)))
                : Reply.error(Reply.NOT_FOUND, "no trust list " + r.str(0)));
        server.on(14002005, r -> Reply.yesNo(LISTS.remove(r.str(0)) != null, "no trust list " + r.str(0)));
    }
}
