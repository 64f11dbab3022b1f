package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.PresenterBinder;

/**
 * Contract for a fragment-hosted view, which exposes BaseFragment instead of BaseActivity.
 */
public class FragmentContract {
    public interface FragmentView extends PresenterBinder<Object> {
        void hideContent();

        BaseFragment getFragment();

        void showContent();

    }

    public interface FragmentListener extends LoadListener {
        /**
         * Lets the presenter react when the fragment closes.
         */
        void onFragmentClosed();

        void start();

        void destroy();
    }
}
