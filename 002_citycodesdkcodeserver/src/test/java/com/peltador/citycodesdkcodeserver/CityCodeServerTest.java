/*
 * Starts the whole server on a random port and calls it over HTTP with TestRestTemplate. The tests
 * generate and decode codes on both signing paths and change one character to show that
 * verification fails. They also sync definitions from the platform and watch data points and
 * request logs arrive there. The platform and signing servers run in this JVM on ports picked at
 * start, and the DynamicPropertySource method hands their addresses to Spring and
 * SecurityEngineDeal before the context is created. PLATFORM is static and shared by every test,
 * so tests compare against counts they take first, and the test that inserts a definition re-syncs
 * at its end.
 */
package com.peltador.citycodesdkcodeserver;

import cn.org.bjca.client.security.SecurityEngineDeal;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peltador.citycodesdkcodeserver.dao.CodeDefinitionDao;
import com.peltador.citycodesdkcodeserver.po.CodeDefinitionPO;
import com.peltador.citycodesdkcodeserver.scheduled.CodeDefinitionUpdateTask;
import com.peltador.sdk.core.code.CityCodeFieldConstant;
import com.peltador.sdk.core.util.CAUtil;
import com.peltador.stubs.platform.PlatformServer;
import com.peltador.stubs.svs.SigningServer;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.StreamUtils;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The server started with both stand-ins in-process, called over HTTP. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CityCodeServerTest {

    static final String CA_PATH = "target/bjcaroot";
    /**
     * Port 0 lets the system choose a free port; getPort reads the real one after start.
     */
    static final PlatformServer PLATFORM = new PlatformServer("127.0.0.1", 0);
    /**
     * Only the opening of a JSON object: generate appends the definition fields and the closing
     * brace.
     */
    static final String PID = "{\"tagPid\":\"110101199001011234\",\"tagPidType\":\"01\",\"cityCodeAppId\":\"app1\",\"cityCodeId\":\"c-1\"";

    @Autowired
    TestRestTemplate http;
    @Autowired
    CodeDefinitionUpdateTask updateTask;
    @Autowired
    CodeDefinitionDao codeDefinitionDao;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        PLATFORM.start();
        SigningServer svs = new SigningServer("BJSDSJZX");
        Properties p = new Properties();
        p.setProperty("svs.ip", "127.0.0.1");
        p.setProperty("svs.port", String.valueOf(svs.start("127.0.0.1", 0)));
        SecurityEngineDeal.setProperties(p);
        registry.add("city.code.url", () -> "http://127.0.0.1:" + PLATFORM.getPort());
        registry.add("bjcaroot", () -> CA_PATH);
    }

    JSONObject post(String path, String body) {
        return JSON.parseObject(http.postForObject(path, new org.springframework.http.HttpEntity<>(body, json()), String.class));
    }

    static org.springframework.http.HttpHeaders json() {
        org.springframework.http.HttpHeaders h = new org.springframework.http.HttpHeaders();
        h.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
        return h;
    }

    /**
     * Posts the ID fields plus the definition id, the version and two extension values. The test
     * fails unless code is "0"; the method returns data.codeContent.
     */
    String generate(String endpoint, String defId, String version) {
        JSONObject r = post("/sdkCode/" + endpoint, PID + ",\"codeDefId\":\"" + defId + "\",\"versionNo\":\"" + version
                + "\",\"bizExtMap\":{\"remark\":\"hello\",\"level\":7}}");
        assertEquals("0", r.getString("code"), r.toString());
        return r.getJSONObject("data").getString("codeContent");
    }

    JSONObject decode(String endpoint, String code) {
        return post("/sdkCode/" + endpoint, new JSONObject().fluentPut("codeContent", code).toString());
    }

    /**
     * Changes exactly one character, the 20th from the end: it becomes B if it was A, and A
     * otherwise. For a 300-character code that is index 280.
     */
    static String tamper(String code) {
        int i = code.length() - 20;
        return code.substring(0, i) + (code.charAt(i) == 'A' ? 'B' : 'A') + code.substring(i + 1);
    }

    @Test
    void caSignedCodeDecodesAndTamperedIsRefused() {
        String code = generate("generateCode", "10000001", "1.2");
        assertTrue(code.startsWith("https://citycode.example/scan?CITY="));
        JSONObject data = decode("decryptCode", code).getJSONObject("data");
        assertTrue(data.getBoolean("verifySign"));
        assertEquals("110101199001011234", data.getJSONObject("standardPartParamMap").getString("tagPid"));
        // the latest definition is chosen by its numeric version: 1.10 over 1.2
        assertEquals("1.10", data.getString("codeDefVersion"));
        JSONObject refused = decode("decryptCode", tamper(code));
        // The changed code is refused with code "1" and the message 验签失败.
        assertEquals("1", refused.getString("code"));
        assertEquals("验签失败", refused.getString("msg"));
    }

    @Test
    void sm2SignedCodeCarriesItsExtensionFields() {
        String code = generate("sourceGenerateCode", "10000003", "1.0");
        JSONObject data = decode("sourceDecryptCode", code).getJSONObject("data");
        assertTrue(data.getBoolean("verifySign"));
        JSONObject ext = data.getJSONObject("extPartParamMap");
        assertEquals("hello", ext.getString("remark"));
        assertEquals(7, ext.getIntValue("level"));
        // This path gives signType 1; the offline test below expects 2 for definition 10000002.
        assertEquals(1, data.getJSONObject("safePartParamMap").getIntValue("signType"));
        JSONObject refused = decode("sourceDecryptCode", tamper(code));
        assertEquals("1", refused.getString("code"));
        assertEquals("验签失败", refused.getString("msg"));
        // a newer version without extension fields is published: the code still reads with its own 1.0
        CodeDefinitionPO newer = new CodeDefinitionPO();
        // Copies the stored row for 10000003 and clears its id, so insert adds a second row with
        // version 1.1 and an empty extension structure.
        BeanUtils.copyProperties(codeDefinitionDao.queryListBydefId("10000003").get(0), newer);
        newer.setId(null);
        newer.setVersionNo("1.1");
        newer.setExtCodeStructure("[]");
        codeDefinitionDao.insert(newer);
        try {
            data = decode("sourceDecryptCode", code).getJSONObject("data");
            assertEquals("hello", data.getJSONObject("extPartParamMap").getString("remark"));
        } finally {
            // Re-syncs from the platform even if an assertion fails, so the inserted 1.1 row does
            // not reach other tests.
            updateTask.updateTask();
        }
    }

    @Test
    void offlineSecondSignatureInBothEngines() {
        // Each pair is a generate endpoint and its matching decode endpoint. Both must give
        // signType 2 for definition 10000002.
        for (String[] pair : new String[][]{{"generateCode", "decryptCode"}, {"sourceGenerateCode", "sourceDecryptCode"}}) {
            JSONObject data = decode(pair[1], generate(pair[0], "10000002", "1.0")).getJSONObject("data");
            assertTrue(data.getBoolean("verifySign"), pair[0]);
            JSONObject safe = data.getJSONObject("safePartParamMap");
            assertEquals(2, safe.getIntValue("signType"));
            byte[] info = java.util.Base64.getDecoder().decode(safe.getString("secondSignInfo"));
            assertEquals(117, info.length);
            // certificate no (4), public key (33), then the second signature's create time
            long created = (java.nio.ByteBuffer.wrap(info, 37, 4).getInt() & 0xFFFFFFFFL) + CityCodeFieldConstant.CODE_BASE_TIME_DIFF;
            assertTrue(Math.abs(created - System.currentTimeMillis() / 1000) < 600, "create time in seconds: " + created);
        }
    }

    @Test
    void syncedDefinitionsAreQueriedAndASecondSyncReplacesThem() throws Exception {
        // Syncs first, so the expected counts come from the platform: two versions of 10000001,
        // and only 10000003 for tag source DEMO.
        updateTask.updateTask();
        JSONArray versions = post("/codeDefinition/v1/queryListBydefId?defId=10000001", "").getJSONArray("data");
        assertEquals(2, versions.size());
        JSONArray demo = post("/codeDefinition/v1/queryListByTagSource?tagSource=DEMO", "").getJSONArray("data");
        assertEquals("10000003", demo.getJSONObject(0).getString("defId"));
        assertEquals(1, demo.size());
        assertEquals(0, post("/codeDefinition/v1/queryListByTagSource?tagSource=OTHR", "").getJSONArray("data").size());
        // the platform answers page 1, then fails on page 2: the rows synced before stay
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            String body = new String(StreamUtils.copyToByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] page = "{\"Total\":1,\"List\":[{\"defId\":\"10000009\",\"versionNo\":\"1.0\",\"deleted\":\"N\"}]}".getBytes();
            // Answers 200 only when the request asks for page 1; the trailing comma keeps
            // pageIndex 10 or 11 from matching. Every other page gets 500 with the same body.
            exchange.sendResponseHeaders(body.contains("\"pageIndex\":1,") ? 200 : 500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        failing.start();
        // hostUrl is switched by reflection to this server. The finally block restores it and
        // stops the server.
        ReflectionTestUtils.setField(updateTask, "hostUrl", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            updateTask.updateTask();
        } finally {
            ReflectionTestUtils.setField(updateTask, "hostUrl", "http://127.0.0.1:" + PLATFORM.getPort());
            failing.stop(0);
        }
        // After the failed sync, both stored versions of 10000001 are still there.
        assertEquals(2, post("/codeDefinition/v1/queryListBydefId?defId=10000001", "").getJSONArray("data").size());
    }

    @Test
    void dataPointsAndRequestLogsReachThePlatform() throws Exception {
        // Counts are taken first because PLATFORM still holds everything sent by earlier tests.
        int points = PLATFORM.getDataPoints().size();
        int logs = PLATFORM.getLogs().size();
        decode("sourceDecryptCode", generate("sourceGenerateCode", "10000003", "1.0"));
        // Records do not arrive at once, so waitFor polls until at least two new ones come in from
        // one generate and one decode.
        assertTrue(waitFor(() -> PLATFORM.getDataPoints().size() >= points + 2));
        assertTrue(waitFor(() -> PLATFORM.getLogs().size() >= logs + 2));
        List<JSONObject> all = PLATFORM.getDataPoints();
        // The newest data point belongs to the definition just used.
        assertEquals("10000003", all.get(all.size() - 1).getString("codeDefId"));
        assertTrue(PLATFORM.getLogs().stream().anyMatch(l -> l.getString("requestUrl").endsWith("/sdkCode/sourceGenerateCode")));
        // a CA-signed code without extension fields is collected when decoded
        decode("decryptCode", generate("generateCode", "10000001", "1.0"));
        assertTrue(waitFor(() -> PLATFORM.getDataPoints().stream()
                .anyMatch(d -> "10000001".equals(d.getString("codeDefId")) && d.getIntValue("type") == 1)));
    }

    @Test
    void caSignatureVerifiesOnlyOnItsData() {
        byte[] sign = CAUtil.signData("data".getBytes(), CA_PATH);
        // CAUtil.signData must return 72 bytes. The signature must then verify on "data" and fail
        // on "other".
        assertEquals(72, sign.length);
        assertTrue(CAUtil.verifySignedData("data".getBytes(), sign, CA_PATH));
        assertFalse(CAUtil.verifySignedData("other".getBytes(), sign, CA_PATH));
    }

    /**
     * Checks the condition up to 100 times with 100 ms pauses, about 10 seconds, then returns one
     * last check. A condition that turns true late still passes.
     */
    static boolean waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(100);
        }
        return condition.get();
    }
}
