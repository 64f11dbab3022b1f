/*
 * Uploads one file as a multipart POST. report compresses the file at filePath into a sibling
 * .zip, then sends it asynchronously to the decoded URL with the uid, the file name and the module
 * as form fields, and deletes the zip once the request fails or gets an answer. The Stat passed to
 * report is not used; only the constructor values drive the upload.
 */
package com.melvevan.libs.analyze.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.analyze.WeAnalysis;
import com.melvevan.libs.analyze.codec.AnalyzeUtils;
import com.melvevan.libs.analyze.codec.CompressUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传zip文件
 * <pre>
 *     注意 FormBody.Builder 只能上传附加的文字内容
 *     上传文件使用MultipartBody.Builder 进行
 *     module 模块名
 * </pre>
 */
public class ZipFileUploader extends BaseReporter {

    private String filePath;
    private String url;
    private String module;

    /**
     * Shared by all instances: 20 s connect timeout, 60 s write and read timeouts, and a pool
     * keeping up to 2 idle connections for 270 s (4 × 60 000 + 30 000 ms).
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
            .connectionPool(new ConnectionPool(2, 4 * 60 * 1000 + 30 * 1000, TimeUnit.MILLISECONDS)).build();

    public ZipFileUploader(String module, String filePath, String url) {
        this.module = module;
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    protected void doReport() {
        uploadFile();
    }

    private void uploadFile() {
        // An empty path, a directory or a missing file ends the call without any request.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        final File file = new File(filePath);
        if (file.isDirectory() || !file.exists()) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        String zipPath = null;
        // For /data/log.txt the archive is /data/log.txt.zip; if compression throws, the original
        // file is sent instead.
        try {
            zipPath = file.getAbsolutePath() + ".zip";
            CompressUtils.zipFile(file.getAbsolutePath(), zipPath);
        } catch (Exception e) {
            // 压缩失败时直接上传原文件
            zipPath = file.getAbsolutePath();
            e.printStackTrace();
        }
        final File zipFile = new File(zipPath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), zipFile);
        // The file part is named f and carries the archive's name as its filename.
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"f\"; filename=\"" + zipFile.getName() + "\""), fileBody);
        builder.addFormDataPart("uid", "" + WeAnalysis.getInstance().getConfig().getUid());
        builder.addFormDataPart("file_name", zipFile.getName());
        builder.addFormDataPart("module", module);
        url = AnalyzeUtils.decodeUrl(url);

        MultipartBody multipartBody = builder.build();
        final Request request = new Request.Builder().url(url).post(multipartBody).build();
        // enqueue returns at once; both callbacks run later on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deleteZip(zipFile);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(response, zipFile);
            }
        });
    }

    private void deleteZip(File zipFile) {
        try {
            // The .zip suffix check keeps the uncompressed original on disk when it was uploaded
            // as the fallback.
            if (zipFile.exists() && zipFile.getAbsolutePath().endsWith(".zip")) {
                zipFile.delete();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private void handleResponse(Response response, File zipFile) {
        // The archive is removed before the body is read, so it is gone even when parsing fails.
        deleteZip(zipFile);
        try {
            JSONObject result = JSONObject.parseObject(response.body().string());
            if (result.containsKey("errCode")) {
                result.getIntValue("errCode");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
