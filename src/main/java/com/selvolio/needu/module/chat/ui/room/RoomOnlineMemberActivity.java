/*
 * Shows a chat room's member list in one of several modes chosen by an intent extra, and turns a
 * tap on a member into the action that mode needs: opening a profile, showing a management menu,
 * returning a result to the caller, or posting an EventBus event. `init` reads the extras,
 * registers a local broadcast receiver, builds the header, adapter and presenter, then asks the
 * presenter for the first page. The presenter answers through `showMembers` or `onLoadFailed`,
 * which merge the page into the shared `members` list, sort it, and settle the pull-to-refresh
 * layout. `refreshType` must be set before every load, because it decides whether the answer
 * replaces or extends the list. Broadcasts for this room change speak states or remove kicked
 * members in that same list, which the adapter's click positions also index into.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.melvevan.libs.model.AtUser;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomOnlineMemberAdapter;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.constant.ContactPartnerStatus;
import com.selvolio.needu.module.chat.constant.ManageAction;
import com.selvolio.needu.module.chat.constant.SpeakStatus;
import com.selvolio.needu.module.chat.contract.OnlineMemberContract;
import com.selvolio.needu.module.chat.helper.RoomManageHelper;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomManageParams;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomHoldUpMircoEvent;
import com.selvolio.needu.module.chat.model.event.RoomInviteUpMicroEvent;
import com.selvolio.needu.module.chat.presenter.RoomMemberPresenter;
import com.selvolio.needu.module.common.config.FriendAddType;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HaremReasonPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.AddHaremReasonDialog;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.SearchPopWindow;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天室成员列表
 * @process 获取成员列表-根据角色、显示不同菜单-显示个人页面
 */
public class RoomOnlineMemberActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener, OnlineMemberContract.View2 {
    /**
     * Registered in `registerReceivers` and unregistered in `onDestroy`, so the activity only
     * reacts to room broadcasts while it exists.
     */
    RoomBroadcastReceiver receiver;

    @BindView(R.id.chat_room_members_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.chat_room_members_recyclerview)
    PullableRecyclerView mPullableRecyclerView;

    private OnlineMemberContract.Presenter presenter;
    private RoomOnlineMemberAdapter adapter;
    public static final String EXTRA_CHAT_ROOM_ID = "INTENT_CHAT_ROOM_ID";
    public static final String EXTRA_MYSELF_MASTER_STATE = "INTENT_CHAT_ROOM_MYSELFT_MASTER_STATE";
    public static final String EXTRA_MEMBER_LIST_TYPE = "INTENT_MEMBER_LIST_TYPE";
    public static final String EXTRA_ROOM_TYPE = "INTENT_ROOM_TYPE";
    public static final String EXTRA_ROOM_SENDGIFT_TYPE = "INTENT_ROOM_SENDGIFT_TYPE";
    public static final String EXTRA_ROOM_MICRO_INDEX = "INTENT_ROOM_MICRO_INDEX";
    private SearchPopWindow popWindow; // 搜索页面


    private RoomMicroController voiceManageHelper;

    private int memberListType; // 成员列表类型
    /**
     * Holds "down" for a first load or pull-down refresh and "up" for load-more. It is read when
     * the response arrives, so it must be set before each presenter call.
     */
    private String refreshType;

    /**
     * Caller's role in the room, read from the intent and 0 when absent. Value 1 allows managing
     * every other member; value 2 allows managing only members whose `is_master` is not above 0.
     */
    private int masterState;
    private RoomManageHelper manageHelper;
    private String chatRoomId = "";
    /**
     * Single list that backs the adapter, the click handlers, pagination and broadcast updates. It
     * is cleared on "down" loads and appended to on "up" loads.
     */
    private List<OnlineRoomMember> members = new ArrayList<>();
    /**
     * Created on the first CP request and reused afterwards; only its success callback is replaced
     * on each tap.
     */
    private HaremReasonPresenter cpHelper;

    /**
     * Target seat passed on in mic events; the value "host" makes an invite post a hold-up event
     * instead of an invite event.
     */
    private String microIndex;
    private HeaderBar headViewHolder;
    private int roomType;

    /**
     * Accepts any object and casts it, so passing something other than an
     * `OnlineMemberContract.Presenter` throws `ClassCastException`.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((OnlineMemberContract.Presenter) presenter);
    }

    /**
     * Order matters: the extras must be read before `initViews`, because the title and adapter
     * mode come from `memberListType`, and the presenter made in `initViews` must exist before
     * `loadMembers` uses it.
     */
    @Override
    protected void init() {
        readIntentExtras();

        registerReceivers();

        initViews();

        loadMembers(true, getInitialExtra());
    }

    private void initViews() {
        presenter = new RoomMemberPresenter(this);

        headViewHolder  = new HeaderBar((findViewById(R.id.room_member_head)));
        headViewHolder.leftButton.setImageResource(R.drawable.activity_icon_back);
        // The header title is the label of the `ChatMenuAction` whose code equals the list type
        // from the intent.
        headViewHolder.leftText.setText(ChatMenuAction.fromCode(getMemberListType()).label);
        headViewHolder.leftText.setTextSize(20);
        headViewHolder.leftText.setTextColor(ContextCompat.getColor(this,R.color.white));
        headViewHolder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        mPullToRefreshLayout.setRefreshListener(this);
        adapter = new RoomOnlineMemberAdapter(this);
        // The adapter gets the same list type, so its rows can differ by mode.
        adapter.setViewMode(getMemberListType());

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                // Positions are used straight as indexes into `members`, which relies on the
                // adapter showing that list in the same order.
                if( position < 0) return;
                OnlineRoomMember member = members.get(position);
                if( member== null) return;
                onMemberClick(member);
            }
        });

        // cp 添加
        adapter.setCpListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, final int position) {
                // The CP request only runs after `BindPhoneHelper` has checked the phone binding
                // and invoked `action()`, so `position` is resolved late, against the list as it
                // is at that moment.
                BindPhoneHelper.BindPhoneNextAction checkBindCallback = new BindPhoneHelper.BindPhoneNextAction(RoomOnlineMemberActivity.this) {
                    @Override
                    public void action() {
                        if( position < 0) return;
                        final OnlineRoomMember member = members.get(position);
                        if( member== null) return;

                        if (cpHelper == null) {
                            cpHelper = new HaremReasonPresenter(RoomOnlineMemberActivity.this, FriendAddType.chatRoom.code);
                        }
                        cpHelper.setCallback(new AddHaremReasonDialog.OnCallBackAddHaremListener() {
                            @Override
                            public void success() { // 成功回调
                                // After a successful request only this row is marked as requested
                                // and redrawn, without a reload from the presenter.
                                member.setIs_cp(ContactPartnerStatus.request.code);
                                adapter.notifyItemChanged(position);
                            }
                        });

                        cpHelper.submitReason("" + member.getUid());
                    }
                };
                checkBindCallback.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
                com.selvolio.needu.module.common.helper.BindPhoneHelper.checkBindPhone(RoomOnlineMemberActivity.this, checkBindCallback);
            }
        });

        mPullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        WeDividerItemDecoration itemDecoration = new WeDividerItemDecoration(getResources(), R.color.main_bg_dark_color_qv, R.dimen.divider,  LinearLayoutManager.VERTICAL);
        mPullableRecyclerView.addItemDecoration(itemDecoration);
        mPullableRecyclerView.setAdapter(adapter);
    }

    /**
     * Dispatches on the list type: each `ChatMenuAction` branch below handles one mode, and any
     * type not matched falls through to the plain profile page at the end.
     */
    private void onMemberClick(OnlineRoomMember member) {
        // 群主身份 管理成员
        // 个人身份 普通列表-个人页面
        if( getMemberListType() == ChatMenuAction.online.code){

            // Only the room owner, masterState 1, gets the management menu in the online list;
            // tapping themselves still opens their own page.
            if( masterState == 1) {  // 群主身份
                // 如果是自己，直接打开个人页面
                if( member.getUid() == UserSession.userUid){
                    startPersonPage(getMContext(), member.getUid(), member.getNickname());
                } else {
                    showMemberManage(member);
                }
            } else {
                // 普通用户身份点击显示个人页面
                openPersonPage(member.getUid(), member.getNickname());
            }

        } else if( getMemberListType() == ChatMenuAction.sendVgift.code){  // 赠送礼物列表
            if( member.getUid() == UserSession.userUid){
                CommonUtils.showToast(getString(R.string.tips_can_not_send_gift_to_self));
                return;
            }
            // Any other member is handed back to the caller as the gift target, and the activity
            // finishes.
            selectMember(member);
        } else if( getMemberListType() == ChatMenuAction.voiceOnline.code){  // 语音在线管理
                // Copies the member into a `VoiceRoomSeat` so the voice list can reuse the same
                // role checks as a seat tap.
                VoiceRoomSeat seat  = new VoiceRoomSeat();
                seat.setName(member.getNickname());
                seat.setUid(member.getUid());
                seat.setSpeakPosState(member.getIs_speak());
                seat.setAvatarUrl(member.getHeadImgIconUrl());
                seat.setIsMaster(member.getIs_master());
                onSeatClick(seat);
        } else if (getMemberListType() == ChatMenuAction.holdUpMirco.code) {  // 请上麦
            if (member.getUid() == UserSession.userUid) {
                startPersonPage(getMContext(), member.getUid(), member.getNickname());
                return;
            }
            // Tells the room screen to put this user on the seat in `microIndex`, then leaves the
            // list.
            EventBus.getDefault().post(new RoomHoldUpMircoEvent(microIndex, member.getUid()));
            onBack();
        } else if (getMemberListType() == ChatMenuAction.inviteUpMirco.code) {  // 请上麦
            if (member.getUid() == UserSession.userUid) {
                startPersonPage(getMContext(), member.getUid(), member.getNickname());
                return;
            }
            // For the host seat the hold-up event is posted even in invite mode; any other seat
            // sends an invite event that carries only the uid.
            if(TextUtils.equals(microIndex, "host")) {
                EventBus.getDefault().post(new RoomHoldUpMircoEvent(microIndex, member.getUid()));
            } else {
                EventBus.getDefault().post(new RoomInviteUpMicroEvent(member.getUid()));
            }
            onBack();
        } else if (getMemberListType() == ChatMenuAction.atUser.code) { // at好友
            AtUser atUser = new AtUser();
            atUser.setCity(member.getCity());
            atUser.setHeadimgurl(member.getHeadImgIconUrl());
            atUser.setNickname(member.getNickname());
            atUser.setSex(member.getSex());
            atUser.setUid(member.getUid());
            Intent intent = new Intent();
            // Returns the tapped member as an `AtUser` under "INTENT_ATUSER" with `RESULT_OK`.
            intent.putExtra("INTENT_ATUSER", atUser);
            setResult(RESULT_OK, intent);
            onBack();
        }else {
            // 非在线成员 以及 非语音房(普通) 点击事件
            openPersonPage(member.getUid(), member.getNickname());
        }
    }

    /**
     * Unlike the inherited `startPersonPage`, this path also passes the current room id as
     * "INTENT_GROUP_ID".
     */
    private void openPersonPage(int uid, String nickname) {
        Intent intent = new Intent(getMContext(), PersonPageActivity.class);
        intent.putExtra("INTENT_UID", uid);
        intent.putExtra("INTENT_NICKNAME", nickname);
        intent.putExtra("INTENT_GROUP_ID", getChatRoomId());
        startActivity(intent);
    }

    // 赠送VIP礼物添加单个成员
    public void selectMember(OnlineRoomMember member) {
        // The caller receives the room id, the single-recipient gift type, the uid as a string and
        // the avatar URL. `finish()` is used here rather than `onBack()`.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", getChatRoomId());
        bundle.putInt("group_sendgift", GiftType.roomOne.code);
        bundle.putString("friendUid", String.valueOf(member.getUid()));
        bundle.putString("portraitUrl", member.getHeadImgIconUrl());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showMemberManage(OnlineRoomMember member) {
        // A new helper is built for each tap, so menus never share state between members.
        manageHelper = new RoomManageHelper(this);
        RoomManageParams params = new RoomManageParams();
        params.setCurrentSpeakType(member.getIs_speak());
        params.setMemberName(member.getNickname());
        params.setMemberUid(member.getUid());
        params.setRoomId(getChatRoomId());
        manageHelper.setParams(params);
        manageHelper.setListener(new RoomManageHelper.RoomManageListener() {
            @Override
            public void onOperated(int actionType) {
                if( actionType == ManageAction.kick.code || actionType == ManageAction.silent.code || actionType == ManageAction.relieveSilent.code) {
                    // 不提示，否则打扰
                } else if( actionType == ManageAction.black.code) {
                }

                // Any completed operation closes the search popup if it is open; the list stays as
                // it is.
                if (popWindow != null &&  popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }

            @Override
            public void onOperationFailed(int errorCode, String errorMsg) {

            }
        });
        manageHelper.showMenu();
    }

    // 语音室点击事件
    private void onSeatClick(VoiceRoomSeat voiceRoomSeat) {
        // Role check for voice rows: the owner (1) may manage everyone but themselves, while an
        // admin (2) also opens the profile for any member whose `is_master` is above 0. For
        // example, an admin tapping a member with `is_master` 1 gets the profile page, not the
        // menu. Every other role always opens the profile.
        if( masterState== 1){
            // 如果是自己- 打开个人页面
            if( voiceRoomSeat.getUid() == UserSession.userUid){
                startPersonPage(getMContext(), voiceRoomSeat.getUid(), voiceRoomSeat.getName());
            } else{
                requestUpMicro(voiceRoomSeat);
            }
        }else if (masterState == 2) {
            // 如果是自己-房管成员- 打开个人页面
            if (voiceRoomSeat.getUid() == UserSession.userUid || voiceRoomSeat.getIsMaster() > 0) {
                startPersonPage(getMContext(), voiceRoomSeat.getUid(), voiceRoomSeat.getName());
            } else {
                // 房管可以管理普通会员
                requestUpMicro(voiceRoomSeat);
            }
        } else { // 普通成员身份
            openPersonPage(voiceRoomSeat.getUid(), voiceRoomSeat.getName());
        }
    }


    // 弹框菜单事件
    private void requestUpMicro(VoiceRoomSeat voiceRoomSeat) {
        // A new controller per tap carries the room id, the tapped seat and the room type from the
        // intent.
        voiceManageHelper = new RoomMicroController(this);
        RoomVoiceManageParams roomVoiceManageParams = new RoomVoiceManageParams();
        roomVoiceManageParams.setRoomId(getChatRoomId());
        roomVoiceManageParams.setNewVoiceRoomMember(voiceRoomSeat);
        roomVoiceManageParams.setRoomType(roomType);
        voiceManageHelper.setManageParams(roomVoiceManageParams);
        voiceManageHelper.setHugListener(new RoomMicroController.HugMicroListener() { // 上麦
            @Override
            public void onHugMicroSuccess(String msg) {
                CommonUtils.showToast(getString(R.string.room_up_room_succ));
                if (popWindow != null &&  popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                // After a successful move to the mic the list is closed, so the room screen is
                // shown again.
                onBack();
            }

            @Override
            public void onHugMicroFail(int errorId, String msg) {
                CommonUtils.showToast(msg);
            }
        });
        voiceManageHelper.setKickListener(new RoomMicroController.KickListener() { // 下麦 拉黑

            @Override
            public void onKickDone(int actionType) {
                // Only kick and blacklist results show a toast; every completed action then closes
                // the popup and leaves the list.
                if (actionType == ManageAction.kick.code) {
                    CommonUtils.showToast(getString(R.string.room_manage, ManageAction.kick.label));
                } else if (actionType == ManageAction.black.code) {
                    CommonUtils.showToast(getString(R.string.pull_black_succeed_hint));
                }

                if (popWindow != null &&  popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                onBack();
            }

            @Override
            public void onKickFail(int errorId, String msg) {
                CommonUtils.showToast(msg);
            }
        });
        voiceManageHelper.showMenu();
    }



    private void readIntentExtras() {
        Intent intent = getIntent();
        if( getIntent() == null) return;

        // `getStringExtra` returns null when the extra is missing, which replaces the field's
        // initial value; with a null room id no broadcast passes `isGroupMessage`.
        chatRoomId = intent.getStringExtra(EXTRA_CHAT_ROOM_ID);
        memberListType = intent.getIntExtra(EXTRA_MEMBER_LIST_TYPE, 0);
        microIndex = intent.getStringExtra(EXTRA_ROOM_MICRO_INDEX);
        masterState = intent.getIntExtra(EXTRA_MYSELF_MASTER_STATE, 0);
        roomType = intent.getIntExtra(EXTRA_ROOM_TYPE, 0);
    }

    // 群成员请求体
    private void loadMembers(boolean refresh, long extra) {
        // Always a "down" load, so the first response replaces the list; `refresh` is only passed
        // on to the presenter.
        refreshType = "down";
        presenter.loadOnlineMembers(refresh, extra);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {   // 下拉刷新
        // Pull-down restarts from cursor 0 and sets "down", so the response clears the list.
        refreshType = "down";
        presenter.loadOnlineMembers(false, getInitialExtra() );
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) { // 上拉加载
        refreshType = "up";
        // The next page is requested from the last member's extra. For example, if the last row
        // has extra 1234, the presenter is asked for what follows 1234.
        presenter.loadOnlineMembers(false, getLastMemberExtra() );
    }

    private long getInitialExtra() {
        return 0;
    }

    private long getLastMemberExtra() { // 获取当前位置
        // With an empty list this returns 0, the same value as the first page.
        if( members != null && !members.isEmpty()) {
            return  members.get(members.size()-1).getExtra();
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_room_online_member;
    }

    public void attachPresenter(OnlineMemberContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public boolean isContextFinish() {
        // The `this == null` part is never true inside an instance method, so the result depends
        // only on `isFinishing()`.
        return this == null || isFinishing();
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
    public int getMemberListType() {
        return this.memberListType;
    }

    @Override
    public String getChatRoomId() {
        return this.chatRoomId;
    }

    @Override
    public List<OnlineRoomMember> getMembers() {
        return this.members;
    }

    @Override
    public void showMembers(List<OnlineRoomMember> list) {
        // A "down" response replaces the list; an "up" response is appended to it.
        if( TextUtils.equals(refreshType, "down")){
            members.clear();
        }

        if( list!= null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                OnlineRoomMember member = list.get(i);
                // In the ccp, gift, hold-up and invite modes the current user is left out. In
                // every mode a uid already in the list is skipped, so overlapping pages add no
                // duplicates.
                if( getMemberListType() == ChatMenuAction.ccp.code
                        || getMemberListType() == ChatMenuAction.sendVgift.code
                        || getMemberListType() == ChatMenuAction.holdUpMirco.code
                        || getMemberListType() == ChatMenuAction.inviteUpMirco.code){// 主动非自己
                    if(member.getUid() != UserSession.userUid &&  !isMemberInList(member.getUid())) {
                        members.add(member);
                    }

                } else {
                    if( !isMemberInList(member.getUid())) {
                        members.add(member);
                    }
                }
            }
        }

        // Emptiness is judged on the incoming page, not the merged list, so an empty "up" page
        // gives the layout a different code than a full one.
        finishRefresh(0, list == null || list.isEmpty());

        if( members != null && !members.isEmpty()){

            // Sorted in descending order of `getSort()`, because `o2` is compared to `o1`. The
            // whole list is re-sorted after each page, so appended rows can move above older ones.
            Collections.sort(members, new Comparator<OnlineRoomMember>() {
                public int compare(OnlineRoomMember o1, OnlineRoomMember o2) {
                    return o2.getSort().compareTo(o1.getSort());
                }
            });
            showContentView();
        } else {
            showExtendView(getString(R.string.tips_no_data));
        }
        // The adapter is given the full list again every time, including when it is empty.
        adapter.setData(members);
    }

    private boolean isMemberInList(int uid) {
        // Linear scan, so merging a page of m rows into n costs about n×m comparisons.
        if( members== null || members.isEmpty()) return false;
        for(OnlineRoomMember m : members) {
            if( m!= null && m.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMsg) {
        // A failure is reported with `isEmpty` false, and the list and views are left unchanged.
        finishRefresh(errorCode, false);
    }


    private void finishRefresh(int errorCode, boolean isEmpty) {
        // Picks the code that ends the animation in progress. A "down" load gets `startRefresh(1)`
        // on errorCode 0 and 2 otherwise. An "up" load gets `startLoad(1)` for a non-empty page, 5
        // for an empty one, and 2 on error.
        if (TextUtils.equals(refreshType, "down")) {
            if (errorCode == 0) {
                mPullToRefreshLayout.startRefresh(1);
            } else {
                mPullToRefreshLayout.startRefresh(2);
            }
        } else {
            if (errorCode == 0) {
                mPullToRefreshLayout.startLoad(!isEmpty ? 1: 5);
            } else {
                mPullToRefreshLayout.startLoad(2);
            }
        }
    }


    protected void registerReceivers() {
        // Uses the in-process `LocalBroadcastManager`, so only broadcasts sent inside this app can
        // arrive here.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new RoomBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ROOM_SILENT");
        filter.addAction("GROUP_USER_KICK");
        filter.addAction("GROUP_USER_JOINED");
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    private class RoomBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts that arrive while finishing are ignored, so the list and adapter are not
            // touched any more.
            if(isContextFinish()) return;
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Drops anything without extras, with a chatType other than 4, or meant for another
            // room.
            if (!isGroupMessage(bundle)) return;

            if (TextUtils.equals(action, "ROOM_SILENT")) {
                RoomSilent room = (RoomSilent) bundle.getSerializable("ROOM_SILENT");
                if (room == null) return;

                // The whole `RoomSilent` is passed on; its uid may be -1, which `updateSpeakState`
                // handles as the whole room.
                updateSpeakState(room.getType(), room.getUid());
            } else if (TextUtils.equals(action, "GROUP_USER_KICK")) {

                GroupKickUser kickUser = (GroupKickUser) bundle.getSerializable("group_kick_user");
                if (kickUser == null) return;

                // If the current user is kicked, the tip is shown and the screen is closed. For
                // anyone else, only the matching row is removed, and an unknown uid changes
                // nothing.
                if( kickUser.getUid() == UserSession.userUid ){ // 提示
                    CommonUtils.showToast(kickUser.getTips());
                    onBack();
                } else { // 成员删除
                    int index = findMemberIndex(kickUser.getUid());
                    if( index == -1) return;
                    members.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    // 只处理 chatType 为 4 且属于当前房间的广播
    private boolean isGroupMessage(Bundle bundle) {
        if(bundle == null) return false;
        int type = bundle.getInt("chatType");
        if (type != 4) return false;
        // A missing group id reads as empty, which matches only an empty `chatRoomId`.
        String groupId = bundle.getString("group_id", "");
        if (!TextUtils.equals(chatRoomId, groupId)) return false;
        return true;
    }

    public void updateSpeakState(int type, int uid) {
        // Uid -1 applies the change to every loaded member; any other uid changes only that
        // member.
        if( uid == -1){
            int size = members.size();
            for(int i =0; i< size; i++) {
                OnlineRoomMember member = members.get(i);
                // 全员禁言时跳过管理员
                if( type == 0) {
                    // A mute-all (type 0) skips members whose uid equals `UID_NULL` and members
                    // marked `ISMASTER`, so admins keep their voice.
                    if( member.getUid() != OnlineRoomMember.UID_NULL &&  member.getIs_master() != OnlineRoomMember.ISMASTER) {
                        // `soundChanged` is set only when the state actually flips, so the adapter
                        // can tell changed rows from unchanged ones.
                        if( member.getIs_speak() != SpeakStatus.stop.code) {
                            member.setSoundChanged(true);
                        }
                        member.setIs_speak(SpeakStatus.stop.code);
                    }
                } else {
                    // Any type other than 0 unmutes every member, admins included.
                    if( member.getIs_speak() != SpeakStatus.speak.code) {
                        member.setSoundChanged(true);
                    }
                    member.setIs_speak(SpeakStatus.speak.code);
                }
            }
            adapter.setData(members);
        } else {

            int index = findMemberIndex(uid);
            if( index == -1) return;
            OnlineRoomMember m = members.get(index);
            // Type 0 means stop and every other value means speak. For example, type 0 for uid
            // 1001 whose state is speak sets `soundChanged` and changes the state to stop.
            int status = type == 0 ? SpeakStatus.stop.code : SpeakStatus.speak.code;

            if ( m.getIs_speak() != status) {
                m.setSoundChanged(true);
            }
            m.setIs_speak(status);
            members.set(index, m);
            adapter.notifyDataSetChanged();
        }
    }

    public int findMemberIndex(int uid) {
        if (members == null || members.isEmpty()) return -1;
        // Returns the first index whose uid matches, or -1 when the list is empty or there is no
        // match; callers check for -1 before using it.
        for ( int i = 0, size = members.size(); i < size; i++) {
            if( members.get(i).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }



    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before `super.onDestroy()`, and the presenter is stopped
        // afterwards so it no longer delivers to this view.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
        if( presenter!= null) {
            presenter.stop();
        }
    }
}
