package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.common.view.banner.BannerModel;

import java.io.Serializable;

/**
 * 广场发现页的 banner（bbs.banner.list 的一项）；oid 用于点击统计
 */
public class BBSBanner implements BannerModel, Serializable {

    private static final long serialVersionUID = 1L;

    private int oid;
    private String img_url;
    private String link_url;

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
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

    @Override
    public String getImageURL() {
        return img_url;
    }

    @Override
    public String getBannerClickURL() {
        return link_url;
    }
}
