/*
 * Stores small string maps per namespace as Dict records through ChatDbManager, as one JSON object
 * each. Each read goes through getDict. Each write loads the current record or creates a new one,
 * merges the new keys into its JSON and saves it with createOrUpdate. Keys that are not written
 * keep their stored values.
 */
package com.selvolio.needu.common.util;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.Dict;

import java.sql.SQLException;

/**
 * 字典通用存取 utility
 * usage:
 * 1. get dict with namespace:
 *    DictStore.getInstance().getDict(nameSpace)
 *
 * 2, put value:
 *    DictStore.getInstance().putValue/putValues/putValueToDict(...)
 *
 * 3, get value:
 *    DictStore.getInstance().getValue(nameSpace, key, defaultValue)
 *
 */
public class DictStore {
    /**
     * The private constructor keeps SingletonHolder.INSTANCE the only instance.
     */
    private DictStore() {
    }

    public static DictStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null when no record exists for the namespace. synContentJson runs on every loaded
     * record before it is handed out.
     */
    public Dict getDict(String nameSpace) {
        Dict dict = ChatDbManager.getInstance().findDict(nameSpace);
        if (dict != null) {
            dict.synContentJson();
        }
        return dict;
    }

    /**
     * The default covers both a missing namespace and a key that is absent or stored as null.
     */
    public String getValue(String nameSpace, String key, String defaultValue) {
        Dict dict = getDict(nameSpace);
        if (dict == null) {
            return defaultValue;
        } else {
            String value = dict.get(key);
            if (value == null) {
                return defaultValue;
            }
            return value;
        }
    }

    /**
     * Runs a read-merge-write, and setting the namespace gives a newly created Dict its key before
     * saving. Returns false only when the save throws SQLException.
     */
    public boolean putValue(String nameSpace, String key, String value) {
        Dict dict = getDict(nameSpace);
        if (dict == null) {
            dict = new Dict();
        }

        JSONObject json = dict.getJson();
        if (json == null) {
            json = new JSONObject();
        }
        json.put(key, value);

        dict.setNameSpace(nameSpace);
        dict.setJson(json);

        try {
            ChatDbManager.getInstance().getDictDao().createOrUpdate(dict);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each row is read as [key, value]; extra columns are ignored and shorter rows throw. An empty
     * array still saves the record.
     */
    public boolean putValues(String nameSpace, String[][] keyValues) {
        Dict dict = getDict(nameSpace);
        if (dict == null) {
            dict = new Dict();
        }

        JSONObject json = dict.getJson();
        if (json == null) {
            json = new JSONObject();
        }
        for (int i = 0; i < keyValues.length; i++) {
            json.put(keyValues[i][0], keyValues[i][1]);
        }

        dict.setNameSpace(nameSpace);
        dict.setJson(json);

        try {
            ChatDbManager.getInstance().getDictDao().createOrUpdate(dict);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sets no namespace, so dict must already carry one, such as a record returned by getDict. A
     * null dict returns false without touching the database.
     */
    public boolean putValueToDict(Dict dict, String key, String value) {
        if (dict == null) {
            return false;
        }
        JSONObject json = dict.getJson();
        if (json == null) {
            json = new JSONObject();
        }
        json.put(key, value);

        dict.setJson(json);

        try {
            ChatDbManager.getInstance().getDictDao().createOrUpdate(dict);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates INSTANCE lazily.
     */
    private static class SingletonHolder {
        private static final DictStore INSTANCE = new DictStore();
    }
}
