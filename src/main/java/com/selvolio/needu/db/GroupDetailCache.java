/*
 * Holds GroupDetailInfo objects in memory, keyed by circle id as a string, in one lazily built
 * singleton. Nothing here reads from or writes to the database.
 */
package com.selvolio.needu.db;

import com.selvolio.needu.db.model.GroupDetailInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDetailCache {
    private Map<String, GroupDetailInfo> cache;

    private static class Holder {
        private static final GroupDetailCache INSTANCE = new GroupDetailCache();
    }

    private GroupDetailCache() {
        cache = new HashMap<>();
    }

    public static GroupDetailCache getInstance() {
        return Holder.INSTANCE;
    }

    public GroupDetailInfo get(String circle_id) {
        return cache.get(circle_id);
    }

    public boolean put(GroupDetailInfo obj) {
        if (obj == null)
            return false;

        // The key is the string form of the circle id, so circle id 42 is stored under "42", and
        // get and remove must be passed that same text. A later put with the same id replaces the
        // earlier object.
        cache.put(String.valueOf(obj.getCircle_id()), obj);
        return true;
    }

    public boolean putAll(List<GroupDetailInfo> objList) {
        if (objList == null)
            return false;

        for (GroupDetailInfo obj : objList) {
            // Null entries are skipped by put, yet putAll still returns true.
            put(obj);
        }

        return true;
    }

    public void remove(String circle_id) {
        cache.remove(circle_id);
    }

    public void clear() {
        cache.clear();
    }
}
