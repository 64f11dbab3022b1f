/*
 * Uploads a local file, zipped when possible, as a multipart POST with the user id, file name and
 * module; the submitted stat is not used. The request runs asynchronously, and either callback
 * removes the temporary zip.
 */
package com.selvolio.needu.lib.analyze.report2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.FileUtil;
import com.selvolio.needu.module.common.helper.UserSession;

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
 * 将文件压缩后上传到指定地址
 */
public class FileUploadReporter extends BaseReporter {

    private String path;
    private String url;
    private String module;
    /**
     * One client is shared by all instances: 15 s connect, 60 s write and read timeouts, and a
     * pool keeping at most 2 idle connections for 270 s.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .connectionPool(new ConnectionPool(2, 270 * 1000, TimeUnit.MILLISECONDS))
            .build();

    public FileUploadReporter(String module, String path, String url) {
        this.module=module;
        this.path = path;
        this.url = url;
    }


    @Override
    protected void dispatch() {
        uploadFile();
    }

    private void uploadFile() {
        // An empty path, a directory or a missing file ends the upload silently.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        if (file.isDirectory() || !file.exists()) {
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        String zipFilePath;
        try {
            // The zip sits beside the source as name.zip; if zipping throws, the raw file is sent
            // instead.
            zipFilePath = file.getAbsolutePath()+".zip";
            FileUtil.zip(file.getAbsolutePath(), zipFilePath);
        }catch (Exception e){
            zipFilePath=file.getAbsolutePath();
            e.printStackTrace();
        }

        final File zipFile = new File(zipFilePath);

        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), zipFile);
        // The file goes in form field f, with the uploaded file's own name as filename.
        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"f\"; filename=\"" + zipFile.getName() + "\""), fileBody);
        builder.addFormDataPart("uid", UserSession.getUidString());
        builder.addFormDataPart("file_name", zipFile.getName());
        builder.addFormDataPart("module", module);
        // The configured URL is decoded before building the request, and the decoded value
        // replaces the field.
        url= CommonUtils.urlDecode(url);
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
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

    private void deleteZip(File zip) {
        try {
            // Only a path ending in .zip is deleted, so when zipping failed the original file sent
            // in its place is kept; delete errors are ignored.
            if (zip.exists() && zip.getAbsolutePath().endsWith(".zip")) {
                zip.delete();
            }
        } catch (Exception e) {

        }
    }

    private void handleResponse(Response response, File zip) {
        // The zip is removed before the body is read, so it goes even if parsing fails; parse
        // errors are only printed.
        deleteZip(zip);
        try {
            JSONObject object = JSONObject.parseObject(response.body()
                    .string());
            if (object.containsKey("errCode")) {
                object.getIntValue("errCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
