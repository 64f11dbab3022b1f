package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.ExAidouInfo;
import com.selvolio.needu.module.lover.model.ExAidouRate;

/**
 * Presenter and view interfaces for loading the diamond exchange rates and submitting an
 * exchange.
 */
public class AidouContract {

    public interface AidouPresenter extends BaseView<AidouView> {

        void onExchangeSuccess();

        void onAidouInfoLoaded(ExAidouInfo exAidouInfo);

        ExAidouRate getAidouRate();

        String getDiamondAmount();
    }

    public interface AidouView extends LoadListener {

        void submitExchange();

        void loadExchangeRates();
    }
}
