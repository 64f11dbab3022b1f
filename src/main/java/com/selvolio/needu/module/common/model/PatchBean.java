/*
 * Serializable patch description with an id, a version, a text and an encrypted download URL;
 * getDecodeUrl gives the readable URL.
 */
package com.selvolio.needu.module.common.model;

import android.text.TextUtils;

import com.selvolio.needu.common.util.CodecUtil;

import java.io.Serializable;

public class PatchBean implements Serializable{
    private int p_id;
    private String desc;
    private int p_ver;
    private String url;

    private static final String key = "PATCH_KEY_PLACEHOLDER";

    public int getP_id() {
        return p_id;
    }

    public void setP_id(int p_id) {
        this.p_id = p_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getP_ver() {
        return p_ver;
    }

    public void setP_ver(int p_ver) {
        this.p_ver = p_ver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Returns "" for a null or empty url without calling the codec; otherwise CodecUtil.desDecrypt
     * uses the class-wide key, so every instance decrypts with the same key.
     */
    public String getDecodeUrl(){
        if (TextUtils.isEmpty(url))
            return "";
        return CodecUtil.desDecrypt(url,key);
    }

}
