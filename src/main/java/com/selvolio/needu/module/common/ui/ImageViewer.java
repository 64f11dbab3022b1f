/*
 * Full-screen image gallery activity that pages through image paths or URLs passed in an Intent,
 * renders each page according to a display type, and offers per-mode buttons to save the current
 * image with a watermark, set it as the user's head image, or delete a profile photo on the
 * server. init reads the extras; if a parcelable ImageViewerAction is present, it is attached and
 * later drives paging through showImages, otherwise the adapter is installed at once.
 * setPrimaryItem refreshes the buttons and currentUrl, which the save and upload handlers read,
 * while loadFailed, set by RemoveViewsListener, blocks saving. EventBus registration in init is
 * paired with unregistration in onDestroy, and revocation events are forwarded to the action.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.ImageViewerAction;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.RevocationImageEvent;
import com.selvolio.needu.module.lover.helper.NetImageDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewer extends BaseActivity {
    /**
     * Display modes read from the "type" extra; they decide both which buttons setPrimaryItem
     * shows and how instantiateItem builds a page, with TYPE_NONE falling into the branch that
     * hides every control.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_VIEW = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_DELETE = 3;
    public static final int TYPE_LOCAL = 4;
    public static final int TYPE_GIF = 5;
    /**
     * Extras key under which readIntent looks up an optional parcelable ImageViewerAction.
     */
    public static final String ACTION_KEY = "action";
    /**
     * Image paths or URLs, filled from the "array" extra or replaced by showImages; every page
     * index is an index into this array.
     */
    private String[] images;
    /**
     * Index of the selected page, kept current by onPageSelected and used to pick currentUrl and
     * the photo id to delete.
     */
    private int currentIndex;
    private int displayType = TYPE_VIEW;
    /**
     * Server photo ids parsed from the "ids" extra, matched to images by index, so it must be at
     * least as long as images when deleting.
     */
    private int[] photoIds;
    /**
     * Width and height in pixels for TYPE_LOCAL and TYPE_GIF pages, read from "size_args"; those
     * modes need at least two entries here.
     */
    private int[] sizeArgs;

    private TextView indicatorView;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private TextView saveImgView;
    private TextView save2ImgView;
    private TextView uploadHeadView;
    private TextView deleteImgView;

    /**
     * Image string of the selected page, assigned in setPrimaryItem; while it is null or empty,
     * save and upload do nothing.
     */
    private String currentUrl;
    private ImageViewerAction viewerAction;
    /**
     * Becomes true in RemoveViewsListener.onLoadFailed, after which saveCurrentImage refuses to
     * save and shows a toast.
     */
    private boolean loadFailed = false;

    @Override
    protected void init() {
        // Registering here lets onEventMainThread receive RevocationImageEvent; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setUmPageInfo(getClass().getName());
        // Must run before the adapter is created or attached, because getCount, setPrimaryItem and
        // instantiateItem all read images, displayType and sizeArgs.
        this.readIntent();
        indicatorView = (TextView) findViewById(R.id.indicator);

        pagerAdapter = new ImagePagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in sync with swipes; the action is told only once it reports
                // loaded, and with true, whereas showImages passes false.
                currentIndex = position;
                if (viewerAction != null && viewerAction.isLoaded()) {
                    viewerAction.onPageChanged(position, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // An empty or missing array only shows a toast; the viewer still opens, with zero pages.
        if (images == null || images.length == 0) {
            CommonUtils.showToast("没有图片可显示");
        }

        saveImgView = (TextView) findViewById(R.id.save_img);
        save2ImgView = (TextView) findViewById(R.id.save2_img);
        uploadHeadView = (TextView) findViewById(R.id.upload_headimg);
        deleteImgView = (TextView) findViewById(R.id.delete_img);

        // With an action, no adapter is set and the buttons stay unbound here; showImages installs
        // both when it is called.
        if (viewerAction != null) {
            viewerAction.attachViewer(this);
            viewerAction.loadImages();
        } else {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            bindButtonListeners();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public String[] getImages() {
        return images;
    }

    /**
     * A null array is ignored and leaves the previous state. Otherwise it replaces the images,
     * installs the adapter, jumps to currentIndex and binds the buttons, then notifies the action
     * with false as the second argument.
     */
    public void showImages(String[] images, int currentIndex) {
        if (images == null) {
            return;
        }
        this.images = images;
        this.currentIndex = currentIndex;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(this.currentIndex);
        bindButtonListeners();
        if (viewerAction != null) {
            viewerAction.onPageChanged(currentIndex, false);
        }
    }

    /**
     * Reads "array", "ids", "index" (default 0), "type" (default TYPE_VIEW), "size_args" and the
     * action. For "ids" = "12,7,30", photoIds becomes [12, 7, 30]; a non-numeric entry makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.images = intent.getStringArrayExtra("array");
        String idString = intent.getStringExtra("ids");
        if (!TextUtils.isEmpty(idString)) {
            String[] idStrings = idString.split(",");
            photoIds = new int[idStrings.length];
            for (int i = 0; i < idStrings.length; i++) {
                photoIds[i] = Integer.valueOf(idStrings[i]);
            }
        }
        this.currentIndex = intent.getIntExtra("index", 0);
        this.displayType = intent.getIntExtra("type", TYPE_VIEW);
        this.sizeArgs = intent.getIntArrayExtra("size_args");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            viewerAction = bundle.getParcelable(ACTION_KEY);
        }
    }

    /**
     * Both save buttons call the same handler; which one is visible for a mode is decided in
     * setPrimaryItem.
     */
    private void bindButtonListeners() {
        saveImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });
        save2ImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });
        uploadHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadHeadImage();
            }
        });
        deleteImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhoto();
            }
        });
    }

    /**
     * Chooses how to save currentUrl. The file name is the MD5 hex of the URL plus ".jpg", so
     * saving the same URL twice targets the same file. A non-http string is treated as a local
     * path and recompressed, an http URL containing ".gif" is saved as-is, and any other URL is
     * downloaded to a temp file and then recompressed.
     */
    private void saveCurrentImage() {
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        if (loadFailed) {
            CommonUtils.showToast("图片加载失败，不能保存");
            return;
        }
        showLoadingDialog();
        final String fileName = CodecUtil.md5Hex(currentUrl) + ".jpg";
        final String filePath = ImageUtil.buildFilePath(fileName, new String[]{"NeedU"});
        if (!CommonUtils.isHttpUrl(currentUrl)) {
            this.compressAndSave(currentUrl, filePath, false);
        } else if (currentUrl.contains(".gif")) {
            saveGifImage();
        } else {
            saveRemoteImage(filePath);
        }
    }

    /**
     * Decodes a scaled bitmap from sourcePath, writes it watermarked as JPEG to filePath, and
     * triggers a media scan so the new file is indexed. inDelete is true only from
     * saveRemoteImage, to remove the temporary download. The loading dialog is hidden either way,
     * but the saved tip is shown only when compression succeeded.
     */
    private void compressAndSave(String sourcePath, final String filePath, boolean inDelete) {
        String emptyResult = null;
        Bitmap bitmap = ImageUtil.loadScaledBitmap(sourcePath, -1, 720);
        boolean res = compressBitmapToFile(bitmap, filePath);
        if (res) {
            ImageUtil.scanMediaFile(new File(filePath), AppInitializer.getInstance().getApplication());
            emptyResult = CommonUtils.getImageSavedTip();
        }
        if (inDelete) {
            File file = new File(sourcePath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
        hideLoadingDialog();
        if (!TextUtils.isEmpty(emptyResult)) {
            CommonUtils.showToast(emptyResult);
        }
    }

    /**
     * Catching Error as well as Exception turns failures such as OutOfMemoryError from the native
     * compressor into a false result instead of a crash; 90 and 720 are passed straight to
     * JpegCompressJni.
     */
    private boolean compressBitmapToFile(Bitmap bitmap, String filePath) {
        try {
            Bitmap watermark = ImageUtil.addWatermark(this, bitmap);
            Bitmap markedBitmap = CommonUtils.drawWatermark(bitmap, watermark, null, true);
            JpegCompressJni.compressBitmap(markedBitmap, filePath, true, 90, 720);
            return true;
        } catch (Exception | Error e) {
            return false;
        }
    }

    /**
     * GIFs are stored as downloaded, under a ".gif" name, without watermarking or recompression; a
     * null result from the downloader means failure and shows a toast.
     */
    private void saveGifImage() {
        hideLoadingDialog();
        final String fileName = CodecUtil.md5Hex(currentUrl) + ".gif";
        final String filePath = ImageUtil.buildFilePath(fileName, new String[]{"NeedU"});
        final NetImageDownloader downloader = new NetImageDownloader(this, new NetImageDownloader.DownloadCallback() {
            @Override
            public void postExecute(File result) {
                if (result == null) {
                    CommonUtils.showToast("图片保存失败");
                    hideLoadingDialog();
                } else {
                    ImageUtil.scanMediaFile(result, AppInitializer.getInstance().getApplication());
                    CommonUtils.showToast(CommonUtils.getImageSavedTip());
                }
            }
        });
        downloader.download(currentUrl, filePath);
    }

    /**
     * Downloads to filePath + ".temp", then compressAndSave reads that temp file, writes the final
     * JPEG at filePath and deletes the temp. On a null result it shows a toast and hides the
     * dialog.
     */
    private void saveRemoteImage(final String filePath) {
        String tempPath = filePath + ".temp";
        final NetImageDownloader downloader = new NetImageDownloader(this, new NetImageDownloader.DownloadCallback() {
            @Override
            public void postExecute(File result) {
                if (result == null) {
                    CommonUtils.showToast("图片保存失败");
                    hideLoadingDialog();
                } else {
                    compressAndSave(result.getAbsolutePath(), filePath, true);
                }
            }
        });
        downloader.download(currentUrl, tempPath);
    }


    /**
     * Needs a non-empty currentUrl and a non-negative uid. The request sends the image's URL, not
     * its bytes, under "user.image.update". On success the in-memory user gets the returned URLs
     * and audit flag, a broadcast goes out, the user row is written to the local database, and the
     * viewer closes; with no current user it only shows the toast and stays open.
     */
    private void uploadHeadImage() {
        if (TextUtils.isEmpty(currentUrl) || UserSession.userUid < 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("user.image.update");
        params.putParam("uid", "" + UserSession.userUid).putParam("url", currentUrl);
        params.putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object userData) throws Exception {
                CommonUtils.showToast("上传头像成功，正在审核中");
                // The response must carry a "data" object holding "headimgurl", "headImgIconUrl"
                // and "headimg_audit"; these values replace the cached user's head image fields.
                JSONObject data = response.getJSONObject("data");
                String headimgUrl = data.getString("headimgurl");
                String headImgIconUrl = data.getString("headImgIconUrl");
                int headimg_audit = data.getIntValue("headimg_audit");
                if (UserSession.currentUser != null) {
                    UserSession.currentUser.setHeadimgurl(headimgUrl);
                    UserSession.currentUser.setHeadImgIconUrl(headImgIconUrl);
                    UserSession.currentUser.setHeadimg_audit(headimg_audit);
                    BroadcastHelper.sendHeadImgUpdated();
                    ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);
                    PageStack.finishActivity(ImageViewer.this);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errormsg) throws Exception {
                CommonUtils.showToast(errormsg);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    /**
     * Works only in TYPE_DELETE mode with ids present, and deletes the photo at currentIndex. On
     * success it returns RESULT_OK with "image_id" set to the deleted id, so the caller can
     * identify which photo was removed, and closes the viewer.
     */
    private void deletePhoto() {
        if (photoIds == null || photoIds.length == 0) {
            return;
        }
        if (displayType != TYPE_DELETE) {
            return;
        }
        final int photoId = photoIds[currentIndex];
        RequestParams params = new RequestParams();
        params.setPath("userinfo.photos.delete");
        params.putParam("uid", String.valueOf(UserSession.userUid))
                .putParam("photo_id", String.valueOf(photoId));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object userData) throws Exception {
                Intent intent = new Intent();
                intent.putExtra("image_id", photoId);
                setResult(RESULT_OK, intent);
                PageStack.finishActivity(ImageViewer.this);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errormsg) throws Exception {
                CommonUtils.showToast(errormsg);
            }
        }.useLoading(true).useDependContext(true, ImageViewer.this));
    }

    /**
     * Removes the given placeholder views once the image load finishes or fails.
     */
    protected class RemoveViewsListener implements RequestListener {
        /**
         * Up to two views to remove; the constructor ignores any views passed beyond the second.
         */
        View firstView;
        View secondView;

        /**
         * A null varargs array leaves both fields null, so removeViews then does nothing.
         */
        RemoveViewsListener(View... views) {
            if (views == null) {
                return;
            }
            if (views.length >= 1) {
                this.firstView = views[0];
            }
            if (views.length >= 2) {
                this.secondView = views[1];
            }
        }

        /**
         * Each view is detached from whatever parent it has and the field is nulled, so a later
         * callback does not try to remove it again.
         */
        private void removeViews() {
            if (this.firstView != null && this.firstView.getParent() != null) {
                ((ViewGroup) firstView.getParent()).removeView(this.firstView);
                this.firstView = null;
            }
            if (this.secondView != null && this.secondView.getParent() != null) {
                ((ViewGroup) secondView.getParent()).removeView(this.secondView);
                this.secondView = null;
            }
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            removeViews();
            loadFailed = true;
            CommonUtils.showToastRes(R.string.download_image_faild);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            removeViews();
            return false;
        }
    }

    /**
     * Each page is a FrameLayout built in instantiateItem and used as its own key object. The
     * adapter also serves as a tap and click listener that closes the viewer.
     */
    private class ImagePagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener, View.OnClickListener {
        @Override
        public int getCount() {
            if (displayType == TYPE_SINGLE) {
                return 1;
            }
            return images == null ? 0 : images.length;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (displayType == TYPE_SINGLE) {
                indicatorView.setVisibility(View.GONE);
                uploadHeadView.setVisibility(View.VISIBLE);
                saveImgView.setVisibility(View.VISIBLE);
                save2ImgView.setVisibility(View.GONE);
                deleteImgView.setVisibility(View.GONE);
            } else if (displayType == TYPE_DELETE) {
                indicatorView.setVisibility(View.VISIBLE);
                indicatorView.setText((position + 1) + " / " + images.length);
                uploadHeadView.setVisibility(View.GONE);
                saveImgView.setVisibility(View.GONE);
                save2ImgView.setVisibility(View.GONE);
                deleteImgView.setVisibility(View.VISIBLE);
            } else if (displayType == TYPE_VIEW || displayType == TYPE_LOCAL) {
                indicatorView.setVisibility(View.VISIBLE);
                indicatorView.setText((position + 1) + " / " + images.length);
                uploadHeadView.setVisibility(View.GONE);
                saveImgView.setVisibility(View.GONE);
                save2ImgView.setVisibility(View.VISIBLE);
                deleteImgView.setVisibility(View.GONE);
            } else {
                indicatorView.setVisibility(View.GONE);
                uploadHeadView.setVisibility(View.GONE);
                saveImgView.setVisibility(View.GONE);
                save2ImgView.setVisibility(View.GONE);
                deleteImgView.setVisibility(View.GONE);
            }
            // currentUrl follows currentIndex, which onPageSelected and the initial index set,
            // rather than the position argument.
            if (images != null && images.length > 0) {
                currentUrl = images[currentIndex];
            }
        }

        /**
         * Decodes the whole file into a plain ImageView of fixed size sizeArgs[0] by sizeArgs[1],
         * centred; a tap closes the viewer.
         */
        private void addLocalImage(ViewGroup container, FrameLayout parentView, int position) {
            ImageView imageView = new ImageView(container.getContext());
            parentView.addView(imageView, new FrameLayout.LayoutParams(sizeArgs[0], sizeArgs[1], Gravity.CENTER));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(images[position], options);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(clickListener);
        }

        /**
         * The GifDrawable constructor throws IOException for an unreadable file; it propagates to
         * instantiateItem, which swallows it and leaves the page empty.
         */
        private void addGifImage(ViewGroup container, FrameLayout parentView, int position) throws IOException {
            GifImageView imageView = new GifImageView(container.getContext());
            parentView.addView(imageView, new FrameLayout.LayoutParams(sizeArgs[0], sizeArgs[1], Gravity.CENTER));
            imageView.setOnClickListener(clickListener);
            if (displayType == TYPE_GIF) {
                GifDrawable gifFromFile = new GifDrawable(images[position]);
                imageView.setImageDrawable(gifFromFile);
            }
            imageView.setOnClickListener(this);
        }

        /**
         * Used for strings containing "gif" outside TYPE_LOCAL and TYPE_GIF. ImageLoader fills the
         * image view, and RemoveViewsListener takes the spinner out when the load finishes or
         * fails.
         */
        private void addLoadingImage(ViewGroup container, final FrameLayout parentView, final int position) {
            View loadingView = LayoutInflater.from(container.getContext()).inflate(R.layout.loading_dialog, parentView, false);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setOnClickListener(ImageViewer.this.clickListener);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image is added before the loading view, so the loading view sits on top until
            // RemoveViewsListener takes it out.
            parentView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            parentView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ImageLoader.displayImageWithListener(imageView,
                    images[position], 0, new RemoveViewsListener(loadingView));
        }

        /**
         * http URLs go to addRemoteImage. Anything else is decoded as a local file into a zoomable
         * PhotoView, where a tap on the photo reaches onViewTap and closes the viewer.
         */
        private void addPhotoImage(ViewGroup container, final FrameLayout parentView, final int position) {
            if (CommonUtils.isHttpUrl(images[position])) {
                addRemoteImage(images[position], container, parentView);
            } else {
                PhotoView imageView = new PhotoView(container.getContext());
                imageView.setOnViewTapListener(this);
                imageView.setOnClickListener(clickListener);
                parentView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Bitmap bitmap = ImageUtil.decodeBitmap(images[position]);
                imageView.setImageBitmap(bitmap);
            }
        }

        /**
         * Shows a spinner while the file is downloaded. On success the file is shown in a
         * SubsamplingScaleImageView, which decodes tiles on demand so very large images can be
         * viewed. On failure it falls back to a PhotoView loaded through ImageLoader.displayImage.
         */
        private void addRemoteImage(final String url,
                                    ViewGroup container,
                                    final FrameLayout parentView) {
            final View loadingView = LayoutInflater.from(container.getContext()).inflate(R.layout.loading_dialog, parentView, false);
            parentView.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ImageLoader.downloadImageFile(ImageViewer.this, url, new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition glideAnimation) {
                    showFile((File) resource, glideAnimation);
                }

                public void showFile(@NonNull File resource, @Nullable Transition<? super File> glideAnimation) {
                    SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(getBaseContext());
                    imageView.setOnClickListener(ImageViewer.this.clickListener);
                    imageView.setImage(ImageSource.uri(CommonUtils.getFileUri(ImageViewer.this.getHttpContext(), resource)));
                    // The spinner is removed before the image view is added, so the image is never
                    // hidden behind it.
                    parentView.removeView(loadingView);
                    parentView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    PhotoView imageView = new PhotoView(container.getContext());
                    imageView.setOnViewTapListener(pagerAdapter);
                    imageView.setOnClickListener(ImageViewer.this.clickListener);
                    parentView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    parentView.removeView(loadingView);

                    ImageLoader.displayImage(imageView, url);
                }
            });
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout parentView = new FrameLayout(container.getContext());
            // A missing or empty slot still gets an empty FrameLayout, because ViewPager needs a
            // page object for every position.
            if (images == null || images.length == 0 || TextUtils.isEmpty(images[position])) {
                container.addView(parentView);
                return parentView;
            }
            try {
                // The mode checks run before the content check. Here any "gif" substring selects
                // the animated path, while saveCurrentImage looks for ".gif".
                if (displayType == TYPE_LOCAL) {
                    addLocalImage(container, parentView, position);
                } else if (displayType == TYPE_GIF) {
                    addGifImage(container, parentView, position);
                } else if (images[position].contains("gif")) {
                    addLoadingImage(container, parentView, position);
                } else {
                    addPhotoImage(container, parentView, position);
                }
            } catch (Exception | Error ignored) {
            }
            // Reached even when building threw an Exception or Error, since the catch is empty, so
            // a failed page is still attached, blank or partly filled.
            container.addView(parentView);
            return parentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the FrameLayout returned by instantiateItem; this works because
            // isViewFromObject matches a page by identity with that same view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A tap on a PhotoView closes the viewer with a fade transition.
         */
        @Override
        public void onViewTap(View view, float x, float y) {
            PageStack.finishActivity(ImageViewer.this);
            ImageViewer.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        @Override
        public void onClick(View v) {
            PageStack.finishActivity(ImageViewer.this);
            ImageViewer.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Shared by the image views across page types, so tapping any shown image closes the viewer
     * with a fade.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PageStack.finishActivity(ImageViewer.this);
            ImageViewer.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };

    /**
     * EventBus delivers this on the main thread, as the method name asks; without an action the
     * revocation event is ignored.
     */
    public void onEventMainThread(RevocationImageEvent event) {
        if (viewerAction != null) {
            viewerAction.showRevokeDialog(event);
        }
    }
}
