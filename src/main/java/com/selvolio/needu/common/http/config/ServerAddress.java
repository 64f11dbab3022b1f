/*
 * One API server parsed from a "host,port,useHttps" string that DomainConfig provides.
 */
package com.selvolio.needu.common.http.config;

import android.text.TextUtils;

import java.io.Serializable;

public class ServerAddress implements Serializable {
    private String host;   //服务器域名
    private String port;   //服务器端口
    private int useHttps; //是否使用HTTPS

    /**
     * "a.com,8080,1" gives host "a.com", port "8080" and useHttps 1. Parsing stops at the first
     * missing part or bad number. For example, "a.com" sets only the host and leaves port null and
     * useHttps 0.
     */
    public ServerAddress(String server){
        if(server != null){
            String[] serverConfig = server.split(",");
            try {
                host = serverConfig[0];
                port = serverConfig[1];
                useHttps = Integer.valueOf(serverConfig[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getUseHttps() {
        return useHttps;
    }

    public void setUseHttps(int useHttps) {
        this.useHttps = useHttps;
    }

    public boolean isHostEmpty(){
        return TextUtils.isEmpty(host);
    }
}
