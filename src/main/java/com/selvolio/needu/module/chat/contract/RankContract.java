package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.LotteryRankInfo;

import java.util.List;

public class RankContract {
    /**
     * The view either shows a list of LotteryRankInfo or is told the ranking failed.
     */
    public interface LotteryRankPresenter extends LoadListener {
        void init();

        void loadRanking(int rank_type);

        void release();
    }

    public interface LotteryRankView extends BaseView<Object> {
        void showRankList(List<LotteryRankInfo> list);

        void onRankingFailed();
    }
}
