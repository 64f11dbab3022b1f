/*
 * Shows a pull-to-refresh list of room income detail rows for one statistics type, fetched page by
 * page through RoomIncomeDetailPresenter. setupOnFirstCreate reads the type from the arguments,
 * wires up the list and the refresh listener, creates the presenter and asks it for the first
 * page. Pull-down and load-more gestures pass the same type to refresh and loadMore. The presenter
 * answers through showDetails, which replaces the list on page 1 and appends to it on later pages,
 * or through onRequestFailed.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.room.RoomStaticticsAdapter;
import com.selvolio.needu.module.chat.contract.RoomStatisticsContract;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.model.RoomIncomeDetail;
import com.selvolio.needu.module.chat.presenter.RoomIncomeDetailPresenter;

import java.util.List;

/**
 * 房间收入统计项咯列表Fragment
 */

public class RoomStatisticsDetailFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener, RoomStatisticsContract.RoomIncomeDetailView {
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.list_view)
    PullableListView listView;

    /**
     * Read from the arguments in loadArguments and passed unchanged to every refresh and loadMore
     * call. It stays 0 when the fragment has no arguments.
     */
    private int statisticsType;
    private String roomId;
    private RoomStatisticsContract.RoomIncomeDetailContractPresenter presenter;
    private RoomStaticticsAdapter adapter;
    private List<RoomIncomeDetail> details;

    /**
     * Callers must put their values under these argument keys, because loadArguments reads exactly
     * these two.
     */
    public static final String KEY_ROOM_ID = "INTENT_ROOM_ID";
    public static final String KEY_STATISTICS_TYPE = "INTENT_ROOM_STATISTICS_TYPE";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_statistics_detail;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RoomStatisticsContract.RoomIncomeDetailContractPresenter) presenter);
    }

    @Override
    protected void setupOnFirstCreate() {
        // The arguments must be read before the first presenter request, so that statisticsType is
        // already set.
        loadArguments();
        refreshLayout.setRefreshListener(this);
        // details is still null at this point and gets its first list in showDetails.
        adapter = new RoomStaticticsAdapter(mActivity, details);
        listView.setAdapter(adapter);
        // Replaces any presenter given earlier through setPresenter, so this instance receives all
        // later refresh and loadMore calls.
        presenter = new RoomIncomeDetailPresenter(this);
        presenter.refresh(statisticsType);
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        statisticsType = arguments.getInt(KEY_STATISTICS_TYPE);
        this.roomId = arguments.getString(KEY_ROOM_ID);
    }


    @Override
    public void showDetails(BasePage<List<RoomIncomeDetail>> page) {
        // When the current page equals the last page the layout gets 5, otherwise 1. For example,
        // page 3 of last 3 passes 5, and page 2 of last 3 passes 1.
        if (page.getCurrent_page() == page.getLast_page()) {
            refreshLayout.startRefresh(5);
        } else {
            refreshLayout.startRefresh(1);
        }

        List<RoomIncomeDetail> data = page.getData();
        // The presenter's page counter decides whether the data replaces the list or is appended
        // to it.
        if (presenter.getPage() == 1) {   //新刷新
            if (data == null || data.size() == 0) {
                if (details != null) {
                    details.clear();
                }
                showToast(getString(R.string.tips_no_data));
            } else {
                // The page's own list object becomes details, so later pages append into it.
                details = data;
                hideExtendView();
            }
        } else {

            // Relies on details having been set by an earlier non-empty first page.
            details.addAll(data);
        }

        // Runs on every branch, so an empty first page also pushes the cleared (or still null)
        // list to the adapter.
        adapter.updateItems(details);
    }

    @Override
    public void onRequestFailed() {
        refreshLayout.startRefresh(2);
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        // The view counts as gone when the activity is missing or finishing, or when the fragment
        // is detached.
        return mActivity == null || mActivity.isFinishing() || isDetached();
    }

    @Override
    public void showLoading() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.showLoadingDialog();
        }
    }

    @Override
    public void hideLoading() {

        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.hideLoadingDialog();
        }
    }

    public void attachPresenter(RoomStatisticsContract.RoomIncomeDetailContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        presenter.refresh(statisticsType);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        presenter.loadMore(statisticsType);
    }
}
