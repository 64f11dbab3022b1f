package com.selvolio.needu.module.act.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.act.model.ActData;
import com.selvolio.needu.module.act.model.ActRankInfo;

import java.util.List;

public interface ActRankContract { // 活动排名的接口
    interface RankView extends LoadListener {
        default void setLoading(boolean loading) {
        }

        void loadRanks(boolean showLoading);
    }

    /**
     * As in ActContract, the RankView arrives through setPresenter inherited from BaseView.
     */
    interface RankPresenter extends BaseView<RankView> {
        int getRankType();

        void onRankListFailed(int code, String msg);

        void showRankList(List<ActRankInfo> list, ActRankInfo info);

        ActData getActData();
    }
}
