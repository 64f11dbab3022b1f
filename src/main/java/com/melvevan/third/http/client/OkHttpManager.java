/*
 * Holds one lazily built OkHttp client, configured with a small connection pool, ten-second
 * timeouts and the optional proxy from Http, and issues asynchronous GET requests through it. Each
 * request gets a tag from a synchronized counter, and the same tag is returned to the caller. A
 * plain GET hands OkHttp's callback straight to a StringCallback. A download streams the response
 * body to a file and reports through the given Handler: what = 1 with the absolute path on
 * success, or what = -1 with an IOException on failure. Callbacks run on OkHttp's worker threads,
 * not on the Handler's thread.
 */
package com.melvevan.third.http.client;

import android.os.Handler;
import android.os.Message;

import com.melvevan.third.http.Http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {
    /**
     * All timeouts and the keep-alive are milliseconds, applied with TimeUnit.MILLISECONDS in the
     * constructor; 10000 is ten seconds.
     */
    public static final long CONNECT_TIMEOUT = 10000;
    public static final long WRITE_TIMEOUT = 10000;
    public static final long READ_TIMEOUT = 10000;
    /**
     * Up to two idle connections are kept, each for at most 120000 ms (two minutes) before it is
     * evicted.
     */
    public static final int MAX_IDLE_CONNECTIONS = 2;
    public static final long KEEP_ALIVE_DURATION = 120000;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, which is also the moment
     * Http.proxy is read.
     */
    private static class InstanceHolder {
        private static final OkHttpManager INSTANCE = new OkHttpManager();
    }

    /**
     * Guarded by nextTag's lock; tags start at 1 and would wrap to negative values after
     * Integer.MAX_VALUE requests.
     */
    private int tagCounter = 0;
    private OkHttpClient client;
    private OkHttpClient.Builder clientBuilder;

    private OkHttpManager() {
        clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE_DURATION, TimeUnit.MILLISECONDS));
        clientBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        if (Http.proxy != null) {
            clientBuilder.proxy(Http.proxy);
        }
        client = clientBuilder.build();
    }

    public static OkHttpManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Non-2xx responses still arrive in the callback's onResponse; OkHttp calls onFailure only for
     * transport errors or cancellation.
     */
    public Object get(String url, final StringCallback callback) {
        int tag = nextTag();
        Request request = new Request.Builder()
                .tag(tag)
                .url(url)
                .build();
        Call call = client.newCall(request);

        call.enqueue(callback);
        return tag;
    }

    public Object download(String url, String path, final Handler handler) {
        int tag = nextTag();
        Request request = new Request.Builder()
                .tag(tag)
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures reach the handler as what = -1 with the IOException as obj;
                // the handler must not be null.
                Message msg = handler.obtainMessage();
                msg.what = -1;
                msg.obj = e;
                msg.sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response, whatever its status code, is streamed to the file.
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File destFile = null;
                try {
                    is = response.body().byteStream();
                    destFile = new File(path);
                    fos = new FileOutputStream(destFile);
                    // Copies in 2048-byte chunks until read returns -1 at end of stream; an
                    // existing file at path is overwritten.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message failMsg = handler.obtainMessage();
                    failMsg.what = -1;
                    // Keeps the rule that a what = -1 message carries an IOException by wrapping
                    // any other exception type.
                    failMsg.obj = e instanceof IOException ? e : new IOException(e);
                    failMsg.sendToTarget();
                    // Returning here skips the success message, but the finally block still closes
                    // both streams.
                    return;
                } finally {
                    // Each stream is closed in its own try, so a failed close of the input still
                    // lets the file stream close; close errors are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }

                // Reached only after the copy finished without an exception.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = destFile.getAbsolutePath();
                msg.sendToTarget();
            }
        });
        return tag;
    }

    /**
     * Only 2xx (isSuccessful) responses count as success; any other status becomes an IOException
     * whose message is the numeric code, e.g. "404".
     */
    private void dispatchResponse(Call call, Response response, StringCallback callback) {
        if (response.isSuccessful()) {
            callback.onResponse(call, response);
        } else {
            callback.onFailure(call, new IOException(String.valueOf(response.code())));
        }
    }

    /**
     * Synchronized because requests may be started from several threads; the first call returns 1.
     */
    private synchronized int nextTag() {
        ++tagCounter;
        return tagCounter;
    }

}
