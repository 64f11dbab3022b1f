package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupGameRankInfo;

import java.util.List;

/**
 * Rank list contract: the view renders ranks, and the listener receives the load results.
 */
public class GroupGameRankContract {
    /**
     * 排行榜界面
     */
    public interface GroupGameRankView extends PresenterBinder<Object> {
        void clearRanks();

        boolean isRefreshing();

        void refreshRanks();

        void showRanks(List<GroupGameRankInfo> list);

        void dismissDialog();
    
        BaseActivity getHostActivity();
    }

    /**
     * 回调接口
     */
    public interface GroupGameRankListener extends LoadListener {
        /**
         * maxPage is handed back with each result so the view can bound further paging.
         */
        void onRankResult(boolean isClear, String totalStr, String stateStr, int maxPage);
        /**
         * totalNum is separate from the list size, which holds only the loaded page.
         */
        void onRankLoaded(List<GroupGameRankInfo> list, int totalNum);

        void start();

        void detach();
    }
}
