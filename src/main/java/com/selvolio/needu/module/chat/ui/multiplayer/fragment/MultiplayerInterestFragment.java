/*
 * Shows the user's followed rooms in a two-column pull-to-refresh grid and routes taps to entering
 * a room, creating one, unfollowing, or a merge prompt. Pull-down, load-more, local broadcasts and
 * event-bus events all ask the presenter for rooms. The presenter answers through view callbacks
 * such as onRoomsLoaded and onLoadFailed. refreshDirection is set before each request and decides
 * whether the reply replaces or extends roomList. Index 0 of roomList is kept as an "interest
 * head" entry, either a blank placeholder or the user's own room. followedRooms and the static
 * cache in MultiplayerMainNewFragment hold the rooms that head acts on.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.adapter.room.ChatRoomRecyclerAdapter;
import com.selvolio.needu.module.chat.adapter.room.RoomRecommendRecyclerAdapter;
import com.selvolio.needu.module.chat.contract.ChatBaseContract;
import com.selvolio.needu.module.chat.contract.RoomFollowContract;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.event.ReEnterRoomEvent;
import com.selvolio.needu.module.chat.model.event.RoomFollowEvent;
import com.selvolio.needu.module.chat.model.event.RoomMyRoomUpdateEvent;
import com.selvolio.needu.module.chat.presenter.RoomFollowPresenter;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.RoomMergeNoticeDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MultiplayerInterestFragment extends MultiplayerBaseFragment implements PullToRefreshLayout.OnRefreshListener, RoomFollowContract.View, RoomMergeNoticeDialog.OnNoticeDialogClickListener {

    @BindView(R.id.multiplayer_game_layout)    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.multiplayer_game_recyclerView)  PullableRecyclerView pullableRecyclerView;

    private RoomRecommendRecyclerAdapter roomAdapter;
    private WeAlertDialog alertDialog2;
    private RoomFollowContract.Presenter presenter;
    private RoomMergeNoticeDialog mergeNoticeDialog;

    //拉动刷新
    private String refreshDirection = "down";

    /**
     * Backing data for the adapter; updateRoomList keeps an interest-head entry at index 0, and
     * the presenter reads this list through getRoomList.
     */
    private List<RoomInfo> roomList = new ArrayList<>();
    /**
     * Replaced wholesale by setMergeRooms and cut down to the single merged room by onRoomMerged;
     * when it holds exactly one room, that room becomes the interest head.
     */
    private List<RoomInfo> followedRooms = new ArrayList<>();
    private RoomDissolveReceiver receiver;

    /**
     * elapsedRealtime of the last accepted room click, used for the 2.5 second debounce in
     * roomClickListener.
     */
    private long lastClickTime = 0;

    /**
     * Handles taps on the interest head. If a merge is pending for this user and cached rooms
     * exist, it shows the merge notice dialog. Otherwise it enters the first cached room, or with
     * none, checks phone binding and then creates a room through the presenter.
     */
    private ItemClickListener joinRoomListener = new ItemClickListener() {
        @Override
        public void onItemClickCallback(View view, int position) {
            // The key includes the uid, so the pending-merge flag is kept per account;
            // onRoomMerged resets it to false.
            if (MmkvUtils.getBoolean3("userNeedMerge_" + UserSession.getUidString(), false)
                    && MultiplayerMainNewFragment.cachedRoomInfos != null && MultiplayerMainNewFragment.cachedRoomInfos.size() > 0) {
                if (mergeNoticeDialog == null || !mergeNoticeDialog.isShowing()) {
                    // The dialog is created with the current cached list whenever it is not
                    // already showing.
                    mergeNoticeDialog = new RoomMergeNoticeDialog(getContext(), MultiplayerMainNewFragment.cachedRoomInfos, MultiplayerInterestFragment.this);
                }
                // Avoids calling show on a dialog that was already visible when the tap arrived.
                if (mergeNoticeDialog.isShowing() == false) {
                    mergeNoticeDialog.show();
                }
            } else {
                RoomInfo roomInfo = null;
                if(MultiplayerMainNewFragment.cachedRoomInfos != null && !MultiplayerMainNewFragment.cachedRoomInfos.isEmpty()){
                    roomInfo = MultiplayerMainNewFragment.cachedRoomInfos.get(0);
                }
                roomHelper.setEnterSource(9);
                if(roomInfo != null){
                    roomHelper.doEnterRoom(roomInfo, 0, null);
                }else{
                    // presenter.createRoom runs only as the follow-up of the bind-phone check and
                    // the enter task; onRoomCreated then caches and enters the new room.
                    BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                        @Override
                        public void action() {
                            roomHelper.doEnterRoom(null, 0, new RoomEnterHelper2.EnterRoomTask(roomHelper) {
                                @Override
                                public void run() {
                                    presenter.createRoom();
                                }
                            });
                        }
                    };
                    action.setUmEventType("BIND_PHONE_FROM_ROOM_3022");
                    BindPhoneHelper.checkBindPhone(mActivity, action);
                }
            }
        }
    };

    private ChatRoomRecyclerAdapter.OnRoomClickListener roomClickListener = new ChatRoomRecyclerAdapter.OnRoomClickListener() {
        @Override
        public void onRoomClick(View view, RoomInfo roomInfo) {
            // Example: accepted click at 10000 ms, next at 11500 ms gives 1500 < 2500 and is
            // ignored without moving lastClickTime, so a click at 12600 ms passes. The time is
            // stamped before the null check, so a null room still starts a new window.
            long currentClickTime = SystemClock.elapsedRealtime();
            long diffTime = Math.abs(currentClickTime-lastClickTime);//计算两次的时间差
            if(diffTime < 2500)return;//时间差需要大于2.5秒
            lastClickTime = currentClickTime;
            if(roomInfo==null) return;
            enterRoom(roomInfo, 0);
        }
    };

    private ItemClickListener cancelFollowListener = new ItemClickListener() {
        @Override
        public void onItemClickCallback(View view, int position) {
            // position is checked against roomList, the list the presenter sees through
            // getRoomList, so stale or out-of-range positions never reach the dialog.
            if (roomList == null || roomList.isEmpty() || position < 0 || position >= roomList.size()) {
                return;
            }
            showCancelFollowDialog(position);
        }
    };

    @Override
    public void setPresenter(ChatBaseContract.BasePresenter presenter) {
        // Delegates to bindPresenter, whose cast throws ClassCastException for a presenter that is
        // not a RoomFollowContract.Presenter.
        bindPresenter(presenter);
    }

    @Override
    protected void setupOnFirstCreate() {
        super.setupOnFirstCreate();
        presenter = new RoomFollowPresenter(this);
        // readArguments touches the bound views, so the view fields must already be set when
        // setupOnFirstCreate runs.
        readArguments();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Paired with the unregister in onDestroyView.
        registerRoomReceiver();
    }

    private void readArguments() {
        pullToRefreshLayout.setRefreshListener(this);

        roomAdapter = new RoomRecommendRecyclerAdapter(mActivity);
        roomAdapter.setMode(getRoomKindId());
        roomAdapter.setManageClickListener(cancelFollowListener);
        roomAdapter.setRoomClickListener(roomClickListener);
        // Three listeners split the taps: manage button to unfollow, room cell to enter, interest
        // head to join or merge.
        roomAdapter.setInterestHeadClickListener(joinRoomListener);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        pullableRecyclerView.setLayoutManager(layoutManager);
        WeDividerItemDecoration itemDecoration = new WeDividerItemDecoration(getResources(), android.R.color.transparent,
                R.dimen.divider_10_ll, 1);
        pullableRecyclerView.addItemDecoration(itemDecoration);
        pullableRecyclerView.setAdapter(roomAdapter);
    }

    private void showCancelFollowDialog(final int position) {
        // The dialog is reused, but both buttons are set again on every call so the confirm action
        // captures the current position.
        if (alertDialog2 == null) {
            alertDialog2 = new WeAlertDialog(mActivity, false);
        }
        alertDialog2.hideTitleViews();
        alertDialog2.setContent(getString(R.string.cancel_focus_on_user_hint));
        alertDialog2.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View w) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View w) {
                alertDialog2.dismiss();
                // On success the presenter calls onCancelFollowSuccess, which reloads from the
                // first page.
                presenter.unfollowRoom(position);
            }
        });
        if (!alertDialog2.isShowing()) {
            alertDialog2.show();
        }
    }

    /**
     * With exactly one merge room, that room becomes the interest head. Otherwise only row 0 is
     * redrawn so the head reflects the current state.
     */
    private void updateMergeState() {
        if (followedRooms != null && 1 == followedRooms.size()) {
            // After this, the static cache and followedRooms are the same list object, so a later
            // clear or add on one shows up in the other.
            MultiplayerMainNewFragment.cachedRoomInfos = followedRooms;
            putInterestHead(followedRooms.get(0));
        } else {
            if (roomAdapter.getItemCount() > 0) {
                roomAdapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());  //得到实例
        if(receiver!=null) {
            mLocalBroadcastManager.unregisterReceiver(receiver); //注销广播
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter is told the fragment is closing before any open merge dialog is
            // dismissed and the base class tears down.
            presenter.onFragmentClosed();
        }
        if (mergeNoticeDialog != null && mergeNoticeDialog.isShowing()) {
            mergeNoticeDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public List<RoomInfo> getRoomList() {
        return roomList;
    }

    @Override
    public void onRoomsLoaded(List<RoomInfo> roomList, List<RoomInfo> mergerRooms) {
        // pullToRefreshLayout is null once views are unbound, so a reply arriving after that is
        // dropped.
        if(pullToRefreshLayout==null) return;
        showRefreshState(1);
        updateRoomList(roomList);
        // Merge rooms are applied after the list update so putInterestHead can replace the blank
        // head that updateRoomList just inserted.
        setMergeRooms(mergerRooms);
    }

    @Override
    protected void loadData() {
        // dataLoaded2 comes from the base class; once it is set, reloads come only from the
        // refresh paths.
        if (dataLoaded2) {
            return;
        }
        presenter.loadFollowedRooms(lastRoomId());
    }

    private String lastRoomId(){
        // The room_id of the last entry is the paging cursor for load-more; "0" is the same cursor
        // that onRefresh and refreshRooms send for the first page.
        return roomList != null && !roomList.isEmpty() ? roomList.get(roomList.size() - 1).room_id : "0";
    }

    private void updateRoomList(List<RoomInfo> roomListNew) {
        // "down" replaces the list and "up" appends to it. Example: 10 rooms plus head, and an
        // "up" reply of 5 gives 16 entries; an empty "up" reply leaves the list as it was and
        // finishes loading with code 5.
        if (TextUtils.equals("down", refreshDirection)) {
            roomList.clear();
            if (roomListNew != null && !roomListNew.isEmpty()) {
                roomList.addAll(roomListNew);
            }
            roomAdapter.setData(roomList);
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshDirection)) {
            if (roomListNew != null && !roomListNew.isEmpty()) {
                roomList.addAll(roomListNew);
                roomAdapter.setData(roomList);
                pullToRefreshLayout.startLoad(1);
            } else {
                pullToRefreshLayout.startLoad(5);
            }
        }
        // A "down" refresh clears the list, head included, so a blank placeholder is put back at
        // index 0; an "up" append keeps the existing head.
        if (roomList == null || roomList.isEmpty() || roomList.size() > 0 && !roomList.get(0).isInterestHead()) {
            RoomInfo interestRoom = new RoomInfo();
            interestRoom.setInterestHead(true);
            roomList.add(0, interestRoom);
            roomAdapter.setData(roomList);
        }
        // The head insert above means roomList is never empty here, so this path always hides the
        // extend view.
        updateEmptyState();
    }

    @Override
    public void onLoadFailed(String msg) {
        showRefreshState(2);
        // A failed load leaves roomList as it was and only re-runs the empty check on it.
        updateEmptyState();
    }

    @Override
    public void onRoomCreated(RoomInfo roomInfo) {
        // Cached first so the interest head and merge flows, which read the static cache, see the
        // new room.
        MultiplayerMainNewFragment.cacheRoomInfo(roomInfo);
        enterRoom(roomInfo, 0);
    }

    @Override
    public void onCancelFollowSuccess(int position) {
        CommonUtils.showToast(getString(R.string.cancel_follow_succ));
        // The position is not used; the whole list is reloaded from the first page instead of
        // removing one row.
        refreshRooms();
    }

    @Override
    public void onRoomMerged(RoomInfo roomInfo) {
        // With the flag cleared, the next head tap goes straight to room entry instead of the
        // merge dialog.
        MmkvUtils.putBoolean3("userNeedMerge_" + UserSession.getUidString(), false);
        if (followedRooms != null) {
            followedRooms.clear();
            followedRooms.add(roomInfo);
        }
        MultiplayerMainNewFragment.cacheRoomInfo(roomInfo);
        putInterestHead(roomInfo);
        // roomHelper from the base class may be unset here, so it is created with the same enter
        // source the join listener uses.
        if (roomHelper == null) {
            roomHelper = new RoomEnterHelper2(mActivity, 9);
        }
        roomHelper.setEnterSource(9);
        roomHelper.doEnterRoom(roomInfo, 0, null);
    }

    /**
     * Replaces an existing head in place and redraws only row 0, or inserts at the front and
     * redraws everything. Either way the given room is flagged as the head.
     */
    private void putInterestHead(RoomInfo roomInfo){
        if(roomList.size() > 0 && roomList.get(0).isInterestHead()){
            roomInfo.setInterestHead(true);
            roomList.set(0,roomInfo);
            roomAdapter.notifyItemChanged(0);
        }else {
            roomInfo.setInterestHead(true);
            roomList.add(0,roomInfo);
            roomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideExtendView() {
        if(pullToRefreshLayout==null) return;
        // Overrides the base hideExtendView to scroll up and auto-refresh; updateEmptyState calls
        // the base version directly to avoid this.
        pullableRecyclerView.scrollToPosition(0);
        pullToRefreshLayout.triggerAutoRefresh();
    }

    @Override
    public void onRoomNameSaved(RoomInfo roomInfo) {
        CommonUtils.showToast(getContext().getString(R.string.master_setting_roomname_success));
    }

    /**
     * 刷新状态
     */
    private void showRefreshState(int result) {
        if(pullToRefreshLayout==null) return;
        // Finishes whichever indicator the last request started: refresh for "down", load-more for
        // "up".
        if (TextUtils.equals(refreshDirection, "down")) {
            pullToRefreshLayout.startRefresh(result);
        } else {
            pullToRefreshLayout.startLoad(result);
        }
    }

    private void setMergeRooms(List<RoomInfo> mergeRooms) {
        // followedRooms takes the new reference, while the static cache, if present, keeps its own
        // list object and only has its contents replaced.
        followedRooms = mergeRooms;
        if (MultiplayerMainNewFragment.cachedRoomInfos != null) {
            MultiplayerMainNewFragment.cachedRoomInfos.clear();
            MultiplayerMainNewFragment.cachedRoomInfos.addAll(mergeRooms);
        }
        updateMergeState();
        updateEmptyState();
    }

    /**
     * 根据数据更新视图
     */
    private void updateEmptyState() {
        if (roomList != null && !roomList.isEmpty()) {
            // Calls the base method on purpose, since this class's override would trigger another
            // refresh.
            super.hideExtendView();
        } else {
            showToast(getString(R.string.tips_no_room_follow));
        }
    }

    public void onEventMainThread(RoomMyRoomUpdateEvent event) {
        // Events are ignored once the host is finishing, so no request starts for a closing
        // screen.
        if (httpContextIsFinish()) {
            return;
        }
        refreshRooms();
    }

    @Override
    public void bindPresenter(ChatBaseContract.BasePresenter presenter) {
        this.presenter = (RoomFollowContract.Presenter) presenter;
    }

    @Override
    public void onError3(int status, String msg) {

    }

    /**
     * Tells the base class to register this fragment on the event bus, which delivers the
     * onEventMainThread methods.
     */
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multiplayer_interest;
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {
        refreshDirection = "down";
        // Resetting the page together with cursor "0" restarts paging, matching refreshRooms.
        presenter.resetPage();
        presenter.loadFollowedRooms("0");
    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        refreshDirection = "up";
        presenter.loadFollowedRooms(lastRoomId());
    }

    private void refreshRooms() {
        refreshDirection = "down";
        presenter.resetPage();
        presenter.loadFollowedRooms("0");
    }

    @Override
    public void onRoomTypeConfirmed(final RoomInfo roomInfo) {
        // The message is filled with the room's name and id; confirming starts the merge, and
        // onRoomMerged enters the merged room.
        showDialogWithClick(String.format(getString(R.string.merge_room_tip), roomInfo.getName(), roomInfo.room_id), true, new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View vd) {
                presenter.mergeRoom(roomInfo);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onRoomUpdated(RoomInfo roomInfo) {
        if (roomInfo != null) {
            // The list is reloaded and the updated room entered at once, without waiting for the
            // reload to finish.
            refreshRooms();
            enterRoom(roomInfo, 0);
        }
    }

    private void registerRoomReceiver(){
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        receiver = new RoomDissolveReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ROOM_DISSOLVE");
        filter.addAction("ACTION_ROOM_NOT_PASS");
        mLocalBroadcastManager.registerReceiver(receiver, filter);
    }

    private class RoomDissolveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions lead to the same first-page reload.
            String action = intent.getAction();
            intent.getExtras();
            switch (action) {
                case "ACTION_ROOM_DISSOLVE":
                    refreshRooms();
                    break;
                case "ACTION_ROOM_NOT_PASS":
                    refreshRooms();
                    break;
            }
        }
    }

    public void onEventMainThread(RoomFollowEvent event) {
        if (event != null) {
            if (httpContextIsFinish()) {
                return;
            }
            refreshRooms();
        }
    }

    public void onEventMainThread(ReEnterRoomEvent event) {
        if (httpContextIsFinish()) {
            return;
        }
        if (MultiplayerMainNewFragment.cachedRoomInfos != null && !MultiplayerMainNewFragment.cachedRoomInfos.isEmpty()) {
            showDialogWithClick(mActivity.getString(R.string.room_master_into_new_mode_room), true, new WeAlertDialog.WeDialogClick() {
                @Override
                public void onClick(View vd) {
                    // The cache is checked again at tap time because it can change while the
                    // dialog is open; the dialog is dismissed even when no room is entered.
                    if (!MultiplayerMainNewFragment.cachedRoomInfos.isEmpty() && MultiplayerMainNewFragment.cachedRoomInfos.get(0) != null) {
                        if (roomHelper != null) {
                            enterRoom(MultiplayerMainNewFragment.cachedRoomInfos.get(0), 0);
                        }
                    }
                    alertDialog.dismiss();
                }
            });
        }
    }

}
