/*
 * A LinearLayout whose children behave like a radio group: each child added through either addView
 * overload below gets a click listener holding its index, and clicking it unchecks the child at
 * currentTab, checks the clicked one, stores its index in currentTab and reports the clicked
 * view's id to the listener. setCurrentTab moves the check the same way but does not notify the
 * listener. Children that are not Checkable pass the check state down to their Checkable
 * descendants through setCheckState.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.selvolio.needu.common.util.RippleUtils;

/**
 * 代表本质的radio group ,用在 tab 上，为每一个内部的button添加点击事件
 * tab 本质是一个button
 */
public class TabGroup extends LinearLayout {
    //当前选择的状态
    private int currentTab;
    //选择改变的监听事件
    private OnTabSelectionChanged mSelectionChangedListener;
    //子tab 控件的点击监听
    private class TabClickListener implements View.OnClickListener {

        /**
         * Position this child had when it was added; it becomes currentTab on click.
         */
        private final int mTabIndex;

        private TabClickListener(final int tabIndex) {
            mTabIndex = tabIndex;
        }

        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            // Read before currentTab is overwritten so the previously checked child can be
            // unchecked; clicking the current tab unchecks and then rechecks the same view.
            final int currentTab = TabGroup.this.currentTab;
            View oldV = TabGroup.this.getChildAt(currentTab);
            if (oldV instanceof Checkable) {
                ((Checkable) oldV).setChecked(false);
            } else {
                setCheckState(oldV, false);
            }

            TabGroup.this.currentTab = mTabIndex;
            if (v instanceof Checkable) {
                ((Checkable) v).setChecked(true);
            } else {
                setCheckState(v, true);
            }

            if (mSelectionChangedListener != null) {
                // The listener receives the view id, not mTabIndex.
                mSelectionChangedListener.onTabSelectionChanged(id);
            }
        }
    }


    public interface OnTabSelectionChanged {
        void onTabSelectionChanged(int tabId);
    }

    public TabGroup(Context context) {
        super(context);
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child) {
        if (child.getLayoutParams() == null) {
            // Width 0 with weight 1 splits the row evenly, e.g. four tabs each get a quarter of
            // the width; children that already have layout params keep them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(0, 0, 0, 0);
            child.setLayoutParams(params);
        }
        child.setClickable(true);
        super.addView(child);
        // Computed after super.addView, so the first child gets 0, the second 1, and so on.
        child.setOnClickListener(new TabClickListener(getChildCount() - 1));
        RippleUtils.applyDefaultRipple(child);

    }


    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        child.setClickable(true);
        // This overload keeps the caller's params and applies no default weight.
        super.addView(child, params);
        child.setOnClickListener(new TabClickListener(getChildCount() - 1));
        RippleUtils.applyDefaultRipple(child);

    }
    public void setTabSelectionListener(OnTabSelectionChanged listener) {
        mSelectionChangedListener = listener;
    }
    public void setCurrentTab(int index){
    	// An index at or beyond the child count is ignored and currentTab stays unchanged.
    	if(index<getChildCount()){
            View oldV = getChildAt(currentTab);
            if (oldV instanceof Checkable) {
                ((Checkable) oldV).setChecked(false);
            } else {
                setCheckState(oldV, false);
            }
    		
    		currentTab = index;
            View v = getChildAt(index);
            if (v instanceof Checkable) {
                ((Checkable) v).setChecked(true);
            } else {
                setCheckState(v, true);
            }

    	}
    }
    public int getCurrentTab(){
    	return currentTab;
    }
    /**
     * Depth-first: Checkable descendants get the state, non-Checkable ViewGroups are searched
     * further, and the walk does not go inside a Checkable view; a plain non-group view is left
     * untouched.
     */
    public void setCheckState(View child, boolean check) {
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = group.getChildAt(i);
                if (v instanceof Checkable) {
                    ((Checkable) v).setChecked(check);
                } else {
                    setCheckState(v, check);
                }
            }
        }
    }
}
