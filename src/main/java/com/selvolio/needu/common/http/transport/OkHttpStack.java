/*
 * Volley HurlStack that opens each HttpURLConnection through OkHttp's OkUrlFactory, so Volley
 * traffic uses the given OkHttpClient's pool, timeouts and DNS.
 */
package com.selvolio.needu.common.http.transport;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class OkHttpStack extends HurlStack {
    private final OkUrlFactory urlFactory;

    /**
     * Create a OkHttpStack with default OkHttpClient.
     */
    public OkHttpStack() {
        this(new OkHttpClient());
    }

    /**
     * Create a OkHttpStack with a custom OkHttpClient
     */
    public OkHttpStack(OkHttpClient client) {
        // A null client is rejected here, when the stack is built.
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.urlFactory = new OkUrlFactory(client);
    }

    /**
     * Every Volley connection comes from the shared factory and client.
     */
    @Override protected HttpURLConnection createConnection(URL url) throws IOException {
        return urlFactory.open(url);
    }
}
