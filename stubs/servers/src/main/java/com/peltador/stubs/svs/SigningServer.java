/*
 * Stand-in for the remote signing server (SVS), a host program that can't be had here. It is
 * plain, but every answer is computed from the request with BouncyCastle, and what one command
 * stores another reads back. It speaks the message form of cn.org.bjca.tcp.bean.MessageEntity.
 */
package com.peltador.stubs.svs;

import cn.org.bjca.tcp.bean.MessageEntity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/**
 * Listens on a TCP address, serves the groups "svs" and "tss" for the known app names, and hands
 * each request to the handler registered for its command code.
 */
public class SigningServer {

    private static final Logger LOG = Logger.getLogger(SigningServer.class.getName());

    public final Keys keys;
    public final AtomicLong completedTasks = new AtomicLong();
    public final AtomicInteger activeThreads = new AtomicInteger();
    private final Set<String> apps;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "svs-stand-in");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket serverSocket;

    public SigningServer(String... apps) throws Exception {
        this.apps = new HashSet<String>(Arrays.asList(apps));
        this.keys = new Keys();
        AdminCommands.register(this);
        CertCommands.register(this);
        SignCommands.register(this);
        DigestSignCommands.register(this);
        Pkcs7Commands.register(this);
        TimestampedPkcs7Commands.register(this);
        XmlCommands.register(this);
        EnvelopeCommands.register(this);
        JitCommands.register(this);
        SymmetricCommands.register(this);
        PublicKeyCommands.register(this);
        TimestampCommands.register(this);
        CertStoreCommands.register(this);
        KeyCertCommands.register(this);
        LogCommands.register(this);
        CertRequestCommands.register(this);
        CustodyCommands.register(this);
        KeyManagementCommands.register(this);
        SyncCommands.register(this);
        PgpCommands.register(this);
        Sm2Commands.register(this);
        PmsCommands.register(this);
        BjtCommands.register(this);
        TrustListCommands.register(this);
    }

    /** Registers the handler of a command code. */
    public void on(int code, Handler handler) {
        handlers.put(code, handler);
    }

    /** Starts listening; port 0 takes a free port. Returns the port. */
    public int start(String host, int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
        pool.execute(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    // this accept failed; the next one goes on
                }
            }
        });
        LOG.info("signing-server stand-in listening on " + host + ":" + serverSocket.getLocalPort() + " for apps " + apps);
        return serverSocket.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            MessageEntity msg;
            while ((msg = MessageEntity.readRequest(s.getInputStream())) != null) {
                answer(msg).writeReply(s.getOutputStream());
            }
        } catch (IOException e) {
            LOG.fine("connection ended: " + e);
        }
    }

    /** The reply to one request. */
    public MessageEntity answer(MessageEntity msg) {
        Request request = new Request(msg);
        if (!apps.contains(request.app)) {
            return Reply.error(Reply.UNKNOWN_APP, "application " + request.app + " not exist");
        }
        Handler handler = handlers.get(request.code);
        if (handler == null) {
            return Reply.error(Reply.UNSUPPORTED, "unsupported command " + request.code);
        }
        activeThreads.incrementAndGet();
        try {
            MessageEntity reply = handler.handle(request);
            LogCommands.record(this, request, reply);
            return reply;
        } catch (Exception e) {
            LOG.warning("command " + request.code + " failed: " + e);
            return Reply.error(Reply.ERROR, "command " + request.code + " failed: " + e.getMessage());
        } finally {
            activeThreads.decrementAndGet();
            completedTasks.incrementAndGet();
        }
    }
}
