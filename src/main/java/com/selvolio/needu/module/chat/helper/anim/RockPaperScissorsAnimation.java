/*
 * Rock-paper-scissors message: three frames play, and the view then stops on one of them, picked
 * by a random result from 1 to 3 set in the constructor. Unlike the dice classes, the result frame
 * is read from the view's own frame list, so animStop only works with an AnimGifImageView.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.AnimGifImageView;

/**
 * 猜拳
 */
public class RockPaperScissorsAnimation extends BaseChatAnimation {

    private int resultIndex;

    public RockPaperScissorsAnimation(AnimationController listenner, boolean removeWhenDone, boolean isMe) {
        super(listenner, removeWhenDone, isMe);
        this.listener = listenner;
        resultIndex = randomResult();
    }

    @Override
    protected void initConfig() {
        if (removeWhenDone) {
            this.durations = new int[] { 3000, 200, 2000 };
        } else {
            this.durations = new int[] { 3000, 200, 10 };
        }
        this.frameIds = new int[] { R.drawable.ani_caiquan_1, R.drawable.ani_caiquan_2, R.drawable.ani_caiquan_3, };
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
        // Throws ClassCastException if the view is any other kind of ImageView.
        AnimGifImageView gifImageView = (AnimGifImageView) imageView;

        int index = 0;
        // The 1-based result is checked against the view's frame count; a value out of range shows
        // the view's first frame.
        if (resultIndex >= 1 && resultIndex <= gifImageView.getFrameResIds().length) {
            index = resultIndex - 1;
        }
        imageView.setImageResource(gifImageView.getFrameResIds()[index]);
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
        // The literal 3 matches the three frames set in initConfig; the ceil gives 1..3, and the
        // exact 0 case becomes 1.
        int ret = (int) Math.ceil(Math.random() * 3);
        return ret == 0 ? 1 : ret;
    }
}
