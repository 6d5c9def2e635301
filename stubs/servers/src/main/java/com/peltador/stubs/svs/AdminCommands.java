/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Group A: connection and runtime admin; code 13 with one parameter is group B, random bytes.
 * The log level (3019) is set on the stand-in's own logger. A client counts as connected once it
 * has sent 1002; the request carries no peer address, so 11003 lists clients as app@group.
 * 11004 reloads the allowed client addresses from the setting svs.ipLimit (comma-separated).
 */
final class AdminCommands {

    /** A parameter out of range. */
    private static final int OUT_OF_RANGE = 10020;
    private static final Logger LOG = Logger.getLogger(SigningServer.class.getPackage().getName());
    private static final Map<String, Level> LEVELS = new TreeMap<String, Level>();

    static {
        LEVELS.put("DEBUG", Level.FINE);
        LEVELS.put("INFO", Level.INFO);
        LEVELS.put("WARN", Level.WARNING);
        LEVELS.put("ERROR", Level.SEVERE);
    }

    private AdminCommands() {
    }

    static void register(SigningServer server) {
        AtomicReference<String> level = new AtomicReference<String>("INFO");
        AtomicReference<String> syslog = new AtomicReference<String>();
        AtomicBoolean metrics = new AtomicBoolean();
        Set<String> clients = new ConcurrentSkipListSet<String>();
        Set<String> ipLimit = new ConcurrentSkipListSet<String>();
        server.on(1002, r -> {
            clients.add(r.app + "@" + r.group);
            return Reply.ok(server.activeThreads.get());
        });
        server.on(13, r -> {
            if (r.size() == 0) {
                return Reply.ok(server.completedTasks.get());
            }
            if (r.integer(0) < 0 || r.integer(0) > 1 << 20) {
                return Reply.error(OUT_OF_RANGE, "random length out of range 0.." + (1 << 20) + ": " + r.integer(0));
            }
            byte[] random = new byte[r.integer(0)];
            server.keys.random.nextBytes(random);
            return Reply.ok(random);
        });
        server.on(3018, r -> Reply.text(level.get()));
        server.on(3019, r -> {
            String name = r.str(0).trim().toUpperCase(Locale.ROOT);
            if (!LEVELS.containsKey(name)) {
                return Reply.error(OUT_OF_RANGE, "unknown log level " + r.str(0) + ", one of " + LEVELS.keySet());
            }
            LOG.setLevel(LEVELS.get(name));
            level.set(name);
            return Reply.ok(true);
        });
        server.on(3020, r -> {
            if (r.integer(1) < 1 || r.integer(1) > 65535) {
                return Reply.error(OUT_OF_RANGE, "syslog port out of range: " + r.integer(1));
            }
            syslog.set(r.str(0) + ":" + r.integer(1));
            LOG.info("syslog target set to " + syslog.get());
            return Reply.ok(true);
        });
        server.on(3021, r -> {
            metrics.set(r.bool(0));
            LOG.info("metrics log " + (metrics.get() ? "started" : "stopped"));
            return Reply.ok(true);
        });
        server.on(11003, r -> {
            List<String> found = new ArrayList<String>();
            for (String c : clients) {
                if (r.str(0) == null || c.contains(r.str(0))) {
                    found.add(c);
                }
            }
            int from = Math.min(Math.max(r.integer(1), 0), found.size());
            List<String> page = found.subList(from, Math.min(found.size(), from + Math.max(r.integer(2), 0)));
            return page.isEmpty() ? Reply.error(Reply.NOT_FOUND, "no connected client matches " + r.str(0)) : Reply.text(String.join(",", page));
        });
        server.on(11004, r -> {
            Set<String> read = new ConcurrentSkipListSet<String>();
            for (String ip : System.getProperty("svs.ipLimit", "").split(",")) {
                try {
                    if (!ip.trim().isEmpty()) {
                        read.add(InetAddress.getByName(ip.trim()).getHostAddress());
                    }
                } catch (UnknownHostException e) {
                    return Reply.error(Reply.NO, "not an address in svs.ipLimit: " + ip);
                }
            }
            ipLimit.clear();
            ipLimit.addAll(read);
            LOG.info("IP limit reloaded: " + (ipLimit.isEmpty() ? "none" : ipLimit));
            return Reply.ok(true);
        });
    }
}
