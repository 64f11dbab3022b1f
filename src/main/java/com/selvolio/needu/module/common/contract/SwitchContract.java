package com.selvolio.needu.module.common.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.common.setting.LoverView;

public class SwitchContract {

    /**
     * The splash screens: each jump opens the named page and, when finishOwn is true, closes
     * this one.
     */
    public interface SwitchView extends BaseView<SwitchPresenter> {

        void jumpToMain(boolean finishOwn);

        void jumpToPersonComplete(boolean finishOwn);

        void jumpToGuide(boolean finishOwn);

    }

    public interface SwitchPresenter {

        void cancelLogin();

        void onResume();

        void autoLogin();

        void initHuaweiServices();

        LoverView getLoginCallback();

        void reportAwake();

        boolean hasLaunchAd();

        boolean hasLaunchAdCached();

        void startGradeService();

    }
}
