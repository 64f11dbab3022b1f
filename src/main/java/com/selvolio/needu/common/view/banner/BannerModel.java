package com.selvolio.needu.common.view.banner;

/**
 * BannerView loads getImageURL for each page and passes the whole model to the click listener.
 */
public interface BannerModel {
    /**
     * @return 图片路径
     */
    String getImageURL();

    /**
     *
     * @return 跳转路径
     */
    String getBannerClickURL();
}
