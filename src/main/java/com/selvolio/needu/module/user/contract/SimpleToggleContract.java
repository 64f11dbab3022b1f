package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class SimpleToggleContract {
    /**
     * Sets one pair of flags, the result of the check that checkAccountRemoval() runs.
     */
    public interface SimpleTogglePresenter extends BaseView<SimpleToggleView> {
        void setState(boolean checkAccount, boolean checkLogin);
    }


    public interface SimpleToggleView extends LoadListener {
        void checkAccountRemoval();
    }
}
