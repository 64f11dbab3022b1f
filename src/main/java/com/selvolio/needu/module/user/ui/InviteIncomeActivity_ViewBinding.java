/*
 * Binds the four annotated views of InviteIncomeActivity by id, failing on a missing view or a
 * wrong type, and clears those fields again on unbind.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class InviteIncomeActivity_ViewBinding implements Unbinder {
    private InviteIncomeActivity activity;

    @UiThread
    public InviteIncomeActivity_ViewBinding(InviteIncomeActivity target) {
        // Looks the views up in the activity's window decor view, so the content layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteIncomeActivity_ViewBinding(InviteIncomeActivity activity, View view) {
        this.activity = activity;
        activity.mPullToRefreshLayout = Utils.findRequiredViewAsType(view, R.id.invite_income_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
        activity.mPullableListView = Utils.findRequiredViewAsType(view, R.id.invite_income_list, "field 'mPullableListView'", PullableListView.class);
        activity.tvMyIncome = Utils.findRequiredViewAsType(view, R.id.tv_my_income, "field 'tvMyIncome'", TextView.class);
        activity.ivHead = Utils.findRequiredViewAsType(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds activity already null and throws; only the fields are cleared, and
        // the views themselves are left untouched.
        InviteIncomeActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        target.mPullToRefreshLayout = null;
        target.mPullableListView = null;
        target.tvMyIncome = null;
        target.ivHead = null;
    }
}
