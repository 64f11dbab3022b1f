/*
 * Plays a queue of gift animation overlays one after another inside a parent ViewGroup: GIF, WebP,
 * SVGA with or without sender and receiver avatars, and a scrawl image with a rotating background
 * and a highlighted caption. Callers enqueue EggItems and then call show(), which records the
 * parent and starts showNext(). showNext tears down any overlay still present, polls the next item
 * and inflates the layout for its type. Each player posts hideRunnable when its animation ends,
 * fails or times out, and that runnable loops back to showNext. When the queue is empty or the
 * host activity is gone, everything is cleared and playing drops to false.
 */
package com.selvolio.needu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.AnimatedDrawableUtil;
import com.selvolio.needu.common.image.GlideHelper;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.LoadCallback;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.FileLoader;
import com.selvolio.needu.module.common.widget.SVGAPreview;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @ClassName AniEggDyn
 * @Description 普通彩蛋动画
 */
public class AniEggDyn implements View.OnClickListener, LoadCallback {
    /**
     * Values for EggItem.type; showNext switches on them to choose the layout and the player.
     */
    public final static int TYPE_GIF2 = 0;
    public final static int TYPE_SCRAWL = 1;
    public final static int TYPE_WEBP2 = 2;
    public final static int TYPE_SVGA_PREVIEW = 3;
    public final static int TYPE_SVGA = 4;
    /**
     * Held weakly; showNext ends the queue once get() returns null.
     */
    private WeakReference<Context> contextRef;
    private ViewGroup parentGroup;
    /**
     * FIFO of waiting items: enqueue adds at the tail and showNext polls the head.
     */
    private Queue<EggItem> pendingEggs = new LinkedList<EggItem>();
    private View scrawlLayout, eggLayout, svgaLayout;// 涂鸦，gif或webp，svga
    private ImageView dynImage, fromImage, toImage;// gif或webp
    private SVGAPreview svgaPreview, svgaLayoutPreview;// svga动画
    private ImageView scrawlBgImage, scrawlImage, scrawlFromImage; // 涂鸦的图片
    private TextView tipText;// 涂鸦的文字

    /**
     * Set when showNext starts an item and cleared in resetAll; while it is set, show() will not
     * start a second chain.
     */
    private boolean playing = false;

    private View closeButton;

    private Animation rotateAnimation;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Child index passed to addView; -1 appends the view at the end of the parent.
     */
    private int insertIndex = -1;
    /**
     * Shared end-of-item action posted by scheduleHide. It hides the scrawl background and
     * advances the queue. Each release method removes pending posts of it from its view before the
     * view is detached.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrawlBgImage != null) {
                scrawlBgImage.setVisibility(View.GONE);
            }
            showNext();
        }
    };
    /**
     * Created lazily and reused for every WebP or GIF item; each is constructed with this object
     * as its LoadCallback.
     */
    private AnimatedDrawableUtil.WebpLoadListener imageLoadListener;
    private AnimatedDrawableUtil.GifLoadListener gifLoadListener;
    /**
     * Fires when the single WebP loop set in onReady ends. It unregisters itself so the drawable
     * does not call back again, then hides after 100 ms.
     */
    private Animatable2Compat.AnimationCallback webpCallback = new Animatable2Compat.AnimationCallback() {


        @Override
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);
            ((WebpDrawable) drawable).unregisterAnimationCallback(this);
            scheduleHide(100);
        }

    };

    public AniEggDyn(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * The scrawl overlay uses the full-size params built in show(), not the item's own
     * layoutParams as the other overlays do.
     */
    private void addScrawlView(ViewGroup parentView) {
        scrawlLayout = LayoutInflater.from(contextRef.get()).inflate(R.layout.include_layout_ani_egg_scrawl, null);
        scrawlImage = (ImageView) scrawlLayout.findViewById(R.id.ani_egg_scrawl);
        scrawlBgImage = (ImageView) scrawlLayout.findViewById(R.id.ani_egg_scrawl_bg);
        scrawlFromImage = scrawlLayout.findViewById(R.id.ani_egg_from);
        tipText = (TextView) scrawlLayout.findViewById(R.id.ani_egg_tip);
        if (-1 == insertIndex) {
            parentView.addView(scrawlLayout, layoutParams);
        } else {
            parentView.addView(scrawlLayout, insertIndex, layoutParams);
        }

    }

    /**
     * Inflates the GIF overlay and wires its close button. eggLayout, dynImage and the avatar
     * views are replaced here, so showNext releases the previous overlay first.
     */
    private void addDynView(ViewGroup parentView, ViewGroup.LayoutParams params) {
        eggLayout = LayoutInflater.from(contextRef.get()).inflate(R.layout.include_layout_ani_egg, null);
        dynImage = (ImageView) eggLayout.findViewById(R.id.ani_egg_dyn);
        fromImage = eggLayout.findViewById(R.id.ani_egg_from);
        toImage = eggLayout.findViewById(R.id.ani_egg_to);
        closeButton = eggLayout.findViewById(R.id.ani_egg_close);
        closeButton.setOnClickListener(this);
        if (-1 == insertIndex) {
            parentView.addView(eggLayout, params);
        } else {
            parentView.addView(eggLayout, insertIndex, params);
        }

    }

    /**
     * Same steps as addDynView with the WebP layout. Both share eggLayout and dynImage, so only
     * one of the two exists at a time.
     */
    private void addWebpView(ViewGroup parentView, ViewGroup.LayoutParams params) {
        eggLayout = LayoutInflater.from(contextRef.get()).inflate(R.layout.include_layout_ani_egg_webp, null);
        dynImage = (ImageView) eggLayout.findViewById(R.id.ani_egg_dyn);
        fromImage = eggLayout.findViewById(R.id.ani_egg_from);
        toImage = eggLayout.findViewById(R.id.ani_egg_to);
        closeButton = eggLayout.findViewById(R.id.ani_egg_close);
        closeButton.setOnClickListener(this);
        if (-1 == insertIndex) {
            parentView.addView(eggLayout, params);
        } else {
            parentView.addView(eggLayout, insertIndex, params);
        }

    }

    /**
     * SVGA overlay with avatars and a close button. Its player is kept in svgaLayoutPreview, apart
     * from the bare svgaPreview.
     */
    private void addSvgaView(ViewGroup parentView, ViewGroup.LayoutParams params) {
        svgaLayout = LayoutInflater.from(contextRef.get()).inflate(R.layout.include_layout_ani_egg_svga, null);
        svgaLayoutPreview = (SVGAPreview) svgaLayout.findViewById(R.id.ani_egg_dyn);
        fromImage = svgaLayout.findViewById(R.id.ani_egg_from);
        toImage = svgaLayout.findViewById(R.id.ani_egg_to);
        closeButton = svgaLayout.findViewById(R.id.ani_egg_close);
        closeButton.setOnClickListener(this);
        if (-1 == insertIndex) {
            parentView.addView(svgaLayout, params);
        } else {
            parentView.addView(svgaLayout, insertIndex, params);
        }

    }

    /**
     * Bare SVGA player created in code, with no avatars and no close button.
     */
    private void addSvgaPreview(ViewGroup parentView, ViewGroup.LayoutParams params) {
        svgaPreview = new SVGAPreview(parentView.getContext());
        if (-1 == insertIndex) {
            parentView.addView(svgaPreview, params);
        } else {
            parentView.addView(svgaPreview, insertIndex, params);
        }
    }

    /**
     * Only queues the item. It plays once show() is called or once the running chain reaches
     * showNext.
     */
    public void enqueue(EggItem item) {
        pendingEggs.offer(item);
    }

    /**
     * 设置彩蛋动画视图在父布局中的插入位置
     *
     * @param insertIndex 在父布局中添加的位置，-1表示添加到末尾
     */
    public void setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
    }

    /**
     * 显示 涂鸦
     *
     * @param item
     */
    private void showScrawl(final EggItem item) {
        // Integer math, used for both sides: a 1080 px wide screen gives 1080 * 5 / 6 = 900, so a
        // 900 x 900 bitmap is requested.
        int screenWidth = AppInitializer.getInstance().screenWidth * 5 / 6;
        // 缩放到屏幕的5/6
        ImageLoader.loadBitmap(contextRef.get(), item.scrawlImageUrl, screenWidth, screenWidth, new SimpleLoadListener() {
            @Override
            public void onLoadComplete(Object object) {
                Bitmap bitmap = (Bitmap) object;
                onBitmapLoaded(bitmap);
            }

            // Runs on a successful load. It darkens the layout, shows the bitmap and its
            // background, starts the rotation and queues the next item after 5000 ms, the same
            // length as the rotation.
            public void onBitmapLoaded(Bitmap bitmap) {
                scrawlLayout.setBackgroundResource(R.color.black_tr_gift);
                scrawlImage.setImageBitmap(bitmap);
                scrawlBgImage.setVisibility(View.VISIBLE);
                playScrawlAnimation();
                scheduleHide(5000);
            }
        });
        ImageLoader.displayImageWithScaleType(scrawlFromImage, item.fromAvatarUrl, R.drawable.default_portrait);
        // Replaced below by the styled caption.
        tipText.setText(item.tipMessage);

        // The first template is chosen when there is no receiver name. Both templates take sender,
        // receiver and tipMessage in that order, and tipMessage fills the coin amount just before
        // the fixed five-character ending.
        String scrawlTips = String.format(TextUtils.isEmpty(item.receiverName) ?
                "%s送出%s价值\r\n%s金币的礼物" : "%s送给%s\r\n价值%s金币的礼物", item.senderName, item.receiverName, item.tipMessage);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(scrawlTips);

        // Highlights the amount plus the two characters after it. With tipMessage "100" and
        // caption length L, the span runs from L-8 to L-3, covering "100金币".
        applyColorSpan(ssb, ContextCompat.getColor(contextRef.get(), R.color.main_bg_color),
                scrawlTips.length() - 5 - item.tipMessage.length(), scrawlTips.length() - 3);
        tipText.setText(ssb);

    }

    /**
     * Built once and reused: one 0 to 90 degree turn around the view's centre over 5 seconds, with
     * no repeat.
     */
    private void playScrawlAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(5 * 1000);
            rotateAnimation.setRepeatCount(0);
        }
        scrawlBgImage.startAnimation(rotateAnimation);
    }

    /**
     * 应用文字高亮显示的样式
     *
     * @param ssb         spannablestringbuilder
     * @param color       文字高亮颜色
     * @param startIndex  文字高亮的起始位置
     * @param endWithFlag 文字高亮的结束位置（不包括这个位置的字符）
     */
    private void applyColorSpan(SpannableStringBuilder ssb, int color, int startIndex, int endWithFlag) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the colour and text
        // inserted at its end does not.
        ssb.setSpan(foregroundColorSpan, startIndex, endWithFlag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 显示彩蛋
     *
     * @param parentView
     */
    public void show(ViewGroup parentView) {
        // Refuses while any overlay exists or an item is playing, so only one showNext chain runs
        // at a time; newly queued items wait for it.
        if (eggLayout != null || scrawlLayout != null || svgaPreview != null || svgaLayout != null || playing)
            return;

        this.parentGroup = parentView;
        // Only the scrawl overlay uses these params; the GIF, WebP and SVGA overlays take each
        // item's own layoutParams.
        layoutParams = createFullSizeParams();
        showNext();
    }

    private ViewGroup.LayoutParams createFullSizeParams() {
        // Match-parent and centred; they are RelativeLayout params so that addRule applies.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    private void showNext() {
        // Stops when nothing is queued, when the context has been collected, or when a
        // BaseActivity host is finishing. clearAll then empties the queue and detaches every
        // overlay.
        if (pendingEggs.isEmpty() || contextRef.get() == null || (contextRef.get() instanceof BaseActivity && ((BaseActivity) contextRef.get()).isFinishing())) {
            clearAll();
            return;
        }
        // Removes the previous item's overlay and its pending hide post before the next one is
        // added.
        resetAll();

        playing = true;
        EggItem next = pendingEggs.poll();

        switch (next.type) {
            case TYPE_GIF2:
                // resetAll nulls eggLayout after detaching it, so a fresh layout is normally
                // inflated for each item.
                if (eggLayout == null)
                    addDynView(parentGroup, next.layoutParams);
                eggLayout.setVisibility(View.VISIBLE);
                showGif(next);
                break;
            case TYPE_SCRAWL:
                if (scrawlLayout == null) {
                    addScrawlView(parentGroup);
                }
                scrawlLayout.setVisibility(View.VISIBLE);
                showScrawl(next);
                break;
            case TYPE_WEBP2:
                if (eggLayout == null)
                    addWebpView(parentGroup, next.layoutParams);
                eggLayout.setVisibility(View.VISIBLE);
                showWebp(next);
                break;
            case TYPE_SVGA_PREVIEW:
                if (svgaPreview == null)
                    addSvgaPreview(parentGroup, next.layoutParams);
                svgaPreview.setVisibility(View.VISIBLE);
                showSvgaPreview(next);
                break;
            case TYPE_SVGA:
                if (svgaLayout == null)
                    addSvgaView(parentGroup, next.layoutParams);
                svgaLayout.setVisibility(View.VISIBLE);
                showSvga(next);
                break;
            default:
                break;
        }
    }

    /**
     * The avatars appear only when both URLs are present; if either one is empty, both are hidden.
     * Each avatar is loaded circle-cropped.
     */
    private void loadEggImages(EggItem item) {
        if (TextUtils.isEmpty(item.fromAvatarUrl) || TextUtils.isEmpty(item.toAvatarUrl)) {
            fromImage.setVisibility(View.GONE);
            toImage.setVisibility(View.GONE);
            return;
        }
        fromImage.setVisibility(View.VISIBLE);
        GlideHelper.with(contextRef.get())
                .load(item.fromAvatarUrl)
                .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .into(fromImage);

        toImage.setVisibility(View.VISIBLE);
        GlideHelper.with(contextRef.get())
                .load(item.toAvatarUrl)
                .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .into(toImage);
    }

    /**
     * Tries the file cache first. A null file means the download failed, so the WebP is loaded
     * from its URL instead; a returned file that does not exist is ignored.
     */
    private void showWebp(final EggItem item) {
        loadEggImages(item);

        if (imageLoadListener == null) {
            imageLoadListener = new AnimatedDrawableUtil.WebpLoadListener(this);
        }

        FileLoader webpLoader = new FileLoader(contextRef.get(), item.webpUrl,
                new FileLoader.CacheKeyPathResolver(), new FileLoader.FileCallback() {

            @Override
            public void onLoaded(File targetFile) {
                if (targetFile == null) {
                    // 下载失败
                    ImageLoader.displayWebp(dynImage, item.webpUrl, 0, imageLoadListener, null);
                    return;
                }

                if (!targetFile.exists()) {
                    return;
                }

                ImageLoader.displayWebpFile(dynImage, targetFile, 0, imageLoadListener, null);
            }
        });

        webpLoader.load();
    }

    private void showSvgaPreview(EggItem item) {
        CcpLogHelper.error("wx", "egg.fromUserUrl=" + item.fromAvatarUrl);
        // Moves on 500 ms after playback finishes.
        svgaPreview.setSvgaStatusListener(new SVGAPreview.SvgaStatusListener(svgaPreview) {
            @Override
            public void onFinished() {
                super.onFinished();
                scheduleHide(500);
            }
        });
        // This player gets the sender avatar and the tip text directly. showSvga passes empty
        // strings instead and shows avatars through loadEggImages.
        svgaPreview.loadAnimation(item.svgaUrl, item.fromAvatarUrl, item.tipMessage);
    }

    private void showSvga(EggItem item) {
        loadEggImages(item);
        // Both finish and error move on after 500 ms, so a broken animation does not hold up the
        // queue.
        svgaLayoutPreview.setSvgaStatusListener(new SVGAPreview.SvgaStatusListener(svgaLayoutPreview) {
            @Override
            public void onFinished() {
                super.onFinished();
                scheduleHide(500);
            }

            @Override
            public void onError() {
                super.onError();
                scheduleHide(500);
            }
        });
        svgaLayoutPreview.loadAnimation(item.svgaUrl, "", "");
    }

    private void showGif(final EggItem item) {
        // An exception thrown while starting is reported with the GIF URL instead of propagating.
        try {
            loadEggImages(item);
            if (gifLoadListener == null)
                gifLoadListener = new AnimatedDrawableUtil.GifLoadListener(this);
            FileLoader gifLoader = new FileLoader(contextRef.get(), item.gifUrl,
                    new FileLoader.CacheKeyPathResolver(), new FileLoader.FileCallback() {

                @Override
                public void onLoaded(File targetFile) {
                    if (targetFile == null) {
                        // 下载失败
                        ImageLoader.displayGif(dynImage, item.gifUrl, 0, gifLoadListener, null);
                        return;
                    }
                    if (!targetFile.exists()) {
                        return;
                    }
                    // A GifImageView gets a GifDrawable decoded straight from the file, and
                    // onReady(0) is called here. A decode error goes to onFailed(0), which moves
                    // on after 1 s. Any other image view is handled by ImageLoader with
                    // gifLoadListener.
                    if (dynImage instanceof GifImageView) {
                        try {
                            GifDrawable gifDrawable = new GifDrawable(targetFile);
                            dynImage.setImageDrawable(gifDrawable);
                            onReady(0, gifDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AniEggDyn.this.onFailed(0);
                        }
                    } else {
                        ImageLoader.displayGifFile(dynImage, targetFile, 0, gifLoadListener, null);
                    }
                }
            });
            gifLoader.load();
        } catch (Exception e) {
            CcpLogHelper.reportErrorWithUrl(e, item.gifUrl);
        }
    }

    /**
     * Posts on the first overlay that exists, in this order: GIF or WebP, scrawl, SVGA layout,
     * bare SVGA. If none exists, nothing is posted and the queue does not advance.
     */
    private void scheduleHide(long delayMillis) {
        if (eggLayout != null) {
            eggLayout.postDelayed(hideRunnable, delayMillis);
        } else if (scrawlLayout != null) {
            scrawlLayout.postDelayed(hideRunnable, delayMillis);
        } else if (svgaLayout != null) {
            svgaLayout.postDelayed(hideRunnable, delayMillis);
        } else if (svgaPreview != null) {
            svgaPreview.postDelayed(hideRunnable, delayMillis);
        }
    }

    /**
     * Also drops every queued item. This full stop is used by the close button, clear() and the
     * end of the queue.
     */
    private void clearAll() {
        pendingEggs.clear();
        resetAll();
    }

    /**
     * Releases every overlay kind, not only the current one, and then clears playing.
     */
    private void resetAll() {
        releaseDyn();
        releaseScrawl();
        releaseSvgaPreview();
        releaseSvga();

        playing = false;
    }

    private void clearDynBackground() {
        // Sets the dark translucent colour as the image's background; any exception is printed and
        // ignored.
        if (dynImage == null)
            return;
        try {
            dynImage.setBackgroundResource(R.color.black_tr_gift);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseDyn() {
        // Order: cancel the pending hide, detach the layout, then stop any WebP or Glide GIF still
        // running in dynImage. eggLayout is nulled only if it had a parent, and dynImage only
        // while the context is alive.
        if (eggLayout != null) {
            eggLayout.removeCallbacks(hideRunnable);
        }
        if (eggLayout != null) {
            if (eggLayout.getParent() != null) {
                ((ViewGroup) eggLayout.getParent()).removeView(eggLayout);
                eggLayout = null;
            }
        }
        if (dynImage != null && contextRef.get() != null) {
            Drawable drawable = dynImage.getDrawable();
            // WebP callbacks are cleared before stopping, so webpCallback cannot fire for a view
            // that has been released.
            if (drawable instanceof WebpDrawable) {
                ((WebpDrawable) dynImage.getDrawable()).clearAnimationCallbacks();
                ((WebpDrawable) dynImage.getDrawable()).stop();
            } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                ((com.bumptech.glide.load.resource.gif.GifDrawable) dynImage.getDrawable()).stop();
            }

            dynImage.refreshDrawableState();
            dynImage = null;
        }
    }

    private void releaseScrawl() {
        if (scrawlLayout != null) {
            scrawlLayout.removeCallbacks(hideRunnable);
        }
        if (scrawlLayout != null) {
            if (scrawlLayout.getParent() != null) {
                ((ViewGroup) scrawlLayout.getParent()).removeView(scrawlLayout);
                scrawlLayout = null;
            }
        }
    }

    private void releaseSvgaPreview() {
        // The SVGA player is destroyed before it is detached; the reference is nulled only if the
        // player was attached.
        if (svgaPreview != null) {
            svgaPreview.removeCallbacks(hideRunnable);
            svgaPreview.onDestroy();
        }
        if (svgaPreview != null) {
            if (svgaPreview.getParent() != null) {
                ((ViewGroup) svgaPreview.getParent()).removeView(svgaPreview);
                svgaPreview = null;
            }
        }
    }

    private void releaseSvga() {
        // Destroys the inner player before the layout is removed; svgaLayout is nulled only if it
        // had a parent.
        if (svgaLayout != null) {
            svgaLayout.removeCallbacks(hideRunnable);
            svgaLayoutPreview.onDestroy();
        }
        if (svgaLayout != null) {
            if (svgaLayout.getParent() != null) {
                ((ViewGroup) svgaLayout.getParent()).removeView(svgaLayout);
                svgaLayout = null;
            }
        }
    }

    public void clear() {
        // Public stop: empties the queue and removes any overlay at once.
        clearAll();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; it ends the current item and every queued one.
        switch (v.getId()) {
            case R.id.ani_egg_close:
                clearAll();
                break;
        }
    }

    // type: 0 为 gif，1 为 webp
    @Override
    public void onFailed(int type) {
        // Both types move on after 1 s.
        if (type == 0) {
            scheduleHide(1000);
        } else if (type == 1) {
            scheduleHide(1000);
        }
    }

    @Override
    public void onReady(int type, Drawable drawable) {
        // webp在加载完捕获到动画时触发
        if (type == 0) {
            // The hide delay is the GIF duration plus 500, and another 500 is added in the
            // scheduleHide call: a 2000 ms GIF hides after 3000 ms. A Glide GIF is also limited to
            // one loop and gets the dark background; a GifImageView drawable keeps its own loop
            // settings.
            long duration = 0L;
            if (drawable instanceof GifDrawable) {
                duration = ((GifDrawable) drawable).getDuration() + 500;
            } else {
                clearDynBackground();
                com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) drawable;
                gifDrawable.setLoopCount(1);
                duration = AnimatedDrawableUtil.getGifDuration(gifDrawable) + 500;
            }

            scheduleHide(duration + 500);
        } else if (type == 1) {
            // No timer for WebP: it is set to one loop, and webpCallback schedules the hide when
            // that loop ends.
            WebpDrawable webpDrawable = (WebpDrawable) drawable;
            clearDynBackground();

            webpDrawable.setLoopCount(1);
            webpDrawable.registerAnimationCallback(webpCallback);
        }
    }

    /**
     * @ClassName EggItem
     */
    public static class EggItem {
        /**
         * Selects the player; only the TYPE_ constants lead to any display.
         */
        public int type;

        /**
         * Only the URL that matches type is read; svgaUrl serves both SVGA types.
         */
        public String webpUrl;
        public String gifUrl;
        public String svgaUrl;
        public String scrawlImageUrl;
        /**
         * Used as caption text by the bare SVGA player and as the coin amount in the scrawl
         * caption.
         */
        public String tipMessage;

        public String fromAvatarUrl;
        public String toAvatarUrl;
        public String senderName;
        public String receiverName;
        /**
         * Used when the GIF, WebP or SVGA overlay is inflated; the scrawl overlay ignores it.
         */
        public ViewGroup.LayoutParams layoutParams;
    }
}
