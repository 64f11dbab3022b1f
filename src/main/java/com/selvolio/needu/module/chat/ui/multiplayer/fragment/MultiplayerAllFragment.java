/*
 * Shows multiplayer rooms in a two-column pull-to-refresh grid and lets the user enter, create or
 * randomly join rooms. Refresh, load-more and the adapter's extra button each set loadDirection to
 * "down" or "up" and call presenter.loadRoomList. The presenter answers through showRooms or
 * showError, which read that same field to decide whether to replace or append and which indicator
 * to finish. The rooms list is shared by the adapter, the grid's span lookup and the duplicate
 * check. Create and random-join actions start from EnterGameRoomDialog, and an undercover game
 * result opens UndercoverRoomActivity.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.PermissionUtils;
import com.selvolio.needu.module.chat.adapter.room.ChatRoomRecyclerAdapter;
import com.selvolio.needu.module.chat.adapter.room.RoomRecommendRecyclerAdapter;
import com.selvolio.needu.module.chat.contract.ChatBaseContract;
import com.selvolio.needu.module.chat.contract.MultiplayerContract;
import com.selvolio.needu.module.chat.presenter.SpyRoomPresenter;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.helper.QuickDrawRoomHelper;
import com.selvolio.needu.module.chat.model.QuickDoorBean;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomLabel;
import com.selvolio.needu.module.chat.model.event.RoomSearchEvent;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.helper.QuickDoorHelper;
import com.selvolio.needu.module.common.widget.EnterGameRoomDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiplayerAllFragment extends MultiplayerBaseFragment implements PullToRefreshLayout.OnRefreshListener,
        EnterGameRoomDialog.OnEnterGameRoomDialogListener, MultiplayerContract.View {

    /**
     * "down" refreshes from the top and replaces rooms; "up" loads more and appends. The field is
     * set before each request and read again when the result arrives.
     */
    private String loadDirection = "down";
    private RoomRecommendRecyclerAdapter adapter;
    /**
     * The one list given to the adapter and indexed by the span lookup. It is cleared and refilled
     * in place and never reassigned.
     */
    private List<RoomInfo> rooms = new ArrayList<>();
    @BindView(R.id.multiplayer_all_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.multiplayer_all_recyclerView)
    PullableRecyclerView pullableRecyclerView;
    private MultiplayerContract.Presenter presenter;
    /**
     * Held weakly so this fragment does not keep the helper alive. Once the reference is cleared,
     * the quick-draw click does nothing.
     */
    private WeakReference<QuickDrawRoomHelper> roomListenerRef;
    /**
     * Created on first use, then dismissed and dropped in onDestroyView.
     */
    private EnterGameRoomDialog enterRoomDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multiplayer_all;
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    protected void setupOnFirstCreate() {
        super.setupOnFirstCreate();
        // The presenter exists before the list is wired up; bindPresenter can replace it later.
        presenter = new SpyRoomPresenter(this);
        readArguments();
    }

    /**
     * Despite its name this reads no arguments. It wires the refresh listener, the adapter's
     * callbacks and the grid.
     */
    private void readArguments() {
        pullToRefreshLayout.setRefreshListener(this);
        adapter = new RoomRecommendRecyclerAdapter(mActivity);
        adapter.setRoomClickListener(itemClickListener);
        adapter.setUcClickListener(enterRoomCallback);
        adapter.setLabelClickListener(labelClickListener);
        adapter.setQuickSearchListener(quickDoorCallback);
        adapter.setDrawClickListener(dismissCallback);
        adapter.setExtraClickListener(refreshCallback);
        adapter.setMode(this.getRoomKindId());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexes rooms by adapter position, so rooms must hold the same items, in the
                // same order, as the data given to the adapter.
                RoomInfo roomInfo = rooms.get(position);
                return spanSizeFor(roomInfo);
            }
        });

        pullableRecyclerView.setLayoutManager(gridLayoutManager);
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(getResources(), android.R.color.transparent, R.dimen.divider_ll, 1);
        pullableRecyclerView.addItemDecoration(decoration);
        pullableRecyclerView.setAdapter(adapter);
    }

    /**
     * Hot rooms fill a whole row of the two-column grid; every other type takes one column.
     */
    private int spanSizeFor(RoomInfo roomInfo) {
        //房间类型 14 占满一行
        if (roomInfo.room_type == RoomInfo.TYPE_HOT_ROOM) {
            return 2;
        }
        return 1;
    }

    @Override
    protected void loadData() {
        // Skipped once the base fragment marks the data as loaded. Otherwise the current
        // loadDirection is used, which is "down" at first.
        if (dataLoaded2) {
            return;
        }
        presenter.loadRoomList(roomType, loadDirection);
    }

    @Override
    public void onAfterLoad() {
       // The bound views are null after unbinding, so a call that arrives after the view is gone
       // is ignored.
       if (pullToRefreshLayout == null) {
            return;
        }
        pullableRecyclerView.scrollToPosition(0);
        // Scrolls to the top before triggering the refresh so the refresh indicator is in view.
        pullToRefreshLayout.triggerAutoRefresh();
    }

    @Override
    public void bindPresenter(ChatBaseContract.BasePresenter presenter) {
        // The cast assumes a MultiplayerContract.Presenter; any other presenter type throws
        // ClassCastException.
        this.presenter = (MultiplayerContract.Presenter) presenter;
    }

    @Override
    public void setPresenter(ChatBaseContract.BasePresenter presenter) {
        this.bindPresenter(presenter);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "down";
        presenter.loadRoomList(roomType, loadDirection);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "up";
        presenter.loadRoomList(roomType, loadDirection);
    }

    @Override
    public List<RoomInfo> getRooms() {
        return rooms;
    }

    /**
     * On load more, incoming rooms whose room_id is already in rooms are removed from roomList
     * itself before appending. For example, if rooms holds A and B and the page returns B and C,
     * only C is appended. On refresh nothing is filtered, and rooms is rebuilt even from a null or
     * empty response.
     */
    @Override
    public void showRooms(List<RoomInfo> roomList) {

        if (roomList != null && !roomList.isEmpty()) {
            Iterator<RoomInfo> iterator = roomList.iterator();
            while (iterator.hasNext()) {
                RoomInfo roomInfo = iterator.next();
                if (TextUtils.equals("up", loadDirection) && isDuplicateRoom(roomInfo)) {
                    iterator.remove();
                }
            }
        }

        if (TextUtils.equals("down", loadDirection)) {
            rooms.clear();
            if (roomList != null && !roomList.isEmpty()) {
                rooms.addAll(roomList);
            }
            adapter.setData(rooms);
            finishRefresh(1);
        } else if(TextUtils.equals("up", loadDirection)) {
            if (roomList != null && !roomList.isEmpty()) {
                rooms.addAll(roomList);
                adapter.setData(rooms);
                finishRefresh(1);
            } else {
                // A null or empty load-more page finishes the load indicator with state 5 instead
                // of 1 and leaves rooms unchanged.
                finishRefresh(5);
            }
        }

        updateEmptyState();

        // Each quick-search row present after the update has its entries written through
        // QuickDoorHelper, in list order.
        int size = rooms.size();
        for (int i = 0; i < size; i++) {
            if(rooms.get(i).room_type == RoomInfo.TYPE_QUICK_SEARCH && rooms.get(i).getQuickEntryList() != null) {
                QuickDoorHelper.writeCache(rooms.get(i).getQuickEntryList());
            }
        }
    }

    /**
     * Linear scan by room_id, so a page of n rooms checked against m existing rooms costs n times
     * m comparisons.
     */
    private boolean isDuplicateRoom(RoomInfo roomInfo) {
        if (rooms == null || rooms.isEmpty()) {
            return false;
        }

        for (RoomInfo room : rooms) {
            if (TextUtils.equals(roomInfo.room_id, room.room_id)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showError(String error) {
        // Finishes whichever indicator matches loadDirection with state 2 and leaves rooms as it
        // was.
        finishRefresh(2);

        updateEmptyState();
    }

    /**
     * loadDirection picks the indicator: startRefresh for "down" and startLoad for anything else.
     */
    private void finishRefresh(int state) {
        if (pullToRefreshLayout == null) {
            return;
        }
        if (TextUtils.equals(loadDirection, "down")) {
            pullToRefreshLayout.startRefresh(state);
        } else {
            pullToRefreshLayout.startLoad(state);
        }
    }

    private void updateEmptyState() {
        if (rooms != null && !rooms.isEmpty()) {
            hideExtendView();
        }  else {
            // An empty list only shows a toast; the extend view is hidden only when rooms exist.
            showToast(mActivity.getString(R.string.tips_no_room_find));
        }
    }

    private ChatRoomRecyclerAdapter.OnRoomClickListener itemClickListener =
            new ChatRoomRecyclerAdapter.OnRoomClickListener() {
                // Timestamp kept per listener on the elapsedRealtime clock, which wall-clock
                // changes do not affect.
                private long lastItemClickTime = 0L;
                @Override
                public void onRoomClick(View view, RoomInfo roomInfo) {
                    long current = SystemClock.elapsedRealtime();
                    // Taps within 2500 ms of the previous accepted tap are dropped. The timestamp
                    // is updated before the null check, so a tap on a null room still starts a new
                    // window.
                    if (Math.abs(current - lastItemClickTime) < 2500L) {
                        return;
                    }
                    lastItemClickTime = current;
                    if (roomInfo == null) {
                        return;
                    }
                    enterRoom(roomInfo, 0);
                }
            };

    private ChatRoomRecyclerAdapter.OnLabelClickListener labelClickListener = new ChatRoomRecyclerAdapter.OnLabelClickListener() {
        @Override
        public void onLabelClick(RoomLabel label) {
            EventBus.getDefault().post(new RoomSearchEvent(label));
        }
    };

    private ItemClickListener enterRoomCallback = new ItemClickListener() {
        @Override
        public void onItemClickCallback(View view, final int position) {
            // Created once with this fragment as its listener, which routes the dialog's buttons
            // to onCreateClicked and onJoinClicked. A dialog that is already showing is not shown
            // again.
            if (enterRoomDialog == null) {
                enterRoomDialog = new EnterGameRoomDialog(getContext(), MultiplayerAllFragment.this);
            }

            if (!enterRoomDialog.isShowing()) {
                enterRoomDialog.show();
            }
        }
    };

    private ItemClickListener dismissCallback = new ItemClickListener() {
        @Override
        public void onItemClickCallback(View view, int position) {
            // Does nothing when no helper was set or the helper has been collected.
            if (roomListenerRef == null || roomListenerRef.get() == null) {
                return;
            }
            QuickDrawRoomHelper helper = roomListenerRef.get();
            helper.startQuickDraw();
        }
    };

    private ItemClickListener refreshCallback = new ItemClickListener() {
        @Override
        public void onItemClickCallback(View view, int position) {
            // Forces a full refresh, the same as pulling down.
            loadDirection = "down";
            presenter.loadRoomList(roomType, loadDirection);
        }
    };

    private ChatRoomRecyclerAdapter.OnQuickDoorClickListener quickDoorCallback = new ChatRoomRecyclerAdapter.OnQuickDoorClickListener() {
        @Override
        public void onQuickDoorClick(QuickDoorBean entry) {
            EventBus.getDefault().post(new RoomSearchEvent(entry));
        }
    };

    public void setRoomListener(QuickDrawRoomHelper helper) {
        roomListenerRef = new WeakReference<>(helper);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed and nulled so the next tap on the entry builds a new dialog.
        if (enterRoomDialog != null) {
            enterRoomDialog.dismiss();
            enterRoomDialog = null;
        }
    }

    @Override
    public void onCreateClicked() {
        // Room creation is gated by RoomEnterHelper2, and the chosen config goes straight to
        // presenter.createRoom.
        if (!RoomEnterHelper2.canEnterRoom()) {
            return;
        }

        UndercoverRoomCreator roomCreator = new UndercoverRoomCreator(mActivity);
        roomCreator.setListener(new UndercoverRoomCreator.RoomConfigListener() {
            @Override
            public void onRoomConfig(UndercoverRoomCreator.RoomConfig config) {
                presenter.createRoom(config);
            }
        });
        roomCreator.show();
    }

    @Override
    public void onJoinClicked() {
        // Random join needs microphone access. Without it a denial dialog is shown and nothing
        // else happens, and the enter check runs only after the permission check passes.
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (PermissionUtils.lacksAnyPermission(getContext(), permissions)) {
            PermissionUtils.showPermissionDeniedDialog(getContext(), getContext().getString(R.string.permission_audio_tip), null);
            return;
        }

        if (!RoomEnterHelper2.canEnterRoom()) {
            return;
        }

        presenter.joinRandomRoom();
    }

    @Override
    public void onGameUC(GameUC gameUC) {
        openUndercoverRoom2(gameUC);
    }


    private void openUndercoverRoom2(GameUC gameUC) {
        // A null result is ignored; otherwise the GameUC is passed to UndercoverRoomActivity under
        // the "gameUC" extra.
        if (gameUC == null) {
            return;
        }

        Intent intent = new Intent(mActivity, UndercoverRoomActivity.class);
        intent.putExtra("gameUC", gameUC);
        startActivity(intent);
    }

    @Override
    public void onError(int code, String error) {

    }
}
