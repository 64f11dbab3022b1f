// Stand-in for SVGAPlayer's SVGAParser: a movie from the assets ("name" or "name.svga") or from a
// stream loads when its bytes can be read, and the result comes on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void parse(final String assetsName, final ParseCompletion callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    try {
                        in = context.getAssets().open(assetsName);
                    } catch (IOException e) {
                        in = context.getAssets().open(assetsName + ".svga");
                    }
                    readAll(in);
                    callback.onComplete(new SVGAVideoEntity());
                } catch (IOException e) {
                    callback.onError();
                } finally {
                    close(in);
                }
            }
        });
    }

    public void parse(final InputStream inputStream, String cacheKey, final ParseCompletion callback, final boolean closeInputStream) {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (readAll(inputStream) == 0) {
                        callback.onError();
                    } else {
                        callback.onComplete(new SVGAVideoEntity());
                    }
                } catch (IOException e) {
                    callback.onError();
                } finally {
                    if (closeInputStream) {
                        close(inputStream);
                    }
                }
            }
        });
    }

    private static long readAll(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            total += n;
        }
        return total;
    }

    private static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
