package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;
import com.selvolio.needu.module.lover.model.MyCoin;

/**
 * Contract for the coin screen. The presenter receives a MyCoin to show and exposes its
 * BaseActivity through getActivity2.
 */
public class CoinContract {

    public interface CoinPresenter extends PresenterBinder<CoinView> {

        void showCoin(MyCoin myCoin);

        BaseActivity getActivity2();
    }

    public interface CoinView extends LoadListener {

        void onCoinUpdated();
    }
}
