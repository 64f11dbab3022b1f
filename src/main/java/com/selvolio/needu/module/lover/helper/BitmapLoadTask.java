/*
 * Downloads an image over HTTP on a background thread and hands the decoded Bitmap, or null, to a
 * callback on the main thread. doInBackground passes its arguments to loadBitmap. loadBitmap
 * follows 301/302 responses by calling itself with the Location header. onPostExecute then passes
 * the result through deliverBitmap to the BitmapCallback.
 */
package com.selvolio.needu.module.lover.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

@Deprecated
public class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {
    /**
     * Held weakly and read only as a liveness check: once the context is collected, loadBitmap
     * stops before opening any connection.
     */
    private WeakReference<Context> contextRef;
    private BitmapCallback callback;

    public BitmapLoadTask(Context context, BitmapCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    /**
     * 通过url获取图片Bitmap，跟随301/302重定向
     */
    protected Bitmap loadBitmap(String... url) {
        // A collected context yields null, and the callback still runs with that null in
        // onPostExecute.
        if (contextRef.get() == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url[0]);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Each redirect hop closes the current connection before recursing. The recursive call
            // reads only its first argument, the Location value.
            if (responseCode == 302 || responseCode == 301) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (!TextUtils.isEmpty(location)) {
                    return loadBitmap(location);
                } else {
                    return null;
                }
            } else if (responseCode != 200) {
                connection.disconnect();
                return null;
            }
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, so a 200
                // response can still deliver null.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                // The nested finally disconnects the connection even if closing the stream throws.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);
    }

    /**
     * Runs on the main thread from onPostExecute. With no callback set, the result is dropped.
     */
    protected void deliverBitmap(Bitmap bitmap) {
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
