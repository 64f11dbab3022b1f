/*
 * Shared base for media publishers, holding the activity, the container, the item limits and the
 * current upload. upload checks getMediaDatas, then on the io scheduler collects the paths and
 * passes them through the subclass's processFiles. It then switches to the main thread and hands
 * the result to QiNiuManager. Success gives the uploaded source URLs to the UploadCallback, and
 * any failure gives it a message. release disposes a running upload and drops the callback and
 * activity, after which no result reaches the caller.
 */
package com.selvolio.needu.module.bbs.helper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.PostMediaData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 动态发布多媒体数据工具，使用步骤：
 * 0, 调用{@link #attach(BaseActivity, View)} 绑定依赖
 * 1, 调用{@link #upload(UploadCallback)} 提交数据
 * 2, 在Activity onActivityResult() 中调用{@link #onActivityResult(int, int, Intent)} 转发结果
 * 3, 调用 {@link #release()} 移除依赖
 */
public abstract class MediaPublishHelper implements MediaPublisherFactory.MediaPublisher {
    protected BaseActivity activity;
    /**
     * Upper bound on selected items. Subclasses read it in attach and may override it; the video
     * publisher sets it to 1.
     */
    protected int maxCount = 9;
    protected int minCount = 1;
    protected ViewGroup container;
    protected Disposable uploadTask;
    protected UploadCallback uploadCallback;

    /**
     * 添加依赖
     * @param container 用户容器
     */
    @Override
    public void attach(BaseActivity activity, View container) {
        this.activity = activity;
        // The view is cast to ViewGroup here, so callers must pass a ViewGroup for the subclass
        // widgets to build into.
        this.container = (ViewGroup) container;
    }

    /**
     * 解除依赖项
     */
    @Override
    public void release(){
        if (uploadTask != null && !uploadTask.isDisposed()){
            uploadTask.dispose();
        }
        uploadCallback = null;
        activity = null;
    }

    /**
     * @param uploadCallback 回调监听
     */
    @Override
    public void upload(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
        // A null list fails at once with "data is null" and starts no background work.
        if (getMediaDatas() == null) {
            if (this.uploadCallback != null) {
                this.uploadCallback.onUploadFailed("data is null");
            }
            return;
        }
        uploadTask = Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
                // getMediaDatas is called again here, on an io thread. An empty list still
                // continues with a zero-length path array.
                List<PostMediaData> mediaDatas = getMediaDatas();
                String[] paths = new String[mediaDatas.size()];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = mediaDatas.get(i).path;
                }
                // Subclass processing, such as image compression, runs here off the main thread.
                // An exception from it reaches the error consumer instead of the upload.
                paths = processFiles(paths);
                emitter.onNext(paths);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String[]>() {
            @Override
            public void accept(String[] urls) throws Exception {
                // Because of observeOn this runs on the main thread, and the processed paths go
                // straight to the upload.
                uploadToQiniu(urls);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (uploadCallback != null) {
                    uploadCallback.onUploadFailed(throwable.getMessage());
                }
            }
        });
    }

    protected void uploadToQiniu(String[] urls) {
        // Progress updates are ignored, so only the final success or failure reaches
        // uploadCallback. Each is skipped if release has already cleared the callback.
        QiNiuManager.getInstance().upload(urls, new MainThreadUploadListener() {
            @Override
            public void uiThreadFailure(int errorCode, String msg) {
                if (uploadCallback != null) {
                    uploadCallback.onUploadFailed(msg);
                }
            }

            @Override
            public void uiThreadProgress(final String key, double percent) {

            }

            @Override
            public void uiThreadSuccess(QiNiuResponse resp) {
                if (uploadCallback != null) {
                    uploadCallback.onUploadSuccess(resp.getSrcUrls());
                }
            }
        }, "system.get.qiniu.upload.token", null, "-bbs");
    }

    protected abstract String[] processFiles(String[] paths);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static interface UploadCallback {
        void onUploadSuccess(String[] srcUrls);

        void onUploadFailed(String errorMsg);
    }

    @Override
    public abstract List<PostMediaData> getMediaDatas();
}
