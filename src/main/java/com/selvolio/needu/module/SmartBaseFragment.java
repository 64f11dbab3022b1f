package com.selvolio.needu.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selvolio.needu.module.common.helper.UserSession;

public abstract class SmartBaseFragment extends BaseFragment { //Fragment基类, 将其子类能干的通用抽象出来,子类实现

    private Unbinder unbinder;

    @Nullable
    @Override // 该方法由子类无需关注
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. Only the first pass inflates it and
        // may run setupOnFirstCreate.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, contentView);
            // One-time setup needs a logged-in user or a host activity listed in
            // notNeedRestartSet. If skipped here, it never runs, because later passes take the
            // else branch.
            if (UserSession.currentUser != null || BaseActivity.notNeedRestartSet.contains(mActivity.getClass().getName())) {
                setupOnFirstCreate();
            }
        } else {
            unbinder = ButterKnife.bind(this, contentView);
        }
        initViews();
        // A reused view may still be attached to its old parent, so it is detached before being
        // returned.
        ViewGroup view = (ViewGroup) contentView.getParent();
        if (view != null) {
            view.removeView(contentView);
        }
        return contentView;
    }

    @Override
    protected void loadData() { // 此处为空实现

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView pass binds again, so each view teardown unbinds.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutId(); // 抽象Layout实现

    protected abstract void setupOnFirstCreate();

    protected abstract void initViews();
}
