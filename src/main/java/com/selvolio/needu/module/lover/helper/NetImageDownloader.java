/*
 * Downloads an image URL to a local file through the app's shared OkHttp client and reports the
 * result on the main thread. download reuses an existing file unless forced. It returns silently
 * when a call tagged with the same converted URL is already running. Otherwise it enqueues a call
 * whose callback streams the body into savePath plus ".temp" and renames that file on success.
 * Every other path ends in notifyComplete, which gives DownloadCallback the file or null and,
 * after a successful network download with an event tag, posts DownloadDoneEvent. savePath and
 * targetFile are instance fields read by the enqueued callback, so they hold the values of the
 * latest download call.
 */
package com.selvolio.needu.module.lover.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.lover.model.event.DownloadDoneEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片下载工具类，下载流程<br>
 * <ul>
 * <li>初始化时需要传入{@link #NetImageDownloader(Context, DownloadCallback)}</li>
 * <li>使用{@link #download(String, String)}或{@link #download(String, String, boolean)}</li>
 * <li>下载的时候可以{@link #cancel()}</li>
 * <li>下载完成或失败后，{@link DownloadCallback#postExecute(File)}处理回调信息</li>
 * </ul>
 */
public class NetImageDownloader {
    /** 下载的目标文件 */
    private File targetFile = null;
    /** 已经取消标志 */
    private boolean cancelled = false;
    /** 下载事件回调 */
    private DownloadCallback callback = null;
    /** 当前上下文 */
    private SoftReference<Context> contextRef = null;
    /** 当前的Call */
    private Call call;
    /** 保存路径 */
    private String savePath;
    /** 事件标记，下载成功时随DownloadDoneEvent发出 */
    private String eventTag;

    /**
     * 构造方法
     * @param context 上下文，已被回收时不再回调
     * @param callback 下载回调
     */
    public NetImageDownloader(Context context, DownloadCallback callback) {
        // Used only as a liveness check: once the reference is cleared, completion results are
        // dropped.
        this.contextRef = new SoftReference<>(context);
        this.callback = callback;
    }

    /**
     * 设置事件标签
     * @param evenType 事件标签
     */
    public void setEventTag(String evenType) {
        this.eventTag = evenType;
    }

    /**
     * 下载网络图片
     * @param url 网络图片地址
     * @param filePath 保存的本地路径
     */
    public void download(String url, String filePath) {
        download(url, filePath, false);
    }

    /**
     * 下载网络图片并处理回调
     * @param url 网址
     * @param filePath 保存的路径
     * @param forceDownload 强制下载，不管本地是否已经存在
     */
    public void download(String url, String filePath, final boolean forceDownload) {
        final String finalUrl = ImageLoader.convertImageUrl(url);
        // 下载文件
        // 先判断目标目录是否已经存在
        savePath = filePath;
        targetFile = new File(savePath);
        // An existing file is handed to the callback with success false, so no DownloadDoneEvent
        // is posted.
        if (targetFile.exists() && targetFile.isFile() && !forceDownload) {
            notifyComplete(false);
            return;
        }
        // 如果文件不存在或强制下载
        targetFile = null;
        // 执行下载任务并存回本地文件
        Request request = new Request.Builder().url(finalUrl).tag(finalUrl).build();
        // Only calls the dispatcher is already executing are checked. A duplicate found here
        // produces no callback on this instance.
        Dispatcher dispatcher = RequestManager.getInstance().getExecutor().getOkHttpClient().dispatcher();
        List<Call> runningCalls = dispatcher.runningCalls();
        for (Call call : runningCalls) {
            if (finalUrl.equals(call.request().tag())) {
                CcpLogHelper.debug("DownloadNetImage", "文件下载中，不必重复下载：" + finalUrl);
                return;
            }
        }
        // Kept so cancel can abort the request.
        call = RequestManager.getInstance().getExecutor().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // targetFile was cleared before enqueueing, so a failure reaches the callback as
                // null. OkHttp also reports a cancelled call through this method.
                if (contextRef == null || contextRef.get() == null) {
                    return;
                }
                notifyComplete(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buffer = new byte[2048];
                boolean downloaded = false;
                InputStream stream = null;
                FileOutputStream outStream = null;
                try {
                    // Any exception while reading or writing is caught, leaving downloaded false.
                    stream = response.body().byteStream();
                    targetFile = new File(savePath + ".temp");
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    outStream = new FileOutputStream(targetFile);
                    int len;
                    while ((len = stream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    outStream.flush();
                    // Success is decided after the body is written, so the body of a non-2xx
                    // response lands in the temp file but is never renamed.
                    downloaded = response.isSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                //下载完成，rename临时文件到指定文件名
                if(targetFile != null && downloaded){
                    File newFile = new File(savePath);
                    targetFile.renameTo(newFile);
                    targetFile = newFile;
                } else {
                    targetFile = null;
                }
                // 通知完成
                notifyComplete(downloaded);
            }
        });
    }

    /**
     * 取消下载，并且避免下载完成时通知
     */
    public void cancel() {
        // Nothing resets this flag, so after cancel this instance reports no results for any later
        // download either.
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 通知下载完成
     */
    private void notifyComplete(final boolean success) {
        Handler handler = AppInitializer.getInstance().mainHandler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the task runs, so a cancel made after posting
                // still suppresses the callback.
                if (contextRef == null || contextRef.get() == null || cancelled) {
                    return;
                }
                if (callback != null) {
                    callback.postExecute(targetFile != null && targetFile.exists() ? targetFile : null);
                }
                // Only a completed network download passes success as true; existing-file hits and
                // failures never post the event.
                if (success && !TextUtils.isEmpty(eventTag)) {
                    EventBus.getDefault().post(new DownloadDoneEvent(eventTag));
                }
            }
        });
    }

    public interface DownloadCallback {
        /**
         * 在主线程回调
         * @param file 下载完成的文件，失败时为null
         */
        void postExecute(File file);
    }
}
