package com.selvolio.needu.module.common.helper;

import android.text.TextUtils;

import com.gallarel.cos.PullToRefreshLayout;
import com.selvolio.needu.module.chat.adapter.BaseItemAdapter;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;

import java.util.List;

public class PullRefreshHelper {
    /**
     * 列表RefreshLayout，状态设置
     * @param refreshLayout refreshLayout
     * @param tData 数据类
     * @param state 刷新状态
     * @param <T>   数据类
     */
    public static <T extends List> void finishWithList(PullToRefreshLayout refreshLayout, T tData, String state){
        // Pull-down ends with code 1; load-more ends with 1 when the page had items and 5 when it
        // was null or empty.
        if (isPullDown(state)){
            refreshLayout.startRefresh(1);
        }else{
            if (tData != null && !tData.isEmpty()){
                refreshLayout.startLoad(1);
            }else{
                refreshLayout.startLoad(5);
            }
        }

    }

    /**
     * RefreshLayout状态设置
     * @param refreshLayout refreshLayout
     * @param state 状态
     */
    public static void finishWithState(PullToRefreshLayout refreshLayout, String state){
        // Code 2 is used for both directions.
        if (isPullDown(state)){
            refreshLayout.startRefresh(2);
        }else{
            refreshLayout.startLoad(2);
        }
    }

    /**
     * 刷新状态校验
     * @param state 刷新类型
     * @return 是否为下拉刷新
     */
    public static boolean isPullDown(String state){
        // Only the exact string "down" counts; null or anything else is treated as load-more.
        return TextUtils.equals(state, "down");
    }

    /**
     * 刷新数据
     * @param sAdapter 适配器
     * @param data     数据
     * @param tData    泛型数据
     * @param state    刷新类型
     * @param <T>      泛型
     */
    public static  <T extends List> void refreshAdapter(BaseRecyclerAdapter sAdapter, T data, T tData, String state){
        refreshAdapterWithHeader(sAdapter,data,tData,state,null);
    }

    /**
     * 带头部数据刷新
     * @param sAdapter 适配器
     * @param data     adapter数据
     * @param tData    刷新数据
     * @param state    刷新类型
     * @param header   头部数据
     * @param <T>      泛型
     */
    public static  <T extends List> void refreshAdapterWithHeader(BaseRecyclerAdapter sAdapter, T data, T tData, String state, Object header){
        if (PullRefreshHelper.isPullDown(state)){
            // Pull-down replaces everything: header first, then the new page.
            data.clear();
            if (header != null){
                data.add(header);
            }
            if (tData != null) {
                data.addAll(tData);
            }
            sAdapter.setData(data);
        }else{
            // Load-more appends; a null page leaves the list unchanged.
            if (tData != null) {
                data.addAll(tData);
            }
            sAdapter.setData(data);
        }
    }

    /**
     * Same rules as refreshAdapter, without a header and for the chat adapter.
     */
    public static  <T extends List> void refreshChatAdapter(BaseItemAdapter chatAdapter, T data, T tData, String state){
        if (PullRefreshHelper.isPullDown(state)){
            data.clear();
            if (tData != null) {
                data.addAll(tData);
            }
            chatAdapter.updateItems(data);
        }else{
            if (tData != null) {
                data.addAll(tData);
            }
            chatAdapter.updateItems(data);
        }
    }
}
