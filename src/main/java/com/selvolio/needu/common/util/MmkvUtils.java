/*
 * Wraps MMKV key-value storage for the app. It also does a one-time move of several
 * SharedPreferences files into a single MMKV store named "blq_settings".
 * migrateFromSharedPreferences must run before any other method, because it is the only place here
 * that initialises MMKV. The suffix-3 methods and the unsuffixed methods both read and write the
 * "blq_settings" store. The In/From methods work on a store chosen by name. Every call looks up
 * its store again through mmkvWithID instead of keeping a reference.
 */
package com.selvolio.needu.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.tencent.mmkv.MMKV;

public class MmkvUtils {
    /**
     * Marks whether the migration has run: a missing key reads as 0, which means it has not.
     */
    private static final String kvVersionKey = "kv_version";
    private static final String settingsStoreName = "blq_settings";

    /**
     * On the first run the marker is written as 1, then eight preference files are imported into
     * the one default store. Because they are merged, a key found in two files ends with the value
     * from the later import. For example, a "token" in both "http" and "login_info" keeps the
     * "login_info" value. Later runs read 1 and skip the import.
     */
    public static void migrateFromSharedPreferences(Context context) {
        MMKV.initialize(context);
        MMKV defaultKv = MmkvUtils.defaultStore();
        int storedVersion = defaultKv.getInt(kvVersionKey, 0);
        if (storedVersion == 0) {
            defaultKv.putInt(kvVersionKey, 1);
            defaultKv.importFromSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context));
            defaultKv.importFromSharedPreferences(context.getSharedPreferences(settingsStoreName, Context.MODE_PRIVATE));
            defaultKv.importFromSharedPreferences(context.getSharedPreferences("http", Context.MODE_PRIVATE));
            defaultKv.importFromSharedPreferences(context.getSharedPreferences("login_info", Context.MODE_PRIVATE));
            defaultKv.importFromSharedPreferences(context.getSharedPreferences("login_third_info", Context.MODE_PRIVATE));
            defaultKv.importFromSharedPreferences(context.getSharedPreferences("login_third_userinfo", Context.MODE_PRIVATE));
            defaultKv.importFromSharedPreferences(context.getSharedPreferences("cp_value", Context.MODE_PRIVATE));
            defaultKv.importFromSharedPreferences(context.getSharedPreferences("dynamic_cert", Context.MODE_PRIVATE));
        }
    }


    // Default MMKV instance (replaces SharedPreferences named "blq_settings")
    private static MMKV defaultStore() {
        // This store's id is the same name as one of the SharedPreferences files imported above,
        // and it is the one the migration fills.
        return MMKV.mmkvWithID(settingsStoreName, 0);
    }

    // Named MMKV instances (for separate preference files)
    private static MMKV storeFor(String storeName) {
        // Each store name gives a separate MMKV store that the migration never fills, so these
        // start empty unless written through the In methods.
        return MMKV.mmkvWithID(storeName, 0);
    }

    /* ---- Default store convenience wrappers ---- */

    public static void putString3(String key, String value) {
        defaultStore().putString(key, value);
    }

    public static String getString3(String key, String defVal) {
        return defaultStore().getString(key, defVal);
    }

    public static void putBoolean3(String key, boolean value) {
        defaultStore().putBoolean(key, value);
    }

    public static boolean getBoolean3(String key, boolean defVal) {
        return defaultStore().getBoolean(key, defVal);
    }

    public static void putInt3(String key, int value) {
        defaultStore().putInt(key, value);
    }

    public static int getInt3(String key, int defVal) {
        return defaultStore().getInt(key, defVal);
    }

    public static void putLong3(String key, long value) {
        defaultStore().putLong(key, value);
    }

    /**
     * The default is taken as an int and widened to long, so a default outside the int range
     * cannot be passed.
     */
    public static long getLong3(String key, int defVal) {
        return defaultStore().getLong(key, defVal);
    }

    /* ---- Named store wrappers ---- */

    public static void putString(String key, String value) {
        putString3(key, value);
    }

    public static String getString(String key, String defVal) {
        return getString3(key, defVal);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean3(key, value);
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return getBoolean3(key, defVal);
    }

    public static void putInt(String key, int value) {
        putInt3(key, value);
    }

    public static int getInt(String key, int defVal) {
        return getInt3(key, defVal);
    }

    public static void putLong(String key, long value) {
        putLong3(key, value);
    }

    public static long getLong(String key, int defVal) {
        return getLong3(key, defVal);
    }

    /**
     * Reads and writes go to the store named by storeName, so the same key in two store names
     * holds two independent values.
     */
    public static void putStringIn(String storeName, String key, String value) {
        storeFor(storeName).putString(key, value);
    }

    public static String getStringFrom(String storeName, String key, String defVal) {
        return storeFor(storeName).getString(key, defVal);
    }

    public static void putBooleanIn(String storeName, String key, boolean value) {
        storeFor(storeName).putBoolean(key, value);
    }

    public static boolean getBooleanFrom(String storeName, String key, boolean defVal) {
        return storeFor(storeName).getBoolean(key, defVal);
    }

    public static void putIntIn(String storeName, String key, int value) {
        storeFor(storeName).putInt(key, value);
    }

    public static int getIntFrom(String storeName, String key, int defVal) {
        return storeFor(storeName).getInt(key, defVal);
    }

    public static void putLongIn(String storeName, String key, long value) {
        storeFor(storeName).putLong(key, value);
    }

    /**
     * As with getLong3, the default arrives as an int and is widened to long.
     */
    public static long getLongFrom(String storeName, String key, int defVal) {
        return storeFor(storeName).getLong(key, defVal);
    }
}
