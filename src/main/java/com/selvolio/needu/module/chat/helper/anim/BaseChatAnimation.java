/*
 * Shared base for chat message animations: it holds the frame settings that subclasses fill in and
 * reports start and end to an AnimationController, passing hostFlag and itself. The image view's
 * start callback leads to notifyStart, and the subclasses call notifyStop from their own done
 * handling. The constructor stores removeWhenDone and hostFlag before calling initConfig, so
 * subclasses can choose their durations from removeWhenDone there.
 */
package com.selvolio.needu.module.chat.helper.anim;

import android.graphics.Canvas;
import android.widget.ImageView;

import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.module.common.widget.AnimGifImageView;

/**
 * 聊天消息动画基类
 */
public abstract class BaseChatAnimation implements AnimGifImageView.IAnimationCallback {

    protected AnimationController listener;
    protected int[] durations;
    protected int[] frameIds;
    protected int mode;
    /**
     * Comes from the isMe constructor argument and is passed back in every start and end
     * notification.
     */
    protected boolean hostFlag;
    protected boolean removeWhenDone;
    protected long[] frameDelays;
    protected DfaceMeta meta;

    /**
     * initConfig runs inside this constructor, before the subclass's own field initializers and
     * constructor body. A subclass field assigned in initConfig must not also have an initializer,
     * or that initializer would overwrite it.
     */
    public BaseChatAnimation(AnimationController listenner, boolean removeWhenDone, boolean isMe) {
        this.listener = listenner;
        this.removeWhenDone = removeWhenDone;
        this.hostFlag = isMe;
        initConfig();
    }

    protected abstract void initConfig();

    public AnimationController getListener() {
        return listener;
    }

    public void setListener(AnimationController listener) {
        this.listener = listener;
    }

    public void notifyStart() {
        if (listener != null) {
            listener.onAnimationStart(hostFlag, this);
        }
    }

    public void setDurations(int[] durations) {
        this.durations = durations;
    }

    public int[] getDurations() {
        return durations;
    }

    public int[] getFrameIds() {
        return frameIds;
    }

    public int getMode() {
        return mode;
    }

    public long[] getFrameDelays() {
        return frameDelays;
    }

    public void setFrameDelays(long[] frameDelays) {
        this.frameDelays = frameDelays;
    }

    @Override
    public void animStart() {
        this.notifyStart();
    }

    public void notifyStop() {
        if (listener != null) {
            listener.onAnimationEnd(hostFlag, BaseChatAnimation.this);
        }
    }

    @Override
    public void animAfterStopDraw(ImageView imageView, Canvas canvas, int arg2) {

    }

    public void setMeta(DfaceMeta meta) {
        this.meta = meta;
    }

    public DfaceMeta getMeta() {
        return meta;
    }

}
