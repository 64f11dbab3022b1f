package com.melvevan.libs.analyze.upload;

import com.melvevan.libs.analyze.model.Stat;

/**
 * 上报接口
 */
public interface Reporter {

    /**
     * 上报接口 此接口为上报接口
     *
     * @param stat 参数对象
     */
    void report(Stat stat);

    /**
     * 事件行为上报
     *
     * @param pType 上报一级分类
     * @param cType 上报二级分类
     */
    void reportEvent(String pType, String cType);

}
