/*
 * Declares a presenter that loads game ranking for a group by page direction and opens one ranking
 * entry, and a view bound through PresenterBinder<Object> with distinct onDataLoaded, onLoadFailed
 * and onLoadError outcomes.
 */
package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.chat.model.GroupGameAllRankInfo;

import java.util.List;

/**
 * 群组排行榜Contract
 */
public class GroupRankContract {
    public interface Presenter extends LoadListener {
        void start();

        void detach();

        void loadGameRank(boolean showLoading, String direction, String groupId);

        /**
         * Receives the whole GroupGameAllRankInfo list with an int position rather than a single
         * entry.
         */
        void openGameRank(String groupId, int position, List<GroupGameAllRankInfo> rankAllInfos);
    }

    public interface View2 extends PresenterBinder<Object> {
        BaseActivity getHostActivity();

        void showLoading();

        void hideLoading();

        boolean isFinished();

        void onDataLoaded(List<GroupGameAllRankInfo> result);

        void onLoadFailed();

        void onLoadError();
    }
}
