package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public class SimpleToggleContract {
    /**
     * Sets one pair of flags; the view hears back only through onComplete().
     */
    public interface SimpleTogglePresenter extends BaseView<SimpleToggleView> {
        void setState(boolean svipLevel, boolean isNotReview);
    }


    public interface SimpleToggleView extends LoadListener {
        void onComplete();
    }
}
