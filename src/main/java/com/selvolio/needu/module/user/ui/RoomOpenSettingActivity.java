/*
 * Lists the rooms the user follows, each with its own notice switch, plus one checkbox that turns
 * the fans call notice setting on or off. RoomFollowPresenterImpl loads pages of rooms, keyed by
 * the last room id shown, and calls back into showRooms or onRoomsLoadFailed. refreshMode records
 * whether the pending page replaces the list (pull down) or appends to it (pull up). Per-room
 * switches change the RoomInfo at once and are undone in onInformSwitchFailed. The all-open
 * checkbox writes through UserConfigUpdater, and onResult either stores the new value or flips the
 * box back.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.ChatRoomRecyclerAdapter;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserConfigUpdater;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.model.UserConfig;
import com.selvolio.needu.module.common.model.UserConfigParam;
import com.selvolio.needu.module.common.ui.RoomGiftSetting;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.user.contract.RoomListContract;
import com.selvolio.needu.module.user.presenter.RoomFollowPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注语音群开启设置
 *
 */
public class RoomOpenSettingActivity extends SmartBaseActivity implements
        RoomListContract.RoomListPresenter, PullToRefreshLayout.OnRefreshListener
, UserConfigUpdater.OnConfigUpdateListener{

	@BindView(R.id.room_open_setting_layout)
	PullToRefreshLayout mPullToRefreshLayout;

	@BindView(R.id.room_open_setting_listview)
	PullableRecyclerView recyclerView;
	private HeaderBar titleBar;
	@BindView(R.id.tv_room_open_all_setting)
	CheckBox allOpenView;

	/**
	 * Assigned in init and replaceable through setPresenter; onDestroy stops whichever one is
	 * current.
	 */
	private RoomListContract.RoomListView presenter;
	private ChatRoomRecyclerAdapter adapter;
	/**
	 * 刷新方式
	 */
	private String refreshMode = "down";
	private List<RoomInfo> roomList = new ArrayList<RoomInfo>();
	/**
	 * Rooms whose state was sent, keyed by the position passed to the presenter.
	 */
	private SparseArray<RoomInfo> pendingRooms = new SparseArray<RoomInfo>();
	/**
	 * Taken from the current session in init. onResult writes the confirmed fans call notice into
	 * it and stores it.
	 */
	UserConfig userConfig;

	@Override
	protected void init() {
		userConfig = UserSession.currentUser.getAppConfig();
		presenter = new RoomFollowPresenterImpl(this);
		initTitleBar();
		bindAllOpenSwitch();
		adapter = new ChatRoomRecyclerAdapter(this);
		adapter.setLightTheme(true);
		adapter.setListMode(-99);
		adapter.setManageClickListener(itemClickListener);
		mPullToRefreshLayout.setRefreshListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutCatchManager(
				getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		WeDividerItemDecoration dividerDecoration = new WeDividerItemDecoration(
				getResources(), R.color.div_line_qv, R.dimen.divider,
				1);
		recyclerView.addItemDecoration(dividerDecoration);
		recyclerView.setAdapter(adapter);
		// roomList is still empty here, so lastRoomId gives "0" and the first page is requested.
		presenter.loadFollowedRooms(lastRoomId());
	}

    private void bindAllOpenSwitch(){
        allOpenView.setChecked(userConfig.getFansCallNotice()>0);
        // The tag is a one-shot flag. Null means the change came from the user and must be sent;
        // onResult sets it to 1 before reverting a failed change, so the revert does not send a
        // second update.
        allOpenView.setTag(null);
        allOpenView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Per-room switches follow the box state whether or not the change is sent.
                updateRoomCheckable(true);
                if(allOpenView.getTag() == null){
                    UserConfigUpdater.updateUserConfig(
                            RoomOpenSettingActivity.this,
                            new UserConfigParam().setFansCallNotice(isChecked?1:0),
                            RoomOpenSettingActivity.this);
                }
                // Cleared after each change, so only the one revert that set it is skipped.
                allOpenView.setTag(null);
            }
        });
    }

    /**
     * Sets every loaded room's checkEnable to the all-open box state. check says whether to redraw
     * now; it is false when the caller sets adapter data right after.
     */
    private void updateRoomCheckable(boolean check){
        if(roomList == null || roomList.isEmpty()){
            return;
        }
        for(RoomInfo info:roomList){
            info.setCheckEnable(allOpenView.isChecked());
        }
        if(check) {
            adapter.notifyDataSetChanged();
        }
    }

	private void initTitleBar() {
		titleBar = new HeaderBar(findViewById(R.id.head_layout));
		titleBar.setTitle(R.string.room_setting);
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
	}

	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClickCallback(View view, int pos) {
			// Positions outside the current list are ignored, so pos is a valid index below.
			if (roomList == null || roomList.isEmpty() ||
                    pos < 0 || pos >= roomList.size()) {
				return;
			}
            if(view instanceof CheckedTextView) {
                RoomInfo roomInfo = roomList.get(pos);
                CheckedTextView checkedTextView = ((CheckedTextView) view);
                // The view is toggled and the model updated before the server answers; the request
                // carries the new state together with pos.
                checkedTextView.toggle();
                boolean canSendNotice = checkedTextView.isChecked();
                roomInfo.is_inform = canSendNotice?1:0;
                // pos is passed on and later used by onInformSwitchFailed, which looks the room up
                // in pendingRooms.
                pendingRooms.put(pos, roomInfo);
                presenter.switchInform(roomInfo.room_id, canSendNotice,pos);
            }
		}
	};

	@Override
	public void setPresenter(RoomListContract.RoomListView presenter) {
		attachPresenter(presenter);
	}

	public void attachPresenter(RoomListContract.RoomListView presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showRooms(List<RoomInfo> rooms) {
		finishRefresh(1);
		handleRoomList(rooms);
	}

	private void handleRoomList(List<RoomInfo> rooms) {
		// "down" replaces the list and drops pending switches, whose positions no longer match the
		// new rows; "up" appends. An empty "up" page calls startLoad with 5 instead of 1.
		if ("down".equals(refreshMode)) {
			roomList.clear();
			pendingRooms.clear();
			if (rooms != null && !rooms.isEmpty()) {
				roomList.addAll(rooms);
			}
			mPullToRefreshLayout.startRefresh(1);
		} else if ("up".equals(refreshMode)) {			//上拉加载
			if (rooms != null && !rooms.isEmpty()) {
				roomList.addAll(rooms);
				mPullToRefreshLayout.startLoad(1);
			} else {
				mPullToRefreshLayout.startLoad(5);
			}
		}
        // Newly added rooms take the all-open box state. There is no redraw here because setData
        // follows.
        updateRoomCheckable(false);
		adapter.setData(roomList);
		refreshEmptyView();
	}

	/**
	 * With no rooms, an extended view with the no-data text replaces the content.
	 */
	private void refreshEmptyView(){
		if (roomList != null && !roomList.isEmpty()) {
			showContentView();
		}else{
			showExtendView(getString(R.string.tips_no_data));
		}
	}

	@Override
	public void onRoomsLoadFailed(String errMsg) {
		// Ends the running refresh or load with 2, then shows content or the no-data view for
		// whatever list is kept.
		finishRefresh(2);
		refreshEmptyView();
	}

	@Override
	public void onInformSwitchFailed(int pos) {
		// Only rooms recorded by the item click are found. After a pull-down refresh clears
		// pendingRooms, a late failure finds nothing and returns.
		RoomInfo roomInfo = pendingRooms.get(pos);
		if (roomInfo == null) {
			return;
		}
		// Flips the early change back; for example, a switch turned on (is_inform 1) returns to 0.
		roomInfo.is_inform = (roomInfo.is_inform == 0) ? 1 : 0;
		adapter.setData(roomList);
		adapter.notifyDataSetChanged();
	}



	/**
	 * 完成刷新操作
	 */
	private void finishRefresh(int roomSize) {
		// The layout field is null once the view binding has been cleared, so late callbacks stop
		// here.
		if (mPullToRefreshLayout == null) {
			return;
		}
		// Chosen by refreshMode: "down" ends a pull refresh, and any other mode ends a load-more,
		// passing roomSize on.
		if (TextUtils.equals(refreshMode, "down")) {
            mPullToRefreshLayout.startRefresh(roomSize);
		} else {
            mPullToRefreshLayout.startLoad(roomSize);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullRefreshLayout) {
        refreshMode = "down";
        // Resets the presenter's paging and asks from "0", ignoring the rooms already shown.
        presenter.resetPage();
		presenter.loadFollowedRooms("0");
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullRefreshLayout) {
        refreshMode = "up";
		// Asks for the page after the last room shown.
		presenter.loadFollowedRooms(lastRoomId());
	}

	private String lastRoomId() {
		String id = "0";
		if (roomList != null && !roomList.isEmpty()) {
			// The cursor is the room_id of the last room; for example, rooms 10, 11, 12 give "12".
			// An empty list gives "0".
			id = roomList.get(roomList.size() - 1).room_id;
		}
		return id;
	}

	@Override
	public boolean isContextFinish() {
		return isFinishing();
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
	protected int getLayoutId() {
		return R.layout.activity_room_open_setting;
	}

	@Override
	protected void onDestroy() {
		// Stops the presenter before the base class tears down the activity.
		if (presenter != null) {
			presenter.stop();
        }
		super.onDestroy();
	}

	@Override
	public BaseActivity getMContext() {
		return this;
	}
	
	@OnClick(R.id.tv_room_gift_setting)
	public void onClickRoomGiftSetting(View sourceView){
		startActivity(new Intent(this, RoomGiftSetting.class));
	}

	@Override
	public void onResult(UserConfigParam param, int code, String message) {
       // Only results for a fans call notice change touch the box; a code of 0 means success.
       if(param.getFansCallNotice() != null) {
		   if (code == 0) {
			   userConfig.setFansCallNotice(param.getFansCallNotice());
			   userConfig.store();
		   } else {
			   // Tag 1 marks the next checked change as a revert, so the listener skips sending it
			   // and then clears the tag.
			   allOpenView.setTag(1);
			   allOpenView.setChecked(!allOpenView.isChecked());
		   }
	   }
		// Any failure shows the server message, including failures for other settings.
		if(code != 0){
			CommonUtils.showToast(message);
		}
	}
}
