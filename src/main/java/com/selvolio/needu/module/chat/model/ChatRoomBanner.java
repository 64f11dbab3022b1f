package com.selvolio.needu.module.chat.model;

import com.selvolio.needu.common.view.banner.BannerModel;

import java.io.Serializable;

/**
 * A banner of the chat room list.
 */
public class ChatRoomBanner implements Serializable, BannerModel {
    private int id;
    private String img_url;
    private String link_url;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getImageURL() {
        return img_url;
    }

    @Override
    public String getBannerClickURL() {
        return link_url;
    }
}
