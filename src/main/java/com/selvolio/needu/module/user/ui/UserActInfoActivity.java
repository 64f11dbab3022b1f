/*
 * Shows the user's activity list with pull-to-refresh and load-more, and clears the red-point
 * count kept under "USER_ACTS" when the page opens. Both gestures set refreshDirection and then
 * call presenter.loadActivities. The presenter reads the paging cursor back through getLastActId
 * and delivers results to showActivities, which replaces the list for "down" and appends for any
 * other value. Tapping a row opens that item's URL through MyUrlSpan. refreshDirection is the only
 * state the two directions share, so it must be set before each load.
 */
package com.selvolio.needu.module.user.ui;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.user.contract.ActivityListContract;
import com.selvolio.needu.module.user.adapter.UserActInfoAdapter;
import com.selvolio.needu.module.user.presenter.ActivityPresenterImpl;
import com.selvolio.needu.module.user.model.ActInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心--活动-活动信息--列表
 */

public class UserActInfoActivity extends SmartBaseActivity implements
        PullToRefreshLayout.OnRefreshListener,
        ActivityListContract.ActivityListPresenter{

    /**
     * Built by hand in init from the head_main view rather than bound, so it is null until init
     * runs.
     */
    HeaderBar titleBar;
    @BindView(R.id.act_refresh_ly)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.act_recycler_view)
    PullableRecyclerView recyclerView;

    private UserActInfoAdapter adapter;
    /**
     * Holds "down" for refresh or "up" for load-more. While it is still null, before any gesture,
     * every equals check against "down" fails, so the code behaves as for load-more.
     */
    String refreshDirection;
    ActivityPresenterImpl presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_act;
    }

    @Override
    protected void init() {
        //清除小红点
        RedPointManager.getInstance().clearCount("USER_ACTS");
        //UI
        titleBar = new HeaderBar(findViewById(R.id.head_main));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.leftText.setText(R.string.activity_info);
        presenter = new ActivityPresenterImpl(this);

        adapter = new UserActInfoAdapter(getContext());
        refreshLayout.setAutoRefreshWhenOpen(true);
        refreshLayout.setRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(getResources(), R.color.transparent, R.dimen.margin_big1_5, 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row view's tag is read as an int index into the adapter's data list, so the
                // adapter must tag each clickable view with its position.
                int positon = (int) v.getTag();
                ActInfo info = adapter.getData().get(positon);
                MyUrlSpan.clickAction(getMContext(), info.getUrl());
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Set the direction before asking the presenter, because getLastActId and showActivities read
        // it for this request.
        refreshDirection = "down";
        presenter.loadActivities(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more uses the same presenter call as refresh. Only the direction differs, and that
        // makes getLastActId return the last shown id and showActivities append.
        refreshDirection = "up";
        presenter.loadActivities(false);
    }

    @Override
    public void setPresenter(ActivityListContract.ActivityListView presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(ActivityListContract.ActivityListView presenter) {

    }

    @Override
    public void showActivities(int errCode, String message, List<ActInfo> activities) {
        // Runs before the error check, so the refresh layout is updated even when errCode is
        // non-zero.
        updateRefreshState(activities);
        List<ActInfo> data;
        if (errCode != 0) {
            CommonUtils.showToast(message);
        } else {
            // Load-more appends: with 10 rows shown and 5 returned, the list from
            // adapter.getData() grows to 15 rows, and a null or empty result leaves it unchanged.
            // Refresh instead hands over the returned list as it is, which may be null.
            if (!TextUtils.equals(refreshDirection, "down")) {
                data = adapter.getData() == null ? new ArrayList<ActInfo>() : adapter.getData();
                if (activities != null && !activities.isEmpty()) {
                    data.addAll(activities);
                }
            } else {
                data = activities;
            }
            adapter.setData(data);
            // Counting after setData means an empty refresh result, or an empty list with nothing
            // appended, shows the no-data tip instead of the list.
            if (adapter.getItemCount() == 0) {
                showExtendView(getString(R.string.tips_no_data));
            } else {
                showContentView();
            }
        }
    }

    /**
     * Refresh always passes 1 to startRefresh. Load-more passes 5 to startLoad when the page came
     * back null or empty, and 1 otherwise.
     */
    private void updateRefreshState(List<ActInfo> activities) {
        if (TextUtils.equals(refreshDirection, "down")) {
            refreshLayout.startRefresh(1);
        } else {
            boolean noMoreData = activities == null || activities.isEmpty();
            refreshLayout.startLoad(noMoreData ? 5 : 1);
        }
    }

    @Override
    public int getLastActId() {
        // Paging cursor for the presenter: 0 for a refresh, otherwise the id of the last row
        // shown, so rows with ids 30, 25, 21 give 21. An empty adapter also gives 0.
        if (TextUtils.equals(refreshDirection, "down")) {
            return 0;
        } else {
            if (adapter != null && adapter.getItemCount() != 0) {
                ActInfo last = adapter.getData().get(adapter.getItemCount() - 1);
                return last.getId();
            } else {
                return 0;
            }
        }
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }
}
