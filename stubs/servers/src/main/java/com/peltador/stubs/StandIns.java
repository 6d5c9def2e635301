/*
 * Starts the two stand-ins for servers that can't be had here: the signing server (TCP) and the
 * city-code platform (HTTP).
 */
package com.peltador.stubs;

import com.peltador.stubs.platform.PlatformServer;
import com.peltador.stubs.svs.SigningServer;

/**
 * Settings (system properties): svs.host (127.0.0.1), svs.port (18000), svs.apps
 * (BJSDSJZX,SVSDefault), platform.host (127.0.0.1), platform.port (18080).
 */
public class StandIns {

    public static void main(String[] args) throws Exception {
        SigningServer svs = new SigningServer(System.getProperty("svs.apps", "BJSDSJZX,SVSDefault").split(","));
        svs.start(System.getProperty("svs.host", "127.0.0.1"), Integer.getInteger("svs.port", 18000));
        PlatformServer platform = new PlatformServer(System.getProperty("platform.host", "127.0.0.1"), Integer.getInteger("platform.port", 18080));
        platform.start();
    }
}
