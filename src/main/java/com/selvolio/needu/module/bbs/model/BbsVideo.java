/*
 * Describes one video attached to a post: owning post id, playback and cover URLs, duration,
 * creation time, two watermark URLs, video id and play count. The post id, playback URL and cover
 * URL come back through StringHelper.nullToEmpty, but both watermark getters return their fields
 * as stored, so they can be null.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class BbsVideo implements Serializable {
    /**
     * 蓝图ID
     */
    private String bbs_id;
    /**
     * 地址
     */
    private String video_url;

    /**
     * 封面
     */
    private String video_image_url;
    /**
     * 时长
     */
    private int video_time;
    /**
     * create_date
     */
    private long create_date;

    /**
     * 水印
     */
    private String video_watermark_url;

    private String video_ks_watermark_url;// 加密地址
    /**
     * An int, while bbs_id is a String, so the two ids in this class use different types.
     */
    private int video_id;// 视频ID

    private int play_cnt;// 播放次数

    /**
     * bbs_id is a String here while Bbs.bbs_id is an int, so matching a video to its post needs a
     * conversion.
     */
    public String getBbs_id() {
        return StringHelper.nullToEmpty(bbs_id);
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getVideo_url() {
        return StringHelper.nullToEmpty(video_url);
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_image_url() {
        return StringHelper.nullToEmpty(video_image_url);
    }

    public void setVideo_image_url(String video_image_url) {
        this.video_image_url = video_image_url;
    }

    public int getVideo_time() {
        return video_time;
    }

    public void setVideo_time(int video_time) {
        this.video_time = video_time;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    /**
     * Returns the field unwrapped, so callers must handle null before using the watermark URL;
     * getVideo_ks_watermark_url behaves the same.
     */
    public String getVideo_watermark_url() {
        return video_watermark_url;
    }

    public void setVideo_watermark_url(String video_watermark_url) {
        this.video_watermark_url = video_watermark_url;
    }

    public String getVideo_ks_watermark_url() {
        return video_ks_watermark_url;
    }

    public void setVideo_ks_watermark_url(String video_ks_watermark_url) {
        this.video_ks_watermark_url = video_ks_watermark_url;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getPlay_cnt() {
        return play_cnt;
    }

    public void setPlay_cnt(int play_cnt) {
        this.play_cnt = play_cnt;
    }

}
