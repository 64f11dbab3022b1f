/*
 * Loads, caches and refreshes the DomainConfig. loadConfig reads encoded JSON from MMKV first and
 * then from DictStore. If neither source yields a config, it builds a default one and writes it to
 * both stores. requestUrls fetches config JSON from several URLs in parallel. The first successful
 * non-empty body is saved, the other calls are cancelled, and UrlUpdater starts a new round with
 * retry turned off. When the last outstanding call fails, UrlUpdater's started flag is reset so a
 * later update can run. The client, the updated flag and runningCalls are static state shared by
 * all callers.
 */
package com.selvolio.needu.common.http.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.body.OkHttpClientManager;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.DictStore;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.common.model.ConfigTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DomainConfigLoader {
    /**
     * Created on the first getClient call and reused by config fetches and by
     * DomainConfig.refreshCity.
     */
    private static OkHttpClient client;
    private static final String cipherKey = "F%48%RTa";
    /**
     * The key includes the online flag, so online and offline environments keep separate cached
     * configs.
     */
    private static final String configCacheKey = "sysConfig_" + AppInitializer.online; //分环境保存
    /**
     * Set through markUpdated so that only one response per requestUrls round is saved.
     */
    private static boolean updated;

    /**
     * Keyed by URL, so a URL listed twice overwrites its earlier entry.
     */
    private static Map<String, UrlCall> runningCalls = new ConcurrentHashMap<>();

    public static OkHttpClient getClient(){
        if (client == null) {
            client = OkHttpClientManager.createClient(
                    5000L, 5000L, 5000L, 5, 30000L);
        }
        return client;
    }

    /**
     * A parse failure falls through to the next source. A missing value decodes to "" and is
     * skipped.
     */
    public static DomainConfig loadConfig(){
        DomainConfig domainConfig = null;
        String json = MmkvUtils.getString3(configCacheKey,"");
        String decryptJson = decrypt(json);
        if(!TextUtils.isEmpty(decryptJson)){
            try {
                domainConfig = JSONObject.parseObject(decryptJson, DomainConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(domainConfig != null){
            return domainConfig;
        }
        decryptJson = decrypt(DictStore.getInstance().getValue(configCacheKey,configCacheKey,""));
        if(!TextUtils.isEmpty(decryptJson)){
            try {
                domainConfig = JSONObject.parseObject(decryptJson, DomainConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(domainConfig != null){
            return domainConfig;
        }
        // The default is saved encoded so that the next loadConfig finds it in the cache.
        domainConfig = buildDefaultConfig();
        //缓存
        String encryptJson = JSONObject.toJSONString(domainConfig);
        saveConfig(encryptJson,true);
        return domainConfig;
    }

    /**
     * On an exception, the value reached so far is returned. If base64Decode throws, the source
     * comes back unchanged. If only desDecrypt throws, the decoded bytes come back as a string.
     * Empty or null input gives "".
     */
    public static String decrypt(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String result = source;

        try {
            result = new String(CodecUtil.base64Decode(source));
            result = CodecUtil.desDecrypt(result, cipherKey);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * The reverse of decrypt: desEncrypt and then base64Encode with the same key. Partial results
     * are returned on an exception, and empty input gives "".
     */
    public static String encrypt(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String result = source;

        try {
            result = CodecUtil.desEncrypt(source, cipherKey);
            result = CodecUtil.base64Encode(result.getBytes());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Always puts API_SERVER into the "common" group, and an offline build stops there. An online
     * build sets DOMAIN_CONFIG_URL as both the primary and the backup URL list. It then appends
     * hosts from server_ip, a comma-separated list of "host[:port[:https]]" entries. Example with
     * use_https 1: "a.com:8080" becomes "a.com,8080,1", "b.com:81:0" becomes "b.com,81,0", and
     * "c.com" becomes "c.com,,1".
     */
    private static DomainConfig buildDefaultConfig() {
        DomainConfig domainConfig = new DomainConfig();
        domainConfig.setSpDelay(0);
        domainConfig.setDpDelay(0);
        List<String> serverAddresses = new ArrayList<>();;
        Map<String,List<String>> hostGroup = new HashMap<>();
        //公共的地址信息，给一个默认的地址域名
        hostGroup.put("common",serverAddresses);
        domainConfig.setHostGroups(hostGroup);
        if(!AppInitializer.online){
            serverAddresses.add(AppConstants.ApiConfig.API_SERVER);
            return domainConfig;
        }
        List<String> offlineUrls = new ArrayList<>();
        offlineUrls.add(AppConstants.ApiConfig.DOMAIN_CONFIG_URL);
        domainConfig.setPrimaryServers(offlineUrls);

        List<String> onlineUrls = new ArrayList<>();
        onlineUrls.add(AppConstants.ApiConfig.DOMAIN_CONFIG_URL);
        domainConfig.setBackupServers(onlineUrls);
        serverAddresses.add(AppConstants.ApiConfig.API_SERVER);
        String serverHost = ConfigTable.config.getServer_ip();
        if(!TextUtils.isEmpty(serverHost)){
            String[] hosts = serverHost.split(",");
            for (String host:hosts) {
                if(TextUtils.isEmpty(host)){
                    continue;
                }
                String[] hostStr = host.split(":");
                // Skips any host already contained in an entry, which keeps duplicates out of the
                // list.
                if(containsHost(serverAddresses,hostStr[0])){
                    continue;
                }
                String port = "";
                String useHttps = ConfigTable.config.getUse_https()+"";
                if(hostStr.length == 2){
                    port = hostStr[1];
                }else if(hostStr.length > 2){
                    port = hostStr[1];
                    useHttps = hostStr[2];
                }
                serverAddresses.add(hostStr[0] + "," + port + "," + useHttps);
            }
        }
        //北京服务器域名地址
        hostGroup.put("北京",new ArrayList<String>());
        //上海服务器域名地址
        hostGroup.put("上海",new ArrayList<String>());
        return domainConfig;
    }

    /**
     * Uses substring matching, so host "a.com" also matches the entry "aa.com,80,1".
     */
    private static boolean containsHost(List<String> serverAddresses,String host){
        if(serverAddresses == null
                || serverAddresses.isEmpty()
                || host == null){
            return false;
        }
        for (String h:serverAddresses) {
            if(h == null){
                continue;
            }
            if(h.indexOf(host) != -1){
                return true;
            }
        }
        return false;
    }

    /**
     * With needEncrypt false the string is stored exactly as given. Both stores receive the same
     * value.
     */
    public static void saveConfig(String encryptConfig,boolean needEncrypt){
        if(!TextUtils.isEmpty(encryptConfig)
                && needEncrypt){
            encryptConfig = encrypt(encryptConfig);
        }
        MmkvUtils.putString3(configCacheKey,encryptConfig);
        DictStore.getInstance().putValue(configCacheKey,configCacheKey,encryptConfig);
    }

    /**
     * Ignored while any fetch from an earlier call is still running. An empty URL counts as failed
     * at once. If no call was enqueued, started is reset so a later update can begin.
     */
    public static void requestUrls(List<String> urls){
        if (!runningCalls.isEmpty()) {
            return;
        }
        updated = false;
        cancelAll();
        for (final String url : urls) {
            if(TextUtils.isEmpty(url)){
                onUrlFailed(url);
                continue;
            }
            Request request = new Request
                    .Builder()
                    .url(url)
                    .build();
            final Call call = getClient().newCall(request);
            // Registered before enqueue so that a fast callback can already find and remove its
            // entry.
            runningCalls.put(url,new UrlCall(url,call));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onUrlFailed(url);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(url,response);
                }
            });
        }

        if(runningCalls.isEmpty()){
            UrlUpdater.resetStarted();
        }
    }

    /**
     * Whichever failure empties the map resets UrlUpdater's started flag, which lets beginUpdate
     * run again.
     */
    private static void onUrlFailed(String url) {
        if(url == null){
            return;
        }
        runningCalls.remove(url);
        if (runningCalls.isEmpty()) {
            UrlUpdater.resetStarted();
        }
    }

    /**
     * Only the first successful non-empty body passes markUpdated. That body is saved, every other
     * call is cancelled, and a new update starts with retryOnFailure false, so a later full
     * failure does not fetch URLs again. A failed status, an empty body, or a response arriving
     * after another has won goes to onUrlFailed once the response is closed.
     */
    private static void handleResponse(String url,Response response) {
        try {
            if(response.isSuccessful() && !updated){
                String configJson = null;
                try {
                    configJson = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(configJson) && markUpdated()){
                    saveConfig(configJson,false);
                    cancelAll();
                    UrlUpdater.resetStarted();
                    UrlUpdater.beginUpdate(false);
                    return;
                }
            }
        } finally {
            response.close();
        }
        onUrlFailed(url);
    }

    /**
     * Synchronized, so two responses that finish at the same moment cannot both pass this check.
     */
    private static synchronized boolean markUpdated() {
        if (updated) {
            return false;
        }
        updated = true;
        return true;
    }

    /**
     * Cancels every in-flight call and empties the map. After this, requestUrls accepts a new
     * round.
     */
    private static void cancelAll(){
        if (!runningCalls.isEmpty()) {
            for (String key : runningCalls.keySet()) {
                UrlCall call = runningCalls.get(key);
                if(call != null
                        && call.call != null){
                    call.call.cancel();
                }
            }
        }
        runningCalls.clear();
    }

    /**
     * Pairs each URL with its Call so that cancelAll can cancel it.
     */
    public static class UrlCall{
        public String url;
        public Call call;
        public boolean finished = false;

        public UrlCall(String url,Call call){
            this.url = url;
            this.call = call;
            this.finished = false;
        }
    }
}
