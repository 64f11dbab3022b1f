/*
 * Binds GroupChatFragment's refresh layout, list view, menu container, header, members layout,
 * interactive-mic state view and user-at text view to their layout views by id. Clicks on the mic
 * state view go to onClickInteractiveMic through a debounced listener. Only the constructor with
 * an explicit source view exists, so the caller passes the fragment's inflated root. unbind clears
 * every field and detaches the one listener; a second call throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.ui.group.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class GroupChatFragment_ViewBinding implements Unbinder {
    private GroupChatFragment target;

    private View viewInteractiveMicState;

    @UiThread
    public GroupChatFragment_ViewBinding(final GroupChatFragment target, View source) {
        this.target = target;

        View view;
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.data_refresh_view, "field 'refreshLayout'", PullToRefreshLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.data_list_view, "field 'mListView'", PullableListView.class);
        target.menuGroupView = Utils.findRequiredViewAsType(source, R.id.menu_layout, "field 'menuGroupView'", ViewGroup.class);
        // headView is bound as a plain View with no type cast, so any view type at that id is
        // accepted.
        target.headView = Utils.findRequiredView(source, R.id.head, "field 'headView'");
        target.membersLayout = Utils.findRequiredViewAsType(source, R.id.members_layout, "field 'membersLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.group_interactive_mic_state, "field 'interactiveMicStateView' and method 'onClickInteractiveMic'");
        target.interactiveMicStateView = Utils.castView(view, R.id.group_interactive_mic_state, "field 'interactiveMicStateView'", TextView.class);
        viewInteractiveMicState = view;
        // The debounced listener ignores repeat clicks until the next main-loop frame, so
        // onClickInteractiveMic is not called twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickInteractiveMic(v);
            }
        });
        target.tvUserAt = Utils.findRequiredViewAsType(source, R.id.tv_user_at, "field 'tvUserAt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupChatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.mListView = null;
        target.menuGroupView = null;
        target.headView = null;
        target.membersLayout = null;
        target.interactiveMicStateView = null;
        target.tvUserAt = null;

        // The listener is removed through the stored view, because target.interactiveMicStateView
        // was already nulled above.
        viewInteractiveMicState.setOnClickListener(null);
        viewInteractiveMicState = null;
    }
}
