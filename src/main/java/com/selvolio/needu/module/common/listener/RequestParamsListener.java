/*
 * Callback for a network request: a start hook, and a method that receives the request's
 * parameters as string key-value pairs.
 */
package com.selvolio.needu.module.common.listener;

import java.util.Map;

/**
 * Description: 网络请求参数接口
 *
 */
public interface RequestParamsListener{

    public void onStart();

    /**
     * 提交请求的参数信息
     */
    public void submitParams(Map<String,String> data);

}
