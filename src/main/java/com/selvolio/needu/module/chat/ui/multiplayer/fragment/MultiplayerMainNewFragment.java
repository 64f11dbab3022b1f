/*
 * Hosts the multiplayer room hall, a header tab bar above a view pager. The first page is a
 * recommend page. Each later page stands for one room kind loaded by the presenter and is an
 * interest, recommend, dating or common page. The presenter reports back through the view
 * callbacks here, which rebuild pages and tabs, enter, create or merge rooms, and open undercover
 * games or mic matching. EventBus events and a local group-join broadcast also drive it. Tab
 * clicks and page swipes keep the pager and tab bar in step. A static list holds room info shared
 * by all instances.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.fragment.BaseFragmentPagerAdapter;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.chat.contract.ChatBaseContract;
import com.selvolio.needu.module.chat.contract.MultiplayerMainContract;
import com.selvolio.needu.module.chat.helper.QuickDrawRoomHelper;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.helper.RoomGuideTask;
import com.selvolio.needu.module.chat.helper.RoomSearchPopup;
import com.selvolio.needu.module.chat.model.GroupRoom;
import com.selvolio.needu.module.chat.model.QuickDoorBean;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomKind;
import com.selvolio.needu.module.chat.model.event.RoomLoadPageEvent;
import com.selvolio.needu.module.chat.model.event.RoomMyRoomUpdateEvent;
import com.selvolio.needu.module.chat.model.event.RoomQuickDoorEvent;
import com.selvolio.needu.module.chat.model.event.RoomSearchEvent;
import com.selvolio.needu.module.chat.presenter.ChatRoomPresenter;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.ui.MUCChat;
import com.selvolio.needu.module.chat.ui.room.RoomForMicMatchingActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.MainTabDoubleClickEvent;
import com.selvolio.needu.module.common.model.event.UpdateUserAuthEvent;
import com.selvolio.needu.module.common.widget.RoomMergeNoticeDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;
import com.selvolio.needu.module.lover.helper.HomeTabHelper;
import com.selvolio.needu.module.lover.ui.gift.VgiftRank;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MultiplayerMainNewFragment extends MultiplayerBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, MultiplayerMainContract.MultiplayerMainView, RoomMergeNoticeDialog.OnNoticeDialogClickListener {

    /**
     * banner轮播间隔时间
     */
    public static final int BANNER_DELAY_MS = 4000;
    public static final int TIMEOUT_MS = 6000;
    /**
     * 默认展示第二个页面
     */
    public static final int DEFAULT_INDEX = 1;
    /**
     * Static, so every instance and the static cacheRoomInfo share one list. It stays null until
     * cacheRoomInfo runs or onRoomNoticeLoaded assigns a list, and onMergedRoomJoined only refills
     * it when it is already non-null.
     */
    public static List<RoomInfo> cachedRoomInfos;
    @BindView(R.id.multiplayer_main_view_pager)
    ViewPager viewPager;
    @BindView(R.id.multiplayer_main_refresh)
    TextView refreshView;
    @BindView(R.id.quick_connect_mic)
    TextView quickMicView;
    /**
     * Reads pageFragments directly, so notifyDataSetChanged must follow every change to that list.
     */
    RoomPagerAdapter pagerAdapter;
    /**
     * Created in initViews and unregistered in onDestroyView.
     */
    JoinRoomReceiver joinRoomReceiver;
    /**
     * Copy of the last non-null room kind list; readArguments adds one tab per entry after the
     * fixed first tab.
     */
    List<RoomKind> roomKinds;
    /**
     * Wraps the header views; built in initTabBar and handed to pages as scroll or overlay helper.
     */
    HomeTabHelper tabBar;
    private MultiplayerMainContract.MultiplayerMainPresenter presenter;
    /**
     * Quick draw helper shared with recommend and common pages and the search popup; released in
     * onDestroy.
     */
    private QuickDrawRoomHelper roomManager;
    /**
     * Created on first use, reused after that, and released in onDestroy.
     */
    private RoomSearchPopup roomOptionsPopup;
    /**
     * Entry i is page i of the pager; entry 0 is the recommend page added in setupOnFirstCreate,
     * and it is kept across every reload.
     */
    private ArrayList<BaseFragment> pageFragments = new ArrayList<>();
    /**
     * Created on the first onLoad, rescheduled on each later onLoad and cancelled on each
     * onUnload.
     */
    private RoomGuideTask roomGuideTask;

    @Override
    public void setPresenter(ChatBaseContract.BasePresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Order matters. The tab bar must exist before the recommend page gets it as scroll helper,
     * and before readArguments and selectDefaultTab use it. The adapter must be set before
     * notifyDataSetChanged.
     */
    @Override
    protected void setupOnFirstCreate() {
        super.setupOnFirstCreate();
        initTabBar();
        roomKinds = new ArrayList<>();
        // Replaces any presenter handed in earlier through setPresenter.
        presenter = new ChatRoomPresenter(this);
        roomManager = new QuickDrawRoomHelper(mActivity);
        pagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        presenter.loadRoomKinds(false, false);

        //添加推荐
        MultiplayerRecommendFragment recommendFragment = new MultiplayerRecommendFragment();
        // The first page gets the tab bar and quick draw helper the same way as the recommend
        // pages built in onRoomKindsLoaded.
        recommendFragment.setScrollHelper(tabBar);
        recommendFragment.setRoomListener(roomManager);
        pageFragments.add(recommendFragment);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        readArguments();
        selectDefaultTab();
    }

    @Override
    public void initImmersionBar() {
        // Gives ImmersionBar the layout's status_bar view to use for the status bar area.
        ImmersionBar.setStatusBarView(this, contentView.findViewById(R.id.status_bar));
    }

    @OnClick(R.id.multiplayer_main_refresh)
    public void clickRefreshView(View view) {
        // The loading dialog stays open until onRoomKindsLoaded hides it, which shows this refresh
        // view again if the list comes back null.
        showLoading();
        presenter.loadRoomKinds(true, true);
    }

    @Override
    protected void initViews() {
        // Registered before the base initViews; onDestroyView unregisters it.
        registerJoinReceiver();
        super.initViews();
    }

    @Override
    public void selectDefaultTab() {
        if (contentView == null) return;
        // Deferred 50 ms so the selection runs after the tab rebuild that comes before it.
        // contentView is checked again inside because the view can be torn down by then.
        // DEFAULT_INDEX 1 is the page of the first room kind.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentView != null) {
                    if (tabBar != null) {
                        tabBar.selectTab(DEFAULT_INDEX);
                    }
                }
            }
        }, 50);
    }

    @Override
    public void onRoomNameSet(RoomInfo roomInfo) {
        CommonUtils.showToast(getContext().getString(R.string.master_setting_roomname_success));
    }

    @Override
    public void onRoomReady(final RoomInfo roomInfo) {
        // The static cache then holds this room alone, because cacheRoomInfo clears it first.
        cacheRoomInfo(roomInfo);
        enterRoom(roomInfo, 0);
    }

    /**
     * 合并房间之后加入成功
     *
     * @param roomInfo
     */
    @Override
    public void onMergedRoomJoined(RoomInfo roomInfo) {
        // The key carries the current uid, so only this user's merge flag is cleared.
        MmkvUtils.putBoolean3("userNeedMerge_" + UserSession.getUidString(), false);
        // Unlike cacheRoomInfo, a null cache is left null here.
        if (cachedRoomInfos != null) {
            cachedRoomInfos.clear();
            cachedRoomInfos.add(roomInfo);
        }

        // Created here only if no earlier path has set roomHelper.
        if (roomHelper == null) {
            roomHelper = new RoomEnterHelper2(mActivity, 1);
        }
        roomHelper.doEnterRoom(roomInfo, 0, null);
    }

    private void readArguments() {
        // The whole tab row is rebuilt on each call, so the tabs track the fixed first page plus
        // the current roomKinds.
        tabBar.clearLeftViews();
        String title = getString(R.string.tab_page_qv);
        tabBar.addTab(title, 0);
        // One tab per room kind follows, as kind i sits at page i + 1.
        for (RoomKind kind : roomKinds) {
            tabBar.addTab(kind.getKindName());
        }

        tabBar.setOnTabClickListener(new HomeTabHelper.OnTabClickListener() {
            @Override
            public void onClick(boolean isTab, int index, View view) {
                // Non-tab clicks come from the right icons, in the order initTabBar added them: 0
                // is search, 1 is ranking.
                if (!isTab) {
                    if (index == 0) {
                        //搜索
                        showRoomOptions(view, null);
                    } else if (index == 1) {
                        //排行榜
                        Intent intent = new Intent(mActivity, VgiftRank.class);
                        mActivity.startActivity(intent);
                    }
                } else {
                    // Tab index equals page index, since tab 0 is the first page and kind tabs
                    // follow in page order.
                    switchToPage(index);
                }
            }
        });
    }

    private void initTabBar() {
        // Needs contentView, so it can only run once the view exists.
        tabBar = new HomeTabHelper(contentView.findViewById(R.id.head));
        tabBar.setUnderlinesVisible(false);
        // Added first, so it is right view 0, which the search event uses as its popup anchor.
        tabBar.addRightIcon(R.drawable.hall_icon_search_qv);

        tabBar.addRightIcon(R.drawable.hall_icon_list);//排行榜
    }

    private void showRoomOptions(View ele, Object obj) {
        // The popup needs an anchor view; without one nothing happens.
        if (ele == null) {
            return;
        }

        if (roomOptionsPopup == null) {
            roomOptionsPopup = new RoomSearchPopup(mActivity);
        }
        // Helper and pending data are set on each call, so the popup uses the latest search
        // object; toggle opens or closes it.
        roomOptionsPopup.setRoomEnterHelper(roomManager);
        roomOptionsPopup.setPendingData(obj);
        roomOptionsPopup.toggle(ele);
    }

    private void switchToPage(int position) {
        // Ignored before the adapter is set and for negative positions; a valid switch also posts
        // a RoomLoadPageEvent with no payload.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        if (position >= 0) {
            viewPager.setCurrentItem(position);
            EventBus.getDefault().post(new RoomLoadPageEvent(null));
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the user swipes instead of tapping a tab.
        if (position >= 0 && tabBar != null) {
            tabBar.selectTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    @Deprecated
    protected void loadData() {
    }

    @Override
    public void onAfterLoad() {

    }

    @Override
    public void bindPresenter(ChatBaseContract.BasePresenter presenter) {
        this.presenter = (MultiplayerMainContract.MultiplayerMainPresenter) presenter;
    }

    public void onEventMainThread(UpdateUserAuthEvent event) {
        // An auth change reloads the room kinds, which rebuilds the pages and tabs.
        presenter.loadRoomKinds(false, false);
    }

    public void onEventMainThread(RoomSearchEvent event) {
        if (event == null || event.getSearchObj() == null) {
            return;
        }
        if (httpContextIsFinish() || tabBar == null) {
            return;
        }
        // Right view 0 is the search icon, so the popup opens there with the event's search object
        // as pending data.
        showRoomOptions(tabBar.getRightView(0), event.getSearchObj());
    }

    public void onEventMainThread(MainTabDoubleClickEvent event) {
        if (event == null) {
            return;
        }
        if (httpContextIsFinish()) return;
        // Only a double click that names this class is handled; it refreshes the visible page
        // through its onAfterLoad, with a bounds check on the current index.
        if (TextUtils.equals(getClass().getSimpleName(), event.getSimpleClassName())) {
            int currIndex = viewPager.getCurrentItem();
            if (currIndex >= 0 && currIndex < pageFragments.size()) {
                BaseFragment baseFragment = pageFragments.get(currIndex);
                if (baseFragment != null) {
                    baseFragment.onAfterLoad();
                }
            }
        }
    }

    public void onEventMainThread(RoomQuickDoorEvent event) {
        if (event == null || event.getBean() == null) {
            return;
        }
        QuickDoorBean bean = event.getBean();
        // Id 1 asks the presenter for a quick join, id 2 opens mic matching tagged 1, and any
        // other id does nothing.
        if (bean.getId() == 1) {
            presenter.quickJoin();
        } else if (bean.getId() == 2) {
            openMicMatching(1);
        }
    }

    private void openUndercoverRoom4(GameUC gameUC) {
        if (null == gameUC) return;
        Intent intent = new Intent(mActivity, UndercoverRoomActivity.class);
        intent.putExtra("gameUC", gameUC);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerJoinReceiver, called from initViews.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (broadcastManager != null && joinRoomReceiver != null) {
            broadcastManager.unregisterReceiver(joinRoomReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops the presenter and frees the helpers before the base teardown.
        if (presenter != null) {
            presenter.stop();
        }
        if (roomManager != null) {
            roomManager.release();
        }
        if (roomOptionsPopup != null) {
            roomOptionsPopup.release();
        }
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public void onRoomCreated() {
        // Tells listeners that the user's own rooms changed, then confirms the creation in a
        // dialog.
        EventBus.getDefault().post(new RoomMyRoomUpdateEvent());
        showDialog(mActivity.getString(R.string.create_room_succss), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multiplayer_main_new;
    }

    @Override
    public Fragment getSubFragment() {
        // Null while there are no pages; otherwise it is the fragment the adapter last made
        // primary, which is null until setPrimaryItem first runs.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return null;
        }
        return pagerAdapter.getPrimaryFragment();
    }

    @Override
    public void openUndercoverRoom(GameUC gameUC) {
        openUndercoverRoom4(gameUC);
    }

    @Override
    public void onError(int errorCode, final String errorMsg) {
        // Only the message is shown; the error code is not used.
        showDialog(errorMsg, true);
    }

    @Override
    public void onUndercoverGameReady(GameUC gameUC) {
        openUndercoverRoom4(gameUC);
    }

    @Override
    public void onSpyRoomFailed(int code, String msg) {

    }

    @Override
    public void onRoomKindsLoaded(List<RoomKind> roomKinds) {
        // Runs before the null check, so the loading dialog closes on both outcomes.
        hideLoading();

        // On null the refresh view appears and the existing pages and tabs are kept unchanged.
        if (roomKinds == null) {
            if (refreshView != null) {
                refreshView.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            if (refreshView != null) {
                refreshView.setVisibility(View.GONE);
            }
        }
        // The field is refilled rather than replaced, so it holds a copy; the parameter shadows
        // it, hence this.
        this.roomKinds.clear();
        this.roomKinds.addAll(roomKinds);

        // Kind id -2 gives an interest page, -1 a recommend page, 99 a dating page, and anything
        // else a common page that calls back into roomManager. Pages from an earlier load are
        // dropped and new pages follow the first recommend page, so kind i sits at page i + 1.
        while (pageFragments.size() > 1) {
            pageFragments.remove(pageFragments.size() - 1);
        }
        // For example, a list holding a recommend kind, one ordinary kind and the dating kind
        // gives pages [recommend, recommend, common, dating] and tabs [title, then the three kind
        // names].
        for (int i = 0; i < roomKinds.size(); i++) {
            RoomKind kind = roomKinds.get(i);
            if (RoomKind.ID_INTEREST == kind.getKindId()) {
                MultiplayerInterestFragment multiplayerAllFragment = new MultiplayerInterestFragment();
                multiplayerAllFragment.setScrollHelper(this.tabBar);
                pageFragments.add(multiplayerAllFragment);
            } else if (RoomKind.ID_ALL == kind.getKindId()) {
                MultiplayerRecommendFragment recommendFragment = new MultiplayerRecommendFragment();
                recommendFragment.setScrollHelper(this.tabBar);
                recommendFragment.setRoomListener(roomManager);
                pageFragments.add(recommendFragment);
            } else if (RoomKind.ID_DATING == kind.getKindId()) {
                DatingMain2Fragment dating = new DatingMain2Fragment();
                // The dating page takes the tab bar as overlay helper rather than scroll helper.
                dating.setOverlayHelper(tabBar);
                pageFragments.add(dating);
            } else {
                MultiplayerCommonFragment multiplayerCommonFragment = new MultiplayerCommonFragment();
                multiplayerCommonFragment.setScrollHelper(this.tabBar);
                multiplayerCommonFragment.setCallback(roomManager);
                pageFragments.add(multiplayerCommonFragment);
            }
        }
        // Must run after the list change so the adapter has the new count before the tabs are
        // rebuilt and the default tab is chosen.
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
        readArguments();
        selectDefaultTab();
    }

    @Override
    public void onRoomNoticeLoaded(List<RoomInfo> roomInfos, int noticeCountLeft) {
        // Stores the given list object itself in the shared static cache, not a copy.
        MultiplayerMainNewFragment.cachedRoomInfos = roomInfos;
        // Negative counts are stored as 0: for example, -2 becomes 0 and 3 stays 3.
        if (noticeCountLeft <= 0) {
            noticeCountLeft = 0;
        }
        MmkvUtils.putInt3("room_notice_count_left", noticeCountLeft);
    }

    private void openGroupChat(String roomId, final String teamType, final String roomName, GroupRoom room) {
        // Opens the group chat with the room id, the game type as group type, the category "quick"
        // and the serialized room under group_room.
        Intent intent = new Intent(getContext(), MUCChat.class);
        intent.putExtra("group_id", roomId);
        intent.putExtra("group_type", teamType);
        intent.putExtra("group_category_type", "quick");
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_room", room);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void joinGroupRoom(GroupRoom room) {

        // A null room shows a toast and stops; any exception while opening the chat is printed and
        // not rethrown.
        try {
            if (room == null) {
                CommonUtils.showToast("数据解析有误，请稍后重试");
                return;
            }

            String roomId = room.getRoomId();

            final String teamType = room.getGameType();
            final String roomName = room.getRoomName();

            openGroupChat(roomId, teamType, roomName, room);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void registerJoinReceiver() {
        // Each call makes a new receiver; onDestroyView unregisters whichever one the field holds.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        joinRoomReceiver = new JoinRoomReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("GROUP_JOIN_ROOM");

        broadcastManager.registerReceiver(joinRoomReceiver, filter);

    }

    @Override
    public void onRoomUpdated(RoomInfo roomInfo) {
        // A null room is ignored.
        if (roomInfo != null) {
            enterRoom(roomInfo, 0);
        }
    }

    @Override
    public void enterQuickJoinRoom(String roomId) {
        roomHelper.enterRoomById(roomId, 0);
    }

    @Override
    public void onRoomTypeConfirmed(final RoomInfo roomInfo) {
        // The tip shows the room name and id; confirming asks the presenter to merge this room and
        // closes the dialog.
        showDialogWithClick(String.format(getString(R.string.merge_room_tip), roomInfo.getName(), roomInfo.room_id), true
                , new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        presenter.mergeRoom(roomInfo);
                        alertDialog.dismiss();
                    }
                });
    }

    @Override
    public void onUnload() {
        super.onUnload();
        // Any pending guide is cancelled while the page is unloaded; onLoad schedules it again.
        if (roomGuideTask != null) {
            roomGuideTask.cancel();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (roomGuideTask == null) {
            roomGuideTask = new RoomGuideTask(this);
        }
        roomGuideTask.checkAndSchedule();
    }

    @Override
    public void onClick(View v) {
        // The quick mic button opens matching tagged 2, while the quick door event uses 1.
        if (v.getId() == R.id.quick_connect_mic) {
            openMicMatching(2);
        }
    }

    private void openMicMatching(int from) {
        // Matching opens only when the undercover service is not logged in, no interactive mic is
        // active and the voice call's room id prints as "0"; otherwise only a toast is shown.
        if (!UndercoverService.isLogin && !InteractiveMicManager.getInstance().isActive()
                && TextUtils.equals(VoiceChatService.getCallInfo().getRoomId() + "", "0")) {
            Intent intent = new Intent(mActivity, RoomForMicMatchingActivity.class);
            intent.putExtra("staticsId", from);
            mActivity.startActivity(intent);
        } else {
            CommonUtils.showToastRes(R.string.tips_need_close_room);
        }
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    /**
     * Leaves the cache holding just this room: [A, B] followed by cacheRoomInfo(C) gives [C]. A
     * null input leaves the cache as it was.
     */
    public static void cacheRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null) return;
        if (cachedRoomInfos == null) {
            cachedRoomInfos = new ArrayList<>();
        }
        cachedRoomInfos.clear();
        cachedRoomInfos.add(roomInfo);
    }

    @Override
    public BaseFragment asBaseFragment() {
        return this;
    }

    /**
     * Handles the GROUP_JOIN_ROOM local broadcast and opens the group chat only for the channel
     * the app is waiting for.
     */
    private class JoinRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            switch (action) {
                case "GROUP_JOIN_ROOM":
                    // The loading dialog closes for every join broadcast, even one that is not
                    // followed up.
                    hideLoading();
                    if (extras == null) {
                        return;
                    }

                    GroupRoom room = (GroupRoom) extras.getSerializable("group_game");
                    String key = room == null ? null : room.getKey();
                    // Goes on only when the room key equals defaultChannel, or defaultChannel is
                    // "default". Two nulls count as equal under TextUtils.equals.
                    if (TextUtils.equals(AppInitializer.getInstance().defaultChannel, key) ||
                            "default".equals(AppInitializer.getInstance().defaultChannel)) {
                        if (roomManager != null) {
                            roomManager.startQuickDraw();
                        }
                        // defaultChannel is set back to null once it has been used.
                        AppInitializer.getInstance().defaultChannel = null;
                        // A null room still reaches joinGroupRoom, which shows a toast for it.
                        joinGroupRoom(room);
                    }

                    break;
            }
        }
    }

    private class RoomPagerAdapter extends BaseFragmentPagerAdapter {

        private Fragment primaryFragment;
        private FragmentManager fragmentManager2;

        public RoomPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager2 = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments already built in pageFragments, so position must be below
            // getCount.
            return pageFragments.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the page the pager is showing, for getSubFragment.
            this.primaryFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getPrimaryFragment() {
            return this.primaryFragment;
        }

        @Override
        public int getCount() {
            return pageFragments == null ? 0 : pageFragments.size();
        }
    }
}
