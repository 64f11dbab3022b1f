/*
 * Builds a new StatStoreImpl on each call when bit 1 is set, so 3 yields one and 2 yields null.
 */
package com.melvevan.libs.analyze.upload.store;

/**
 * 数据库存储接口的生产工厂
 */
public class StatStoreFactory {

    public static StatStore create(int storageStrategy) {
        if ((storageStrategy & 1) > 0) {
            return new StatStoreImpl();
        } else {
            return null;
        }
    }
}
