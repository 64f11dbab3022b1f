/*
 * Drives the marquee display. It observes the shared MarqueeQueue, and on each notification it
 * takes the next live item and shows it in the container, one at a time. An animating flag blocks
 * a second show until the banner's animEnd or animCancel callback clears it, and animEnd pulls the
 * next item so queued items play back to back. One view holder is cached per marquee key and
 * reused. stop detaches the controller from the singleton queue.
 */
package com.selvolio.needu.common.util.marquee;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.widget.FrameLayout;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.lib.im.model.IMChatMarquee;
import com.selvolio.needu.lib.im.model.IMMarquee;
import com.selvolio.needu.lib.im.model.IMNoticeMarquee;
import com.selvolio.needu.module.common.widget.MarqueeAnimRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 跑马灯视图显示控制器
 */
public class MarqueeController implements MarqueeAnimRelativeLayout.AnimationCallback, Observer {

    public static final int MAX_COUNT = 5;

    private FrameLayout container;
    /**
     * Holders are keyed by IMMarquee.getKey(). Items with equal keys share one holder and its
     * inflated banner.
     */
    private Map<String, MarqueeViewHolder> holders = new ArrayMap<>();

    private Disposable disposable;

    /**
     * Set from the moment an item is taken until its animation callback arrives. Updates that come
     * in meanwhile are ignored.
     */
    private boolean animating = false;
    /**
     * Cleared by stop. Once it is false, showNext and animEnd never show anything again.
     */
    private boolean running = true;


    public MarqueeController(FrameLayout container) {
        this.container = container;
        this.running = true;
        // Registers with the singleton queue, which keeps a reference to this controller until
        // stop removes it.
        MarqueeQueue.getInstance().addObserver(this);
    }


    @Override
    public void update(Observable o, Object arg) {
        // Notifications can arrive off the main thread. In that case showNext is moved onto it
        // through a one-item RxJava stream observed on the Android main thread.
        if (AppInitializer.isMainThread()) {
            showNext();
            if (disposable != null) {
                disposable.dispose();
            }
        } else {
            // switch to the main thread before showing the next marquee
            disposable = io.reactivex.Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object i) throws Exception {
                            showNext();
                            if (disposable != null) {
                                disposable.dispose();
                            }
                        }
                    });

        }
    }

    private void showNext() {
        // Sets animating before polling, and clears it again if no live item remains, so a later
        // update can try again.
        if (isAnimating() || container == null ||!running) {
            return;
        }
        setAnimating(true);
        IMMarquee marquee = MarqueeQueue.getInstance().next();
        if (marquee == null) {
            setAnimating(false);
            return;
        }

        show(marquee);
    }


    private MarqueeViewHolder createHolder(IMMarquee marquee) {
        if (marquee instanceof IMChatMarquee) {
            return new ChatMarqueeViewHolder(getContext());
        } else if (marquee instanceof IMNoticeMarquee) {
            return new NoticeMarqueeViewHolder(getContext());
        }

        return null;
    }

    private void show(IMMarquee marquee) {
        // Every cached banner is dismissed first, so only one marquee shows at a time.
        dismissAll();
        String key = marquee.getKey();
        MarqueeViewHolder holder = holders.get(key);
        if (holder == null) {
            holder = createHolder(marquee);
            if (holder == null) {
                // An unknown marquee type is skipped by calling animEnd, which moves on to the
                // next queued item.
                animEnd();
                return;
            }
            holders.put(key, holder);
        }

        // prepare must come before bindView, because bindView uses the views that prepare
        // inflates.
        holder.prepare(this);
        holder.bindView(container, marquee);
    }


    private void dismissAll() {
        if (holders.isEmpty()) {
            return;
        }

        for (String key : holders.keySet()) {
            holders.get(key).dismiss();
        }
    }


    private Context getContext() {
        if (container == null) {
            return null;
        }
        return container.getContext();
    }


    private boolean isAnimating() {
        return animating;
    }

    private void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void stop() {
        this.running = false;
        dismissAll();
        MarqueeQueue.getInstance().deleteObserver(this);
    }

    @Override
    public void animEnd() {
        setAnimating(false);
        if (running) {
            showNext();
        }
    }

    @Override
    public void animCancel() {
        setAnimating(false);
    }
}
