/*
 * Binds the fragment's list view from the inflated layout and clears it again on unbind. Unbind
 * may run only once; a second call finds the target already null and throws.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class LotteryRankFragment_ViewBinding implements Unbinder {
    private LotteryRankFragment target;

    @UiThread
    public LotteryRankFragment_ViewBinding(LotteryRankFragment target, View source) {
        this.target = target;

        // The lookup fails at bind time if the id is missing or the view is not a ListView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LotteryRankFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
