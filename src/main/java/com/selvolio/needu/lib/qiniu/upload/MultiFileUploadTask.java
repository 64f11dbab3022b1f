/*
 * Uploads a batch of local files to Qiniu and reports one combined result. start() resets the
 * per-file state and calls uploadFile for each file. uploadFile reuses a cached token or requests
 * one, and startUpload builds a fresh object key and passes the file to the shared UploadManager.
 * A file that fails is retried once; a second failure cancels the batch and reports that error.
 * Success is reported only after every file finishes, with source paths and URLs in index order.
 */
package com.selvolio.needu.lib.qiniu.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.DictStore;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.QiNiuManager.UploadListener;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.lib.qiniu.model.QiNiuToken;
import com.selvolio.needu.module.common.helper.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MultiFileUploadTask implements UploadTask {

    private UploadOptions uploadOptions;
    private UploadListener listener;
    /**
     * Handle of the in-flight token request, or null; used to avoid duplicate requests and to
     * cancel.
     */
    private Object pendingTokenRequest;

    private volatile boolean cancelled;
    private String[] sourceFiles;
    private String[] resultUrls;
    /**
     * Per-file attempt state: -1 before any attempt, 0 during the first, 1 during the retry, 2
     * once uploaded.
     */
    private int[] fileStates;
    /**
     * Set for each file that needs a token; the token-request success handler starts each flagged
     * file and clears its flag.
     */
    private boolean[] waitingForToken;
    /**
     * Maps each generated object key to its file index, so SDK progress callbacks, which report
     * keys, can be turned back into source paths.
     */
    private Map<String, Integer> indexByKey = new HashMap<>();
    private String pathPrefix;
    private String salt;
    private String tokenApiName;

    public static final int START_INDEX = 1;

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy", Locale.getDefault());


    public MultiFileUploadTask(String[] srcFilePaths) {
        // Null or empty input leaves every array null; start() then reports ERROR_INVALID_PARAMS
        // instead of touching them.
        if (null == srcFilePaths || srcFilePaths.length == 0) {
            return;
        }
        sourceFiles = srcFilePaths;
        resultUrls = new String[srcFilePaths.length];
        fileStates = new int[srcFilePaths.length];
        waitingForToken = new boolean[srcFilePaths.length];
        uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        if (listener != null) {
                            Integer bi = indexByKey.get(s);
                            if (bi == null) {
                                return;
                            }
                            int b = bi;
                            if (b >= 0 && b < sourceFiles.length) {
                                listener.progress(sourceFiles[b], v);
                            }
                        }
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelled;
                    }
                }
        );
    }


    public void setPathAndSalt(String pathPrefix, String salt) {
        this.salt = salt;
        this.pathPrefix = pathPrefix;
    }

    @Override
    public void start(UploadListener listener, String tokenApiName) {
        this.listener = listener;
        this.tokenApiName = tokenApiName;
    }

    private boolean isFileListEmpty() {
        return (null == sourceFiles || sourceFiles.length == 0);
    }

    @Override
    public void start() {
        if (isFileListEmpty()) {
            if (null != listener) {
                listener.failure(UploadListener.ERROR_INVALID_PARAMS, "params invalid");
            }
            return;
        }
        // Reset every state to START_INDEX - 2 so the attempt count starts fresh.
        for (int z = 0; z < fileStates.length; z++) {
            fileStates[z] = START_INDEX - 2;
            waitingForToken[z] = false;
        }
        for (int z = 0; z < sourceFiles.length; z++) {
            uploadFile(z);
        }
    }

    private String tokenCacheTag() {
        // The cache tag is the API name's length, so the default name gives tag 29 and a null name
        // gives an empty tag.
        return tokenApiName == null ? "" : "" + tokenApiName.length();
    }

    private boolean uploadFile(int index) {
        // A state of 1 or more means the retry is already used or the file is done, so a failure
        // now is final. The increment moves -1 to 0 on the first call and 0 to 1 on the retry.
        if (fileStates[index] >= START_INDEX) {
            return false;
        }
        fileStates[index] = fileStates[index] + 1;
        QiNiuToken t = null;

        String json = DictStore.getInstance().getValue(QiNiuManager.cacheName, QiNiuManager.tokenKeyPrefix + "_" + tokenCacheTag(), "");
        if (!TextUtils.isEmpty(json)) {
            try {
                t = JSONObject.parseObject(json, QiNiuToken.class);
            } catch (Exception e) {
                e.printStackTrace();
                t = null;
            }
        }
        long now = System.currentTimeMillis();
        // Example: a deadline 30 000 ms away is under the 60 000 ms margin, so a new token is
        // requested even though the old one has not expired.
        if (t == null || (t.getDead_line() - now) < QiNiuManager.tokenValidMillis) {
            requestUploadToken(index);
        } else {
            startUpload(index, t.getUpload_token());
        }
        return true;
    }

    private synchronized void requestUploadToken(final int index) {
        // Only one token request runs at a time. Later callers return here and rely on the
        // onSuccess loop, which starts every file that is waiting for a token.
        waitingForToken[index] = true;
        if (this.pendingTokenRequest != null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath(tokenApiName);
        pendingTokenRequest = RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                pendingTokenRequest = null;
                JSONObject data = response.getJSONObject("data");
                long dead_line = data.getLongValue("dead_line");
                String upload_token = data.getString("upload_token");
                QiNiuToken t = new QiNiuToken();
                t.setDead_line(dead_line);
                t.setUpload_token(upload_token);
                // Caches the token under the same key that uploadFile reads, so later files and
                // later tasks reuse it.
                DictStore.getInstance().putValue(QiNiuManager.cacheName, QiNiuManager.tokenKeyPrefix + "_" + tokenCacheTag(), JSONObject.toJSONString(t));
                for (int z = 0; z < fileStates.length; z++) {
                    if (waitingForToken[z]) {
                        waitingForToken[z] = false;
                        startUpload(z, upload_token);
                    }
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
                pendingTokenRequest = null;
                // Only the file that opened the request is retried or failed here.
                handleFailure(index, errCode, errMsg);
            }
        }.useDependContext(false, null));
    }


    private String fileExtension(String srcString) {
        // Falls back to .jpg when the path has no dot; otherwise it takes everything from the last
        // dot, so photo.png gives .png.
        String result = ".jpg";
        int index = srcString.lastIndexOf(".");
        if (index != -1) {
            result = srcString.substring(index);
        }
        return result;
    }

    private synchronized void startUpload(int index, String uploadToken) {
        String sf = sourceFiles[index];
        // Mixes the user id, current time, a random number and the optional salt into an MD5 hex
        // string, so each call yields a new name, including on retry.
        String uuid = CodecUtil.md5Hex("" + UserSession.userUid + (System.currentTimeMillis() + Math.random()) + (salt == null ? "" : salt));
        // The key is the prefix, then the date as MMddyyyy, a slash, the 32-character hash and the
        // extension; prefix avatar/ with photo.png gives avatar/, eight digits, /, the hash and
        // .png.
        final String key = (pathPrefix == null ? "" : pathPrefix) + dateFormat.format(new Date()) + "/" + uuid + fileExtension(sf);
        // Recorded before put, so the first progress callback for this key can be matched.
        indexByKey.put(key, index);
        QiNiuManager.getInstance().getUploadManager().
                put(sf,
                        TextUtils.isEmpty(key) ? null : key,
                        uploadToken,
                        new FileUploadHandler(index),
                        uploadOptions
                );
    }

    private void handleFailure(int index, int errCode, String errMsg) {
        // uploadFile returns true when a retry was started; false means the retry was already
        // spent.
        if (uploadFile(index)) {
            return;
        }
        // The first final failure cancels the rest of the batch before the listener hears of it.
        cancel();
        if (null != listener) {
            listener.failure(errCode, errMsg);
        }
    }

    private void notifySuccessIfDone() {
        if (allFilesUploaded()) {
            if (null != listener) {
                QiNiuResponse response = new QiNiuResponse();
                response.setSrcFiles(sourceFiles);
                response.setSrcUrls(resultUrls);
                listener.success(response);
            }
        }
    }

    private boolean allFilesUploaded() {
        boolean flag = false;
        // Every entry from index 0 (START_INDEX - 1) must equal 2 (START_INDEX + 1); any file
        // still pending stops the check.
        for (int i = START_INDEX - 1; i < fileStates.length; i++) {
            if (fileStates[i] != START_INDEX + 1) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    @Override
    public void cancel() {
        if (this.pendingTokenRequest != null) {
            RequestManager.getInstance().cancel(pendingTokenRequest);
            this.pendingTokenRequest = null;
        }
        // Set after the token request is cancelled; running puts see it through the cancellation
        // signal, and later completion handlers return early.
        cancelled = true;
    }

    public class FileUploadHandler implements UpCompletionHandler {
        private int fileIndex;

        public FileUploadHandler(int index) {
            this.fileIndex = index;
        }

        @Override
        public void complete(String s, ResponseInfo info, org.json.JSONObject jsonObject) {
            // Once cancelled, results are ignored, so this handler sends neither success nor
            // further failure to the listener.
            if (cancelled) {
                return;
            }
            if (info.isOK()) {
                try {
                    // A missing response body or url field leaves an empty string, and the file
                    // still counts as uploaded.
                    resultUrls[fileIndex] = jsonObject == null ? "" : jsonObject.getString("url");
                } catch (Exception e) {
                    resultUrls[fileIndex] = "";
                }
                fileStates[fileIndex] = START_INDEX + 1;
                notifySuccessIfDone();
            } else {
                if (info.statusCode == 401 || info.statusCode == -5) {//token 失效重新获取
                    // Clearing the cached token makes the retry in handleFailure request a fresh
                    // one.
                    DictStore.getInstance().putValue(QiNiuManager.cacheName, QiNiuManager.tokenKeyPrefix + "_" + tokenCacheTag(), "");
                }
                handleFailure(fileIndex, QiNiuManager.UploadListener.ERROR_UPLOAD, info.toString());
            }
        }
    }

}
