// Stand-in for ImmersionBar's ImmersionFragment, on the support library's Fragment: each time the
// fragment becomes visible to the user, and immersion is enabled for it, it sets up the status
// bar through initImmersionBar().
package com.gyf.immersionbar.components;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

public abstract class ImmersionFragment extends Fragment {

    public boolean isImmersionEnabled() {
        return true;
    }

    /** Lays the page out under a transparent status bar. */
    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    public void initImmersionBarSafely() {
        try {
            initImmersionBar();
        } catch (RuntimeException e) {
            // a page whose bar can't be set keeps the window as it is
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && !isHidden()) {
            onShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null && getView() != null) {
            onShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() != null) {
            onShown();
        }
    }

    private void onShown() {
        if (isImmersionEnabled()) {
            initImmersionBar();
        }
    }
}
