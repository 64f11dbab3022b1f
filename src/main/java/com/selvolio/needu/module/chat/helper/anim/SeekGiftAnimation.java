/*
 * Gift-request animation that plays two frames with no result frame, so animStop leaves the view
 * as it is. When removeWhenDone is set, the view is detached in animDone before the listener is
 * told that it ended.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;

/**
 * 求礼物
 */
public class SeekGiftAnimation extends BaseChatAnimation {

    public SeekGiftAnimation(AnimationController listenner, boolean removeWhenDone, boolean isMe) {
        super(listenner, removeWhenDone, isMe);
        this.listener = listenner;
    }

    @Override
    protected void initConfig() {
        // With removeWhenDone the durations are 3000, 200, 10; otherwise the first entry is -1 and
        // the second is 300.
        if (removeWhenDone) {
            this.durations = new int[] { 3000, 200, 10 };
        } else {
            this.durations = new int[] { -1, 300, 10 };
        }
        this.frameIds = new int[] { R.drawable.ani_qiuliwu_1, R.drawable.ani_qiuliwu_2 };
        this.mode = 0;
    }

    @Override
    public void animStop(ImageView imageView) {
    }

    @Override
    public void animDone(ImageView imageView) {
        if (removeWhenDone) {
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
        }
        this.notifyStop();
    }

}
