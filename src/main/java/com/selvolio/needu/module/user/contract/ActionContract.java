package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

public interface ActionContract {
    /**
     * Single-action presenter; onSendSuccess() takes no input and is called once askForProp succeeds.
     */
    interface ActionPresenter extends BaseView<ActionView> {
        void onSendSuccess();
    }

    interface ActionView extends LoadListener {
        void askForProp(String toUid, int propId, String msg);

    }
}
