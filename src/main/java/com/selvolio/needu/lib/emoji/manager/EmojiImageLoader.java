package com.selvolio.needu.lib.emoji.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.lib.emoji.ui.LocalImageView;
import com.selvolio.needu.module.common.helper.FileLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

import pl.droidsonroids.gif.GifDrawable;

public class EmojiImageLoader {

	/**
	 * Because the reference is soft, this loader does not keep the view reachable, so each step
	 * fetches it again and checks for null.
	 */
	private SoftReference<ImageView> imageRef;
	public static final String ASSETS_PREFIX = "assets://";
	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";
	public static final String GIF_SUFFIX = ".gif";
	public static final String WEBP_SUFFIX = ".webp";
	private FileLoader loader;

	public EmojiImageLoader(ImageView imageView) {
		super();
		this.imageRef = new SoftReference<ImageView>(imageView);
	}

	private ImageView getTargetView() {
		return this.imageRef == null ? null : this.imageRef.get();
	}

	/**
	 * The radius applies to all four corners with zero margin.
	 */
	public void loadRounded(String url, int placeId, int roundRadius) {
		Transformation<Bitmap> transform = new RoundedCornersTransformation(roundRadius, 0, RoundedCornersTransformation.CornerType.ALL);
		loadInternal(url, placeId, transform);
	}

	public void load(String url, int placeId) {
		loadInternal(url, placeId, null);
	}

	private void loadInternal(final String url, final int placeId, Transformation<Bitmap> transform) {
		ImageView iv = getTargetView();
		// Nothing is loaded when the URL is null or the view has already been reclaimed.
		if (url == null || iv == null) {
			return;
		}
		if (url.startsWith(ASSETS_PREFIX)) {
			String assets = url.substring(ASSETS_PREFIX.length());
			ImageLoader.displayAssetImage(iv, placeId, assets, 0, transform);
			return;
		}

		boolean isNetResource = url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX);
		if (isNetResource) {
			// A URL counts as GIF or WebP if it contains "_gif"/".gif" or "_webp"/".webp"
			// anywhere, e.g. ".../a_gif_still" counts as GIF.
			if (isGifUrl(url) || isWebpUrl(url)) {
				loadRemote(url, placeId, transform);
			} else {
				ImageLoader.displayImageWithTransform(iv, url, placeId, transform);
			}
		} else {
			boolean done = loadLocal(iv, placeId, url, transform);
			if (!done) {
				ImageLoader.displayImageWithTransform(iv, url, placeId, transform);
			}
		}
	}

	private void loadRemote(final String url, final int placeId, final Transformation<Bitmap> transform) {
		// The previous FileLoader is cancelled before it is replaced, so cancelDownload always
		// acts on the newest remote load.
		cancelDownload();
		loader = new FileLoader(getTargetView().getContext(), url, new FileLoader.AltPathResolver(), new FileLoader.FileCallback() {
			@Override
			public void onLoaded(File file) {
				ImageView iv = getTargetView();
				if (iv == null) {
					return;
				}
				// Without a local file, the image is loaded from the URL by its real suffix; a URL
				// that matched only "_gif" or "_webp", with neither suffix, gets no image.
				if (file == null) {
					if (url.toLowerCase().endsWith(GIF_SUFFIX)) {
						ImageLoader.displayGif(iv, url, placeId, null, transform);
					} else if (url.toLowerCase().endsWith(WEBP_SUFFIX)) {
						ImageLoader.displayWebp(iv, url, placeId, null, transform);
					}
					return;
				}
				loadLocal(iv, placeId, file.getAbsolutePath(), transform);
			}
		});
		loader.load();
	}

	public void cancelDownload() {
		if (loader != null) {
			loader.cancel();
		}
	}

	private static boolean isGifUrl(String url) {
		return url.toLowerCase().contains("_gif") || url.toLowerCase().contains(GIF_SUFFIX);
	}

	private static boolean isWebpUrl(String url) {
		return url.toLowerCase().contains("_webp") || url.toLowerCase().contains(WEBP_SUFFIX);
	}

	/**
	 * Returns false only when the file does not exist or its name looks like neither GIF nor WebP,
	 * which lets loadInternal fall back to ImageLoader. A GIF shown in a LocalImageView is decoded
	 * directly into a GifDrawable; on an IOException the error is only logged and the method still
	 * returns true.
	 */
	private boolean loadLocal(ImageView iv, int placeId, String url, Transformation<Bitmap> transform) {
		boolean done = true;
		final File file = new File(url);
		if (!file.exists()) {
			return false;
		}
		final String fileName = file.getName().toLowerCase();
		if (isGifUrl(fileName)) {
			if (iv instanceof LocalImageView) {
				try {
					GifDrawable gd = new GifDrawable(url);
					iv.setImageDrawable(gd);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ImageLoader.displayGifFile(iv, file, placeId, null, transform);
			}
		} else {
			if (isWebpUrl(fileName)) {
				ImageLoader.displayWebpFile(iv, file, placeId, null, transform);
			} else {
				done = false;
			}
		}
		return done;
	}

}
