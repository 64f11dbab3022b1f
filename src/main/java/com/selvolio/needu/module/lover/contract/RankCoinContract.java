package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.MyCoin;
import com.selvolio.needu.module.lover.model.RankTempUserInfo;

/**
 * Contract for the voucher center. The presenter shows the MyCoin balance and the user a transfer
 * goes to, and the view loads the balance, looks up that user and sends the beans.
 */
public class RankCoinContract {

    public interface RankCoinPresenter extends BaseView<RankCoinView> {

        void onTransferSuccess();

        void onUserLookupFailed();

        void showTransferUser(RankTempUserInfo rankTempUserInfo);

        void showCoin(MyCoin myCoin);

        void setTransferVisible(boolean visible);
    }

    public interface RankCoinView extends LoadListener {

        void loadCoin();

        void sendBeans(String uid, String coin);

        void lookupUser(String uid);

        void checkTransferEnabled();
    }
}
