/*
 * Shows the online members of one chat room in a pull-to-refresh list and routes taps on them. The
 * arguments set the room id, list type, master state and room type. The presenter loads pages and
 * calls back showMembers or onLoadFailed, which merge results into the shared members list, sort
 * it and hand it to the adapter. loadDirection is set before each request and decides whether a
 * result replaces or extends the list, and how the refresh layout finishes. A local broadcast
 * receiver, registered in initViews and unregistered in onDestroyView, updates speak states in the
 * same list.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.room.RoomOnlineMemberAdapter;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.constant.ContactPartnerStatus;
import com.selvolio.needu.module.chat.constant.ManageAction;
import com.selvolio.needu.module.chat.constant.SpeakStatus;
import com.selvolio.needu.module.chat.contract.OnlineMemberContract;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomInviteUpMicroEvent;
import com.selvolio.needu.module.chat.presenter.RoomMemberPresenter;
import com.selvolio.needu.module.common.config.FriendAddType;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HaremReasonPresenter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.AddHaremReasonDialog;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomOnlineMemberFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener,
        OnlineMemberContract.View2 {

    /**
     * Filled by RoomOnlineMemberFragment_ViewBinding; this fragment is registered as its refresh
     * listener.
     */
    @BindView(R.id.chat_room_members_layout)
    PullToRefreshLayout mPullToRefreshLayout;

    @BindView(R.id.chat_room_members_recyclerview)
    PullableRecyclerView mPullableRecyclerView;

    /**
     * Shows the members and reports row taps and partner-request taps by adapter position. The
     * listeners below use that position as an index into members.
     */
    private RoomOnlineMemberAdapter adapter;
    /**
     * Created lazily on the first partner-request tap and reused afterwards; its callback is
     * replaced on every tap.
     */
    private HaremReasonPresenter addHaremHelper;

    /**
     * Can be set by setPresenter or bindPresenter, but setupOnFirstCreate replaces it with a new
     * RoomMemberPresenter. It is stopped in onDestroyView.
     */
    private OnlineMemberContract.Presenter presenter;

    /**
     * Argument keys read by readArguments; missing keys fall back to 0, or to an empty room id.
     */
    public static final String ARG_MEMBER_LIST_TYPE = "INTENT_MEMBER_LIST_TYPE";
    public static final String ARG_MASTER_STATE = "INTENT_CHAT_ROOM_MYSELFT_MASTER_STATE";
    public static final String ARG_ROOM_ID = "INTENT_CHAT_ROOM_ID";
    public static final String ARG_ROOM_TYPE = "INTENT_ROOM_TYPE";

    /**
     * Selects the adapter view mode, which members showMembers leaves out, and what a tap on a
     * member does.
     */
    private int memberListType;
    /**
     * Only 1 and 2 let a voice-online tap open the seat menu; any other value opens the member's
     * page.
     */
    private int masterState;
    private int roomType;
    /**
     * Starts as an empty string so the room comparison in isSilentForRoom never sees null.
     */
    private String roomId = "";

    /**
     * "down" makes the next result replace the list and "up" makes it append. It also picks the
     * refresh or load-more finish in finishRefresh.
     */
    private String loadDirection;
    /**
     * Replaced by a new controller on each seat tap in upMicroSeat.
     */
    private RoomMicroController upMicroHelper;

    /**
     * One list shared by showMembers, updateSpeakState, the click listeners and the adapter. It is
     * never reassigned, only cleared, added to, sorted and updated in place.
     */
    private List<OnlineRoomMember> members = new ArrayList<>();
    SilentReceiver silentReceiver;

    @Override
    public void setPresenter(Object o) {
        // Throws ClassCastException if the object is not an OnlineMemberContract.Presenter.
        bindPresenter((OnlineMemberContract.Presenter) o);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_online_member;
    }

    protected void reloadMembers() {
        // Reloads from start time 0 without forcing, so the result replaces the list.
        loadMembers(false, getStartTime());
    }

    private void readArguments() {
        // Without arguments every field keeps its initial value: an empty room id and zeros.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        roomId = arguments.getString(ARG_ROOM_ID, "");
        memberListType = arguments.getInt(ARG_MEMBER_LIST_TYPE, 0);
        masterState = arguments.getInt(ARG_MASTER_STATE, 0);
        roomType = arguments.getInt(ARG_ROOM_TYPE, 0);
    }

    @Override
    protected void setupOnFirstCreate() {
        // Arguments are read first because the adapter's view mode below depends on
        // memberListType.
        readArguments();

        presenter = new RoomMemberPresenter(this);
        mPullToRefreshLayout.setRefreshListener(this);

        adapter = new RoomOnlineMemberAdapter(getMContext());
        adapter.setViewMode(getMemberListType());
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                // A negative position is ignored; otherwise the position is used directly as an
                // index into members.
                if (position < 0) {
                    return;
                }
                OnlineRoomMember model = members.get(position);
                if (model == null) {
                    return;
                }
                onMemberClick(model);
            }
        });

        adapter.setCpListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, final int position) {

                // checkBindPhone decides whether and when action() runs. The position is captured
                // as final for that later call.
                BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                    @Override
                    public void action() {
                        if (position < 0) {
                            return;
                        }
                        final OnlineRoomMember model = members.get(position);
                        if (model == null) {
                            return;
                        }

                        if (addHaremHelper == null) {
                            addHaremHelper = new HaremReasonPresenter(mActivity, FriendAddType.chatRoom.code);
                        }
                        // A fresh callback on each tap ties success to this tap's model and row.
                        // The member is marked as a pending request and only its row is redrawn.
                        addHaremHelper.setCallback(new AddHaremReasonDialog.OnCallBackAddHaremListener() {
                            @Override
                            public void success() {
                                model.setIs_cp(ContactPartnerStatus.request.code);
                                adapter.notifyItemChanged(position);
                            }
                        });
                        // The uid is sent as a string, e.g. uid 1024 becomes "1024".
                        addHaremHelper.submitReason(model.getUid() + "");
                    }
                };
                action.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
                BindPhoneHelper.checkBindPhone(mActivity, action);
            }
        });

        mPullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(mActivity));
        WeDividerItemDecoration dividerItemDecoration = new WeDividerItemDecoration(getResources(), R.color
                .div_line_qv, R.dimen.divider, 1);
        mPullableRecyclerView.addItemDecoration(dividerItemDecoration);
        mPullableRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        registerSilentReceiver();
    }

    @Override
    public void onDestroyView() {
        // Unregistering happens before the presenter stops and before the base class tears down
        // the view; a null receiver means registration never ran.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        if (localBroadcastManager != null && silentReceiver != null) {
            localBroadcastManager.unregisterReceiver(silentReceiver);
        }

        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroyView();
    }

    @Override
    public int getMemberListType() {
        return memberListType;
    }

    @Override
    public String getChatRoomId() {
        return roomId;
    }

    @Override
    public List<OnlineRoomMember> getMembers() {
        // Returns the live field itself, so the presenter sees later changes to it.
        return members;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    /**
     * Always a fresh load: loadDirection is set to "down" before the request so the result
     * replaces the list.
     */
    private void loadMembers(boolean isForcedRefresh, long time) {
        loadDirection = "down";
        presenter.loadOnlineMembers(isForcedRefresh, time);
    }

    @Override
    public void showMembers(List<OnlineRoomMember> list) {
        // Only a "down" load clears; a load-more result is merged into the existing members.
        if (TextUtils.equals(loadDirection, "down")) {
            members.clear();
        }

        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                OnlineRoomMember onlineRoomMember = list.get(i);
                // For these four list types the uid check below also drops the current user. Every
                // list type drops uids that are already present, so overlapping pages never add
                // the same member twice.
                if (getMemberListType() == ChatMenuAction.ccp.code || getMemberListType() == ChatMenuAction
                        .sendVgift.code ||
                        getMemberListType() == ChatMenuAction.holdUpMirco.code || getMemberListType() == ChatMenuAction
                        .inviteUpMirco.code) {
                    // 不显示自己
                    if (onlineRoomMember.getUid() != UserSession.userUid && !containsMember(onlineRoomMember
                            .getUid())) {
                        members.add(onlineRoomMember);
                    }
                } else {
                    if (!containsMember(onlineRoomMember.getUid())) {
                        members.add(onlineRoomMember);
                    }
                }
            }
        }

        // Code 0 marks success. A null or empty page counts as no data, which ends a load-more in
        // the no-more-data state.
        finishRefresh(0, list == null || list.isEmpty());
        // An empty list only shows a toast, but the adapter still receives it, so the old rows are
        // cleared.
        if (members == null || members.isEmpty()) {
            showToast(getString(R.string.tips_no_data));
        } else {
            // Sorted in descending order of getSort(), since o2 is compared to o1: sort values 3,
            // 7, 5 end up as 7, 5, 3. The whole list is re-sorted after each page, so appended
            // members can move above older ones.
            Collections.sort(members, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    OnlineRoomMember onlineRoomMember1 = (OnlineRoomMember) o1;
                    OnlineRoomMember onlineRoomMember2 = (OnlineRoomMember) o2;
                    return onlineRoomMember2.getSort().compareTo(onlineRoomMember1.getSort());
                }
            });
            hideExtendView();
        }
        adapter.setData(members);
    }

    /**
     * Linear scan that skips null entries, so adding a page of n members costs up to n passes over
     * the list.
     */
    private boolean containsMember(int Uid) {
        if (members == null || members.isEmpty())
            return false;

        for (OnlineRoomMember member : members) {
            if (member != null && member.getUid() == Uid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // A failure never reports no-data, so the layout ends in state 2 in either direction.
        finishRefresh(code, false);
    }

    // 结果码：1 成功，2 失败，5 没有更多数据
    private void finishRefresh(int code, boolean isNoData) {
        // With code 0 a refresh ends with 1, and a load-more ends with 5 when the page was empty
        // or 1 otherwise. Any other code ends either one with 2. A null loadDirection takes the
        // load-more branch.
        if (TextUtils.equals(loadDirection, "down")) {
            if (code == 0) {
                mPullToRefreshLayout.startRefresh(1);
            } else {
                mPullToRefreshLayout.startRefresh(2);
            }
        } else {
            if (code == 0) {
                mPullToRefreshLayout.startLoad(isNoData ? 5 : 1);
            } else {
                mPullToRefreshLayout.startLoad(2);
            }
        }
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    public void bindPresenter(OnlineMemberContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        // The receiver checks this to skip list updates once the fragment is detached or has no
        // content view.
        return this.isDetached() || contentView == null;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "down";
        // Same request as loadMembers(false, ...), starting from getStartTime().
        presenter.loadOnlineMembers(false, getStartTime());
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "up";
        // Load-more continues from the extra value of the last member after sorting. With no
        // members it starts from 0, like a refresh.
        presenter.loadOnlineMembers(false, getLastMemberExtra());
    }

    private long getLastMemberExtra() {
        if (members == null || members.isEmpty()) {
            return 0L;
        }
        return members.get(members.size() - 1).getExtra();
    }

    protected void registerSilentReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        silentReceiver = new SilentReceiver();
        IntentFilter silentFilter = new IntentFilter();
        // Only the "ROOM_SILENT" action is delivered; the same string also keys the RoomSilent
        // extra.
        silentFilter.addAction("ROOM_SILENT");
        localBroadcastManager.registerReceiver(silentReceiver, silentFilter);
    }

    private class SilentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the view is gone are dropped.
            if (isContextFinish()) {
                return;
            }

            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            // Broadcasts for other chats or rooms are ignored before the payload is read.
            if (!isSilentForRoom(bundle)) {
                return;
            }

            if (TextUtils.equals(action, "ROOM_SILENT")) {
                // A missing RoomSilent extra ends handling. Otherwise its type becomes the speak
                // state code and its uid the target member.
                RoomSilent roomSilent = (RoomSilent) bundle.getSerializable("ROOM_SILENT");
                if (roomSilent == null) {
                    return;
                }
                updateSpeakState(roomSilent.getType(), roomSilent.getUid());
            }

        }
    }

    private boolean isSilentForRoom(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // Only chatType 4 with a group_id equal to this room's id passes. A missing group_id reads
        // as empty and matches only an empty roomId.
        int chatType = bundle.getInt("chatType");
        if (chatType != 4) {
            return false;
        }

        String receiver = bundle.getString("group_id", "");
        return TextUtils.equals(roomId, receiver);
    }

    /**
     * userId -1 applies the state to every member; any other value applies it to the first member
     * with that uid. stateCode 0 means stop and any other value means speak. soundChanged is set
     * only when the stored value actually changes.
     */
    public void updateSpeakState(int stateCode, int userId) {
        SpeakStatus status;
        int indexInList;
        OnlineRoomMember thisMember;
        boolean updateAll = userId == -1;
        if (updateAll) {
            int size = members.size();
            for (int i = 0; i < size; i++) {
                thisMember = members.get(i);

                // Muting everyone skips members with UID_NULL and the master. E.g. state 0 on
                // [master speaking, A speaking, B stopped] stops only A and flags only A as
                // changed. Unmuting everyone also covers the master.
                if (stateCode == 0) {
                    if (thisMember.getUid() != OnlineRoomMember.UID_NULL && thisMember.getIs_master() != OnlineRoomMember.ISMASTER) {
                        if (thisMember.getIs_speak() != SpeakStatus.stop.code) {
                            thisMember.setSoundChanged(true);
                        }
                        thisMember.setIs_speak(SpeakStatus.stop.code);
                    }
                } else {
                    if (thisMember.getIs_speak() != SpeakStatus.speak.code) {
                        thisMember.setSoundChanged(true);
                    }
                    thisMember.setIs_speak(SpeakStatus.speak.code);
                }
            }
            adapter.setData(members);

        } else {
            indexInList = indexOfMember(userId);
            // An unknown uid changes nothing and the adapter is not refreshed.
            if (indexInList == -1) {
                return;
            }
            thisMember = members.get(indexInList);
            status = stateCode == 0 ? SpeakStatus.stop : SpeakStatus.speak;
            if (thisMember.getIs_speak() != status.code) {
                thisMember.setSoundChanged(true);
            }
            thisMember.setIs_speak(status.code);
            members.set(indexInList, thisMember);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first index holding that uid, or -1 when there is none or the list is empty.
     */
    public int indexOfMember(int userId) {
        if (members == null || members.isEmpty()) {
            return -1;
        }
        int memberCount = members.size();
        for (int i = 0; i < memberCount; i++) {
            OnlineRoomMember roomMember = members.get(i);
            if (roomMember.getUid() == userId) {
                return i;
            }
        }
        return -1;
    }

    private void onMemberClick(OnlineRoomMember onlineRoomMember) {
        // A voice-online tap becomes a seat tap. The member's name, uid, speak state, avatar and
        // master flag are copied into a VoiceRoomSeat for onSeatClick.
        if (getMemberListType() == ChatMenuAction.voiceOnline.code) {
            VoiceRoomSeat newVoiceRoomMember = new VoiceRoomSeat();
            newVoiceRoomMember.setName(onlineRoomMember.getNickname());
            newVoiceRoomMember.setUid(onlineRoomMember.getUid());
            newVoiceRoomMember.setSpeakPosState(onlineRoomMember.getIs_speak());
            newVoiceRoomMember.setAvatarUrl(onlineRoomMember.getHeadImgIconUrl());
            newVoiceRoomMember.setIsMaster(onlineRoomMember.getIs_master());

            onSeatClick(newVoiceRoomMember);

        } else if (getMemberListType() == ChatMenuAction.inviteUpMirco.code) {

            // Tapping yourself in the invite list opens your own page instead of inviting.
            if (onlineRoomMember.getUid() == UserSession.userUid) {
                BaseActivity.startPersonPage(mActivity, onlineRoomMember.getUid(), onlineRoomMember.getNickname());
                return;
            }

            // The invite is posted on the default EventBus with the chosen uid, then the current
            // room page is closed through PageStack.
            RoomInviteUpMicroEvent inviteUpMicroEvent = new RoomInviteUpMicroEvent(onlineRoomMember.getUid());
            EventBus.getDefault().post(inviteUpMicroEvent);
            PageStack.finishCurrentRoom(mActivity);
        } else {
            // Every other list type opens PersonPageActivity with the room id attached.
            startPersonPage(onlineRoomMember.getUid(), onlineRoomMember.getNickname());
        }
    }

    private void startPersonPage(int uid, String nickName) {
        // The extras carry the uid, the nickname and this room's id as INTENT_GROUP_ID. The
        // BaseActivity.startPersonPage calls elsewhere pass no room id.
        Intent intent = new Intent(getMContext(), PersonPageActivity.class);
        intent.putExtra("INTENT_UID", uid);
        intent.putExtra("INTENT_NICKNAME", nickName);
        intent.putExtra("INTENT_GROUP_ID", getChatRoomId());
        startActivity(intent);
    }

    private void onSeatClick(VoiceRoomSeat seat) {
        // With masterState 1, every member other than yourself gets the seat menu. With
        // masterState 2, yourself and any seat whose master flag is above 0 open a profile
        // instead; e.g. a seat with isMaster 1 under masterState 2 opens the profile.
        if (masterState == 1) {
            if (seat.getUid() == UserSession.userUid) {
                BaseActivity.startPersonPage(mActivity, seat.getUid(), seat.getName());
                return;
            }
            upMicroSeat(seat);

        } else if (masterState == 2) {
            if (seat.getUid() == UserSession.userUid || seat.getIsMaster() > 0) {
                BaseActivity.startPersonPage(mActivity, seat.getUid(), seat.getName());
                return;
            }
            upMicroSeat(seat);

        } else {
            // Any other masterState only opens the member's page.
            startPersonPage(seat.getUid(), seat.getName());
        }
    }

    private void upMicroSeat(VoiceRoomSeat seat) {
        // The params hold this seat, the room id and the room type, so the menu acts on them.
        upMicroHelper = new RoomMicroController(mActivity);
        RoomVoiceManageParams roomVoiceManageParams = new RoomVoiceManageParams();
        roomVoiceManageParams.setRoomId(getChatRoomId());
        roomVoiceManageParams.setNewVoiceRoomMember(seat);
        roomVoiceManageParams.setRoomType(roomType);
        upMicroHelper.setManageParams(roomVoiceManageParams);

        // A successful hug shows a toast and closes the current room page; a failure only shows
        // the given error message.
        RoomMicroController.HugMicroListener listener = new RoomMicroController.HugMicroListener() {

            @Override
            public void onHugMicroSuccess(String result) {
                CommonUtils.showToast(getString(R.string.room_up_room_succ));
                PageStack.finishCurrentRoom(mActivity);
            }

            @Override
            public void onHugMicroFail(int code, String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        };
        upMicroHelper.setHugListener(listener);

        // onKickDone closes the room page for any kickCode. Only the kick and black codes get a
        // toast, and the kick toast is built from ManageAction.kick.label.
        RoomMicroController.KickListener kickListener = new RoomMicroController.KickListener() {

            @Override
            public void onKickDone(int kickCode) {

                if (kickCode == ManageAction.kick.code) {
                    CommonUtils.showToast(getString(R.string.room_manage, ManageAction.kick.label));
                } else if (kickCode == ManageAction.black.code) {
                    CommonUtils.showToast(getString(R.string.pull_black_succeed_hint));
                }
                PageStack.finishCurrentRoom(mActivity);
            }

            @Override
            public void onKickFail(int GiveUpCode, String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        };
        upMicroHelper.setKickListener(kickListener);

        // Listeners are attached before the menu is shown so any action chosen there can report
        // back.
        upMicroHelper.showMenu();
    }

    private long getStartTime() {
        // A constant 0, so every refresh and reloadMembers starts from the beginning, while
        // load-more uses getLastMemberExtra.
        return 0L;
    }
}
