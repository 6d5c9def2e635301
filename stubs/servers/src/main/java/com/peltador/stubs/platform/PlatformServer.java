/*
 * A stand-in for the city-code platform, which can't be had here. It serves the three HTTP
 * endpoints the server (002) and the SDK (003, 004) call: the code-definition pages, read from
 * platform/code-definitions.json on the classpath, and the data-point and log collectors, which
 * keep what they get in memory.
 */
package com.peltador.stubs.platform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/** The platform stand-in: POST endpoints on 127.0.0.1:18080 unless told otherwise. */
public class PlatformServer {

    static final String QUERY_LIST = "/CodeManageMain/codeDefinition/v1/queryList";
    static final String DATA_POINT = "/foundation/cityCodeSdkDataPoint/v1/datapoint";
    static final String LOG_BATCH = "/CodeIdentifierBase/BjCodeLog/V1/batchAdd";
    static final String DATA_FILE = "/platform/code-definitions.json";

    private static final Logger log = Logger.getLogger(PlatformServer.class.getName());

    private final String host;
    private final int port;
    private final JSONArray definitions;
    private final List<JSONObject> dataPoints = Collections.synchronizedList(new ArrayList<>());
    private final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    /** Port 0 picks a free port; getPort tells which after start. */
    public PlatformServer(String host, int port) {
        this.host = host;
        this.port = port;
        this.definitions = JSON.parseArray(new String(readResource(DATA_FILE), StandardCharsets.UTF_8));
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext(QUERY_LIST, post(QUERY_LIST, this::queryList));
        server.createContext(DATA_POINT, post(DATA_POINT, this::dataPoint));
        server.createContext(LOG_BATCH, post(LOG_BATCH, this::logBatch));
        server.start();
        log.info("platform stand-in listening on " + host + ":" + getPort());
    }

    public int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    /** Every data-point record received, in arrival order. */
    public List<JSONObject> getDataPoints() {
        synchronized (dataPoints) {
            return new ArrayList<>(dataPoints);
        }
    }

    /** Every log record received, in arrival order. */
    public List<JSONObject> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /**
     * {"pageIndex": 1-based, "pageSize", "tagSourceLst"} → {"Total", "List"}, the List empty past
     * the last page. No tagSourceLst means every source.
     */
    private String queryList(String body) {
        JSONObject query = JSON.parseObject(body);
        Integer pageIndex = query.getInteger("pageIndex");
        Integer pageSize = query.getInteger("pageSize");
        if (pageIndex == null || pageIndex < 1 || pageSize == null || pageSize < 1) {
            throw new IllegalArgumentException("pageIndex and pageSize must be at least 1");
        }
        List<String> sources = query.getJSONArray("tagSourceLst") == null
                ? null : query.getJSONArray("tagSourceLst").toJavaList(String.class);
        List<Object> matched = new ArrayList<>();
        for (Object item : definitions) {
            String source = ((JSONObject) item).getString("source");
            if (sources == null || sources.isEmpty() || sources.contains(source)) {
                matched.add(item);
            }
        }
        long from = (long) (pageIndex - 1) * pageSize;
        List<Object> page = from >= matched.size() ? Collections.emptyList()
                : matched.subList((int) from, (int) Math.min(from + pageSize, matched.size()));
        JSONObject answer = new JSONObject(true);
        answer.put("Total", matched.size());
        answer.put("List", page);
        log.info("queryList page " + pageIndex + " of sources " + sources + ": " + page.size() + " of " + matched.size());
        return answer.toJSONString();
    }

    /** {"f": ..., "d": [record, ...]} */
    private String dataPoint(String body) {
        keep(dataPoints, "data point", JSON.parseObject(body).getJSONArray("d"));
        return ok();
    }

    /** [record, ...] */
    private String logBatch(String body) {
        keep(logs, "log", JSON.parseArray(body));
        return ok();
    }

    private static void keep(List<JSONObject> store, String what, JSONArray records) {
        if (records == null) {
            throw new IllegalArgumentException("no records");
        }
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            store.add(record);
            log.info(what + ": " + record.toJSONString());
        }
    }

    private static String ok() {
        return "{\"code\":\"0\",\"msg\":\"success\"}";
    }

    /**
     * Reads the raw body whatever its content type. A bad body gets 400, another path under the
     * context 404, another method 405.
     */
    private static HttpHandler post(String path, Endpoint endpoint) {
        return exchange -> {
            try {
                if (!path.equals(exchange.getRequestURI().getPath())) {
                    reply(exchange, 404, "{\"msg\":\"not found\"}");
                    return;
                }
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "{\"msg\":\"POST only\"}");
                    return;
                }
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                reply(exchange, 200, endpoint.answer(body));
            } catch (RuntimeException e) {
                log.warning("bad request to " + path + ": " + e);
                reply(exchange, 400, new JSONObject().fluentPut("msg", String.valueOf(e.getMessage())).toJSONString());
            } finally {
                exchange.close();
            }
        };
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readResource(String name) {
        try (InputStream in = PlatformServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource " + name);
            }
            return readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private interface Endpoint {
        String answer(String body);
    }
}
