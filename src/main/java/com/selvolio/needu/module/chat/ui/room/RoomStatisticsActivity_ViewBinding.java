/*
 * Binds the statistics screen's income label, date labels, refresh layout and list from the view
 * tree. It also attaches click handlers to the start-date, end-date and clear areas, and each
 * handler calls the matching method on the activity. The three clickable views are kept so that
 * unbind can detach their listeners after setting the fields to null. unbind may run only once.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class RoomStatisticsActivity_ViewBinding implements Unbinder {

    private RoomStatisticsActivity target;
    /**
     * These three views are kept only so unbind can remove the click listeners set on them.
     */
    private View startDateView;
    private View endDateView;
    private View clearTimeView;

    @UiThread
    public RoomStatisticsActivity_ViewBinding(RoomStatisticsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomStatisticsActivity_ViewBinding(final RoomStatisticsActivity target, View source) {
        this.target = target;
        target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", TextView.class);
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
        target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullableListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ll_start_date, "method 'clickStartDate'");
        startDateView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap opens the picker once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickStartDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_end_date, "method 'clickEndDate'");
        endDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEndDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_time, "method 'clearTime'");
        clearTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearTime();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomStatisticsActivity target = this.target;
        // Throws on a second call because the first sets target to null; the view fields are set
        // to null before the listeners are removed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvIncome = null;
        target.tvStartDate = null;
        target.tvEndDate = null;
        target.refreshLayout = null;
        target.listView = null;
        // Removing the listeners drops the references to the activity that the views would
        // otherwise keep holding.
        startDateView.setOnClickListener(null);
        startDateView = null;
        endDateView.setOnClickListener(null);
        endDateView = null;
        clearTimeView.setOnClickListener(null);
        clearTimeView = null;
    }
}
