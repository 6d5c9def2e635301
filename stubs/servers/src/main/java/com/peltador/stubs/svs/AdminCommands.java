/*
 * Part of the signing-server stand-in (see SigningServer).
 */
package com.peltador.stubs.svs;

/** Group A: connection and runtime admin; code 13 with one parameter is group B, random bytes. */
final class AdminCommands {

    private AdminCommands() {
    }

    static void register(SigningServer server) {
        server.on(1002, r -> Reply.ok(server.activeThreads.get()));
        server.on(13, r -> {
            if (r.size() == 0) {
                return Reply.ok(server.completedTasks.get());
            }
            byte[] random = new byte[r.integer(0)];
            server.keys.random.nextBytes(random);
            return Reply.ok(random);
        });
    }
}
