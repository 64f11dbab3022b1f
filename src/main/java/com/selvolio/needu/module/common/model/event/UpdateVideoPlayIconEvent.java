package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

/**
 * 视频播放按钮显示或隐藏事件
 */
public class UpdateVideoPlayIconEvent implements Serializable {

    private boolean show;

    public UpdateVideoPlayIconEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
