/*
 * Lets a member pick users to invite into the family named by the "group_id" intent extra. init
 * reads the id and builds the header and a checkbox list. It then creates the presenter, which is
 * asked to load invitable users that arrive in showLovers. Tapping a row toggles both its checkbox
 * and the adapter's checked state. The complete button sends the adapter's checked uids to the
 * presenter, and onInviteSucceeded shows a toast and leaves.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupInvitationAdapter;
import com.selvolio.needu.module.chat.contract.LoversListContract;
import com.selvolio.needu.module.chat.presenter.GroupInvitePresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GroupInvitationForInner extends BaseActivity implements View.OnClickListener, LoversListContract.LoversListView {
    @BindView(R.id.recyler_view)
    RecyclerView recyclerView;

    private HeaderBar titleBar;
    private LoversListContract.LoversListListener presenter;
    private GroupInvitationAdapter adapter;

    private String groupId;
    /**
     * The adapter's backing list, refilled in place by showLovers.
     */
    private List<WELoversUserInfo> memberList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_invitation_for_inner;
    }

    @Override
    public Context getContext() {
        return getHostActivity();
    }

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((LoversListContract.LoversListListener) presenter);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        readIntentData();
        initViews();
        // The presenter is created after initViews so that the adapter and memberList exist before
        // any result reaches showLovers.
        initPresenter();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        groupId = intent.getStringExtra("group_id");
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.leftButton.setOnClickListener(this);
        titleBar.titleText.setText(R.string.group_members_invitation);
        // The right header button acts as the complete action that submits the selection.
        titleBar.rightButton.setText(R.string.complete);
        titleBar.setRightClickListener(this);

        adapter = new GroupInvitationAdapter(this, memberList);
        LinearLayoutCatchManager catchManager = new LinearLayoutCatchManager(this);
        catchManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(catchManager);
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(
                getResources(), R.color.div_line_qv, R.dimen.divider, 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                boolean checked = adapter.isChecked(position);
                CheckBox checkBox = view.findViewById(R.id.invitation_check);
                if (checked) {
                    checkBox.setChecked(false);
                    adapter.uncheckPosition(position);
                } else {
                    checkBox.setChecked(true);
                    adapter.checkPosition(position);
                }
            }
        });
    }

    private void initPresenter() {
        presenter = new GroupInvitePresenter(this);
        presenter.loadInvitableUsers(groupId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                onBack();
                break;
            }
            case R.id.right_btn: {
                // TextUtils.isEmpty treats null and "" alike, so with nothing checked the button
                // does nothing.
                if (TextUtils.isEmpty(adapter.getCheckedUids())) {
                    return;
                }
                presenter.inviteUsers(groupId, adapter.getCheckedUids());
                break;
            }
        }
    }

    @Override
    public boolean isFinished() {
        // True once finish has begun on this activity.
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
    public void showLovers(List<WELoversUserInfo> result) {
        // A null result leaves the current list and view unchanged. An empty result clears the
        // list and shows the no-data view.
        if (result == null) {
            return;
        }
        memberList.clear();
        memberList.addAll(result);
        adapter.notifyDataSetChanged();
        if (result.isEmpty()) {
            showExtendView(getString(R.string.tips_no_data));
        } else {
            showContentView();
        }
    }

    @Override
    public void onInviteSucceeded() {
        // The page closes only after a successful invite, following the toast.
        CommonUtils.showToast(getString(R.string.invitation_succ));
        onBack();
    }

    public void attachPresenter(LoversListContract.LoversListListener presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Detached before super.onDestroy, and only if init created a presenter.
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public BaseActivity getHostActivity() {
        return this;
    }

}
