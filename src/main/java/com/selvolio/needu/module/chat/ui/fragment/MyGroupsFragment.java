/*
 * Shows the user's group list from the app-wide groupMessages data, and when a row is tapped,
 * shares the host InviteActivity's pending media into that group's conversation. setupListView
 * connects the adapter and pull-to-refresh. A pull calls CircleRefreshHelper.refresh, and the
 * listener registered in initViews copies the refreshed shared list into the adapter and ends the
 * refresh. The send path shows a loading dialog that both result callbacks hide again.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.lib.im.message2.ConversationHelper;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.room.MyGroupAdapter;
import com.selvolio.needu.module.chat.model.event.RoomShareEvent;
import com.selvolio.needu.module.chat.ui.room.InviteActivity;
import com.selvolio.needu.module.common.helper.CircleRefreshHelper;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import de.greenrobot.event.EventBus;

/**
 * 我的群列表
 */
public class MyGroupsFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener {
    @BindView(R.id.my_group_refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.my_group_listview)
    PullableListView mPullableListView;
    // 适配我的圈子列表
    private MyGroupAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_groups;
    }

    @Override
    protected void setupOnFirstCreate() {
        setupListView();
    }

    /**
     * 设置圈子適配器
     */
    private void setupListView() {

        // Pulling the list calls back into onRefresh on this fragment, which starts the shared
        // circle refresh.
        mPullToRefreshLayout.setRefreshListener(this);
        adapter = new MyGroupAdapter(mActivity);
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                // Ignores taps that arrive while the list is empty or with a stale index; with 3
                // items, position 3 or -1 returns without sending anything.
                if (adapter == null || position < 0 || adapter.getCount() == 0 || position >= adapter.getCount()) {
                    return;
                }
                GroupDetailInfo gr = adapter.getItem(position);
                if (gr == null) {
                    return;
                }
                // The circle id is turned into a String by concatenation, so an id of 42 becomes
                // "42" and the conversation id built below becomes "circle42".
                inviteToGroup("" + gr.getCircle_id());
            }
        });
        // The adapter gets the list held by AppInitializer; the refresh listener hands it the same
        // field again after each successful refresh.
        adapter.setData(AppInitializer.getInstance().groupMessages.dataList);
        mPullableListView.setAdapter(adapter);
    }

    /**
     * 邀请用户加入圈子
     * @param groupId 圈子 ID
     */
    private void inviteToGroup(String groupId) {

        // The cast requires that this fragment is hosted by InviteActivity; any other host throws
        // ClassCastException here. Without share media, nothing is sent and no dialog is shown.
        InviteActivity ad = (InviteActivity) getActivity();
        if (ad.getShareMedia() == null) {
            return;
        }
        mActivity.showLoadingDialog();

        // Only the group id is set on the message target; the three constructor values stay empty.
        IMTO iMTO = new IMTO ( "", "", "");
        iMTO.setGroupId(groupId);
        MessageSender sender = new MessageSender( "circle" + groupId,  3);
        // Marks the group conversation as read before the share message goes out.
        ConversationHelper.markAllRead(sender.getConversation());
        IMMessageSender.sendShareMedia(sender,ad.getShareMedia(),new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    // Both callbacks hide the dialog shown above, so a failed send and a
                    // successful one each end the loading state.
                    mActivity.hideLoadingDialog();
                    CommonUtils.showToast(mActivity.getString(R.string.invate_fail));
                }

                @Override
                public void onSuccess(TIMMessage message) {
                    mActivity.hideLoadingDialog();
                    CommonUtils.showToast(mActivity.getString(R.string.invate_success));
                    // Only a successful send posts RoomShareEvent, so other EventBus subscribers
                    // can react to the finished share.
                    EventBus.getDefault().post(new RoomShareEvent());
                }
            },iMTO);
    }

    private void loadGroupList() {
        CircleRefreshHelper.refresh();
    }

    @Override
    protected void initViews() {
        // Subscribes to circle refresh results; onDestroyView removes the listener so the helper
        // stops calling into a torn-down view.
        CircleRefreshHelper.addListener(dataChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CircleRefreshHelper.removeListener(dataChangeListener);
    }

    private CircleRefreshHelper.CircleRefreshListener dataChangeListener = new CircleRefreshHelper.CircleRefreshListener() {
        @Override

        public void onResult(int result, int code) {

            // Drops results that arrive after the fragment has been detached from its activity.
            if (isDetached()) {
                return;
            }
            // A result of 1 reloads the adapter from the refreshed shared list and ends the
            // refresh with state 1. A result of -1 ends it with state 2 and keeps the old rows.
            // Any other result makes no finishRefresh call.
            if (result == 1) {
                adapter.setData(AppInitializer.getInstance().groupMessages.dataList);
                mPullToRefreshLayout.finishRefresh(1);
            } else if (result == -1) {
                mPullToRefreshLayout.finishRefresh(2);
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        loadGroupList();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
