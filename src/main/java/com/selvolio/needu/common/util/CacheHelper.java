/*
 * Stores business data as JSON text in the local database through ChatDbManager, keyed by an
 * integer type and an optional extra key, and reads it back as typed objects. Each save stamps the
 * current user uid and the time. Loads compare that time against a validity window given by the
 * caller and delete expired rows. Saves come in a synchronous form and an async form that runs on
 * the app thread pool.
 */
package com.selvolio.needu.common.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.CacheStore;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 业务数据本地缓存工具类
 */
public class CacheHelper {
    private CacheHelper() {
    }

    /**
     * The holder class is initialised only on the first getInstance call, so the JVM's class
     * initialisation creates the single instance lazily.
     */
    private static class SingletonHolder {
        private final static CacheHelper INSTANCE = new CacheHelper();
    }

    public static CacheHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 从数据库中加载json格式的缓存数据并反序列化
     *
     * @param type
     * @param extKey
     * @param cls
     * @param validTime
     * @param <T>
     * @return
     */
    public <T> T loadCache(int type, String extKey, TypeReference<T> cls, long validTime) {
        CacheStore cacheStore = ChatDbManager.getInstance().findCacheStore(type, extKey);
        if (cls == null) {
            // A null type reference skips both the expiry check and JSON parsing, and hands back
            // the stored string cast to T.
            return cacheStore != null ? (T) cacheStore.getCache_content() : null;
        }
        if (cacheStore != null) {
            // A validTime of -1 (NO_EXPIRY) disables expiry. Otherwise the age in milliseconds is
            // compared: a row saved at 1000 and read at 7000 with validTime 5000 is 6000 ms old,
            // so it is deleted and null is returned.
            if (validTime != -1) {
                // 校验缓存数据是否在有效时间内
                if (System.currentTimeMillis() - cacheStore.getUpdate_time() > validTime) {
                    ChatDbManager.getInstance().deleteCacheStore(type, extKey);
                    return null;
                }
            }
            try {
                // 数据没有超过有效期, 进行反序列化.
                return JSONObject.parseObject(cacheStore.getCache_content(), cls);
            } catch (Exception e) {
                // A parse failure returns null but leaves the row in the database.
                e.printStackTrace();
            }
        }
        return null;
    }

    public static final int NO_EXPIRY = -1;

    /**
     * 加载一个缓存数据，不检测过期时间
     */
    public <T> T loadCache(int type, TypeReference<T> cls) {
        return loadCache(type, null, cls, NO_EXPIRY);
    }

    public <T> T loadCacheWithin(int type, TypeReference<T> reference, long validMillTime) {
        return loadCacheWithinKey(type, reference, validMillTime, null);
    }

    /**
     * 加载一个缓存数据， 并对额外的键值进行校验
     *
     * @param type          类型
     * @param cls           类型
     * @param validMillTime 有效时间
     */
    public <T> T loadCacheWithinKey(int type, TypeReference<T> cls, long validMillTime, String extKey) {
        return loadCache(type, extKey, cls, validMillTime);
    }

    // 将指定的数据写入数据库
    public void saveCacheAsync(final int type, final String content) {
        saveCacheWithKeyAsync(type, content, null);
    }

    public void saveCacheWithKeyAsync(final int type, final String content, final String extKey) {
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {

                CacheStore cacheStore = new CacheStore();
                cacheStore.setCache_content(content);
                // The uid and the time are read when the task runs on the pool thread, not when
                // saveCacheWithKeyAsync is called.
                cacheStore.setUid(UserSession.userUid);
                cacheStore.setCache_type(type);
                cacheStore.setExt_key(extKey);
                cacheStore.setUpdate_time(System.currentTimeMillis());
                ChatDbManager.getInstance().saveCacheStore(cacheStore);
            }

        });
    }

    /**
     * 清除所有的缓存数据
     */
    public void clearCache() {
        ChatDbManager.getInstance().clearCacheStores();
    }


    //--------------------------- 同步操作 无需异步

    /**
     * 将指定的数据写入数据库
     *
     * @param type
     * @param content
     */
    public void saveCache(int type, String content) {
        saveCacheWithKey(type, content, null);
    }

    /**
     * 将指定的数据写入数据库,对数据映射一个额外的比较键值
     *
     * @param type
     * @param content
     * @param extKey
     */
    public void saveCacheWithKey(int type, String content, String extKey) {

        CacheStore cacheStore = new CacheStore();
        cacheStore.setCache_content(content);
        cacheStore.setUid(UserSession.userUid);
        cacheStore.setCache_type(type);
        cacheStore.setExt_key(extKey);
        cacheStore.setUpdate_time(System.currentTimeMillis());
        ChatDbManager.getInstance().saveCacheStore(cacheStore);
    }


}
