package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.MyCoin;
import com.selvolio.needu.module.lover.model.RankTempUserInfo;

/**
 * Contract for the coin ranking. The presenter shows a ranked user and a MyCoin, and the view
 * reports updates, messages and errors.
 */
public class RankCoinContract {

    public interface RankCoinPresenter extends BaseView<RankCoinView> {

        void loadRank();

        void refreshRank();

        void showRankUser(RankTempUserInfo rankTempUserInfo);

        void showRankCoin(MyCoin myCoin);

        void setRankLoading(boolean isLoading);
    }

    public interface RankCoinView extends LoadListener {

        void onRankUpdated();

        void showRankMessage(String title, String message);

        void showRankError(String errorMessage);

        void onRankRefresh();
    }
}
