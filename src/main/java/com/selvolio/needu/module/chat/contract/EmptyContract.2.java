package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;

/**
 * Declares no members of its own; implementors owe only what LoadListener and BaseView require.
 */
public class EmptyContract {
    public interface Presenter extends LoadListener {

    }

    public interface View2 extends BaseView<Presenter> {

    }
}
