/*
 * Set of string keys kept in an ArrayMap with one fixed value per key, so adding a key twice keeps
 * one entry and only presence is tested. The DELAY strings are shared static values.
 */
package com.selvolio.needu.module.chat.helper;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * key集合
 */
public class StringKeySet {

    public static  String DELAY_60 = "60";
    public static  String DELAY_120 = "120";
    public static  String DELAY_180 = "180";
    public static  String DELAY_300 = "300";
    private static final int ENABLED = 1;
    private Map<String, Integer> items = new ArrayMap<>();

    public void add(String key) {
        items.put(key, ENABLED);
    }

    public int size() {
        return items.size();
    }

    public boolean contains(String key) {
        return items.containsKey(key);
    }

    public void clear(){
        items.clear();
    }
}
