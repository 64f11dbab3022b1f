package com.selvolio.needu.lib.redpoint;

import com.selvolio.needu.module.common.model.ConfigTable;

import java.util.HashMap;
import java.util.Map;

/**
 * The red-point tree: which point adds up into which. A key with no parent is a root.
 */
public class RedPointConfig {

    private static final Map<String, String> parents = new HashMap<>();

    static {
        parents.put("MINE_VERSION", "MINE_SETTING_MAIN");
        parents.put("MINE_REPLY", "MINE_NEWS_FEED_MAIN");
        parents.put("MINE_LIKE", "MINE_NEWS_FEED_MAIN");
        parents.put("MINE_INVITE_INCOME", "MINE_INVITE_TIPS");
        parents.put("MINE_INVITE_USER", "MINE_INVITE_TIPS");
        parents.put("MINE_REQUEST", "FALSE_LOVERS_MAIN");
        parents.put("MINE_DESIGNATION_REQUEST", "FALSE_LOVERS_MAIN");
        parents.put("SS_CARD", "SS");
        parents.put("SS_FIND", "SS");
        updateHaremConfig();
    }

    public static synchronized String getParentKey(String key) {
        return parents.get(key);
    }

    /** The harem list counts into the messages tab only while the app shows the harem tab. */
    public static void updateHaremConfig() {
        synchronized (RedPointConfig.class) {
            if (ConfigTable.config != null && ConfigTable.config.getApp_hougong_show() == 1) {
                parents.put("HAREM_LIST_MAIN_TAB", "FALSE_LOVERS_MAIN");
            } else {
                parents.remove("HAREM_LIST_MAIN_TAB");
            }
        }
        RedPointCache.getInstance().relink("HAREM_LIST_MAIN_TAB");
    }
}
