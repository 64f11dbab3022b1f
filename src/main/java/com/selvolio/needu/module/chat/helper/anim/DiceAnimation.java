/*
 * Dice message that plays four rolling frames and then shows one of six dice faces. The face is
 * chosen by a random result from 1 to 6, set in the constructor and replaceable through
 * setResultIndex. When removeWhenDone is set, animDone detaches the view before notifying the end.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;

/**
 * 骰子图片
 */
public class DiceAnimation extends BaseChatAnimation {

    private int resultIndex;
    private static final int[] diceFrameIds = new int[] { R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
            R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6, };


    public DiceAnimation(AnimationController listenner, boolean removeWhenDone, boolean isMe) {
        super(listenner, removeWhenDone, isMe);
        this.listener = listenner;
        resultIndex = randomResult();
    }

    @Override
    protected void initConfig() {
        if (removeWhenDone) {
            this.durations = new int[] { 2000, 100, 2000 };
        } else {
            this.durations = new int[] { 2000, 100, 10 };
        }
        // Only four rolling frames here, separate from the six face images used for the result.
        this.frameIds = new int[] { R.drawable.dice_action_0, R.drawable.dice_action_1, R.drawable.dice_action_2,
                R.drawable.dice_action_3, };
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
        int index = 0;
        // The result is 1-based; a value outside 1..6 shows the first face instead of throwing.
        if (resultIndex >= 1 && resultIndex <= diceFrameIds.length) {
            index = resultIndex - 1;
        }
        imageView.setImageResource(diceFrameIds[index]);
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
        // The ceil of Math.random() * 6 gives 1..6, and the exact 0 case becomes 1.
        int ret = (int) Math.ceil(Math.random() * diceFrameIds.length);
        return ret == 0 ? 1 : ret;
    }

}
