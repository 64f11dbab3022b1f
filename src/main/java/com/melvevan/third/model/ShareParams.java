/*
 * Serializable holder for the data of one share request, read by the platform share code such as
 * QqShare. shareType defaults to TYPE_TEXT_IMAGE, and every other field starts as null or false
 * until a setter is called.
 */
package com.melvevan.third.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareParams implements Serializable {

    /**
     * Values for shareType; QqShare builds parameters only for TYPE_TEXT_IMAGE and TYPE_IMAGE, so
     * TYPE_APP yields an empty Bundle there.
     */
    public static final int TYPE_TEXT_IMAGE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_APP = 2;

    private int shareType = TYPE_TEXT_IMAGE;
    private String title;
    private String summary;
    private String targetUrl;
    private String imageUrl;
    /**
     * Selects the Qzone route in QqShare instead of a QQ chat share.
     */
    private boolean toQzone;
    private String appName;
    /**
     * Used for Qzone shares; when set, it takes precedence over imageUrl for text-and-image
     * shares.
     */
    private ArrayList<String> imageUrls;
    private boolean extraFlag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isToQzone() {
        return toQzone;
    }

    public void setToQzone(boolean toQzone) {
        this.toQzone = toQzone;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean isExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }
}
