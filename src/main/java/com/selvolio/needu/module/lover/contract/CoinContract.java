package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.model.MyCoin;

/**
 * Contract for the coin screen. The view receives a MyCoin to show and exposes its BaseActivity
 * through getBaseActivity.
 */
public class CoinContract {

    public interface CoinView extends PresenterBinder<CoinPresenter> {

        void showCoin(MyCoin myCoin);

        BaseActivity getBaseActivity();
    }

    public interface CoinPresenter extends LoadListener {

        void loadCoin();
    }
}
