/*
 * Shows the admins of a chat room in a pull-to-refresh list and lets the user add or remove them.
 * A RoomAdminPresenter is given this activity as its view. It reads getRoomId and getAdmins and
 * answers through showAdmins, onLoadFailed and onAdminRemoved. The list is reloaded on every
 * onResume and on each pull-down, so admins added on RoomSetAdminActivity appear on return. The
 * header's add button enforces MAX_ADMIN_COUNT. Tapping a row asks for confirmation and then has
 * the presenter remove the admin at that adapter position.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomAdminListAdapter;
import com.selvolio.needu.module.chat.contract.RoomAdminContract;
import com.selvolio.needu.module.chat.presenter.RoomAdminPresenter;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.event.RoomHasAdminEvent;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoomAdminListActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener, RoomAdminContract.View2 {

    /**
     * RoomSetAdminActivity is started with the room id under this same key.
     */
    public static final String EXTRA_ROOM_ID = "INTENT_ROOM_ID";
    public static final String EXTRA_ROOM_TYPE = "INTENT_ROOM_TYPE";
    /**
     * Used to format both hint strings. It is enforced only in the header add button, since
     * clickAdd opens the add screen without counting.
     */
    private static final int MAX_ADMIN_COUNT = 20;

    private RoomAdminContract.Presenter presenter;

    @BindView(R.id.chat_room_adminlist_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @BindView(R.id.chat_room_adminlist_recyclerview)
    PullableRecyclerView mPullableRecyclerView;

    @BindView(R.id.fl_room_admin_tips)
    View viewTips;

    @BindView(R.id.tv_room_admin_hint)
    TextView tvHint;

    private RoomAdminListAdapter adapter;

    private HeaderBar titleBar;
    private String roomId = "";
    /**
     * One list instance for the activity's life. showAdmins and onAdminRemoved change it in place,
     * so getAdmins always returns this same object.
     */
    private List<OnlineRoomMember> admins = new ArrayList<>();
    /**
     * Created on first use and then reused; showRemoveAdminDialog rebinds its content and buttons
     * on every show.
     */
    private WeAlertDialog dialog;

    /**
     * Compared with RoomInfo.TYPE_DT in initViews to choose the hint text.
     */
    int roomType;

    @Override
    public void setPresenter(Object presenter) {
        // The argument must be a RoomAdminContract.Presenter, or the cast throws
        // ClassCastException.
        bindPresenter((RoomAdminContract.Presenter) presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_admin;
    }

    @Override
    protected void init() {
        // Extras must be read first because initViews uses roomType to pick the hint.
        loadIntentExtras();
        initViews();
    }

    private void loadIntentExtras() {
        Intent data = getIntent();
        // With no intent, roomId keeps its "" default and roomType stays 0, not the -1 used below
        // for a missing extra.
        if (getIntent() == null) {
            return;
        }
        roomId = data.getStringExtra(EXTRA_ROOM_ID);
        roomType = data.getIntExtra(EXTRA_ROOM_TYPE, -1);
    }

    private void initViews() {
        presenter = new RoomAdminPresenter(this);

        titleBar = new HeaderBar(findViewById(R.id.room_adminlist_head));
        titleBar.setLeftText(R.string.group_admin);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        titleBar.setRightButtonText(R.string.add);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 20 admins, 20 >= 20 shows the limit toast and returns; with 19 the add
                // screen opens.
                if (admins != null && admins.size() >= MAX_ADMIN_COUNT) {
                    CommonUtils.showToast(getString(R.string.room_max_admin_hint, MAX_ADMIN_COUNT));
                    return;
                }
                Intent intent = new Intent(RoomAdminListActivity.this, RoomSetAdminActivity.class);
                intent.putExtra(EXTRA_ROOM_ID, roomId);
                startActivity(intent);
            }
        });

        mPullToRefreshLayout.setRefreshListener(this);
        adapter = new RoomAdminListAdapter(this);
        // A row tap passes its position to the confirmation dialog, which later hands it to the
        // presenter.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int positon) {
                showRemoveAdminDialog(positon);
            }
        });
        mPullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        WeDividerItemDecoration divider = new WeDividerItemDecoration(getResources(), R.color.div_line_qv, R.dimen.divider, 1);
        mPullableRecyclerView.addItemDecoration(divider);
        mPullableRecyclerView.setAdapter(adapter);

        // The cap is substituted into the hint, for example 20, and TYPE_DT rooms get a different
        // string with the same number.
        String hint = getString(R.string.add_admin_hint, MAX_ADMIN_COUNT);
        if (roomType == RoomInfo.TYPE_DT) {
            // this room type has its own admin hint text
            hint = getString(R.string.dt_room_add_admin_hint, MAX_ADMIN_COUNT);
        }
        tvHint.setText(hint);
    }

    /**
     * position is captured when the dialog is shown. Confirming dismisses the dialog and then
     * calls presenter.removeAdmin(position), and the presenter reports back through
     * onAdminRemoved.
     */
    private void showRemoveAdminDialog(final int position) {
        if (dialog == null) {
            dialog = new WeAlertDialog(this, false);
        }
        // Content and both buttons are set again on each call because the dialog instance is
        // shared across rows.
        dialog.hideTitleViews();
        dialog.setContent(R.string.room_remove_admin_hint);
        dialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.remove_admin), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.removeAdmin(position);
            }
        });
        dialog.show();
    }


    /**
     * Bound to tv_room_admin_add by RoomAdminListActivity_ViewBinding. Unlike the header button,
     * it does not check MAX_ADMIN_COUNT.
     */
    @OnClick(R.id.tv_room_admin_add)
    void clickAdd() {
        Intent intent = new Intent(RoomAdminListActivity.this, RoomSetAdminActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, including after the first init.
        loadAdmins();
    }

    private void loadAdmins() {
        presenter.loadAdmins();
    }

    public void bindPresenter(RoomAdminContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        // The result is decided by isFinishing().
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
    public List<OnlineRoomMember> getAdmins() {
        return admins;
    }

    @Override
    public void showAdmins(List<OnlineRoomMember> list) {
        // The list is cleared and refilled rather than replaced. A null or empty result leaves it
        // empty and shows the tips view.
        admins.clear();
        if (list != null && !list.isEmpty()) {
            admins.addAll(list);
        }

        // Ends the refresh animation with code 1 on success; onLoadFailed uses 2.
        mPullToRefreshLayout.startRefresh(1);

        if (admins != null && !admins.isEmpty()) {
            viewTips.setVisibility(View.GONE);
            // Posted on the default EventBus each time a non-empty list arrives, so every resume
            // with admins posts it again.
            EventBus.getDefault().post(new RoomHasAdminEvent());
        } else {
            viewTips.setVisibility(View.VISIBLE);
        }
        // The adapter receives the same admins list that getAdmins exposes to the presenter.
        adapter.setData(admins);
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // Only the refresh state changes on failure; the current list and tips view stay as they
        // were.
        mPullToRefreshLayout.startRefresh(2);
    }

    @Override
    public void onAdminRemoved(int position) {
        // The adapter is told of the removal, the entry is taken out of admins, and rows from
        // position on are rebound so their click positions match. For example, removing index 1 of
        // 3 leaves two admins and rebinds from index 1.
        adapter.notifyItemRemoved(position);
        admins.remove(position);
        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
        CommonUtils.showToastRes(R.string.tips_room_remove_admin);
        // The tips view reappears when the last admin is removed.
        if (admins == null || admins.isEmpty()) {
            viewTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down runs the same load as onResume.
        loadAdmins();
    }

    /**
     * The admin list is loaded in one request, so load-more does nothing.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
