package com.selvolio.needu.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.selvolio.needu.R;
import com.selvolio.needu.common.CallbackRegistry;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.network.MessageBuffer;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.helper.LazyLoadHelper;
import com.selvolio.needu.module.common.helper.PageTracker;

public abstract class BaseFragment extends ImmersionFragment implements HttpHost, LazyLoadHelper.LazyLoadCallback {
    protected PageTracker visibilityHelper = new PageTracker(this);

    /**
     * Umeng Page info
     */
    public String umPageInfo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a BaseActivity leaves mActivity null, and every use below checks
            // for that.
            mActivity = (BaseActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initImmersionBarSafely() {
        try {
            initImmersionBarNoThrow();
        } catch (Exception e) {
            //nothing
        }
    }

    public void initImmersionBarNoThrow() {
        View view = null;
        // The status_bar view is looked up in the host activity's content, not in this fragment's
        // view.
        if (mActivity != null && mActivity.getRootView() != null) {
            view = mActivity.getRootView().findViewById(R.id.status_bar);
        }
        if (view != null) {
            ImmersionBar.setStatusBarView(this, view);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reapplies the hidden flag written in onSaveInstanceState, so a recreated fragment does
        // not show over its siblings. State loss is allowed because this runs during restore.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(SAVE_IS_HIDDEN_KEY);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersionEnabled()) {
            initImmersionBarNoThrow();
        }
    }

    /**
     * Notifies the helpers that the visibility hint changed.
     *
     * @param isVisibleToUser the is visible to user
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both helpers see each visibility change.
        visibilityHelper.onVisibilityChanged();
        lifecycleHelper.onVisibilityChanged();
    }

    /**
     * Sets umPageInfo
     *
     * @param umPageInfo the umPageInfo
     */
    protected void setUmPageInfo(String umPageInfo) {
        this.umPageInfo = umPageInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        visibilityHelper.onResumeTrack();
        lifecycleHelper.onResumeCheck();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibilityHelper.trackEnd();
        lifecycleHelper.cancelLoad();
    }

    /**
     * Marks the page visible and loads its data once the content view exists.
     */
    @Override
    public void onLoad() {
        // loadData runs at most once until onDestroy. If contentView is still null, nothing is
        // marked and the next onLoad tries again. contentView is never assigned here, so
        // subclasses must set it.
        visible = true;

        if (!dataLoaded) {
            if (getContentView() != null) {
                dataLoaded = true;
                loadData();
            }
        }
    }

    protected abstract void loadData();

    @Override
    public void onUnload() {
        visible = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Handlers are keyed by class name, so this unregisters them for every instance of the
        // same fragment class.
        CallbackRegistry.unregisterHandler(this.getClass().getName());
        httpClearRequests();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset only here: a view rebuilt after onDestroyView keeps dataLoaded true, and loadData
        // is not called again.
        dataLoaded = false;
    }

    protected boolean visible = false;
    protected boolean dataLoaded;
    protected LazyLoadHelper lifecycleHelper = new LazyLoadHelper(this);

    @Override
    public boolean isImmersionEnabled() {
        return false;
    }

    /**
     * Gets content view.
     *
     * @return the content view
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * Http context is finish boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean httpContextIsFinish() {
        return isDetached() || !isAdded();
    }

    @Override
    public void httpAddRequestObject(Object request) {
        if (httpASHelper != null) {
            httpASHelper.add(request);
        }
    }

    @Override
    public void httpClearRequests() {
        if (httpASHelper != null) {
            httpASHelper.flush();
        }
    }

    @Override
    public void httpShowLoading() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.showLoadingDialog();
        }
    }

    /**
     * The host activity.
     */
    public BaseActivity mActivity;
    /**
     * The Content view.
     */
    protected View contentView;

    @Override
    public void httpHideLoading() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.hideLoadingDialog();
        }
    }

    /**
     * The Extend view.
     */
    public View extendView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to restore hidden or shown state.
        outState.putBoolean(SAVE_IS_HIDDEN_KEY, isHidden());
        super.onSaveInstanceState(outState);
    }

    private static final String SAVE_IS_HIDDEN_KEY = "STATE_SAVE_IS_HIDDEN";

    @Override
    public Context getHttpContext() {
        return getContext();
    }

    /**
     * Show toast.
     *
     * @param text the text
     */
    public void showToast(String text) {
        ViewUtils.showTips(this, text);
    }

    /**
     * Show text toast.
     *
     * @param text   the text
     * @param action the action
     */
    public void showTextToast(String text, String action) {
        ViewUtils.showTipsWithAction(this, text, action);
    }

    /**
     * Hide extend view.
     */
    public void hideExtendView() {
        if (extendView != null) {
            extendView.setVisibility(View.GONE);
        }
    }

    /**
     * Get sub fragment.
     *
     * @return the sub fragment
     */
    public Fragment getSubFragment() {
        return null;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onRefresh() {
    }

    /**
     * Called by the hosting page when this page should reload what it shows, for example after a
     * double click on its main tab; does nothing by default.
     */
    public void onAfterLoad() {
    }

    /**
     * On title changed.
     *
     * @param title the title
     */
    public void onTitleChanged(String title) {
    }

    /**
     * Holds the pending http requests.
     */
    protected MessageBuffer httpASHelper = new MessageBuffer();
}
