package com.selvolio.needu.lib.redpoint;

import android.os.Bundle;

import com.selvolio.needu.common.BroadcastActions;
import com.selvolio.needu.common.BroadcastHelper;

/**
 * Changes red-point counts by key; the node's listeners, and its parents', hear the new totals.
 */
public class RedPointManager {

    private static final RedPointManager instance = new RedPointManager();

    public static RedPointManager getInstance() {
        return instance;
    }

    /** Adds to the key's count (a negative count takes away); null only refreshes its listeners. */
    public void addCount(String key, RedPointCount count) {
        RedPointCache.getInstance().getNode(key).update(count, false);
    }

    /** Sets the key's count; null sets zero. */
    public void replaceCount(String key, RedPointCount count) {
        RedPointCache.getInstance().getNode(key).update(count, true);
    }

    public void clearCount(String key) {
        replaceCount(key, null);
    }

    /** Sets the key's count to the one given, zero when null. */
    public void clearCount(String key, RedPointCount count) {
        replaceCount(key, count);
    }

    /** Clears the key and every point that adds up into it. */
    public void clear(String key) {
        RedPointNode node = RedPointCache.getInstance().getNode(key);
        for (RedPointNode child : node.getChildren().toArray(new RedPointNode[0])) {
            clear(child.getKey());
        }
        node.update(null, true);
    }

    /** Asks the app's receiver to refresh the key's listeners, after changing its count if one is given. */
    public void broadcastRefresh(String key, RedPointCount count) {
        if (count != null) {
            addCount(key, count);
        }
        Bundle data = new Bundle();
        data.putString("red_point_key", key);
        BroadcastHelper.sendBroadcast2(data, BroadcastActions.GroupItemActions.refreshRedPointAction);
    }
}
