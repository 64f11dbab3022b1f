/*
 * Pings each fixed host in turn by running the system ping command. It streams the command's
 * output lines, then its error lines prefixed "err:", to a LineCallback, and ends with DONE_TAG.
 * Every call blocks while it waits on process output and sleeps 800 ms per line, so pingAll has to
 * run off the main thread, as DiagnosticRunner does. A null callback is allowed, and the pings
 * then run with no output delivered.
 */
package com.selvolio.needu.common.util.diagnostic;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingChecker {

    /**
     * Only the host part of each URL reaches ping, so the scheme is dropped.
     */
    public static String[] HOSTS = {
            "http://app.example",
            "http://image.app.example",
            "http://p.qpic.cn",
            "http://liveroomYOUR_APP_ID-api.zego.im",
            "http://yun.tim.qq.com"
    };

    public static final String DONE_TAG = "DONE_TAG";

    public interface LineCallback {
        void onLine(String line);
    }

    /**
     * Hosts are pinged one after another, and DONE_TAG follows the last host whatever the
     * individual results were.
     */
    public void pingAll(LineCallback callback) {

        for (String host : HOSTS) {
            ping(host, callback);
        }
        if (callback != null) {
            callback.onLine(DONE_TAG);
        }
    }

    public void ping(String url, LineCallback callback) {

        // A URL without a scheme parses as relative and has no host. For example, "app.example"
        // yields a null host, which is reported and skipped.
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            if (callback != null) {
                callback.onLine("host is empty; url=" + url);
            }
            return;
        }

        Process process = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;

        try {
            // -c 2 sends two echo requests and -s 64 sets a 64-byte payload; exec splits this
            // single string on whitespace.
            process = Runtime.getRuntime().exec("ping -c 2 -s 64 "+host);

            successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String line;
            // Standard output is read to its end before the error stream is read, and its lines
            // are delivered as they arrive.
            while ((line = successReader.readLine()) != null) {
                if (callback != null) {
                    callback.onLine(line);
                }
                // Adds 800 ms after every output line. An interrupt here lands in the catch and
                // ends this host early.
                Thread.sleep(800);
            }
            while ((line = errorReader.readLine()) != null) {
                if (callback != null) {
                    callback.onLine("err:" + line);
                }
            }

        } catch (Exception e) {
            // Any failure, including exec failing when no ping command exists, is only printed,
            // and pingAll moves on to the next host.
            e.printStackTrace();
        } finally {
            try {
                if (successReader != null) {
                    successReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            // Destroys the process after both readers are closed, ending it if it is still
            // running.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
