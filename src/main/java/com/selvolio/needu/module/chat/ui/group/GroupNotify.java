/*
 * Shows the group notification list and lets the user accept or decline each entry, or clear them
 * all. Pull-down and pull-up gestures set refreshMode and ask the presenter to load into
 * notifyList. The presenter reports back through showNotifies, which replaces the list in "down"
 * mode and appends to it in "up" mode. Accept, decline and clear each pass through a confirmation
 * dialog before reaching the presenter, whose results return through updateHandleType and
 * onNotifiesCleared. A local broadcast reloads the list and each resume clears badges, so the
 * presenter must exist before the receiver is registered.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupNotifyAdapter;
import com.selvolio.needu.module.chat.contract.GroupNotifyContract;
import com.selvolio.needu.module.chat.constant.AgreeStatus;
import com.selvolio.needu.module.chat.constant.GroupNoticeType;
import com.selvolio.needu.module.chat.model.GroupNotifyInfo;
import com.selvolio.needu.module.chat.presenter.GroupNotifyPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupNotify extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, GroupNotifyContract.GroupNotifyView {
    private HeaderBar titleBar;
    private GroupNotifyAdapter adapter;
    private WeAlertDialog clearDialog;
    private WeAlertDialog confirmDialog;
    /**
     * The adapter and the presenter share this list, so it is only ever changed in place.
     * Assigning a new list here would leave the adapter showing the old one.
     */
    private List<GroupNotifyInfo> notifyList = new ArrayList<>();
    /**
     * Holds either "down" or "up". The gesture callbacks and the broadcast receiver set it before
     * each load, and showNotifies reads it to choose between replacing and appending.
     */
    private String refreshMode = "down";
    private GroupNotifyContract.GroupNotifyListener presenter;
    /**
     * Kept so onDestroy can unregister the same instance that registerRefreshReceiver registered.
     */
    private RefreshReceiver refreshReceiver;

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView pullableRecyclerView;


    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((GroupNotifyContract.GroupNotifyListener) presenter);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Views and the presenter are set up before the receiver is registered, because a
        // broadcast calls loadData and the presenter at once.
        initViews();
        registerRefreshReceiver();
    }

    private void initViews() {
        // The presenter is created here, but attachPresenter or setPresenter can replace it later.
        // Every load and every dialog callback uses whichever instance the field holds at that
        // moment.
        presenter = new GroupNotifyPresenter(this);

        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.leftText.setText(R.string.group_notify);
        titleBar.setRightButtonText(R.string.clear);
        titleBar.setLeftClickListener(this);
        titleBar.setRightClickListener(this);

        pullToRefreshLayout.setRefreshListener(this);
        // These only configure the pull layout. Loads start only through the onRefresh and
        // onLoadMore callbacks and the broadcast receiver, never directly from init.
        pullToRefreshLayout.setAutoLoadAheadSize(4);
        pullToRefreshLayout.setAutoLoadAhead(true);
        pullToRefreshLayout.setAutoRefreshWhenOpen(true);

        adapter = new GroupNotifyAdapter(this, notifyList);
        adapter.setListener(this);
        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        pullableRecyclerView.setAdapter(adapter);
    }

    private void loadData(boolean reset) {
        // Every caller in this class passes reset as false. The presenter gets the current mode
        // and the shared list along with it.
        presenter.loadNotifies(reset, refreshMode, notifyList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after init.
        presenter.clearBadges();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and unregisters the receiver before the base class tears down.
        // The null checks keep each step independent of the other.
        if (presenter != null) {
            presenter.destroy();
        }
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
        if (instance != null && refreshReceiver != null) {
            instance.unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean isFinished() {
        return this == null || isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissDialog() {
        hideLoadingDialog();
    }

    @Override
    public void showNotifies(List<GroupNotifyInfo> list) {
        // Example: in "down" mode with 3 items, the list becomes exactly those 3 and the refresh
        // finishes with 1. In "up" mode, 3 items are appended and the load finishes with 1. An
        // empty or null "up" result leaves the list unchanged and finishes the load with 5.
        if (TextUtils.equals("down", refreshMode)) {
            notifyList.clear();
            if (list != null && !list.isEmpty()) {
                notifyList.addAll(list);
            }
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshMode)) {
            if (list != null && !list.isEmpty()) {
                notifyList.addAll(list);
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }
        // The empty view is chosen from the whole list after the merge, so an empty "up" page on a
        // non-empty list still shows content.
        if (notifyList == null || notifyList.isEmpty()) {
            showExtendView(getString(R.string.tips_no_data));
        } else {
            showContentView();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshNotifies() {
        pullToRefreshLayout.startRefresh(2);
    }

    @Override
    public void loadMoreNotifies() {
        pullToRefreshLayout.startRefresh(2);
    }

    @Override
    public void onNotifiesCleared() {
        // Cleared in place for the same reason notifyList is never reassigned.
        notifyList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateHandleType(int index, int type) {
        // Ignores any index outside 0..size-1, such as index 5 on a 5-item list or any index after
        // onNotifiesCleared has emptied the list.
        if (index < 0 || notifyList.isEmpty() || index >= notifyList.size()) {
            return;
        }
        notifyList.get(index).setHandle_type(type);
        // Only the changed row is redrawn.
        adapter.notifyItemChanged(index);
    }

    public void attachPresenter(GroupNotifyContract.GroupNotifyListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The mode must be set before the load, because showNotifies reads it when the results
        // arrive.
        refreshMode = "down";
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "up";
        loadData(false);
    }

    @Override
    public void onClick(View view) {
        // The accept and decline buttons carry their row index in the view tag. The tag must hold
        // an Integer, since the cast unboxes it.
        switch (view.getId()) {
            case R.id.left_btn:
                PageStack.finishActivity(this);
                break;
            case R.id.right_btn:
                showClearConfirm();
                break;
            case R.id.group_agree:
                showHandleConfirm((int) view.getTag(), AgreeStatus.agree.code);
                break;
            case R.id.group_repulse:
                showHandleConfirm((int) view.getTag(), AgreeStatus.repulse.code);
                break;
        }
    }

    private void showHandleConfirm(final int index, final int type) {
        // The dialog is built once and reused. Its content and both button listeners are reset on
        // each call, so they capture this call's index, item and type.
        if (confirmDialog == null) {
            confirmDialog = new WeAlertDialog(this, false);
            confirmDialog.setTitleStr(getString(R.string.tips_title));
        }
        // Returns without showing a dialog when the list is empty or the row is null.
        if (notifyList == null || notifyList.isEmpty()) {
            return;
        }
        final GroupNotifyInfo notifyInfo = notifyList.get(index);
        if (notifyInfo == null) {
            return;
        }
        String hint = "";
        // The hint is a prefix for accept or decline, then the sender name, then a suffix for an
        // application or an invite. For example, accepting an application reads group_add_agree +
        // name + group_add_hint. Any other message type leaves the hint empty.
        if (type == AgreeStatus.agree.code) {
            if (notifyInfo.getMsg_type() == GroupNoticeType.apply.code) {
                hint = getString(R.string.group_add_agree) + notifyInfo.getName() + getString(R.string.group_add_hint);
            } else if (notifyInfo.getMsg_type() == GroupNoticeType.invite.code) {
                hint = getString(R.string.group_add_agree) + notifyInfo.getName() + getString(R.string.group_invite_hint);
            }
        } else {
            if (notifyInfo.getMsg_type() == GroupNoticeType.apply.code) {
                hint = getString(R.string.group_add_repulse) + notifyInfo.getName() + getString(R.string.group_add_hint);
            } else if (notifyInfo.getMsg_type() == GroupNoticeType.invite.code) {
                hint = getString(R.string.group_add_repulse) + notifyInfo.getName() + getString(R.string.group_invite_hint);
            }
        }
        confirmDialog.setContent(hint);
        confirmDialog.show();
        confirmDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
            }
        });
        confirmDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request goes out. The presenter receives the same
                // index that updateHandleType later takes for this row.
                confirmDialog.cancel();
                presenter.handleNotify(index, notifyInfo, type);
            }
        });
    }

    private void showClearConfirm() {
        // Reuses a single dialog in the same way as the confirm dialog. Confirming hands the clear
        // to the presenter, and the list is emptied only when onNotifiesCleared is called back.
        if (clearDialog == null) {
            clearDialog = new WeAlertDialog(GroupNotify.this, false);
            clearDialog.setTitleStr(getString(R.string.tips_title));
        }
        clearDialog.setContent(R.string.clear_allnotify);
        clearDialog.show();
        clearDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                clearDialog.cancel();
            }
        });
        clearDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                clearDialog.cancel();
                presenter.clearAllNotifies();
            }
        });
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * Acts on the activity's own fields. It forces "down" mode so showNotifies replaces the list,
     * then reloads and clears badges.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            // Exceptions from the reload are caught and printed instead of propagating out of
            // onReceive.
            try {
                String action = intent.getAction();
                intent.getExtras();
                if (TextUtils.equals(action, "action.group_notify_refresh")) {
                    refreshMode = "down";
                    loadData(false);
                    presenter.clearBadges();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerRefreshReceiver() {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
        refreshReceiver = new RefreshReceiver();
        // Only intents with this exact action reach the receiver, which also checks the action
        // again.
        IntentFilter filter = new IntentFilter("action.group_notify_refresh");
        instance.registerReceiver(refreshReceiver, filter);
    }
}
