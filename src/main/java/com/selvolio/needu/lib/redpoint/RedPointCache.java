package com.selvolio.needu.lib.redpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * The red-point nodes by key, linked into the tree that RedPointConfig describes.
 */
public class RedPointCache {

    private static final RedPointCache instance = new RedPointCache();

    private final Map<String, RedPointNode> nodes = new HashMap<>();

    public static RedPointCache getInstance() {
        return instance;
    }

    /** The node of a key, made (and linked to its parent) on first use. */
    public synchronized RedPointNode getNode(String key) {
        RedPointNode node = nodes.get(key);
        if (node == null) {
            node = new RedPointNode(key);
            nodes.put(key, node);
            String parentKey = RedPointConfig.getParentKey(key);
            if (parentKey != null) {
                node.setParent(getNode(parentKey));
            }
            for (RedPointNode other : nodes.values()) {
                if (key.equals(RedPointConfig.getParentKey(other.getKey()))) {
                    other.setParent(node);
                }
            }
        }
        return node;
    }

    /** Moves a node under another parent (or none) when the tree changes. */
    synchronized void relink(String key) {
        RedPointNode node = nodes.get(key);
        if (node != null) {
            String parentKey = RedPointConfig.getParentKey(key);
            node.setParent(parentKey == null ? null : getNode(parentKey));
        }
    }

    /** Drops every node, with its counts and listeners (on logout). */
    public synchronized void clearNodes() {
        nodes.clear();
    }
}
