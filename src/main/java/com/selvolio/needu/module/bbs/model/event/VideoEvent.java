package com.selvolio.needu.module.bbs.model.event;

/**
 * 选好（或剪辑好）的本地视频：路径与时长（秒），发给发帖页的 VideoPublishHelper
 */
public class VideoEvent {

    private String videoPath;
    private int duration;

    public VideoEvent(String videoPath, int duration) {
        this.videoPath = videoPath;
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getDuration() {
        return duration;
    }
}
