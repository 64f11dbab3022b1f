package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public interface ActionContract {
    /**
     * Single-action presenter; onSendSuccess() takes no input and the result goes to onActionResult.
     */
    interface ActionPresenter extends BaseView<ActionView> {
        void onSendSuccess();
    }

    interface ActionView extends LoadListener {
        void onActionResult(String isNotReview, int ret, String anInt);

    }
}
