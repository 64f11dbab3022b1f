package com.melvevan.libs.phonetic.model;

import android.text.TextUtils;

/**
 * A voice to fetch and play: its url, the code of the player and listener that take it, and ext,
 * the caller's own data.
 */
public class MUrl {

    private String code;
    private String url;
    private String ext;

    /** The key that tells one queued voice from another: code, url and ext together. */
    public static String getMUrlString(MUrl url) {
        if (url == null || TextUtils.isEmpty(url.getUrl())) {
            return null;
        }
        return url.getCode() + "|" + url.getUrl() + "|" + url.getExt();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
