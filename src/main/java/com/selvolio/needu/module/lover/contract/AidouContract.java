package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.ExAidouInfo;
import com.selvolio.needu.module.lover.model.ExAidouRate;

/**
 * Presenter and view interfaces for loading an ExAidouRate and showing its empty and loading
 * states.
 */
public class AidouContract {

    public interface AidouPresenter extends BaseView<AidouView> {

        void loadAidouRate();

        void onAidouInfoLoaded(ExAidouInfo exAidouInfo);

        ExAidouRate getAidouRate();

        String getAidouTitle();
    }

    public interface AidouView extends LoadListener {

        void showAidouEmpty();

        void showAidouLoading();
    }
}
