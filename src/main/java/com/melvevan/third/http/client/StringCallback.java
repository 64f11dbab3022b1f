/*
 * Adapts OkHttp's Callback to two abstract methods: the whole response body read as a string goes
 * to onSuccess, and transport or body-read IOExceptions go to onError.
 */
package com.melvevan.third.http.client;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class StringCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        onError(e);
    }

    @Override
    public void onResponse(Call call, final Response response) {
        try {
            // string() reads the entire body into memory; the status code is not checked, so error
            // bodies also reach onSuccess.
            final String respStr = response.body().string();
            onSuccess(respStr);
        } catch (IOException e) {
            onError(e);
        }
    }

    public abstract void onSuccess(String resp);

    public abstract void onError(IOException error);
}
