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
        void showLoading();

        boolean isPageFinished();

        void onRanksFailed();

        void showRanks(List<GroupGameRankInfo> list);

        void dismissDialog();
    
        BaseActivity getHostActivity();
    }

    /**
     * 回调接口
     */
    public interface GroupGameRankListener extends LoadListener {
        /**
         * direction "down" loads the first page; any other value loads the next one.
         */
        void loadRanks(boolean showLoading, String direction, String groupId, int gameId);
        /**
         * Opens the profile of the player at position in list.
         */
        void openRankUser(List<GroupGameRankInfo> list, int position);

        void start();

        void detach();
    }
}
