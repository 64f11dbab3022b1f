package com.melvevan.libs.phonetic.cache.store;

import java.io.File;

/**
 * 完成缓存实现，将文件实现加入到缓存中
 *
 */
public interface CacheStore2 {

    /**
     * 获得缓存文件的父目录
     * @return
     */
    public File getDir();

    /**
     * 将文件的key值为key,value值为file加入缓存中
     * @param key 一个文件的key值
     * @param file 一个文件对象
     * @return true:加入缓存成功;false:否
     */
    public boolean put(String key, File file);

    /**
     * 查找key的缓存文件
     * @param key 需要查找的key值
     * @return 查找的缓存文件
     */
    public File getFile(String key);

    /**
     * 清空当前的缓存文件
     */
    public void clear();

    /**
     * 初始化
     */
    public void loadIndex();

    /**
     * 释放内存空间
     */
    public void flush();

}
