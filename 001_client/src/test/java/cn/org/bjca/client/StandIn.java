package cn.org.bjca.client;

import cn.org.bjca.client.security.SecurityEngineDeal;
import com.peltador.stubs.svs.SigningServer;

import java.util.Properties;

/** Starts the signing-server stand-in once per test run and sets the client up for it. */
public final class StandIn {

    public static final String APP = "BJSDSJZX";

    private static SigningServer server;

    private StandIn() {
    }

    public static synchronized SigningServer server() throws Exception {
        if (server == null) {
            server = new SigningServer(APP, "SVSDefault");
            String port = String.valueOf(server.start("127.0.0.1", 0));
            Properties p = new Properties();
            p.setProperty("svs.ip", "127.0.0.1");
            p.setProperty("svs.port", port);
            p.setProperty("tss.ip", "127.0.0.1");
            p.setProperty("tss.port", port);
            SecurityEngineDeal.setProperties(p);
        }
        return server;
    }

    /** The engine of the app BJSDSJZX, connected to the stand-in. */
    public static SecurityEngineDeal engine() throws Exception {
        server();
        return SecurityEngineDeal.getInstance(APP);
    }
}
