package com.selvolio.needu.module;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.AbsListView;

public abstract class BaseViewPagerFragment extends SmartBaseFragment //Fragment基类, 将其子类能干的通用抽象出来,子类实现
        implements me.relex.seamlessviewpagerheader.b.b_2 {

    protected int headerPosition; // 顶部的position

    protected me.relex.seamlessviewpagerheader.b.a_2 headerBinder;

    protected me.relex.seamlessviewpagerheader.a.a_2 touchForwarder = new me.relex.seamlessviewpagerheader.a.a_2();

    @Override // 创建时通知头部监听
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // headerBinder must be set through setHeaderBinder before onCreate, or this fragment is
        // never announced to it.
        if (headerBinder != null) {
            headerBinder.a(this, headerPosition);
        }
    }

    public void setHeaderBinder(int headerPosition, me.relex.seamlessviewpagerheader.b.a_2 headerBinder) {
        this.headerBinder = headerBinder;
        this.headerPosition = headerPosition;
    }

    @Override
    public void onDetach() {
        if (headerBinder != null) {
            // This mirrors the onCreate call with the same position, so the binder can drop this
            // fragment.
            headerBinder.b(this, headerPosition);
        }
        super.onDetach();
    }

    @Override
    public boolean a(MotionEvent motionEvent) { // 交给列表委托判断触摸
        // Touch handling is delegated to the list that subclasses return from getScrollView.
        return touchForwarder.a(motionEvent, getScrollView());
    }

    protected abstract AbsListView getScrollView(); // 可滚动控件
}
