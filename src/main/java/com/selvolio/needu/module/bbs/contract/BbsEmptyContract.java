/*
 * Declares a view and presenter pair that add no members beyond PresenterBinder and LoadListener.
 */
package com.selvolio.needu.module.bbs.contract;

import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

public interface BbsEmptyContract {

    interface BbsEmptyPresenter extends PresenterBinder<BbsEmptyView> {
    }

    interface BbsEmptyView extends LoadListener {
    }
}
