/*
 * Holds the one shared Qiniu UploadManager and starts multi-file upload tasks with it. init must
 * run before any upload, because the tasks fetch the manager through getUploadManager and call put
 * on it. The upload overloads fill in a default token API name and a null path prefix and salt.
 * They then create a MultiFileUploadTask, hand it the listener and API name, and start it. The
 * tasks also read the constants here for token caching.
 */
package com.selvolio.needu.lib.qiniu;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.lib.qiniu.keygen.KeyGenerator;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.lib.qiniu.upload.MultiFileUploadTask;
import com.selvolio.needu.lib.qiniu.upload.UploadTask;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.IOException;

public class QiNiuManager {

    private UploadManager uploadManager;

    public interface UploadListener {

        /**
         * Error codes passed to failure: 1 for an empty or null file list, then 2 and 3, with
         * upload errors reported as 3.
         */
        int ERROR_INVALID_PARAMS = 1;
        int ERROR_TOKEN = ERROR_INVALID_PARAMS + 1;
        int ERROR_UPLOAD = ERROR_TOKEN + 1;

        void progress(String file, double percent);

        void success(QiNiuResponse ret);

        void failure(int err, String message);
    }


    private Configuration configuration;

    private Recorder recorder;
    /**
     * Files above the 1 MiB put threshold go up in 512 KiB chunks, with progress kept by the
     * recorder so an interrupted upload can resume.
     */
    public static final int CHUNK_SIZE = 512 * 1024;
    public static final int BLOCK_SIZE = 1024 * 1024;
    public static final int retryCount = 10;
    public static final int timeoutSeconds = 30;
    public static final String cacheName = "QN";
    /**
     * A cached token is refetched once fewer than 60 000 ms remain before its deadline.
     */
    public static final long tokenValidMillis = 60 * 1000L;
    /**
     * Evaluated once when the class loads, so it carries the user id current at that moment.
     */
    public static final String tokenKeyPrefix = "QN_TOKEN" + "_" + UserSession.getUidString();

    public static QiNiuManager getInstance() {
        return InstanceHolder.instance;
    }

    private QiNiuManager() {
    }


    public void init(String recorderDirectory) {
        try {
            recorder = new FileRecorder(recorderDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Uploads go to the app's own server (the needu.server setting).
        configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{AppConstants.ApiConfig.API_HOST + ":" + AppConstants.ApiConfig.API_PORT}))
                .chunkSize(CHUNK_SIZE)
                .putThreshhold(BLOCK_SIZE)
                .retryMax(retryCount)
                .connectTimeout(timeoutSeconds)
                .recorder(recorder, new KeyGenerator())
                .build();

        uploadManager = new UploadManager(configuration);
    }

    public UploadTask upload(String[] files, UploadListener listener) {
        // Default token API name, with no path prefix or salt.
        return upload(files, listener, "system.get.qiniu.upload.token");
    }

    public UploadTask upload(String[] files, UploadListener listener, String tokenApiName) {
        return upload(files, listener, tokenApiName, null, null);
    }


    public UploadTask upload(String[] files, UploadListener listener, String tokenApiName, String uploadPathPrefix, String salt) {
        UploadTask task = new MultiFileUploadTask(files);
        ((MultiFileUploadTask) task).setPathAndSalt(uploadPathPrefix, salt);
        // The listener and API name must be set before start(), which uses both at once.
        task.start(listener, tokenApiName);
        task.start();

        return task;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    private static class InstanceHolder {
        private static QiNiuManager instance = new QiNiuManager();
    }

}
