/*
 * Checks a server endpoint for a newer build, shows an update or install prompt, downloads the APK
 * on a worker thread and installs it. requestUpgrade sends the request, and handleResponse
 * compares versions and picks showUpdateDialog or showDownloadedDialog. startDownload then picks a
 * notification or a progress dialog before startDownloadThread runs downloadTask. The worker
 * reports through UpgradeHandler messages on the main looper, which show progress, install, retry
 * after a redirect or report failure. Static flags and the static upgradeInfo and downloadDir are
 * shared by all instances.
 */
package com.selvolio.needu.common.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.NotificationClickReceiver;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.network.SslUtils;
import com.selvolio.needu.lib.permission.notify.NotificationPermissionManager;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.UpgrateResponse;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * 自动更新管理
 */
public class UpgradeManager {

    /**
     * Format for APK file names in downloadDir; getApkPath fills it with the version name for the
     * final file or a timestamp for the temporary one.
     */
    public static String APK_NAME_FORMAT = "we_%s.apk";

    /**
     * Message codes sent by downloadTask to UpgradeHandler; messages carry no payload, so the
     * handler reads the progress field directly.
     */
    private static final int MSG_PROGRESS = 1;//进度条 0 -100
    private static final int MSG_DOWNLOAD_DONE = 2; //下载完成
    private static final int MSG_DOWNLOAD_FAILED = 3; //下载失败
    private static final int MSG_REDIRECT = 4; //下载跳转

    private String updateMessage = "有新版本发布，是否立即更新？";
    /**
     * True for a user-started check, which adds toasts when the app is already current or the
     * request fails.
     */
    private boolean isManual = false;
    /**
     * Set in startDownload; tells UpgradeHandler whether to drive the notification or the progress
     * dialog.
     */
    private boolean useNotification = false;
    /**
     * Fixed id used for every notify and cancel call and as the PendingIntent request code, so
     * each post replaces the same notification.
     */
    private int notificationId = 20000; //通知ID
    private boolean ignoreOtherPackage = false; //忽略不同包的更新

    /**
     * Shared by all instances: downloading blocks a second download thread, finished and cancelled
     * end the read loop, and cancelled also makes UpgradeHandler drop messages and downloadTask
     * exit at its start.
     */
    private static boolean downloading;
    public static boolean finished;
    public static boolean cancelled;
    /**
     * Percentage from 0 to 100, written by the download thread and read on the main thread when
     * MSG_PROGRESS arrives.
     */
    private int progress;
    /**
     * Static so getApkPath can build paths without an instance; each constructor sets it from the
     * disk cache directory.
     */
    public static String downloadDir;
    /**
     * Last parsed server reply; downloadTask, getApkPath and isForceUpdate read it, and a redirect
     * rewrites its download URL.
     */
    public static UpgrateResponse upgradeInfo; //版本信息

    /**
     * upgradeDialog serves both the update prompt and the already-downloaded prompt and is created
     * once, so its constructor flag comes from whichever prompt shows first.
     */
    private WeAlertDialog upgradeDialog, progressDialog;
    private ProgressBar progressBar;
    private Context context;
    // 进度条Notification 可变更的View
    private RemoteViews remoteViews;
    private NotificationCompat.Builder notificationBuilder;

    private Handler handler;
    private Thread downloadThread;

    public UpgradeManager(Context _context, boolean isManual) {
        // context is still null here, so getContext() falls back to the application and the
        // handler is bound to its main looper; the next line then replaces context with the
        // caller's.
        handler = new UpgradeHandler(this, getContext().getMainLooper());
        this.context = _context;
        this.isManual = isManual;
        downloadDir = StorageUtils.getDiskCacheDir(_context).getAbsolutePath();
    }

    public void setIgnoreOtherPackage(boolean ignoreOtherPackage) {
        this.ignoreOtherPackage = ignoreOtherPackage;
    }

    /**
     * Falls back to the application context when none was given, and keeps it.
     */
    private Context getContext() {
        if (this.context == null) {
            context = AppInitializer.getInstance().getApplication();
        }
        return context;
    }

    /**
     * upgrade_type 为 1 时每次都检查更新，否则每天检查一次
     */
    public void checkUpdate() {
        // Otherwise the check runs at most once per local calendar day: the current yyyyMMdd
        // string is compared with the one stored under LastCheckDate, and a request is sent only
        // when they differ.
        if (ConfigTable.config.getUpgrade_type() == 1) {
            requestUpgrade();
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                long timestamp = System.currentTimeMillis();
                String time = sdf.format(new Date(timestamp));
                String lastCheckDate = MmkvUtils.getString3("LastCheckDate", "");
                if (!time.equals(lastCheckDate)) {
                    requestUpgrade();
                    // The date is stored right after sending and before any reply, so a failed
                    // request is not retried that day unless a forced update clears the key.
                    MmkvUtils.putString3("LastCheckDate", time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestUpgrade() {
        // Only one download at a time; the flag is static, so a download started by another
        // instance also blocks this.
        if (downloading) {
            CommonUtils.showToast("正在下载中，请稍后再试");
            return;
        }
        AppInitializer.getInstance().recreateTempDir();
        // Clears an earlier cancel so that the dialogs, handler messages and downloadTask are not
        // cut short by it.
        cancelled = false;//每次请求都尝试下载

        RequestParams params = new RequestParams();
        params.setPath("system.checkVersion");
        // Only versionCode is included in the request signature.
        params.addSignKey("versionCode"); // 只验证部分参数
        // type : coscp, versionCode : 当前版本号
        params.putParam("type", "coscp").putParam("versionCode", String.valueOf(CommonUtils.getBuildNumber()));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                handleResponse(response);
            }

            @Override
            public void onFail(JSONObject response, int errno, String errmsg) throws Exception {
                if (isManual) {
                    CommonUtils.showToastRes(R.string.tips_the_latest_none);
                }
            }
        }.useDependContext(false, null));
    }

    private void handleResponse(JSONObject response) {
        // A reply without a data object ends silently, even for a manual check.
        if (!response.containsKey("data") || response.getJSONObject("data") == null) {
            return;
        }
        upgradeInfo = JSONObject.parseObject(response.getJSONObject("data").toJSONString(), UpgrateResponse.class);
        if (upgradeInfo == null) {
            return;
        }
        // 服务端指定包名，检测设备上已经安装的包名，如果已经安装则不显示更新信息
        // 包不匹配，且检测到相同包名的app已经安装，则不显示升级信息
        if (ignoreOtherPackage && !TextUtils.isEmpty(upgradeInfo.getPackageName())) {
            if (!TextUtils.equals(upgradeInfo.getPackageName(), "com.selvolio.needu") &&
                    CommonUtils.isPackageInstalled(getContext(), upgradeInfo.getPackageName())) {
                return;
            }
        }

        // version_code arrives as a string and is parsed; for example build 120 against "121"
        // counts as newer, so the badge is set and a prompt is shown.
        if (CommonUtils.getBuildNumber() < Integer.valueOf(upgradeInfo.getVersion_code())) {
            RedPointManager.getInstance().replaceCount("MINE_VERSION", new RedPointCount().setCount(1));
            if (!TextUtils.isEmpty(upgradeInfo.getMessage())) {
                updateMessage = upgradeInfo.getMessage();
            }
            // The path depends only on the version name, so a file left by an earlier finished
            // download of the same version is reused.
            File file = new File(getApkPath(null));
            if (file.exists() && file.isFile()) {
                // An empty server md5 skips the check and accepts the existing file; a mismatch
                // treats the file as stale and offers a fresh download.
                if (!TextUtils.isEmpty(upgradeInfo.getMd5()) && !TextUtils.equals(upgradeInfo.getMd5(), CodecUtil.fileMd5(file.getAbsolutePath()))) {
                    showUpdateDialog(); //文件校验不一致，重新下载
                } else {
                    showDownloadedDialog(); //已下载，提示安装
                }
            } else {
                showUpdateDialog();//文件不存在
            }
        } else {
            // No newer version: clears the MINE_VERSION red point count.
            RedPointManager.getInstance().clearCount("MINE_VERSION");
            if (isManual) {
                CommonUtils.showToastRes(R.string.tips_the_latest);
            }
        }
    }

    /**
     * 85 percent of the screen width; for example 1080 px gives 918.
     */
    private int getDialogWidth() {
        return (int) ((float) AppInitializer.getInstance().screenWidth * 8.5 / 10);
    }

    private void showDownloadedDialog() {
        // Stays hidden after a cancel or a failure until requestUpgrade clears the flag.
        if (cancelled)
            return;

        if (upgradeDialog == null) {
            upgradeDialog = new WeAlertDialog(context, true);
            upgradeDialog.setRootWidth(getDialogWidth());
            upgradeDialog.setGravity(Gravity.LEFT);
        }

        upgradeDialog.setOutsideCancel(true);
        upgradeDialog.hideTitleLineView();
        upgradeDialog.setTitle(R.string.tips_already_download_package);
        upgradeDialog.setContent(updateMessage);

        upgradeDialog.setLeftEnabled(true);
        // Downloading again deletes the existing file before fetching a new one.
        upgradeDialog.setLeftButton(context.getString(R.string.re_download), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                upgradeDialog.dismiss();
                startDownload();
            }
        });
        // Forced updates hide the close view.
        upgradeDialog.showCloseView(!isForceUpdate());

        upgradeDialog.setLeftEnabled(true);
        upgradeDialog.setRightButton(context.getString(R.string.click_install), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                upgradeDialog.dismiss();
                installApk(context);
            }
        });

        if (isForceUpdate()) {
            // 强制更新：清除检查日期，下次仍会检查
            MmkvUtils.putString3("LastCheckDate", "");
            upgradeDialog.setLeftEnabled(false);// 禁用取消按钮
            // The listener returns true only for the search key, so only that key is consumed and
            // every other key gets default handling.
            upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_SEARCH);//屏蔽搜索按键，不消失
                }
            });
        }

        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    private boolean isForceUpdate() {
        // A force value of 1 means forced; before any reply is parsed this is false.
        return upgradeInfo != null && upgradeInfo.getForce() == 1;
    }

    /**
     * Unlike showDownloadedDialog this does not check cancelled, which lets UpgradeHandler show it
     * again after a failed forced download.
     */
    private void showUpdateDialog() {
        if (upgradeDialog == null) {
            upgradeDialog = new WeAlertDialog(context, false);
            upgradeDialog.setGravity(Gravity.LEFT);
            upgradeDialog.setRootWidth(getDialogWidth());
        }
        upgradeDialog.setOutsideCancel(false);
        upgradeDialog.hideTitleLineView();
        upgradeDialog.setTitle(getAppTitle());
        upgradeDialog.setContent(updateMessage);

        // Later only dismisses and stores nothing, so the next check shows the prompt again.
        upgradeDialog.setLeftButton(context.getString(R.string.click_after_later), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                upgradeDialog.dismiss();
            }
        });

        upgradeDialog.setLeftEnabled(true);
        upgradeDialog.setRightButton(context.getString(R.string.click_upgrade), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                upgradeDialog.dismiss();
                startDownload();
            }
        });
        if (isForceUpdate()) {
            // 强制更新：清除检查日期，下次仍会检查
            MmkvUtils.putString3("LastCheckDate", "");
            upgradeDialog.setLeftEnabled(false);// 禁用取消按钮
            upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_SEARCH);//屏蔽搜索按键，不消失
                }
            });
        }

        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    private void startDownload() {
        // 非强制更新且有通知权限时，用通知栏显示下载进度，否则用进度弹窗
        useNotification = !isForceUpdate() && NotificationPermissionManager.getInstance().hasNotifyPermission(context);
        if (useNotification) {
            try {
                showNotification();
            } catch (Exception e) {
                e.printStackTrace();
                // If building or posting the notification throws, the dialog path takes over and
                // starts the thread; the downloading guard in startDownloadThread keeps a second
                // thread from starting if the notification path already started one.
                showProgressDialog();
                useNotification = false;
            }//通知创建失败时改用进度弹窗
        } else {
            showProgressDialog();
        }
    }

    /**
     * Joins the app name and the upgrade suffix; used as dialog title, ticker and notification
     * title.
     */
    public static String getAppTitle() {
        return AppInitializer.getInstance().getApplication().getString(R.string.app_name) + AppInitializer.getInstance().getApplication().getString(R.string.tips_app_upgrade);
    }

    private void showNotification() {
        Context context = AppInitializer.getInstance().getApplication();

        // The notification is ongoing and not auto-cancelled, so it stays until it is cancelled by
        // id; its body is a custom RemoteViews layout with a title, a text and a 0 to 100 bar.
        notificationBuilder = new NotificationCompat.Builder(context, "me.czhd.venus");
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        notificationBuilder.setAutoCancel(false).setOngoing(true);
        notificationBuilder.setTicker(getAppTitle());
        notificationBuilder.setSmallIcon(R.drawable.icon_notify_small);

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.upgrade_progress);
        notificationBuilder.setContent(remoteViews);
        remoteViews.setTextViewText(R.id.upgrade_title, getAppTitle());
        remoteViews.setTextViewText(R.id.tv_download_progress, "准备中");
        remoteViews.setProgressBar(R.id.upgrade_progress, 100, 0, false);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
        // The download starts only after the notification is posted, so each progress update has a
        // notification to replace.
        startDownloadThread();
        CommonUtils.showToastRes(R.string.tips_upgrade_for_notify);
    }

    /**
     * Rebuilds the whole notification from the shared builder and reposts it under the same id;
     * errors are only logged.
     */
    private void updateNotification() {
        if (remoteViews == null)
            return;
        try {
            // Clamps to 100 both for display and in the field.
            progress = progress > 100 ? 100 : progress;
            remoteViews.setTextViewText(R.id.tv_download_progress, "下载" + progress + "%");
            remoteViews.setProgressBar(R.id.upgrade_progress, 100, progress, false);

            NotificationManager notificationManager = (NotificationManager)
                    AppInitializer.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks completion and attaches a click broadcast to NotificationClickReceiver carrying the
     * cancel type and this notification id, so a tap on the finished notification is handled
     * there.
     */
    private void finishNotification() {
        if (remoteViews == null)
            return;
        remoteViews.setTextViewText(R.id.tv_download_progress, "下载完成");
        remoteViews.setProgressBar(R.id.upgrade_progress, 100, progress, false);

        Context context = AppInitializer.getInstance().getApplication();
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.setAction("notifyforclick");
        Bundle bundle = new Bundle();
        bundle.putInt(NotificationClickReceiver.msgTypeKey, NotificationClickReceiver.TYPE_CANCEL_NOTIFICATION);// 自定义内容
        bundle.putInt("notifyCode", notificationId);// 自定义内容
        intent.putExtras(bundle);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code takes the
        // new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 不反复创建
        remoteViews.setOnClickPendingIntent(R.id.upgrade_layout, pendingIntent);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * The content view is inflated anew on each call, so progressBar always points at the bar that
     * is shown.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new WeAlertDialog(context, false);
            progressDialog.setRootWidth(getDialogWidth());
            progressDialog.setGravity(Gravity.LEFT);
        }
        progressDialog.hideTitleLineView();
        progressDialog.setTitle(getAppTitle());

        View v = LayoutInflater.from(context).inflate(R.layout.sys_upgrate, null);
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
        progressDialog.setDefineContentView(v);

        progressDialog.setLeftButton(context.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                // resetState sets finished and cancelled, which ends the read loop after its
                // current chunk and makes UpgradeHandler ignore later messages; then the file at
                // the final APK path is removed.
                resetState();
                if (downloadThread != null) {
                    downloadThread.interrupt();
                    downloadThread = null;
                }
                File file = new File(getApkPath(null));
                if (file.exists()) {
                    file.delete();
                }
                progressDialog.dismiss();
            }
        });

        if (isForceUpdate()) {
            // 强制更新，不允许取消
            progressDialog.setLeftEnabled(false);// 禁用取消按钮
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return (keyCode == KeyEvent.KEYCODE_SEARCH);//屏蔽搜索按键，不消失
                }
            });
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The thread starts after the dialog is set up, so MSG_PROGRESS finds progressBar
        // assigned.
        startDownloadThread();
    }

    /**
     * For https URLs the socket factory comes from SslUtils' SSL context; any exception yields
     * null, and downloadTask's connect() call on null then ends in its catch as a failed download.
     */
    public static HttpURLConnection openConnection(String url) {
        try {
            URL serverURL = new URL(url);
            if (url.startsWith("https://")) {
                HttpsURLConnection connection = (HttpsURLConnection) serverURL.openConnection();
                connection.setSSLSocketFactory(SslUtils.getSslContext().getSocketFactory());
                return connection;
            } else {
                return (HttpURLConnection) serverURL.openConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds downloadDir/we_<name>.apk: a given name is used as is; otherwise the version name is
     * used, or a when no reply has been parsed. For example version name 2.1.0 gives we_2.1.0.apk.
     */
    public static String getApkPath(String fileName) {
        return downloadDir + File.separator +
                (fileName != null
                        ? String.format(APK_NAME_FORMAT, fileName)
                        : String.format(APK_NAME_FORMAT, upgradeInfo == null
                        ? "a" : upgradeInfo.getVersion_name()));
    }

    /**
     * synchronized with the downloading check-and-set, so two calls on this instance cannot both
     * start a thread; the flag stays set until resetState or a redirect clears it.
     */
    private synchronized void startDownloadThread() {
        CcpLogHelper.error("wx", "downloadApk 1");
        if (downloading)
            return;
        CcpLogHelper.error("wx", "downloadApk 2");
        downloading = true;
        finished = false;
        //下载包
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
        CcpLogHelper.error("wx", "downloadApk go");
    }

    /**
     * Runs on the worker thread and reports only through handler messages.
     */
    private Runnable downloadTask = new Runnable() {

        @Override
        public void run() {
            // A cancel before the thread runs ends it without any message.
            if (cancelled)
                return;
            InputStream in = null;
            FileOutputStream out = null;
            File tmpFile = null;
            try {
                // The old final file is deleted first, so a failed download leaves no earlier APK
                // at that path.
                File file = new File(getApkPath(null));
                if (file.exists()) {
                    file.delete();
                }
                progress = 0;
                HttpURLConnection httpConnection = openConnection(upgradeInfo.getDownload_url());
                httpConnection.connect();
                // A 301 or 302 stores the Location header as the new download URL and sends
                // MSG_REDIRECT, whose handler starts a new thread on it; a missing Location counts
                // as a failure.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP ||
                        httpConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                    String location = httpConnection.getHeaderField("Location");
                    httpConnection.disconnect();
                    if (!TextUtils.isEmpty(location)) {
                        upgradeInfo.setDownload_url(location);
                        handler.sendEmptyMessage(MSG_REDIRECT);
                    } else {
                        handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                    }
                    return;
                } else if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                    return;
                }
                // Gives -1 when the server sends no length; progress then stays at 0 until the
                // loop ends.
                int contentLength = httpConnection.getContentLength();
                in = httpConnection.getInputStream();
                // Bytes go to a timestamp-named temporary file, and only a complete download is
                // renamed to the final path, so a partial file never sits at the install path.
                String tmpPath = getApkPath("" + System.currentTimeMillis());
                tmpFile = new File(tmpPath);
                tmpFile.getParentFile().mkdirs();
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                tmpFile.createNewFile();

                out = new FileOutputStream(tmpFile);
                byte[] data = new byte[1024];
                int total = 0;
                int count = 0;
                while ((count = in.read(data)) > 0) {
                    total += count;
                    int oldProgress = progress;
                    if (contentLength > 0) {
                        // The float cast keeps this from truncating to 0 before scaling: 512 of
                        // 1024 bytes gives 50. Truncation means 100 is reached only when total
                        // equals the length.
                        progress = (int) ((float) total / contentLength * 100);
                    }
                    // A message goes out only when the whole percent changes, so at most about 100
                    // for a known length.
                    if (oldProgress != progress) {
                        handler.sendEmptyMessage(MSG_PROGRESS);
                    }
                    out.write(data, 0, count);
                    // finished or cancelled, set by resetState on the main thread, stops the loop
                    // once the current chunk is written.
                    if (finished || cancelled)
                        break;
                }
                // With no known length, a loop that ended on its own counts as complete.
                if (contentLength <= 0 && !finished && !cancelled) {
                    progress = 100;
                }
                handler.sendEmptyMessage(MSG_PROGRESS);
                // A stopped or short download stays below 100, so its temporary file is left in
                // place and no done message is sent.
                if (progress >= 100) {
                    tmpFile.renameTo(new File(getApkPath(null)));
                    handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                e.printStackTrace();
            } finally {
                // Errors while closing the streams are ignored.
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    ;
                }
            }
        }
    };

    /**
     * Static so the handler can call it; returns silently when the final APK is absent.
     */
    public static void installApk(Context context) {
        File file = new File(getApkPath(null));
        if (!file.exists())
            return;
        Uri uri;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N a content URI from CommonUtils.getFileUri is used, and read and write
        // access is granted to each activity that can handle the install intent; older versions
        // pass a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = CommonUtils.getFileUri(context, file);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resInfo : resInfoList) {
                context.grantUriPermission(resInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            context.startActivity(i);
        } else {
            uri = Uri.fromFile(file);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(i);
        }
        // 1500 ms after the installer is launched, the process exits through System.exit(0).
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1500);
    }

    /**
     * Sets the stop flags first, so the running loop ends and pending handler messages are
     * dropped, then dismisses both dialogs and interrupts the thread. Errors during cleanup are
     * ignored, and the notification is left as it is.
     */
    public void cancelDownload() {
        this.resetState();
        //清理下载和所有的弹窗
        try {
            if (upgradeDialog != null && upgradeDialog.isShowing())
                upgradeDialog.dismiss();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (downloadThread != null) {
                downloadThread.interrupt();
                downloadThread = null;
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Leaves cancelled true, so dialogs and messages stay suppressed until requestUpgrade clears
     * it.
     */
    private void resetState() {
        cancelled = true;
        progress = 0; //下载进度
        finished = true;
        downloading = false;
    }

    /**
     * Holds the manager weakly so pending messages do not keep it alive; once it is collected,
     * messages are dropped.
     */
    private static class UpgradeHandler extends Handler {

        WeakReference<UpgradeManager> outerRef;

        public UpgradeHandler(UpgradeManager refObj, Looper looper) {
            super(looper);
            this.outerRef = new WeakReference<UpgradeManager>(refObj);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (outerRef.get() == null) {
                return;
            }
            // The static cancelled flag drops every message after a cancel, a failure or a
            // finished install.
            if (cancelled)
                return;
            UpgradeManager outer = outerRef.get();
            switch (msg.what) {
                case MSG_PROGRESS:
                    if (outer.useNotification) {
                        outer.updateNotification();
                    } else {
                        // Dialog path: progressBar is the one assigned by showProgressDialog.
                        outer.progressBar.setProgress(outer.progress);
                    }
                    break;
                case MSG_DOWNLOAD_DONE:
                    if (outer.useNotification) {
                        outer.finishNotification();
                    } else {
                        outer.progressDialog.dismiss();
                    }
                    // Install starts before resetState; resetState then sets cancelled, so later
                    // messages from this download are ignored.
                    installApk(outer.getContext());//自动安装
                    outer.resetState();
                    break;
                case MSG_DOWNLOAD_FAILED:
                    if (outer.useNotification) {
                        NotificationManager notificationManager = (NotificationManager)
                                outer.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(outer.notificationId);
                    } else if (outer.progressDialog != null) {
                        outer.progressDialog.dismiss();
                    }
                    // resetState sets cancelled, and the forced branch below clears it again so
                    // that the download button in showUpdateDialog can start a new thread.
                    outer.resetState();
                    CommonUtils.showToast("下载失败，请重新尝试");
                    if (outer.isForceUpdate()) {
                        // A forced update shows its dialog again, so the download can be retried.
                        cancelled = false;
                        outer.showUpdateDialog();
                    }
                    break;
                case MSG_REDIRECT:
                    // Clearing the flag lets startDownloadThread pass its guard and fetch from the
                    // Location URL that the worker stored.
                    downloading = false;//重置下载状态
                    outerRef.get().startDownloadThread();
                    break;
                default:
                    break;
            }
        }
    }
}
