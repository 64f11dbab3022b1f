/*
 * Base for dialog fragments hosted by a BaseActivity. onCreateView inflates getLayoutId, and
 * onActivityCreated makes the dialog cancel on an outside touch and stores its window before
 * calling the setWindowAttrs hook. onViewCreated styles the status bar only when a subclass opts
 * in. As an HttpHost it buffers request objects that onDestroyView flushes, and it routes loading
 * indicators to the host activity's shared dialog.
 */
package com.selvolio.needu.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.R;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.network.MessageBuffer;

public abstract class BaseDialogFragment extends DialogFragment implements HttpHost {
    protected BaseActivity mActivity;

    /**
     * The Root view.
     */
    protected View rootView;
    /**
     * The Window.
     */
    protected Window window;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // window is set only from this point on, so setWindowAttrs overrides can use it but
        // earlier callbacks cannot.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        window = dialog.getWindow();
        setWindowAttrs();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * Get layout id.
     *
     * @return the int
     */
    protected abstract int getLayoutId();

    /**
     * Sets window attrs.
     */
    protected void setWindowAttrs() {
    }

    /**
     * Need immersionBar
     *
     * @return the boolean
     */
    protected boolean isImmersionBarEnabled() {
        // False by default, so only subclasses that opt in touch the status bar.
        return false;
    }

    /**
     * Init.
     */
    protected void initImmersionBar() {
        try {
            initImmersionBarNoThrow();
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Init immersion bar no throw.
     */
    protected void initImmersionBarNoThrow() {
        // Looks for a status_bar view in this fragment's own layout, which rootView holds once
        // onCreateView has run.
        View view = rootView.findViewById(R.id.status_bar);
        if (view != null) {
            ImmersionBar.with(this).statusBarView(view).init();
        } else {
            ImmersionBar.with(this).init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are dropped together with the view, not when the fragment itself is
        // destroyed.
        httpClearRequests();
    }

    /**
     * Http context is finish boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean httpContextIsFinish() {
        // Counts as finished once the fragment is detached or no longer added to an activity.
        return isDetached() || !isAdded();
    }

    /**
     * Holds the pending http requests.
     */
    protected MessageBuffer httpASHelper = new MessageBuffer();

    @Override
    public void httpAddRequestObject(Object o) {
        if (httpASHelper != null) {
            httpASHelper.add(o);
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
        // Loading calls are ignored once the host activity is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.showLoadingDialog();
        }
    }

    @Override
    public void httpHideLoading() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.hideLoadingDialog();
        }
    }

    /**
     * Gets http context.
     *
     * @return the http context
     */
    @Override
    public Context getHttpContext() {
        return getContext();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Errors from show, such as committing after the host has saved its state, are printed
            // and dropped so the caller carries on.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Is showing boolean.
     *
     * @return the boolean
     */
    public boolean isShowing() {
        // False before the dialog exists and after it is dismissed.
        return getDialog() != null && getDialog().isShowing();
    }
}
