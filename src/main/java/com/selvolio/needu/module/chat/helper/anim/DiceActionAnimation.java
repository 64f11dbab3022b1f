/*
 * Rolls a die in a chat message: six rolling frames play, then the view holds the action image for
 * a result from 1 to 6, picked at random in the constructor. setResultIndex can replace the result
 * before the stop. When removeWhenDone is set, animDone detaches the view before the listener
 * hears the end.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;

/**
 * 骰子滚动
 */
public class DiceActionAnimation extends BaseChatAnimation {

    private int resultIndex;
    private static final int[] actionFrameIds = new int[] { R.drawable.ani_saizi_action_1,
            R.drawable.ani_saizi_action_2, R.drawable.ani_saizi_action_3, R.drawable.ani_saizi_action_4,
            R.drawable.ani_saizi_action_5, R.drawable.ani_saizi_action_6, };

    public DiceActionAnimation(AnimationController listenner, boolean removeWhenDone, boolean isMe) {
        super(listenner, removeWhenDone, isMe);
        this.listener = listenner;
        resultIndex = randomResult();
    }

    @Override
    protected void initConfig() {
        // Only the last duration depends on removeWhenDone: 2000 when the view will be removed, 10
        // otherwise.
        if (removeWhenDone) {
            this.durations = new int[] { 2000, 100, 2000 };
        } else {
            this.durations = new int[] { 2000, 100, 10 };
        }
        this.frameIds = new int[] { R.drawable.ani_saizi_1, R.drawable.ani_saizi_2, R.drawable.ani_saizi_3,
                R.drawable.ani_saizi_4, R.drawable.ani_saizi_5, R.drawable.ani_saizi_6, };
        this.mode = 1;
    }

    public int getResultIndex() {
        return resultIndex;
    }

    public void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }

    @Override
    public void animStop(ImageView imageView) {

        int actionIndex = 0;
        // The result is 1-based: 4 shows the fourth image, and 0 or any value above 6 shows the
        // first.
        if (resultIndex >= 1 && resultIndex <= actionFrameIds.length) {
            actionIndex = resultIndex - 1;
        }
        imageView.setImageResource(actionFrameIds[actionIndex]);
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

    public static int randomResult() {
        // The ceil of Math.random() * 6 gives 1..6, and the exact 0 case is mapped to 1.
        int ret = (int) Math.ceil(Math.random() * actionFrameIds.length);
        return ret == 0 ? 1 : ret;
    }
}
