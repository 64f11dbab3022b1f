package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

/**
 * A view and presenter pair with no methods beyond their base types.
 * Declares no members of its own; implementors owe only what LoadListener and BaseView require.
 */
public interface EmptyContract {
    interface View extends BaseView<Presenter> {
    }

    interface View2 extends BaseView<Presenter> {
    }

    interface Presenter extends LoadListener {
        void start();

        void detach();
    }
}
