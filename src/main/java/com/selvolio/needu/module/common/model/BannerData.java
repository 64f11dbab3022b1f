package com.selvolio.needu.module.common.model;

import java.io.Serializable;

/**
 * One banner: the image shown and the link opened on a click.
 */
public class BannerData implements Serializable {

    private String imageUrl;
    private String clickUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
