/*
 * Room-list screen that shows RoomInfo entries in a pull-to-refresh RecyclerView and handles
 * creating an undercover game room or joining a random one. A pull-down sets refreshMode to "down"
 * and a pull-up sets "up"; loadRooms passes that mode to QuickRoomPresenter, which answers through
 * onRoomsLoaded or onLoadFailed. handleRooms then either replaces or extends the rooms list based
 * on the mode still stored, and finishRefresh closes the matching refresh or load animation. Label
 * and quick-door taps are posted to EventBus as RoomSearchEvent, the quick-draw item goes to a
 * weakly held QuickDrawRoomHelper, and game items open an EnterGameRoomDialog that has this
 * fragment as its listener.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.PermissionUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.chat.adapter.room.ChatRoomRecyclerAdapter;
import com.selvolio.needu.module.chat.contract.MultiplayerActionContract;
import com.selvolio.needu.module.chat.contract.ChatBaseContract;
import com.selvolio.needu.module.chat.helper.QuickDrawRoomHelper;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.QuickDoorBean;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomLabel;
import com.selvolio.needu.module.chat.model.event.RoomSearchEvent;
import com.selvolio.needu.module.chat.presenter.QuickRoomPresenter;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.EnterGameRoomDialog;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 房间列表，房间加入和创建
 */
public class MultiplayerCommonFragment extends MultiplayerBaseFragment
        implements PullToRefreshLayout.OnRefreshListener, MultiplayerActionContract.OnActionListener,
        EnterGameRoomDialog.OnEnterGameRoomDialogListener {

    @BindView(R.id.multiplayer_game_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.multiplayer_game_recyclerView)
    PullableRecyclerView pullableRecyclerView;




    /**
     * Created on the first game-item tap, reused afterwards, and dismissed and cleared in
     * onDestroyView.
     */
    private EnterGameRoomDialog gameRoomDialog;
    private QuickRoomPresenter presenter;
    private ChatRoomRecyclerAdapter adapter;
    /**
     * "down" replaces the list and "up" appends; handleRooms and finishRefresh read the value
     * current when a result arrives, not the value at request time.
     */
    private String refreshMode = "down";
    /**
     * The single list handed to adapter.setData and returned by getRooms; it is changed in place,
     * never reassigned.
     */
    private List<RoomInfo> rooms = new ArrayList<>();
    /**
     * Held weakly, so the caller must keep the helper reachable itself; a quick-draw tap does
     * nothing once it is gone.
     */
    private WeakReference<QuickDrawRoomHelper> callbackRef;
    /**
     * elapsedRealtime of the last accepted room tap, starting at 0.
     */
    private long lastClickTime = 0L;



    @Override
    public void setPresenter(ChatBaseContract.BasePresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multiplayer_common;
    }

    @Override
    protected void setupOnFirstCreate() {
        super.setupOnFirstCreate();
        // Runs after super.setupOnFirstCreate, so roomKind is already read when initRoomList asks
        // getRoomKindId for the adapter's list mode.
        presenter = new QuickRoomPresenter(this);
        // initRoomList dereferences the bound views without checks, so the views must already be
        // bound here.
        initRoomList();
    }

    @Override
    public void initImmersionBar(){
        super.initImmersionBar();
        if(pullToRefreshLayout!=null){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pullToRefreshLayout.getLayoutParams();
            // The list starts below the status bar plus a 48dp toolbar; for example, a 72px status
            // bar and 48dp at density 3 (144px) give a topMargin of 216px. The cast requires a
            // FrameLayout parent.
            int stateHeight = ImmersionBar.getStatusBarHeight(this);
            int toolbarHeight = ViewUtils.dpToPx(getActivityContext(),48.0F);
            layoutParams.topMargin = stateHeight + toolbarHeight;
            pullToRefreshLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        // The superclass releases the room helper and unregisters from EventBus first, then the
        // presenter is destroyed.
        super.onDestroy();
        if (presenter != null){
            presenter.destroy();
        }
    }

    private void initRoomList() {
        pullToRefreshLayout.setRefreshListener(this);
        adapter = new ChatRoomRecyclerAdapter(mActivity);
        // The list mode is the room kind id, or 0 when no kind was passed.
        adapter.setListMode(getRoomKindId());
        adapter.setRoomClickListener(roomClickListener);
        adapter.setGameUcClickListener(itemClickListener);
        adapter.setGameDrawClickListener(dialogTriggerListener);
        adapter.setLabelClickListener(labelClickListener);
        adapter.setQuickDoorClickListener(quickDoorClickListener);

        LinearLayoutCatchManager manager = new LinearLayoutCatchManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pullableRecyclerView.setLayoutManager(manager);
        WeDividerItemDecoration itemDecoration = new WeDividerItemDecoration(getResources(),
                android.R.color.transparent, R.dimen.margin_big1, LinearLayoutManager.VERTICAL);
        pullableRecyclerView.addItemDecoration(itemDecoration);
        pullableRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The base sets dataLoaded2 only after calling this, so only the first RoomLoadPageEvent
        // loads; it uses the initial "down" mode and replaces the list.
        if (dataLoaded2) {
            return;
        }
        loadRooms();
    }


    @Override
    public void onAfterLoad() {
        if (pullToRefreshLayout == null) {
            return;
        }
        // Scrolls back to the top before starting the layout's automatic refresh.
        pullableRecyclerView.scrollToPosition(0);
        pullToRefreshLayout.triggerAutoRefresh();
    }


    /**
     * 设置回调监听
     */
    public void setCallback(QuickDrawRoomHelper callback) {
        callbackRef = new WeakReference<>(callback);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gameRoomDialog != null) {
            gameRoomDialog.dismiss();
            gameRoomDialog = null;
        }
    }

    @Override
    public void bindPresenter(ChatBaseContract.BasePresenter presenter) {
        // The presenter passed in must be a QuickRoomPresenter, or the cast throws
        // ClassCastException.
        this.presenter = (QuickRoomPresenter) presenter;
    }

    @Override
    public List<RoomInfo> getRooms() {
        // Returns the live list, not a copy.
        return rooms;
    }

    @Override
    public void onRoomsLoaded(List<RoomInfo> rooms) {
        handleRooms(rooms);
    }

    @Override
    public void onLoadFailed(String msg) {
        // Closes whichever of the refresh or load is running with result code 2, then shows the
        // empty-list toast if no rooms are listed.
        finishRefresh(2);
        updateEmptyView();
    }


    @Override
    public void onCreateRoomFailed(int code, String msg) {
    }

    private ChatRoomRecyclerAdapter.OnLabelClickListener labelClickListener = new ChatRoomRecyclerAdapter.OnLabelClickListener() {
        @Override
        public void onLabelClick(RoomLabel label) {
            EventBus.getDefault().post(new RoomSearchEvent(label));
        }
    };

    private ChatRoomRecyclerAdapter.OnQuickDoorClickListener quickDoorClickListener = new ChatRoomRecyclerAdapter.OnQuickDoorClickListener() {
        @Override
        public void onQuickDoorClick(QuickDoorBean data) {
            EventBus.getDefault().post(new RoomSearchEvent(data));
        }
    };


    private ChatRoomRecyclerAdapter.OnRoomClickListener roomClickListener = new ChatRoomRecyclerAdapter.OnRoomClickListener() {
        @Override
        public void onRoomClick(View view, RoomInfo data) {
            //限制点击间隔至少2500ms
            long time = SystemClock.elapsedRealtime() ;
            // Taps closer than 2500ms are dropped; for example, taps at 10000ms and 11500ms differ
            // by 1500, so the second is ignored. The time is stored before the null check, so a
            // tap on null data also starts a new window.
            if (Math.abs(time - lastClickTime)<2500L) {
                return;
            }
            lastClickTime = time;
            if (data == null) {
                return;
            }
            enterRoom(data, 0);
        }
    };

    private ItemClickListener dialogTriggerListener = new ItemClickListener() {
        @Override
        public void onItemClickCallback(View view, int position) {
            // Does nothing when setCallback was never called or the helper has been collected.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().startQuickDraw();
            }
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClickCallback(View view, int position) {
            if (gameRoomDialog == null) {
                gameRoomDialog = new EnterGameRoomDialog(getContext(), MultiplayerCommonFragment.this);
            }
            if (!gameRoomDialog.isShowing()) {
                gameRoomDialog.show();
            }
        }
    };


    private void handleRooms(List<RoomInfo> rooms) {
        if (rooms != null && !rooms.isEmpty()) {
            //去重
            Iterator<RoomInfo> iterator = rooms.iterator();
            while (iterator.hasNext()) {
                RoomInfo element = iterator.next();
                // Duplicates are dropped only on pull-up, and from the incoming list itself. For
                // example, with A and B already listed, an incoming page of B and C leaves only C
                // to append.
                if (TextUtils.equals("up", refreshMode)) {
                    if (isDuplicate(element)) {
                        iterator.remove();
                    }
                }
            }
        }

        // On pull-down the list is cleared even when the result is null or empty, so an empty
        // response leaves an empty list and still finishes with result 1.
        if (TextUtils.equals("down", refreshMode)) {
            this.rooms.clear();
            if (rooms != null && !rooms.isEmpty()) {
                this.rooms.addAll(rooms);
            }
            adapter.setData(this.rooms);
            finishRefresh(1);
        } else if (TextUtils.equals("up", refreshMode)) {
            if (rooms != null && !rooms.isEmpty()) {
                this.rooms.addAll(rooms);
                adapter.setData(this.rooms);
                finishRefresh(1);
            } else {
                // Nothing new arrived, or every incoming room was a duplicate: the list is left
                // unchanged and the load finishes with result 5.
                finishRefresh(5);
            }
        }

        updateEmptyView();
    }

    private boolean isDuplicate(RoomInfo compare) {
        if (rooms == null || rooms.isEmpty()) {
            return false;
        }

        for (RoomInfo target : rooms) {
            // TextUtils.equals counts two null ids as equal, so a room without an id matches any
            // listed room that also lacks one.
            if (TextUtils.equals(compare.room_id, target.room_id)) {
                return true;
            }
        }

        return false;
    }

    private void finishRefresh(int pullToRefreshResult) {
        if (pullToRefreshLayout == null) {
            return;
        }

        // Any mode other than "down" is finished as a load-more.
        if (TextUtils.equals(refreshMode, "down")) {
            pullToRefreshLayout.startRefresh(pullToRefreshResult);
        } else {
            pullToRefreshLayout.startLoad(pullToRefreshResult);
        }
    }

    private void updateEmptyView() {
        if (rooms == null || rooms.isEmpty()) {
            // Shows the no-room toast on every empty result, including after a failed load;
            // otherwise the extended view is hidden.
            showToast(getString(R.string.tips_no_room_find));
        } else {
            hideExtendView();
        }
    }

    @Override
    public int getRoomKindId() {
        return roomKind == null ? 0 : roomKind.getKindId();
    }

    @Override
    public void openCreatedRoom(GameUC gameUC) {
        if (gameUC == null) {
            return;
        }
        Intent intent = new Intent(mActivity, UndercoverRoomActivity.class);
        intent.putExtra("gameUC",gameUC);
        startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "down";
        loadRooms();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "up";
        loadRooms();
    }

    private void loadRooms() {
        presenter.loadRoomList(refreshMode);
    }



    @Override
    public void onCreateClicked() {
        // Nothing happens unless RoomEnterHelper2 allows entering; the chosen config goes to
        // presenter.createRoom only when the creator reports one through its listener.
        if (!RoomEnterHelper2.canEnterRoom()) {
            return;
        }
        UndercoverRoomCreator timer = new UndercoverRoomCreator(mActivity);
        timer.setListener(new UndercoverRoomCreator.RoomConfigListener() {
            @Override
            public void onRoomConfig(UndercoverRoomCreator.RoomConfig config) {
                presenter.createRoom(config);
            }
        });
        timer.show();

    }


    @Override
    public void onJoinClicked() {
        //先判断麦克风权限
        String[] perms = new String[]{
                Manifest.permission.RECORD_AUDIO,
        };
        // The checks run in order and the first one that fails stops the join: microphone
        // permission, current room, interactive mic, quick-chat call, then love matching.
        if (PermissionUtils.lacksAnyPermission(getContext(),perms)) {
            PermissionUtils.showPermissionDeniedDialog(getContext(),getContext().getString(R.string.permission_audio_tip),null);
            return;
        }
        //是否在其他房间
        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
            return;
        }
        //是否开启互动连麦
        if (InteractiveMicManager.getInstance().isActive()) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }
        //是否开启快聊连麦
        if (!TextUtils.equals("0",String.valueOf(VoiceChatService.getCallState()))){
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }
        //是否在语音匹配，情侣匹配
        if (VoiceMatchService.hasLoveState()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
            return;
        }
        // Runs only after every earlier check has passed.
        presenter.joinRandomRoom();
    }

}
