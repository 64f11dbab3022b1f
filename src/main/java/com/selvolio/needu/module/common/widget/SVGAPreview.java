/*
 * Plays SVGA animations: gift animations from assets, and ride animations from a URL, with the
 * rider's nickname and avatar drawn into named slots. Ride files are cached on disk under a name
 * made from the URL's MD5. A cached file is parsed at once; otherwise NetImageDownloader fetches
 * it and postExecute parses it. Every successful parse goes through setData, which wraps the
 * result with the shared SVGADynamicEntity and plays it once. The default callback then hides the
 * view when the animation finishes. After onDestroy drops the entity, setData plays nothing.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.module.lover.helper.NetImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

/**
 * 用于播放礼物和坐骑svg动画view
 */

public class SVGAPreview extends SVGAImageView implements NetImageDownloader.DownloadCallback {
    /** svg动画进行文件转换*/
    private SVGAParser mSVGAParser;
    /** 坐骑svg需要动态添加文字或图片 */
    private SVGADynamicEntity mSVGADynamicEntity;

    /** 下载坐骑svg原始文件*/
    private NetImageDownloader mDownloadNetImageHelper;
    /** svg动画监听，用于监听动画播放状态*/
    private SvgaStatusListener mSvgaStatusListener;

    public SVGAPreview(Context context) {
        this(context, null);
    }

    public SVGAPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mSVGAParser = new SVGAParser(getContext());
        mSVGADynamicEntity = new SVGADynamicEntity();
        // Plays each animation once. When it finishes, the default callback hides the view.
        setLoops(1);
    }

    public void onDestroy() {
        if (isAnimating()) {
            stopAnimation();
        }
        // With the entity null, setData returns early. loadAnimation recreates the entity only
        // when it is not null, so no later load plays.
        mSVGADynamicEntity = null;
    }

    /**
     * 用于播放坐骑svg，需要添加背景，文字，头像
     * @param svg 坐骑地址
     * @param url 头像地址
     * @param nickName 昵称
     */
    public void loadAnimation(String svg, String url, String nickName) {
        //如果之前有播放就停止
        if (isAnimating()) {
            stopAnimation();
        }

        // An empty or null URL still stops any running animation, then returns without loading
        // anything.
        if (TextUtils.isEmpty(svg)) return;
        if (mSVGADynamicEntity != null) {
            // A fresh entity drops the previous ride's text and image before the new ones are
            // added below.
            mSVGADynamicEntity = new SVGADynamicEntity();
        }
        //优先从本地加载，本地没有需要下载
        String filePath = getRoomBgUrlPath(svg);
        File file = new File(filePath);
        if (file.exists()) {
            //updateSVG
            updateSVGA(file.getAbsolutePath());
        } else {
            //从网络下载
            saveImageToLocal(svg);
        }
        //设置文字，用于坐骑动画展示坐骑昵称
        if (!TextUtils.isEmpty(nickName)) {
            TextPaint txtPaint = new TextPaint();
            txtPaint.setColor(Color.WHITE);
            txtPaint.setTextSize(25);
            // Sixteen leading spaces push the nickname to the right within the banner slot. Text
            // size 25 is in pixels.
            String nickNameStr = "                " + nickName;
            SpannableStringBuilder ssb = new SpannableStringBuilder(nickNameStr);
            StaticLayout staticLayout = new StaticLayout(ssb, 0, ssb.length(), txtPaint, 0, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            if (mSVGADynamicEntity != null) {
                mSVGADynamicEntity.setDynamicText(staticLayout, "key_ride_banner");
            }
        }
        //设置头像，用于坐骑动画展示用户头像
        if (!TextUtils.isEmpty(url)) {
            //定位到稳定坐骑svg动画头像位置
            ImageLoader.loadBitmap(getContext(), url, new SimpleLoadListener<Bitmap>() {
                @Override
                public void onLoadComplete(Bitmap entity) {
                    super.onLoadComplete(entity);
                    // The avatar arrives asynchronously. It goes on whichever entity the field
                    // holds at that moment, and is skipped once onDestroy has cleared the field.
                    if (mSVGADynamicEntity != null) {
                        mSVGADynamicEntity.setDynamicImage(entity, "key_ride_avatar");
                    }
                }
            });
        }
    }

    /**
     * 用于播放assets中的svg
     * @param filePath assets中的文件名
     */
    public void loadAssentsSVGA(String filePath) {
        // Parse errors are ignored, so a missing asset plays nothing and raises no error.
        mSVGAParser.parse(filePath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                setData(videoItem);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 播放本地svg文件，用于坐骑动画
     *
     * @param path 本地文件路径
     */
    private void updateSVGA(String path) {
        try {
            FileInputStream stream = new FileInputStream(new File(path));
            mSVGAParser.parse(stream, path, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    setData(videoItem);
                }

                @Override
                public void onError() {
                    // Only this path calls the listener's onError, which is not part of
                    // SVGACallback.
                    if (mSvgaStatusListener != null) {
                        mSvgaStatusListener.onError();
                    }
                    CcpLogHelper.writeToFile("svga load failed");
                }
            }, true);
        } catch (FileNotFoundException e) {
            // A missing file is only printed; the listener is not told.
            e.printStackTrace();
        }
    }

    private void setData(SVGAVideoEntity videoItem) {
        if (mSVGADynamicEntity == null) return;

        SVGADrawable drawable = new SVGADrawable(videoItem, mSVGADynamicEntity);
        setImageDrawable(drawable);

        // A listener already set through setSvgaStatusListener is kept. Otherwise the default one
        // is installed, which hides the view on finish.
        if (getCallback() == null) {
            setCallback(new SvgaStatusListener(this));
        }

        setVisibility(VISIBLE);
        startAnimation();
    }

    /**
     * Holds the view weakly, so a pending callback does not keep a destroyed view alive. The
     * default onFinished hides the referenced view if it still exists.
     */
    public static class SvgaStatusListener implements SVGACallback {
        /** 弱引用防止内存泄漏 */
        public WeakReference<SVGAPreview> reference;

        protected SvgaStatusListener(SVGAPreview svgaPreview) {
            reference = new WeakReference<SVGAPreview>(svgaPreview);
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
            if (reference.get() != null) {
                reference.get().setVisibility(GONE);
            }
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int i, double v) {
        }

        /**
         * updateSVGA calls this directly when parsing fails. It does nothing unless a subclass
         * overrides it.
         */
        public void onError() {

        }
    }

    public void setSvgaStatusListener(SvgaStatusListener svgaStatusListener) {
        this.mSvgaStatusListener = svgaStatusListener;
        // Replaces any existing callback. A subclass that overrides onFinished therefore decides
        // for itself whether the view gets hidden.
        setCallback(svgaStatusListener);
    }

    /**
     * 下载坐骑svg动画到本地，再进行播放
     * @param url svg地址
     */
    private void saveImageToLocal(String url) {
        String filePath = getRoomBgUrlPath(url);
        // Created once and reused. This view is its callback, so postExecute receives each
        // finished download.
        if (null == mDownloadNetImageHelper) {
            mDownloadNetImageHelper = new NetImageDownloader(getContext(), this);
        }
        mDownloadNetImageHelper.download(url, filePath);
    }

    @Override
    public void postExecute(File file) {
        //文件下载完成，再播放坐骑svg
        if (file != null && file.exists()) {
            updateSVGA(file.getAbsolutePath());
        } else {
            CcpLogHelper.writeToFile("svga file download failed");
        }
    }

    private String getRoomBgUrlPath(String url) {
        // The same URL always maps to the same path, because the hex MD5 of the URL names the file
        // under the NeedU folder. That is how loadAnimation finds earlier downloads.
        return ImageUtil.buildFilePath(CodecUtil.md5Hex(url), new String[]{"NeedU"});
    }
}
