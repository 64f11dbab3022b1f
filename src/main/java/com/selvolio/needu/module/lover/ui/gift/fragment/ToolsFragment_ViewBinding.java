/*
 * Looks up the tools list RecyclerView and the empty-data tip TextView in a ToolsFragment's root
 * view and stores them in that fragment's fields; unbind later clears both fields and the stored
 * target.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ToolsFragment_ViewBinding implements Unbinder {
    private ToolsFragment target;

    @UiThread
    public ToolsFragment_ViewBinding(ToolsFragment toolsFragment, View view) {
        this.target = toolsFragment;
        toolsFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.rv_tools, "field 'mRecyclerView'", RecyclerView.class);
        toolsFragment.tvTips = Utils.findRequiredViewAsType(view, R.id.tv_tools_no_data_tips, "field 'tvTips'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        ToolsFragment toolsFragment = this.target;
        if (toolsFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a second unbind call throws the IllegalStateException above
        // instead of clearing the fields again.
        this.target = null;
        toolsFragment.mRecyclerView = null;
        toolsFragment.tvTips = null;
    }
}
