/*
 * Binds the fragment's views in the ButterKnife style. The constructor looks up each required view
 * in source by id, stores it in the matching fragment field, and routes clicks on the voice match
 * layout to clickVoiceMatch. unbind nulls those fields, removes the click listener, and throws if
 * it is called a second time.
 */
package com.selvolio.needu.module.lover.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class CPPListFragment_ViewBinding implements Unbinder {
    private CPPListFragment target;

    @UiThread
    public CPPListFragment_ViewBinding(final CPPListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has the
        // wrong type, so binding fails at once instead of leaving null fields.
        target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'bodyLayout'", ViewGroup.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.ccp_list_refresh_layout, "field 'refreshLayout'", PullToRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.circle_recycler_view, "field 'recyclerView'", PullableRecyclerView.class);
        target.middleHeartLayout = Utils.findRequiredView(source, R.id.ccp_list_middle_heart_icon_ly, "field 'middleHeartLayout'");
        target.middleHeartView = Utils.findRequiredViewAsType(source, R.id.ccp_list_middle_heart_icon, "field 'middleHeartView'", ImageView.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.cpp_list_empty_text, "field 'tipsView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_voice_match, "field 'surplusMatchLayout' and method 'clickVoiceMatch'");
        target.surplusMatchLayout = view;
        // Kept so that unbind can remove the click listener from this same view.
        this.clickView = view;
        // DebouncingOnClickListener drops further clicks until the next frame; this works
        // alongside the fragment's own 2-second check.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.clickVoiceMatch();
            }

        });
        target.surplusMatchView = Utils.findRequiredViewAsType(source, R.id.tv_voice_match_surplus_count, "field 'surplusMatchView'", TextView.class);
        target.voiceMatchEntranceLayout = Utils.findRequiredViewAsType(source, R.id.layout_img_ficking, "field 'voiceMatchEntranceLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CPPListFragment target = this.target;
        // target is the marker that bindings are still live; a second unbind finds it null and
        // throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bodyLayout = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.middleHeartLayout = null;
        target.middleHeartView = null;
        target.tipsView = null;
        target.surplusMatchLayout = null;
        target.surplusMatchView = null;
        target.voiceMatchEntranceLayout = null;

        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }

    private View clickView;
}
