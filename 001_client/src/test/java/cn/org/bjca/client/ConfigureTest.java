/*
 * Holds two tests. The first copies the current connection properties into a temp file and
 * reconnects through the static configuration entry points and by address. The second calls the
 * server administration commands on DefaultSecurityEngineDeal. The first test changes the global
 * log path and restores it in a finally block, so later tests still log to the earlier location.
 */
package cn.org.bjca.client;

import bjca.org.util.LoggerUtil;
import cn.org.bjca.client.config.ConnConfigReader;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.security.DefaultSecurityEngineDeal;
import cn.org.bjca.client.security.SecurityEngine;
import cn.org.bjca.client.security.SecurityEngineDeal;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/** Configure and connect, then the server admin commands (group A). */
class ConfigureTest {

    @Test
    void configuresConnectsAndLogs(@TempDir Path dir) throws Exception {
        SecurityEngineDeal engine = StandIn.engine();
        // The port comes from the live configuration, so a client built by address reaches the
        // same server and must return the same certificate.
        Properties props = ConnConfigReader.getProperties();
        int port = Integer.parseInt(props.getProperty("svs.port"));
        Path file = dir.resolve("SVSClient.properties");
        try (OutputStream out = Files.newOutputStream(file)) {
            props.store(out, null);
        }
        assertTrue(SecurityEngineDeal.setProfileName(file.toString()));
        // A profile file that does not exist makes setProfileName return false instead of
        // throwing.
        assertFalse(SecurityEngineDeal.setProfileName(dir.resolve("missing.properties").toString()));

        SecurityEngineDeal byAddress = SecurityEngineDeal.getInstance(StandIn.APP, "127.0.0.1", port);
        assertEquals(engine.getServerCertificate(), byAddress.getServerCertificate());
        byAddress.setAppAddress("SVSDefault", "127.0.0.1", port);
        assertEquals(engine.getServerCertificate(), byAddress.getServerCertificate());
        assertTrue(((DefaultSecurityEngineDeal) engine).getActiveThreadNum() >= 1);

        String logPath = LoggerUtil.getLogPath();
        // With the profile path pointed at the temp directory, NoSuchApp is not configured, so
        // both getInstance forms throw. The error log written under dir/logs must then contain
        // code 10021.
        SecurityEngineDeal.setProfilePath(dir.toString());
        SecurityEngineDeal.setLogPath(dir.toString());
        try {
            assertThrows(ApplicationNotFoundException.class, () -> SecurityEngineDeal.getInstance("NoSuchApp"));
            assertThrows(ApplicationNotFoundException.class, () -> SecurityEngineDeal.getInstance("NoSuchApp", "127.0.0.1", port));
        } finally {
            LoggerUtil.setLogPath(logPath);
        }
        assertTrue(new String(Files.readAllBytes(dir.resolve("logs/SVSClient_error.log"))).contains("10021"));
    }

    @Test
    void administersTheServer() throws Exception {
        DefaultSecurityEngineDeal engine = (DefaultSecurityEngineDeal) StandIn.engine();
        // Level names are accepted in any case and read back in uppercase. An unknown name throws
        // with code 10020, and INFO is set again afterwards.
        assertTrue(engine.setLogLevel("debug"));
        assertEquals("DEBUG", engine.getLogLevel());
        CommonClientException no = assertThrows(CommonClientException.class, () -> engine.setLogLevel("LOUD"));
        assertEquals(10020, no.getErrCode());
        assertTrue(engine.setLogLevel("INFO"));
        assertTrue(engine.setSyslog("127.0.0.1", 514));
        assertTrue(engine.reloadMetricsLog(true));
        // Connected clients appear as app@svs; a filter on an unknown app returns null.
        assertTrue(engine.queryConnectedIp(null, 0, 10).contains(StandIn.APP + "@svs"));
        assertNull(engine.queryConnectedIp("nobody", 0, 10));
        assertTrue(engine.reloadIpLimitConf());

        SecurityEngine raw = new SecurityEngine(StandIn.APP);
        raw.getActiveThreadNum();
        long done = raw.getCompletedTaskNum();
        // Nothing else runs between the two reads, so the assertion needs each getCompletedTaskNum
        // call to count as a completed task.
        assertTrue(raw.getCompletedTaskNum() > done);
    }
}
