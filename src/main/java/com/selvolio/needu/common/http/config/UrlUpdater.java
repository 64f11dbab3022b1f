/*
 * Chooses the API server and rewrites the AppConstants.ApiConfig base URLs to point at it.
 * applyCachedServers uses the first cached server, or the built-in host when none is cached. An
 * update round is guarded by the started flag. It loads the servers for the device's city and
 * sends a heartbeat to each one in parallel through RequestManager. The first server that answers
 * is applied, and the other heartbeats are cancelled. If every heartbeat fails with a network
 * error and retry is on, fresh domain config is fetched, and DomainConfigLoader then starts a
 * round with retry off. Every path that ends a round must call resetStarted, or later update
 * requests are ignored.
 */
package com.selvolio.needu.common.http.config;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UrlUpdater {
    /**
     * Maps each host to the RequestManager tag of its in-flight heartbeat. A host with a null tag
     * is removed rather than stored.
     */
    public static Map<String, Object> pendingTasks = new ArrayMap<>();
    /**
     * Becomes true once a server has been applied in the current round. It is cleared when a
     * non-empty server list arrives.
     */
    public static boolean urlUpdated;
    private static String appPath;
    private static boolean started;
    private static UrlUpdater instance = new UrlUpdater();
    private boolean retryOnFailure = true; //失败时，是否使用对应的地址重试上报心跳包的接口
    //域名获取成功后，请求激活接口
    private DomainListener serverListener = new DomainListener() {
        @Override
        public void onServersLoaded(List<ServerAddress> serverAddressList) {
            boolean isEmpty = true;
            if (serverAddressList != null && !serverAddressList.isEmpty()) {
                urlUpdated = false;
                for (final ServerAddress address : serverAddressList) {
                    //如果正在请求
                    if (pendingTasks.containsKey(address.getHost()) && pendingTasks.get(address.getHost()) != null) {
                        continue;
                    }
                    isEmpty = false;
                    Object task = reportHeartbeat(address);
                    putPending(address.getHost(),task);
                }
            }
            if(isEmpty){
                resetStarted();
            }
        }
    };

    /**
     * The https flag is true only when useHttps is 1. Without cached servers, API_HOST and
     * API_PORT are used over https.
     */
    public static void applyCachedServers() {
        List<ServerAddress> serverAddressList = DomainConfigLoader.loadConfig().loadServers(null);
        //从文件缓存加载成功
        if(serverAddressList != null && !serverAddressList.isEmpty()){
            ServerAddress server = serverAddressList.get(0);
            configureUrls(server.getHost(),server.getPort(),!(server.getUseHttps() != 1));
        }else{
            configureUrls(AppConstants.ApiConfig.API_HOST,AppConstants.ApiConfig.API_PORT,true);
        }
    }

    public static void startUpdate() {
        beginUpdate(true);
    }

    /**
     * Only one round runs at a time. The retry choice is stored on the shared instance and read
     * when a heartbeat fails.
     */
    public static void beginUpdate(boolean retryOnFailure) {
        if (started) {
            return;
        }
        started = true;
        instance.retryOnFailure = retryOnFailure;
        instance.start();
    }

    /**
     * Sends an unsigned, non-retried "system.reportHeart" request to that server's /system/ URL. A
     * negative error code counts as unreachable. Any other error still proves the server answered,
     * so the server is applied.
     */
    private Object reportHeartbeat(final ServerAddress address) {
        RequestParams params = new RequestParams()
                .setPath("system.reportHeart")
                .setGroup(buildServerUrl(address.getHost(), address.getPort(), address.getUseHttps() == 1))
                .setSignEnabled(false)
                .setShouldRetry(false);
        return RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject result, Object tag) throws Exception {
                onServerApplied(address);
            }

            @Override
            public void onFail(JSONObject object, int errCode, String msg) throws Exception {
                //负数错误码表示网络错误，走重试逻辑
                if(errCode < 0){
                    onReportFailed(address,retryOnFailure);
                }else{
                    //服务端有返回，不重试
                    onServerApplied(address);
                }
            }
        }.useLoading(false).useDependContext(false, null));
    }

    /**
     * 采取轮询的策略，按照日期的奇偶，轮询的切换主备
     */
    public void selectServerList() {
        DomainConfig config = DomainConfigLoader.loadConfig();
        List<String> urlList = null;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int day = c.get(Calendar.DAY_OF_MONTH);
        // For example, day 15 uses the primary URLs and day 30 uses the backup URLs. An empty list
        // ends the round.
        if (day % 2 == 1) {
            urlList = config.getPrimaryServers();
        } else {
            urlList = config.getBackupServers();
        }
        if(urlList == null || urlList.isEmpty()){
            resetStarted();
        }else{
            DomainConfigLoader.requestUrls(urlList);
        }
    }

    /**
     * Synchronized so that only the first responding server is applied. Each caller cancels every
     * other pending heartbeat, and later callers only reset started.
     */
    private synchronized void onServerApplied(ServerAddress hostAddress) {
        putPending(hostAddress.getHost(),null);
        //先清掉正在执行的
        clearPending();
        if (urlUpdated) {
            resetStarted();
            return;
        }
        urlUpdated = true;
        CcpLogHelper.error("wx","=======================url update succ:"+ JSONObject.toJSONString(hostAddress));
        configureUrls(hostAddress.getHost(), hostAddress.getPort(), hostAddress.getUseHttps() == 1);
        resetStarted();
    }

    /**
     * Iterates over a copy of the keys because putPending removes entries during the loop. cancel
     * also frees each tag in RequestManager's running set.
     */
    private void clearPending() {
        if(pendingTasks.isEmpty()){
            return;
        }
        // 遍历副本，循环中会移除元素
        for (String key:new ArrayList<>(pendingTasks.keySet())) {
            Object task = pendingTasks.get(key);
            if(task != null){
                RequestManager.getInstance().cancel(task);
            }
            putPending(key,null);
        }
    }

    /**
     * An empty map means this was the last outstanding heartbeat. Only then does the round retry
     * or end.
     */
    private synchronized void onReportFailed(ServerAddress hostAddress ,boolean retry) {
        putPending(hostAddress.getHost(),null);
        if (pendingTasks.isEmpty()) { //为空表示所有都失败了
            if(!urlUpdated){ //当前的激活动作没有成功，重新激活
                if (retry) { //重试才走重试的逻辑
                    selectServerList();
                } else {
                    resetStarted();
                }
            }
        }
    }

    /**
     * Host "a.com", port "8080" and https give HTTPS_PREFIX + "a.com:8080/system/".
     */
    private static String buildServerUrl(String host, String port, boolean useHttps) {
        String apiUrl = getScheme(useHttps) + host;
        apiUrl += withPortPrefix(port);
        return apiUrl + "/system/";
    }

    private static String getScheme(boolean useHttps) {
        return useHttps ? AppConstants.ApiConfig.HTTPS_PREFIX : AppConstants.ApiConfig.HTTP_PREFIX;
    }

    /**
     * "8080" becomes ":8080", ":8080" is kept as it is, and an empty or null port gives "".
     */
    private static String withPortPrefix(String port) {
        if (TextUtils.isEmpty(port)) {
            return "";
        }
        port = port.indexOf(":") == -1 ? ":" + port : port;

        return port;
    }

    /**
     * Rewrites every shared base URL from a single scheme, host and port. RequestManager.send
     * reads CUSTOM_SYSTEM_HOST from these fields, so the change applies to later requests.
     */
    public static void configureUrls(String host, String port, boolean useHttps) {
        appPath = host;

        AppConstants.ApiConfig.CUSTOM_HOST_K = getScheme(useHttps) + host + withPortPrefix(port)+"/cd/";
        AppConstants.ApiConfig.CUSTOM_HOST_G = AppConstants.ApiConfig.CIRCLE_HOST = AppConstants.ApiConfig.NETEASE_HOST_SUBFIX = getScheme(useHttps) + host + withPortPrefix(port)+"/chatroom/";
        AppConstants.ApiConfig.CUSTOM_HOST_I = AppConstants.ApiConfig.CUSTOM_HOST = AppConstants.ApiConfig.GIFT_HOST = AppConstants.ApiConfig.PROP_BASE_URL = AppConstants.ApiConfig.MODULE_VERSION_3_0 = getScheme(useHttps) + host + withPortPrefix(port)+"/core/";
        AppConstants.ApiConfig.CUSTOM_HOST_H = AppConstants.ApiConfig.GROUP_NAME_BBS = getScheme(useHttps) + host + withPortPrefix(port)+"/bbs/";
        AppConstants.ApiConfig.CUSTOM_SYSTEM_HOST = getScheme(useHttps) + host + withPortPrefix(port)+"/system/";
        AppConstants.ApiConfig.CUSTOM_SYSTEM_IMG_HOST = getScheme(useHttps) + host + withPortPrefix(port)+"/system/img";
        AppConstants.ApiConfig.CUSTOM_HOST_M = getScheme(useHttps) + host + withPortPrefix(port)+"/user/";
        AppConstants.ApiConfig.CUSTOM_NETWORK_LOG_UPLOAD_URL = getScheme(useHttps) + host + withPortPrefix(port)+"/system/wap?method=networkLog&command=fileupload";
        AppConstants.ApiConfig.CUSTOM_SHARE_POSTS_URL = getScheme(useHttps) + host + withPortPrefix(port)+"/system/share/posts.html?app=cp&";//分享广场动态的地址
        AppConstants.ApiConfig.CUSTOM_SHARE_VIDEO_POSTS_URL = getScheme(useHttps) + host + withPortPrefix(port)+"/system/share/video_posts.html?app=cp&";//分享短视频广场动态的地址
        AppConstants.ApiConfig.CUSTOM_SHARE_POSTS_TREND_URL = getScheme(useHttps) + host + withPortPrefix(port)+"/system/share/posts_trend.html?app=cp&";
        AppConstants.ApiConfig.CUSTOM_SHARE_DUB_MAKING_URL = getScheme(useHttps) + host + withPortPrefix(port)+"/system/share/dub_making.html?";//系统分享配音的地址
        AppConstants.ApiConfig.CUSTOM_H5_HOST = getScheme(useHttps) + host + withPortPrefix(port)+"/system/share/game.html?";//h5游戏的url
        AppConstants.ApiConfig.CUSTOM_PUSH_HOST = getScheme(useHttps) + host + withPortPrefix(port)+"/system/share/card.html?app=cp&uid=%s";//分享的名片
        AppConstants.ApiConfig.CUSTOM_SOCKET_HOST = getScheme(useHttps) + host + withPortPrefix(port)+"/weapp/group_share.html?n=%s&gid=%s";
        AppConstants.ApiConfig.CUSTOM_HOST_J = getScheme(useHttps) + host + withPortPrefix(port)+"/phpcore/";
        AppConstants.ApiConfig.WEB_HOST = getScheme(useHttps) + host + withPortPrefix(port);
    }

    /**
     * An empty host is ignored. A null task removes the entry, so a null tag never stays in the
     * map.
     */
    private void putPending(String host,Object task) {
        if(TextUtils.isEmpty(host)){
            return;
        }
        if (task == null) {
            pendingTasks.remove(host);
        }else{
            pendingTasks.put(host, task);
        }
    }

    private void requestServers(final DomainListener serverListener) {
        DomainConfig domainConfig = DomainConfigLoader.loadConfig();
        domainConfig.loadServers(serverListener);
    }

    /**
     * The only way to clear started. Without it, beginUpdate stays blocked.
     */
    public static void resetStarted() {
        started = false;
    }

    public void start() {
        requestServers(serverListener);
    }
}
