package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 举报短视频所需的参数：视频 id 与视频作者 uid（fact.video.tipoff 的 video_id / video_uid）
 */
public class VideoReportParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private String videoId;
    private String videoUid;

    public VideoReportParams(String videoId, String videoUid) {
        this.videoId = videoId;
        this.videoUid = videoUid;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUid() {
        return videoUid;
    }
}
