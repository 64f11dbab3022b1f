/*
 * Shares invitation content to QQ, QQ Zone or two WeChat targets, either as a link card with
 * title, summary and thumbnail or as a single poster image. For image shares the source picture is
 * downloaded into a local file named from the URL's MD5 and decoded to a bitmap. The nickname line
 * and share code are then drawn over it, and the resulting poster is cached on disk too. The
 * helper is a process-wide singleton whose fields hold the state of the latest share call, so the
 * download callback and doShare read whatever share() last set. The ShareListener callbacks only
 * show result toasts.
 */
package com.selvolio.needu.module.common.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.melvevan.third.AppLog;
import com.melvevan.third.ShareListener;
import com.melvevan.third.Platform;
import com.melvevan.third.model.ShareParams;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.lover.helper.NetImageDownloader;
import com.selvolio.needu.module.user.model.ShareCallFriend;

import java.io.File;
import java.util.ArrayList;

public class ShareHelper implements ShareListener{
    BaseActivity activity;
    ShareCallFriend shareData;
    ShareParams shareParams;
    Platform shareAction;
    ArrayList<String> imagePaths = new ArrayList<>();
    private String imageSuffix;  //网络图片的后缀名。
    private Bitmap shareBitmap = null; //网络图片的Bitmap
    private NetImageDownloader imageDownloader;  //用于下载网络图片
    private String imagePath = null; //分享图片的本地路径

    private ShareHelper() {
    }

    /**
     * Created lazily by the holder class on first call; class initialization makes that creation
     * thread-safe.
     */
    public static ShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ShareHelper INSTANCE = new ShareHelper();
    }

    /**
     * Overwrites all per-share fields, so a new call replaces the state a pending download will
     * later use. TYPE_IMAGE goes through the download step before sharing, TYPE_TEXT_IMAGE shares
     * at once, and any other value does nothing.
     */
    public void share(BaseActivity activity, ShareCallFriend shareData, int shareType) {
        this.activity = activity;
        this.shareData = shareData;
        // Seeds shareAction from the activity; doShare replaces it with the handle returned by
        // AppLog.share.
        this.shareAction = activity.thirdAction;
        shareParams = new ShareParams();
        shareParams.setAppName(activity.getString(R.string.app_name));
        shareParams.setShareType(shareType);
        if(shareType == ShareParams.TYPE_IMAGE){
            prepareShareImage();
        }else if(shareType == ShareParams.TYPE_TEXT_IMAGE){
            doShare();
        }

    }

    @Override
    public void onComplete(int platform_id, Object extra) {
        CommonUtils.showToastRes(R.string.share_success);
    }

    @Override
    public void onError(int platform_id, Throwable error) {
        CommonUtils.showToastRes(R.string.share_fail);
    }

    @Override
    public void onStart(int platform_id) {
        CommonUtils.showToastRes(R.string.share_cancle);
    }


    private void prepareShareImage() {
        // Without an image URL the share stops here after a log entry, and the user gets no toast.
        if (TextUtils.isEmpty(shareData.getShareImgUrl())) {
            CcpLogHelper.error("xx", "分享图片为空");
            return;
        }
        // A URL containing .png anywhere yields _png and any other yields _jpg. The suffix also
        // picks the poster's file extension and compression format.
        imageSuffix = shareData.getShareImgUrl().contains(".png") ? "_png" : "_jpg";
        imagePath = ImageUtil.buildFilePath(CodecUtil.md5Hex(shareData.getShareImgUrl()) + imageSuffix, "NeedU");
        File image = new File(imagePath);
        // A file already downloaded for this URL is reused instead of being fetched again.
        if (image.exists() && image.isFile()) {
            shareBitmap = ImageUtil.loadScaledBitmap(imagePath, -1, 750);
            // If the file cannot be decoded, the share stops without a message.
            if(shareBitmap != null){
                doShare();
            }
            return;
        }
        imageDownloader = new NetImageDownloader(activity, new NetImageDownloader.DownloadCallback() {
            @Override
            public void postExecute(File result) {
                // A null result means the download produced no file, so the user sees the
                // share-failed toast.
                if (result == null) {
                    CommonUtils.showToastRes(R.string.share_fail);
                    return;
                }
                // Decodes from imagePath rather than the returned file, so this relies on the
                // downloader writing to the path passed to download.
                shareBitmap = ImageUtil.loadScaledBitmap(imagePath, -1, 750);
                if(shareBitmap != null){
                    doShare();
                }
            }
        });
        imageDownloader.download(shareData.getShareImgUrl(), imagePath);
    }

    private void doShare() {
        if(shareData == null){
            return;
        }
        int shareType = shareParams.getShareType();
        // shareData's type picks the target: 0 is QQ friend, 1 is QQ Zone, and 2 and 3 are WeChat
        // with extraFlag false and true. Any other value shares nothing.
        if (shareData.getShareType() == 0) {
            if(shareType == ShareParams.TYPE_IMAGE){
                shareParams.setImageUrl(createPosterImage());//单图
            }else if(shareType == ShareParams.TYPE_TEXT_IMAGE){
                fillShareParams();
            }
            shareParams.setToQzone(false);
            shareAction = AppLog.share(activity,
                    AppLog.PLATFORM_QQ, shareParams, this);
        } else if (shareData.getShareType() == 1) {//空间
            if(shareType == ShareParams.TYPE_IMAGE){
                if(imagePaths != null){
                    // The list is reused across shares, so it is cleared before the single poster
                    // path is added.
                    imagePaths.clear();
                }
                imagePaths.add(createPosterImage());
                shareParams.setImageUrls(imagePaths);//多图
            }else if(shareType == ShareParams.TYPE_TEXT_IMAGE){
                fillShareParams();
            }
            shareParams.setToQzone(true);
            shareAction = AppLog.share(activity,
                    AppLog.PLATFORM_QQ, shareParams, this);
        } else if (shareData.getShareType() == 2) {
            if(shareType == ShareParams.TYPE_IMAGE){
                shareParams.setImageUrl(createPosterImage());//单图
            }else if(shareType == ShareParams.TYPE_TEXT_IMAGE){
                fillShareParams();
            }
            shareParams.setExtraFlag(false);
            shareAction = AppLog.share(activity,
                    AppLog.PLATFORM_WECHAT, shareParams, this);
        } else if (shareData.getShareType() == 3) {
            if(shareType == ShareParams.TYPE_IMAGE){
                shareParams.setImageUrl(createPosterImage());//单图
            }else if(shareType == ShareParams.TYPE_TEXT_IMAGE){
                fillShareParams();
            }
            shareParams.setExtraFlag(true);
            shareAction = AppLog.share(activity,
                    AppLog.PLATFORM_WECHAT, shareParams, this);
        }
    }

    private void fillShareParams() {
        shareParams.setTitle(shareData.getShareTitle());
        shareParams.setSummary(shareData.getShareDesc());
        shareParams.setTargetUrl(shareData.getShareUrl());
        // Falls back to the user's avatar URL when the share data has no image.
        shareParams.setImageUrl(TextUtils.isEmpty(shareData.getShareImgUrl()) ? UserSession.getHeadIconUrl() : shareData.getShareImgUrl());
    }
    /**
     * 在该海报上面添加上文字等区域。
     */
    private String createPosterImage() {
        // An existing poster for the same user, nickname and image is returned as is, so the text
        // is drawn only once per combination.
        String path = posterCachePath();
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return path;
        }
        // Only reached after prepareShareImage has set a non-null shareBitmap, which is drawn at
        // full size as the poster background.
        int width = shareBitmap.getWidth();
        int height = shareBitmap.getHeight();
        Bitmap aligned = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(aligned);
        canvas.drawBitmap(shareBitmap, 0, 0, null);
        if (!TextUtils.isEmpty(UserSession.getNickname())) {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(Color.parseColor("#FFD200"));
            textPaint.setTextSize(35);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Positions are scaled from a 750 x 1334 layout with integer division. For a 1080 x
            // 1920 image the nickname centers at x = 1080*385/750 = 554 with baseline y =
            // 1920*630/1334 = 906. The text size stays 35 px whatever the image size.
            canvas.drawText(UserSession.getNickname() + "的邀请码", width * 385 / 750, height * 630 / 1334, textPaint);
        }

        if (!TextUtils.isEmpty(shareData.getShareCode())) {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setColor(Color.parseColor("#000000"));
            textPaint.setTextSize(40);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Same scaling: for 1080 x 1920 the code is centered at x = 1080*380/750 = 547 with
            // baseline y = 1920*730/1334 = 1050, in 40 px black text.
            canvas.drawText(shareData.getShareCode(), width * 380 / 750, height * 730 / 1334, textPaint);
        }
        canvas.save();
        // Saved at quality 100, as PNG when the source URL was PNG and as JPEG otherwise.
        ImageUtil.saveBitmap(aligned, path, 100, TextUtils.equals(imageSuffix, "_png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
        return path;
    }

    private String posterCachePath() {
        // Hashing uid, nickname and source URL together means a new nickname or image produces a
        // new poster file instead of reusing the old one.
        String name = CodecUtil.md5Hex(UserSession.getUidString()+ UserSession.getNickname()+ shareData.getShareImgUrl() + "_recall");
        return ImageUtil.buildFilePath(name + (TextUtils.equals(imageSuffix, "_png") ? ".png" : ".jpg"), "temp");
    }

    /**
     * Acts only on the most recently started download, if any.
     */
    public void cancelDownload() {
        if (imageDownloader != null) {
            imageDownloader.cancel();
        }
    }
}
