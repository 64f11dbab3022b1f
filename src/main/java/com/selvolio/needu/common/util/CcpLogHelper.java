package com.selvolio.needu.common.util;

import android.util.Log;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. debug, verbose, e and error print only in a test build (AppInitializer.online
 * false); verboseAlways always prints; writeToFile appends to log/app.log in the storage dir.
 */
public class CcpLogHelper {
    private static final String TAG = "NeedU";
    private static final String LOG_FILE = "log" + File.separator + "app.log";

    private static boolean enabled() {
        return !AppInitializer.online;
    }

    public static void debug(String tag, String msg) {
        if (enabled()) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled()) Log.v(tag, String.valueOf(msg));
    }

    public static void verboseAlways(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled()) Log.e(tag, String.valueOf(msg));
    }

    public static void error(Class<?> cls, String msg) {
        error(cls.getSimpleName(), msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void logJson(String tag, String json) {
        debug(tag, json);
    }

    /** Logs a failure to load the given url, and keeps it in the log file. */
    public static void reportErrorWithUrl(Throwable e, String url) {
        String msg = "load failed: " + url + (e == null ? "" : "\n" + Log.getStackTraceString(e));
        Log.w(TAG, msg);
        writeToFile(msg);
    }

    public static void writeToFile(final String msg) {
        verboseAlways(TAG, msg);
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + msg + "\n";
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                appendLine(line);
            }
        });
    }

    private static synchronized void appendLine(String line) {
        FileWriter writer = null;
        try {
            File file = new File(ImageUtil.getStorageDirPath(), LOG_FILE);
            file.getParentFile().mkdirs();
            writer = new FileWriter(file, true);
            writer.write(line);
        } catch (Exception ignored) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
