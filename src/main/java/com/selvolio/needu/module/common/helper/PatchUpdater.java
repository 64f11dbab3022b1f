/*
 * Asks the server for a Tinker hot patch, downloads it to local storage, hands it to Tinker and
 * reports the result. checkPatch sends the query, downloadPatch fetches the file with OkHttp,
 * postApplyPatch moves back to the main thread, and installPatch passes the file to
 * TinkerInstaller. Static fields carry state between these steps. patchInfo holds the server
 * answer used for reporting, and localPatchPath holds the file being fetched or installed.
 * pendingRequest, canRequestPatch and downloading keep queries and downloads from overlapping.
 */
package com.selvolio.needu.module.common.helper;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppForegroundTracker;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.common.model.PatchBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 查询、下载并安装 Tinker 补丁
 */
public class PatchUpdater {

    /**
     * checkPatch clears this before sending, and nothing in this class sets it back to true.
     */
    public static boolean canRequestPatch = true;
    public static final String PATCH_TAG = "patch";
    public static final int OP_LOADED = 0;
    public static final int OP_FAILED = 1;
    private static Object pendingRequest;
    private static PatchBean patchInfo;
    private static boolean downloading;
    private static String localPatchPath;
    /**
     * 20 minutes, i.e. 1,200,000 ms.
     */
    private static final long CHECK_INTERVAL_MS = 20 * 60 * 1000;

    public static void checkPatch() {
        long cur = System.currentTimeMillis();
        long backTime = AppForegroundTracker.getInstance().getBackTime();
        // Measured from the time returned by getBackTime. For example, 5 minutes (300,000 ms)
        // since then is under the interval, so nothing happens.
        if ((cur - backTime) < CHECK_INTERVAL_MS) {
            return;
        }
        if (pendingRequest == null && canRequestPatch) {
            canRequestPatch = false;
            CcpLogHelper.error(PATCH_TAG, "http获取patch包");
            RequestParams params = new RequestParams();
            params.setPath("system.ugsdarts.infir.a");
            params
                    .putParam("system_ver", Build.VERSION.RELEASE)
                    .putParam("app_ver", CommonUtils.getAppVersion())
                    .putParam("device", Build.BRAND)
                    .putParam("device_id", CommonUtils.getSignKey())
                    .putParam("channel", AppInitializer.getChannel())
                    .putParam("package_name", CommonUtils.getPackageName2())
                    .putParam("p_ver", "0")
                    .addSignKey("p_ver");
            // Kept until either callback clears it, so calls in between skip the query.
            pendingRequest = RequestManager.getInstance().send(params, new JsonResponseHandler() {
                @Override
                public void onSuccess(JSONObject response, Object jsonObject) throws Exception {
                    pendingRequest = null;
                    patchInfo = JSONObject.parseObject(response.getString("data"), PatchBean.class);
                    NumberParser numberParser = NumberParser.getInstance();
                    // The local version is fixed at 0, so only a server version of 1 or more
                    // continues.
                    long localVersion = numberParser.parseInt("0");
                    if (localVersion >= patchInfo.getP_ver()) {
                        CcpLogHelper.error(PATCH_TAG, "本地高于线上版本号，不更新");
                        return;
                    }

                    // The key includes the build number, so a version recorded under one build
                    // does not block a download under another. Example: server p_ver 4 with "4"
                    // stored skips the download.
                    long lastVersion = numberParser.parseInt(MmkvUtils.getString3("lastVersion_" + CommonUtils.getBuildNumber(), ""));
                    if (lastVersion == patchInfo.getP_ver()) {
                        CcpLogHelper.error(PATCH_TAG, "此补丁包下载过一次了，不再下载");
                        return;
                    }
                    CcpLogHelper.error(PATCH_TAG, "download encodeUrl = " + patchInfo.getUrl());
                    // The value from getUrl is logged, while the value from getDecodeUrl is what
                    // gets downloaded.
                    downloadPatch(patchInfo.getDecodeUrl());
                }

                @Override
                public void onFail(JSONObject errorInfo, int errorCode, String message) throws Exception {
                    pendingRequest = null;
                    CcpLogHelper.error(PATCH_TAG, "patch error: " + errorCode + "," + message);
                }
            }.useDependContext(false, null));
        }
    }

    private static void downloadPatch(String url) {
        CcpLogHelper.error(PATCH_TAG, "download url = " + url);
        // The name is the MD5 hex of the URL plus ".qv", so the same URL always maps to the same
        // file and an earlier complete download is reused.
        String name = CodecUtil.md5Hex(url) + ".qv";
        String storePath = ImageUtil.getCacheDirPath();
        // The cache directory is tried first, then the storage directory; if neither is available
        // the update stops.
        if (TextUtils.isEmpty(storePath)) {
            storePath = ImageUtil.getStorageDirPath();
        }
        CcpLogHelper.error(PATCH_TAG, "==============storePath = " + storePath);
        if (TextUtils.isEmpty(storePath)) {
            CcpLogHelper.error(PATCH_TAG, "本地无法存储，更新失败");
            return;
        }
        File file = new File(storePath + File.separator + name);
        localPatchPath = file.getAbsolutePath();
        // An existing file is installed at once, without reporting or recording the version again.
        if (file.exists()) {
            CcpLogHelper.error(PATCH_TAG, "本地补丁包存在，直接更新");
            installPatch();
            return;
        }
        // Guards only the network step; the existing-file branch above runs even while a download
        // is in progress.
        if (downloading) {
            CcpLogHelper.error(PATCH_TAG, "补丁包下载中，请勿重复下载");
            return;
        }
        downloading = true;
        Request request = new Request.Builder().url(url).build();
        // Uses the app's OkHttp client, and enqueue runs the callbacks on OkHttp's own threads
        // rather than the caller's.
        Call call = RequestManager.getInstance().getExecutor().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloading = false;
                CcpLogHelper.error(PATCH_TAG, "补丁包下载失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    // A non-success status closes the body and clears the flag without creating
                    // the file.
                    if (!response.isSuccessful()) {
                        downloading = false;
                        response.body().close();
                        CcpLogHelper.error(PATCH_TAG, "补丁包下载失败：" + response.code());
                        return;
                    }
                    is = response.body().byteStream();
                    File file = new File(localPatchPath);
                    fos = new FileOutputStream(file);
                    // Copies the body in 2048-byte chunks until read returns -1.
                    while (true) {
                        int len = is.read(buf);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    downloading = false;
                    // The version is recorded only after the whole body is written, so a download
                    // that fails earlier is not marked as done.
                    MmkvUtils.putString3("lastVersion_" + CommonUtils.getBuildNumber(), "" + patchInfo.getP_ver());
                    CcpLogHelper.error(PATCH_TAG, "patch文件下载完成");
                    postApplyPatch();
                } catch (Exception e) {
                    e.printStackTrace();
                    downloading = false;
                    if (localPatchPath != null) {
                        // The partial file is removed because its mere presence would make the
                        // next downloadPatch call install it.
                        new File(localPatchPath).delete();
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    private static void postApplyPatch() {
        // Reporting and installing are posted to the main-thread handler, out of the download
        // callback.
        AppInitializer.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportPatchResult(OP_LOADED);
                installPatch();
            }
        });
    }

    private static void installPatch() {
        // An empty path, as left by a previous installPatch, means there is nothing to install.
        if (TextUtils.isEmpty(localPatchPath)) {
            CcpLogHelper.error(PATCH_TAG, "patch文件不存在");
            return;
        }
        File file = new File(localPatchPath);
        if (file == null || !file.isFile() || !file.exists()) {
            CcpLogHelper.error(PATCH_TAG, "patch文件不存在2");
            return;
        }
        TinkerInstaller.onReceiveUpgradePatch(AppInitializer.getInstance().getApplication(), file.getAbsolutePath());
        // Cleared after the hand-off so a second call does not pass the same file again.
        localPatchPath = null;
        CcpLogHelper.error(PATCH_TAG, "patch文件更新成功");
        CcpLogHelper.error(PATCH_TAG, "最新补丁数据：0");
    }

    public static void reportPatchResult(final int op) {
        // Needs the server answer for p_id, so nothing is reported before a successful query.
        if (patchInfo == null) {
            return;
        }
        CcpLogHelper.error(PATCH_TAG, "patch上报：" + op);
        RequestParams params = new RequestParams();
        params.setPath("system.ugsdarts.suc");
        params
                .putParam("op", op + "")
                .putParam("p_id", patchInfo.getP_id() + "");
        // The server's reply is ignored on both success and failure.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object jsonObject) throws Exception {

            }

            @Override
            public void onFail(JSONObject errorInfo, int errorCode, String message) throws Exception {
            }
        }.useDependContext(false, null));
    }
}
