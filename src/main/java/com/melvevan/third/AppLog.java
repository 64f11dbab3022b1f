/*
 * Entry point for third-party login and share: maps an integer platform code to a platform
 * singleton and hands the activity and callback to it. Login reports onStart before looking up the
 * platform and reports NOT_SUPPORT through the callback for unknown codes; share does the same
 * lookup without onStart. The setters write credentials into static fields of the platform
 * classes, so they must run before login or share.
 */
package com.melvevan.third;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvevan.third.log.LoggerProxy;
import com.melvevan.third.model.ShareParams;
import com.melvevan.third.qq.QqShare;
import com.melvevan.third.wechat.WeChatManager;
import com.melvevan.third.weibo.WeiboManager;

import java.util.List;

public class AppLog {

    /**
     * Shared logger that PlatformBase also uses for every platform event.
     */
    public static LoggerProxy logger = new LoggerProxy();
    /**
     * qq授权
     */
    public static final int PLATFORM_QQ = 0;
    /**
     * 微信授权
     */
    public static final int PLATFORM_WECHAT = 1;
    /**
     * 微博授权
     */
    public static final int PLATFORM_WEIBO = 2;

    public static Platform getPlatform(int type) {
        // Any code other than the three constants leaves this null.
        Platform platform = null;
        switch (type) {
            case PLATFORM_QQ:
                platform = QqShare.getInstance();
                break;
            case PLATFORM_WECHAT:
                platform = WeChatManager.getInstance();
                break;
            case PLATFORM_WEIBO:
                platform = WeiboManager.getInstance();
                break;
        }

        return platform;
    }

    public static Platform login( Activity activity, int platformType, ThirdAuthCallback listener) {
        if (listener != null) {
            // onStart fires before the lookup, so an unknown code still gets onStart followed by
            // onError.
            listener.onStart(platformType);
        }
        Platform platform = getPlatform(platformType);
        if (platform == null) {
            // A null listener is allowed; an unsupported type then just returns null.
            if (listener != null) {
                listener.onError(platformType,new AuthException(AuthErrorCode.NOT_SUPPORT));
            }
            return null;
        }

        logger.logInfo(LogTags.tag,"let go login:" + platformType);
        platform.login(activity,listener);

        // Returns the platform so callers can pass it later handleResponse or onActivityResult
        // events.
        return platform;
    }

    public static Platform share(Activity activity, int platformType, ShareParams shareParams, ShareListener listener) {
        // No onStart is sent here, and the listener must be non-null when the platform code is
        // unsupported.
        Platform platform = getPlatform(platformType);
        if (platform == null) {
            listener.onError(platformType,new AuthException(AuthErrorCode.NOT_SUPPORT));
            return null;
        }

        logger.logInfo(LogTags.tag,"let go share:" + platformType);
        platform.share(activity,shareParams,listener);
        return platform;
    }

    public static void setQqAppId(String appId){
        // Stored in a static field of QqShare.
        QqShare.appId = appId;
    }

    public static void setWechatConfig(String appId,String appSecret){
        // Stored in static fields of WeChatManager.
        WeChatManager.appId = appId;
        WeChatManager.appSecret = appSecret;
    }

    public static void setWeiboConfig(String appKey,String scope,String redirectUrl){
        // Stored in static fields of WeiboManager.
        WeiboManager.appKey = appKey;
        WeiboManager.scope = scope;
        WeiboManager.redirectUrl = redirectUrl;
    }

    public static void releaseAll(){
        // Releases each of the three platform singletons in turn.
        getPlatform(PLATFORM_QQ).release();
        getPlatform(PLATFORM_WECHAT).release();
        getPlatform(PLATFORM_WEIBO).release();
    }

    public static boolean isQqInstalled(Context ctx){
        // Scans all installed packages for either of two hard-coded package names, ignoring case;
        // a missing package manager or any exception gives false.
        PackageManager packageManager = ctx.getPackageManager();
        if (packageManager == null) { return false; }
        List<PackageInfo> packages;
        try {
            packages = packageManager.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    String pkgName = packages.get(i).packageName;
                    if ((pkgName.equalsIgnoreCase("com.tencent.qqlite")) || (pkgName.equalsIgnoreCase("com.tencent.mobileqq"))) {
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
