/*
 * Holds the domain configuration parsed from JSON with short keys: sp and dp are delays, s and d
 * are URL lists, and h holds the host groups. It also holds a city and an ip. loadServers picks
 * the host list that matches the city from hostGroups, falling back to the "common" group. It
 * turns each non-empty "host,port,useHttps" string into a ServerAddress and passes the list to a
 * DomainListener. refreshCity looks up the device's city asynchronously and stores it. It then
 * rebuilds the list and reports it on the main-thread handler.
 */
package com.selvolio.needu.common.http.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.network.CharsetResolver;
import com.selvolio.needu.common.util.NetworkUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DomainConfig implements Serializable {
    @JSONField(name = "sp")
    private int spDelay = 0;
    @JSONField(name = "s")
    private List<String> primaryServers; //主站点获取地址

    @JSONField(name = "dp")
    private int dpDelay = 0;
    @JSONField(name = "d")
    private List<String> backupServers; //备份站点获取地址
    /**
     * Keys are city names or "common". Each value is a list of "host,port,useHttps" strings that
     * ServerAddress parses.
     */
    @JSONField(name = "h")
    private Map<String,List<String>> hostGroups;
    /**
     * These two fields carry no JSONField name, so they map to the JSON keys "city" and "ip".
     */
    private String city; //城市
    private String ip; //IP

    public int getSpDelay() {
        return spDelay;
    }

    public void setSpDelay(int spDelay) {
        this.spDelay = spDelay;
    }

    public List<String> getPrimaryServers() {
        return primaryServers;
    }

    public void setPrimaryServers(List<String> primaryServers) {
        this.primaryServers = primaryServers;
    }

    public int getDpDelay() {
        return dpDelay;
    }

    public void setDpDelay(int dpDelay) {
        this.dpDelay = dpDelay;
    }

    public List<String> getBackupServers() {
        return backupServers;
    }

    public void setBackupServers(List<String> backupServers) {
        this.backupServers = backupServers;
    }

    public Map<String, List<String>> getHostGroups() {
        return hostGroups;
    }

    public void setHostGroups(Map<String, List<String>> hostGroups) {
        this.hostGroups = hostGroups;
    }

    public String getIp() {
        return ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Skips empty entries. The listener receives the same list that is returned, which may be
     * empty but is never null.
     */
    private List<ServerAddress> buildServerList(DomainListener listener){
        List<String> serverList = findHostsByCity(city);
        List<ServerAddress> serverAddressList = new ArrayList<>();
        if(serverList != null && !serverList.isEmpty()){
            for (String server:serverList) {
                if(TextUtils.isEmpty(server)){
                    continue;
                }
                serverAddressList.add(new ServerAddress(server));
            }
        }
        if(listener != null){
            listener.onServersLoaded(serverAddressList);
        }
        return serverAddressList;
    }

    /**
     * The first key that equals or contains the city wins, so map iteration order decides between
     * several matches. An empty city is contained in every key and so matches the first key.
     * Example: city "上海" matches key "上海". With no match, or a null city, the "common" list is
     * used, which may itself be null.
     */
    private List<String> findHostsByCity(String city) {
        if(hostGroups == null){
            return null;
        }
        if(city != null){
            for (String key:hostGroups.keySet()) {
                if(TextUtils.equals(city,key)
                        || key.indexOf(city) != -1){
                    return hostGroups.get(key);
                }
            }
        }
        return hostGroups.get("common");
    }

    /**
     * A null or empty hostGroups gives the listener null and returns null, rather than an empty
     * list.
     */
    public List<ServerAddress> loadServers(DomainListener listener) {
        if(hostGroups == null || hostGroups.isEmpty()){
            if(listener != null){
                listener.onServersLoaded(null);
            }
            return null;
        }
        TextUtils.equals(NetworkUtils.getIpAddress(true),this.ip);
        return buildServerList(listener);
    }

    /**
     * Does nothing without a listener. The listener is notified even when the lookup fails, and
     * then receives the list for the previous city.
     */
    public void refreshCity(final DomainListener listener) {
        if(listener == null){
            return;
        }
        Request request = new Request.Builder().url("http://ip.taobao.com/service/getIpInfo2.php?ip=myip")
                .addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8,zh-TW;q=0.7")
                .addHeader("Cache-Control", "max-age=0")
                .addHeader("DNT", "1")
                .addHeader("Host", "ip.taobao.com")
                .addHeader("Proxy-Connection", "keep-alive")
                .addHeader("Upgrade-Insecure-Requests", "1")
                .addHeader("User-Agent", CharsetResolver.getUserAgent(AppInitializer.getInstance().getApplication()))
                .build();
        DomainConfigLoader.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyOnMainThread(listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed status or a parse error leaves city unchanged. The response is closed
                // before the listener is notified.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(response.body().string());
                        city = jsonObject.getJSONObject("data").getString("city");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                response.close();
                notifyOnMainThread(listener);
            }
        });
    }

    /**
     * Rebuilds the list on the main thread through mainHandler. If that handler is null, the
     * listener is never called.
     */
    private void notifyOnMainThread(final DomainListener listener) {
        if(listener == null){
            return;
        }
        if(AppInitializer.getInstance().mainHandler != null){
            AppInitializer.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    buildServerList(listener);
                }
            });
        }
    }
}
