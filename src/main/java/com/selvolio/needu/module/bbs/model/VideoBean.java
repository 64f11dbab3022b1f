package com.selvolio.needu.module.bbs.model;

/**
 * 短视频详情（fact.video.detail 的 data），经 Intent 的 "INTENT_VIDEO_BEAN" 传给 VideoPlaySingleActivity；
 * 字段与帖子里的视频相同
 */
public class VideoBean extends BbsVideo {

    private static final long serialVersionUID = 1L;
}
