/*
 * Holds the result of an upgrade check: a type, a version code and name, a download URL, an int
 * force flag and a message. The string getters go through ModelHelper.getString, and toString
 * writes the object as JSON with fastjson, using those getters.
 */
package com.melvevan.libs.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 升级响应实体类
 */
public class UpgrateResponse {

    private String type;
    /**
     * The version code is kept as text, so it has to be parsed before it is compared as a number;
     * compared as strings, "10" sorts before "9".
     */
    private String version_code;
    private String version_name;
    private String download_url;
    /**
     * An int flag; the class attaches no meaning to its values and does not validate them.
     */
    private int force;
    private String message;

    public String getType() {
        return ModelHelper.getString(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion_code() {
        return ModelHelper.getString(version_code);
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return ModelHelper.getString(version_name);
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDownload_url() {
        return ModelHelper.getString(download_url);
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getMessage() {
        return ModelHelper.getString(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The JSON is built from the getters, so string fields appear as ModelHelper.getString
        // returns them.
        return JSONObject.toJSONString(this);
    }
}
