package com.selvolio.needu.module;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.AbsListView;

public abstract class BaseViewPagerFragment extends SmartBaseFragment //Fragment基类, 将其子类能干的通用抽象出来,子类实现
        implements me.relex.seamlessviewpagerheader.tools.ScrollableListener {

    protected int headerPosition; // 顶部的position

    protected me.relex.seamlessviewpagerheader.tools.ScrollableFragmentListener headerBinder;

    protected me.relex.seamlessviewpagerheader.delegate.AbsListViewDelegate touchForwarder = new me.relex.seamlessviewpagerheader.delegate.AbsListViewDelegate();

    @Override // 创建时通知头部监听
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // headerBinder must be set through setHeaderBinder before onCreate, or this fragment is
        // never announced to it.
        if (headerBinder != null) {
            headerBinder.onFragmentAttached(this, headerPosition);
        }
    }

    public void setHeaderBinder(int headerPosition, me.relex.seamlessviewpagerheader.tools.ScrollableFragmentListener headerBinder) {
        this.headerBinder = headerBinder;
        this.headerPosition = headerPosition;
    }

    @Override
    public void onDetach() {
        if (headerBinder != null) {
            // This mirrors the onCreate call with the same position, so the binder can drop this
            // fragment.
            headerBinder.onFragmentDetached(this, headerPosition);
        }
        super.onDetach();
    }

    @Override
    public boolean isViewBeingDragged(MotionEvent motionEvent) { // 交给列表委托判断触摸
        // Touch handling is delegated to the list that subclasses return from getScrollView.
        return touchForwarder.isViewBeingDragged(motionEvent, getScrollView());
    }

    protected abstract AbsListView getScrollView(); // 可滚动控件
}
