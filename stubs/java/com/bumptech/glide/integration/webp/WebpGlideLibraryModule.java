// Stand-in for Glide's WebP integration module: registers the decoder that turns WebP data into a
// WebpDrawable. Glide's generated app module calls it, as for any library module.
package com.bumptech.glide.integration.webp;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableDecoder;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

@GlideModule
public class WebpGlideLibraryModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(InputStream.class, WebpDrawable.class,
                new WebpDrawableDecoder(registry.getImageHeaderParsers(), glide.getArrayPool()));
    }
}
