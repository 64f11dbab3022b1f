/*
 * Synchronized FIFO of pending marquees, shared as a singleton. Adding an item notifies no one.
 * Observers are told only when run executes, and postDelayed schedules run on the main handler.
 */
package com.selvolio.needu.common.util.marquee;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.lib.im.model.IMMarquee;

import java.util.LinkedList;
import java.util.Observable;

/**
 * 跑马灯消息队列
 */
public class MarqueeQueue extends Observable implements Runnable {

    private LinkedList<IMMarquee> queue = new LinkedList<>();


    @Override
    public void run() {
        notifyChanged();
    }

    private static class InstanceHolder {
        private static final MarqueeQueue INSTANCE = new MarqueeQueue();
    }

    public static MarqueeQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MarqueeQueue() {
    }

    public synchronized void add(IMMarquee entity) {
        queue.add(entity);
    }


    private synchronized IMMarquee pollFirst() {
        if (queue.size() == 0) {
            return null;
        } else {
            return queue.pop();
        }
    }


    /**
     * Expired items are skipped, comparing createTime and aliveTime in seconds. An item created at
     * 1000 with an alive time of 30 is returned at 1030 and dropped at 1031.
     */
    public IMMarquee next() {
        IMMarquee marquee = pollFirst();
        if (marquee == null) {
            return null;
        } else {
            // skip marquees that have outlived their alive time (in seconds)
            if (System.currentTimeMillis() / 1000 - marquee.getCreateTime() > marquee.getAliveTime()) {
                return next();
            } else {
                return marquee;
            }
        }
    }


    private void notifyChanged() {
        // setChanged must come first, because java.util.Observable ignores notifyObservers
        // otherwise.
        setChanged();
        notifyObservers();
    }


    public void postDelayed(long delay) {
        AppInitializer.getInstance().mainHandler.postDelayed(this, delay);
    }


    public void cancelScheduled() {
        AppInitializer.getInstance().mainHandler.removeCallbacks(this);
    }


}
