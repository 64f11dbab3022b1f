package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

/**
 * Contract for a fragment-hosted view, which exposes BaseFragment instead of BaseActivity.
 */
public class FragmentContract {
    public interface FragmentView extends PresenterBinder<Object> {
        void hideLoading();

        BaseFragment getFragment();

        void showLoading();

    }

    public interface FragmentListener extends LoadListener {
        /**
         * Opens the match by the saved search condition, or the condition picker when none is saved.
         */
        void openConditionSearch();

        void start();

        void destroy();
    }
}
