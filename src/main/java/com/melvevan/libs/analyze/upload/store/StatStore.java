package com.melvevan.libs.analyze.upload.store;

import com.selvolio.needu.lib.analyze.model.Env;
import com.melvevan.libs.analyze.model.Stat;
import com.melvevan.libs.analyze.model.StatParam;

import java.util.List;

/**
 * 存储接口
 */
public interface StatStore {

    /**
     * 保存发送对象
     *
     * @param stat 发送参数
     */
    void saveStat(Stat stat);

    /**
     * 保存环境对象
     *
     * @param env 环境参数
     */
    void saveEnv(Env env);

    /**
     * 根据参数查询对应的上报体集合
     *
     * @param statParam 查询参数 流量等
     * @return 返回上报发送体
     */
    List<Stat> queryStats(StatParam statParam);

    /**
     * 清理过期数据
     */
    void clearExpired();

    long getStatCount();

    /**
     * In StatStoreImpl, getName returns null and flush does nothing.
     */
    String getName();

    void flush();
}
