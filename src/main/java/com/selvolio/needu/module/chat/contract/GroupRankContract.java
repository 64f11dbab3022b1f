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
        /**
         * The request names its action and event type, and the result comes back through
         * onRankLoaded with the same actions string.
         */
        void onRankRequest(boolean isCheack, String actions, String eType);

        void onRankLoaded(String actions, int er, List<GroupGameAllRankInfo> result);
    }

    public interface View2 extends PresenterBinder<Presenter> {
        BaseActivity getHostActivity();

        void showLoading();

        void hideLoading();

        void showRanks(List<GroupGameAllRankInfo> result);

        void showEmpty();

        void hideEmpty();

        boolean isLoading();
    }
}
