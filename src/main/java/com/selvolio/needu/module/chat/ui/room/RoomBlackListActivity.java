/*
 * Shows a room's blacklist with pull-down reload and pull-up paging, both handled by a
 * RoomBlackListPresenter. loadMode is set by onRefresh or onLoadMore before each request.
 * showBlacklist reads it again when data arrives, replacing the list for "down" and appending for
 * "up". The first load runs from init with a loading indicator, and later loads run without one.
 * Tapping a row confirms and then asks the presenter to remove that position, and the presenter
 * reports back through onBlacklistRemoved.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.adapter.room.RoomBlacklistAdapter;
import com.selvolio.needu.module.chat.contract.RoomBlackListContract;
import com.selvolio.needu.module.chat.presenter.RoomBlackListPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RoomBlackListActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener, RoomBlackListContract.RoomBlackListView {

    /**
     * Same key string as RoomAdminListActivity.EXTRA_ROOM_ID.
     */
    public static final String EXTRA_ROOM_ID = "INTENT_ROOM_ID";

    private RoomBlackListContract.Presenter presenter;

    @BindView(R.id.chat_room_blacklist_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @BindView(R.id.chat_room_blacklist_recyclerview)
    PullableRecyclerView mPullableRecyclerView;

    private RoomBlacklistAdapter adapter;

    private HeaderBar titleBar;
    private String roomId = "";
    /**
     * One list changed in place and exposed to the presenter through getBlacklist.
     */
    private List<User> blacklist = new ArrayList<>();
    /**
     * Passed to the presenter and checked in showBlacklist. Any value other than "down" or "up"
     * leaves the list unchanged there.
     */
    private String loadMode = "down";
    private WeAlertDialog dialog;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((RoomBlackListContract.Presenter) presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_blacklist;
    }

    @Override
    protected void init() {
        loadIntentExtras();
        initViews();
        // The initial request uses loadMode "down" and shows the loading dialog.
        requestBlacklist(true);
    }

    private void loadIntentExtras() {
        Intent data = getIntent();
        // With no intent, roomId stays "".
        if (getIntent() == null) {
            return;
        }
        roomId = data.getStringExtra(EXTRA_ROOM_ID);
    }

    private void initViews() {
        presenter = new RoomBlackListPresenter(this);

        titleBar = new HeaderBar(findViewById(R.id.room_blacklist_head));
        titleBar.setTitle(R.string.blacklist);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        mPullToRefreshLayout.setRefreshListener(this);
        adapter = new RoomBlacklistAdapter(this);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int positon) {
                showCancelBlackDialog(positon);
            }
        });
        mPullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        WeDividerItemDecoration divider = new WeDividerItemDecoration(getResources(), R.color.div_line_qv, R.dimen.divider, 1);
        mPullableRecyclerView.addItemDecoration(divider);
        mPullableRecyclerView.setAdapter(adapter);
    }

    /**
     * The dialog is shared and its buttons are rebound each time, so the captured position belongs
     * to the row tapped last.
     */
    private void showCancelBlackDialog(final int position) {
        if (dialog == null) {
            dialog = new WeAlertDialog(this, false);
        }
        dialog.hideTitleViews();
        dialog.setContent(R.string.room_cancel_black_hint);
        dialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.removeFromBlackList(position);
            }
        });
        dialog.show();
    }

    private void requestBlacklist(boolean showLoading) {
        // showLoading is true only for the request made from init.
        presenter.loadBlackList(showLoading, loadMode);
    }

    public void bindPresenter(RoomBlackListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        return (this == null || this.isFinishing());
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
    public String getRoomId() {
        return roomId;
    }

    @Override
    public List<User> getBlacklist() {
        return blacklist;
    }

    @Override
    public void showBlacklist(List<User> list) {
        // A pull-down replaces the whole list with the new page and ends the refresh with code 1.
        if (TextUtils.equals("down", loadMode)) {
            blacklist.clear();
            blacklist.addAll(list);
            mPullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", loadMode)) {
            // A pull-up appends a non-empty page and ends loading with 1. A null or empty page
            // ends it with 5 and leaves the list unchanged, for example keeping 20 entries at 20.
            if (list != null && !list.isEmpty()) {
                blacklist.addAll(list);
                mPullToRefreshLayout.startLoad(1);
            } else {
                mPullToRefreshLayout.startLoad(5);
            }
        }
        // After either mode, the content view or the no-data view is chosen from the total list,
        // not from the page just received.
        if (blacklist != null && !blacklist.isEmpty()) {
            this.showContentView();
        } else {
            this.showExtendView(getString(R.string.tips_no_data));
        }
        // The adapter receives the same blacklist object every time.
        adapter.setData(blacklist);
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // Ends the state with startRefresh(2) whether the failed request was a pull-down or a
        // pull-up.
        mPullToRefreshLayout.startRefresh(2);
    }

    @Override
    public void onBlacklistRemoved(int position) {
        // Same removal order as the admin screen. Here no empty-state view is shown when the last
        // entry goes.
        adapter.notifyItemRemoved(position);
        blacklist.remove(position);
        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
        CommonUtils.showToastRes(R.string.tips_room_cancel_black);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The mode is set before requesting so showBlacklist replaces the list when the result
        // arrives.
        loadMode = "down";
        requestBlacklist(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The mode is set before requesting so the returned page is appended.
        loadMode = "up";
        requestBlacklist(false);
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }
}
