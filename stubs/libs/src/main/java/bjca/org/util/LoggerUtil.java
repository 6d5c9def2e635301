/*
 * Stand-in for the logging library of the signing client, which no registry serves.
 * Written from the calls the client makes.
 */
package bjca.org.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends timestamped lines to the debug and error log files under the log path, creating the
 * folder when needed. With no log path set nothing is written to files; error lines then go to
 * stderr. No method throws.
 */
public class LoggerUtil {

    private static volatile String logPath;
    private static volatile String debugName = "debug.log";
    private static volatile String errorName = "error.log";

    private LoggerUtil() {
    }

    public static void setDebugName(String name) {
        debugName = name;
    }

    /** The client names a system log too; no line goes to it, so the name is not kept. */
    public static void setSystemName(String name) {
    }

    public static void setErrorName(String name) {
        errorName = name;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    /** Sets the log path; with replace false a path already set is kept. */
    public static void setLogPath(String path, boolean replace) {
        if (replace || logPath == null || logPath.isEmpty()) {
            logPath = path;
        }
    }

    public static String getLogPath() {
        return logPath;
    }

    public static void debuglog(String msg) {
        write(debugName, false, msg, null);
    }

    public static void debuglog(String msg, Throwable t) {
        write(debugName, false, msg, t);
    }

    public static void errorlog(String msg) {
        write(errorName, true, msg, null);
    }

    public static void errorlog(String msg, Throwable t) {
        write(errorName, true, msg, t);
    }

    private static synchronized void write(String fileName, boolean error, String msg, Throwable t) {
        try {
            String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " ["
                    + Thread.currentThread().getName() + "] " + msg;
            String path = logPath;
            if (path == null || path.isEmpty()) {
                if (error) {
                    System.err.println(line);
                    if (t != null) {
                        t.printStackTrace();
                    }
                }
                return;
            }
            File dir = new File(path);
            dir.mkdirs();
            Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true),
                    StandardCharsets.UTF_8);
            PrintWriter out = new PrintWriter(w);
            try {
                out.println(line);
                if (t != null) {
                    t.printStackTrace(out);
                }
            } finally {
                out.close();
            }
        } catch (Throwable ignored) {
            // logging never fails its caller
        }
    }
}
