/*
 * Bubble animation that plays six frames and then holds one of two result images, picked at random
 * when the object is built. setResultIndex can replace that result. When removeWhenDone is set,
 * animDone detaches the view before notifying the listener.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;

public class BubbleAnimation extends BaseChatAnimation {

    private int resultIndex;
    private static final int[] bubbleFrames = new int[] { R.drawable.ani_paoyingbi_1, R.drawable.ani_paoyingbi_dmx, };

    public BubbleAnimation(AnimationController listenner, boolean removeWhenDone, boolean isMe) {
        super(listenner, removeWhenDone, isMe);
        this.listener = listenner;
        resultIndex = randomResult();
    }

    @Override
    protected void initConfig() {
        // Only the last duration depends on removeWhenDone: 2000 when the view will be removed, 10
        // otherwise.
        if (removeWhenDone) {
            this.durations = new int[] { 3000, 80, 2000 };
        } else {
            this.durations = new int[] { 3000, 80, 10 };
        }
        this.frameIds = new int[] { R.drawable.ani_paoyingbi_1, R.drawable.ani_paoyingbi_2, R.drawable.ani_paoyingbi_3,
                R.drawable.ani_paoyingbi_4, R.drawable.ani_paoyingbi_5, R.drawable.ani_paoyingbi_6, };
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
        // resultIndex is 1-based; any value outside 1..2 falls back to the first image instead of
        // throwing.
        if (resultIndex >= 1 && resultIndex <= bubbleFrames.length) {
            index = resultIndex - 1;
        }
        imageView.setImageResource(bubbleFrames[index]);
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
        // Math.random() is in [0, 1), so the ceil of it times 2 is 1 or 2: 0.3 gives 0.6 and ceil
        // 1, and 0.7 gives 1.4 and ceil 2. The exact 0 case is mapped to 1.
        int ret = (int) Math.ceil(Math.random() * bubbleFrames.length);
        return ret == 0 ? 1 : ret;
    }

}
