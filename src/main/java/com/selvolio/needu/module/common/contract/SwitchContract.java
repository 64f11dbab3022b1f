package com.selvolio.needu.module.common.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.common.setting.LoverView;

public class SwitchContract {

    /**
     * Each of the three switches has its own callback with the new value; the presenter reports
     * state only for A and B.
     */
    public interface SwitchView extends BaseView<SwitchPresenter> {

        void onSwitchA(boolean bSwitchSet);

        void onSwitchB(boolean bSwitchSet);

        void onSwitchC(boolean bSwitchSet);

    }

    public interface SwitchPresenter extends LoadListener {

        boolean isSwitchAOn();

        boolean isSwitchBOn();

        LoverView getSetting();

        void resetSettings();

        void onSettingsUpdated();

        void loadSettings();

        void saveSettings();

    }
}
