package com.selvolio.needu.lib.redpoint;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One red point. Its total is its own value plus the totals of its children; a change is passed up
 * to the parent, and each node's listeners hear its new total.
 */
public class RedPointNode {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String key;
    private RedPointNode parent;
    private final List<RedPointNode> children = new ArrayList<>();
    private final List<RedPointListener> listeners = new ArrayList<>();
    private final RedPointCount value = new RedPointCount();

    RedPointNode(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    void setParent(RedPointNode parent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    List<RedPointNode> getChildren() {
        return children;
    }

    public synchronized void addListener(RedPointListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(RedPointListener listener) {
        listeners.remove(listener);
    }

    /** This node's own value plus its children's totals. */
    public synchronized RedPointCount getTotal() {
        RedPointCount total = new RedPointCount().setCount(value.getCount()).setCircleCount(value.getCircleCount());
        for (RedPointNode child : children) {
            RedPointCount sub = child.getTotal();
            total.setCount(total.getCount() + sub.getCount());
            total.setCircleCount(total.getCircleCount() + sub.getCircleCount());
        }
        return total;
    }

    /**
     * Adds the change to this node's own value, or sets it when replace is true (a null change with
     * replace sets zero), then tells this node's and its parents' listeners. update(null, null) only
     * tells them.
     */
    public void update(RedPointCount change, Boolean replace) {
        synchronized (this) {
            if (Boolean.TRUE.equals(replace)) {
                value.setCount(change == null ? 0 : change.getCount());
                value.setCircleCount(change == null ? 0 : change.getCircleCount());
            } else if (change != null) {
                value.setCount(Math.max(0, value.getCount() + change.getCount()));
                value.setCircleCount(Math.max(0, value.getCircleCount() + change.getCircleCount()));
            }
        }
        for (RedPointNode node = this; node != null; node = node.parent) {
            node.notifyListeners();
        }
    }

    private void notifyListeners() {
        final RedPointCount total = getTotal();
        final List<RedPointListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RedPointListener listener : targets) {
                    listener.onChanged(total);
                }
            }
        });
    }
}
