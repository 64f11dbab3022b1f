/*
 * Serializable holder for one emoji image's fields: gif and webp URLs, each with still and
 * thumbnail variants, plus width, height and ws_id. Apart from getWsUrl, every member is a plain
 * getter or setter. getWsUrl picks a single URL for display.
 */
package com.selvolio.needu.lib.emoji.model;

import android.text.TextUtils;

import java.io.Serializable;

public class EmojiImage implements Serializable {

    private String ws_gif;
    private String ws_gif_still;
    private String ws_gif_thumb;
    private long ws_h;
    private String ws_id;
    private long ws_w;
    private String ws_webp;
    private String ws_webp_still;
    private String ws_webp_thumb;

    public String getWs_gif() {
        return ws_gif;
    }

    public void setWs_gif(String ws_gif) {
        this.ws_gif = ws_gif;
    }

    public String getWs_gif_still() {
        return ws_gif_still;
    }

    public void setWs_gif_still(String ws_gif_still) {
        this.ws_gif_still = ws_gif_still;
    }

    public String getWs_gif_thumb() {
        return ws_gif_thumb;
    }

    public void setWs_gif_thumb(String ws_gif_thumb) {
        this.ws_gif_thumb = ws_gif_thumb;
    }

    public long getWs_h() {
        return ws_h;
    }

    public void setWs_h(long ws_h) {
        this.ws_h = ws_h;
    }

    public String getWs_id() {
        return ws_id;
    }

    public void setWs_id(String ws_id) {
        this.ws_id = ws_id;
    }

    public long getWs_w() {
        return ws_w;
    }

    public void setWs_w(long ws_w) {
        this.ws_w = ws_w;
    }

    public String getWs_webp() {
        return ws_webp;
    }

    public void setWs_webp(String ws_webp) {
        this.ws_webp = ws_webp;
    }

    public String getWs_webp_still() {
        return ws_webp_still;
    }

    public void setWs_webp_still(String ws_webp_still) {
        this.ws_webp_still = ws_webp_still;
    }

    public String getWs_webp_thumb() {
        return ws_webp_thumb;
    }

    public void setWs_webp_thumb(String ws_webp_thumb) {
        this.ws_webp_thumb = ws_webp_thumb;
    }

    /**
     * Returns ws_gif when it is neither null nor empty; otherwise returns ws_webp unchecked, so
     * the result can still be null or empty.
     */
    public String getWsUrl() {
        return (!TextUtils.isEmpty(getWs_gif())) ? getWs_gif() : getWs_webp();
    }
}
