/*
 * Holds one picture with its id, position number, state and the URLs for its thumbnail, half-size
 * and original versions, plus a size string. The state codes are the constants declared below.
 * Most string getters pass through StringHelper.nullToEmpty, but getWh returns its field as
 * stored.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

/**
 * 单张图片
 */
public class Image implements Serializable {

    /**
     * 图片状态： 0已删除 1 正常可显示 2已提交审核
     */
    public static final int STATE_DEL = 0;
    /**
     * The three constants just below match the states listed in the comment above.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_REVIEW = 2;
    /**
     * A fourth code lying outside the 0 to 2 range listed above; nothing in this class sets it.
     */
    public static final int STATE_EMPTY = 100;

    /**
     * A fixed id keeps Java serialization from deriving one from the class layout.
     */
    private static final long serialVersionUID = -3971868115882627915L;
    private int img_id;
    /**
     * A plain int position that defaults to 0 when not set.
     */
    private int number;
    /**
     * Starts equal to STATE_NORMAL, so an Image never given a state counts as displayable.
     */
    private int state = 1; // 默认是1
    private String thumbnail_pic;  // 小图
    private String original_pic;  // 原图
    private String halfsize_pic;
    /**
     * getWh returns this raw, so it can be null; no parsing of width and height happens here.
     */
    private String wh; // 图片宽高


    public Image() {
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getThumbnail_pic() {
        return StringHelper.nullToEmpty(thumbnail_pic);
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public String getOriginal_pic() {
        return StringHelper.nullToEmpty(original_pic);
    }

    public void setOriginal_pic(String original_pic) {
        this.original_pic = original_pic;
    }

    public String getHalfsize_pic() {
        return StringHelper.nullToEmpty(halfsize_pic);
    }

    public void setHalfsize_pic(String halfsize_pic) {
        this.halfsize_pic = halfsize_pic;
    }

    public String getWh() {
        return wh;
    }

    public void setWh(String wh) {
        this.wh = wh;
    }


}
