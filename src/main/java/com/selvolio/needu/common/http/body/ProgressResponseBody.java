package com.selvolio.needu.common.http.body;

/**
 * 下载进度
 */
public class ProgressResponseBody {
    public interface ProgressListener {
        /**
         * @param progress 进度，单位%
         */
        void onProgress(float progress);
    }
}
