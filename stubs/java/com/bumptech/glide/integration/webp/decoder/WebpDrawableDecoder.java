// Stand-in for Glide's WebP integration decoder: WebP data becomes a WebpDrawable of its first
// frame (further frames are not decoded here); other data is left to Glide's own decoders.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WebpDrawableDecoder implements ResourceDecoder<InputStream, WebpDrawable> {
    private final List<ImageHeaderParser> parsers;
    private final ArrayPool arrayPool;

    public WebpDrawableDecoder(List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(parsers, source, arrayPool);
        return type == ImageHeaderParser.ImageType.WEBP || type == ImageHeaderParser.ImageType.WEBP_A;
    }

    @Override
    public Resource<WebpDrawable> decode(InputStream source, int width, int height, Options options) {
        final Bitmap frame = BitmapFactory.decodeStream(source);
        if (frame == null) {
            return null;
        }
        return new DrawableResource<WebpDrawable>(new WebpDrawable(frame)) {
            @Override
            public Class<WebpDrawable> getResourceClass() {
                return WebpDrawable.class;
            }

            @Override
            public int getSize() {
                return frame.getByteCount();
            }

            @Override
            public void recycle() {
                drawable.stop();
            }
        };
    }
}
