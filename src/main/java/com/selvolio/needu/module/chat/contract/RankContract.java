package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.LotteryRankInfo;

import java.util.List;

public class RankContract {
    /**
     * The view either shows a list of LotteryRankInfo or clears it.
     */
    public interface LotteryRankPresenter extends LoadListener {
        void onRankTypeChanged(int last);
    }

    public interface LotteryRankView extends BaseView<LotteryRankPresenter> {
        void showRanks(List<LotteryRankInfo> infoList);

        void clearRanks();
    }
}
