/*
 * Downloads the launch ad named in the current ConfigTable configuration into a local file, and
 * skips the work when the file for that ad URL is already on disk. One static DownloadTask is
 * created on first use and reused. Its static listener only logs progress and, once the downloaded
 * file exists, records the ad's id and update date under "adUpdateKey".
 */
package com.selvolio.needu.module.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.helper.DownloadTask;
import com.selvolio.needu.module.lover.helper.FileDownloader;

import java.io.File;

public class LaunchAdHelper {

    public static void downloadLaunchAd(){
        ConfigTable.Config.AndroidLaunchAd ad = ConfigTable.config.getAndroid_launch_ad();
        if (ad == null){
            CcpLogHelper.error("wx", "ad download return , ad = " + ad);
            return;
        }
        String saveUrl = ad.getAd_url();
        // The file name is the MD5 hex of the URL, so each distinct URL maps to its own file and a
        // repeated URL finds the file already saved.
        String keyUrl = CodecUtil.md5Hex(saveUrl);
        String savePath =  ImageUtil.buildFilePath(keyUrl,"ad");
        File file = new File(savePath);
        if (file.isFile() && file.exists()){
            CcpLogHelper.error("wx", "ad download file exist return.");
            return;
        }
        if (downloader == null){
            downloader = new DownloadTask();
            downloader.setListener(downloadListener);
        }
        downloader.startDownload(saveUrl,savePath);
        CcpLogHelper.error("wx", "ad download thread start:" + JSONObject.toJSONString(ad));
    }
    private static DownloadTask downloader;
    private static FileDownloader.DownloadListener2 downloadListener = new FileDownloader.DownloadListener2() {
        @Override
        public void onProgress(float progress) {
            CcpLogHelper.error("wx", "ad download progress:" + progress);
        }

        @Override
        public void onComplete(File file) {
            CcpLogHelper.error("wx", "ad download file:" + file);
            if (file != null && file.exists()){
                ConfigTable.Config.AndroidLaunchAd ad = ConfigTable.config.getAndroid_launch_ad();
                if (ad != null){
                    // Example: id 12 and update date 345 give the key "12_345".
                    String key = String.format("%d_%d",ad.getId(),ad.getUpdate_date());
                    MmkvUtils.putString3("adUpdateKey",key);
                }
            }
        }
    };
}
