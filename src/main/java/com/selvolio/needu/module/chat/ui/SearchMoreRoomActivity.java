/*
 * Lists the rooms that match a keyword passed as SEARCH_KEYWORD_EXTRA, paging through
 * "room.search" with pull-to-refresh and load-more. loadDirection, set by onRefresh and
 * onLoadMore, selects the requested page and how onRoomsLoaded merges the result. "down" fetches
 * page 1 and replaces the list; "up" fetches pageNumber + 1 and appends to it. Item clicks are
 * routed by room type to three helpers that are created on first use and released in onDestroy.
 */
package com.selvolio.needu.module.chat.ui;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.room.RoomListAdapter;
import com.selvolio.needu.module.chat.helper.QuickDrawRoomHelper;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.SearchRoomData;
import com.selvolio.needu.module.chat.model.event.RoomCloseEvent;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.helper.AudioPermissionDialogHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.game.timer.UndercoverRoomJoiner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索到的要查找的房间列表
 */
public class SearchMoreRoomActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener {
    /**
     * Intent key under which callers pass the search keyword.
     */
    public final static String SEARCH_KEYWORD_EXTRA = "INTENT_SEARCH_KEYWORD";
    private final static int DEFAULT_PAGE = 1;

    @BindView(R.id.room_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.room_recyclerview2)
    PullableRecyclerView pullableRecyclerView;

    private RoomListAdapter roomListAdapter;
    private HeaderBar headHelper;

    private String keyword;

    /**
     * Number of the last page loaded. It grows only after a load-more returns rooms.
     */
    private int pageNumber = 1;
    /**
     * Starts as "down" so the first request from init asks for page 1 and replaces the list.
     */
    private String loadDirection = "down";

    private List<RoomInfo> roomList = new ArrayList<>();

    private QuickDrawRoomHelper roomCloseHelper;
    private RoomEnterHelper2 roomEnterHelper;
    private UndercoverRoomJoiner gameRoomHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_list;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra(SEARCH_KEYWORD_EXTRA);

        headHelper = new HeaderBar(findViewById(R.id.room_head));
        headHelper.setTitle(R.string.more);
        headHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        pullToRefreshLayout.setRefreshListener(this);

        roomListAdapter = new RoomListAdapter(this);
        roomListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View v, int position) {

                // Clicks are ignored while the list is empty or when the position is negative.
                if (getRoomList() == null || getRoomList().isEmpty() || position < 0) return;

                RoomInfo roomInfo = getRoomList().get(position);

                if (roomInfo == null) return;

                // Undercover rooms join by id with an empty second argument. Draw rooms start
                // quick draw without using the room id. All other rooms post a RoomCloseEvent and
                // then enter by id and type.
                if (roomInfo.room_type == RoomInfo.TYPE_UC) {
                    if (gameRoomHelper == null)
                        gameRoomHelper = new UndercoverRoomJoiner(SearchMoreRoomActivity.this);
                    gameRoomHelper.joinRoom(roomInfo.room_id, "");
                    return;
                } else if (roomInfo.room_type == RoomInfo.TYPE_DRAW) {
                    if (roomCloseHelper == null)
                        roomCloseHelper = new QuickDrawRoomHelper(SearchMoreRoomActivity.this);
                    roomCloseHelper.startQuickDraw();
                } else {
                    EventBus.getDefault().post(new RoomCloseEvent());
                    if (roomEnterHelper == null) {
                        // Created once with the argument 2 and reused for later clicks.
                        roomEnterHelper = new RoomEnterHelper2(SearchMoreRoomActivity.this, 2);
                    }
                    roomEnterHelper.enterRoomById(roomInfo.room_id, roomInfo.room_type);
                }

            }
        });
        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
        WeDividerItemDecoration decoration = new WeDividerItemDecoration(
                getResources(),
                R.color.div_line_qv,
                R.dimen.divider,
                1
        );
        pullableRecyclerView.addItemDecoration(decoration);
        pullableRecyclerView.setAdapter(roomListAdapter);

        // Only this first load shows the loading dialog. Later loads rely on the pull indicator.
        requestRooms(true);
    }

    private List<RoomInfo> getRoomList() {
        return roomList;
    }


    private void requestRooms(boolean isFirstLoad) {
        RequestParams params = new RequestParams();
        params.setPath("room.search");
        params.putParam("keyword", keyword);
        // With pageNumber 3, "up" requests page "4", while "down" always requests page "1".
        if (TextUtils.equals(loadDirection, "down")) {
            params.putParam("page", String.valueOf(DEFAULT_PAGE));
        } else {
            params.putParam("page", String.valueOf(pageNumber + 1));
        }

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object request) throws Exception {
                SearchRoomData data = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<SearchRoomData>() {
                        });
                onRoomsLoaded(data);
            }

            @Override
            public void onFail(JSONObject from, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                // loadDirection is read when the failure arrives and picks which indicator to
                // finish with code 2.
                if (TextUtils.equals("down", loadDirection)) {
                    pullToRefreshLayout.startRefresh(2);
                } else {
                    pullToRefreshLayout.startLoad(2);
                }
            }
        }.useDependContext(true, this).useLoading(isFirstLoad));
    }

    private void onRoomsLoaded(SearchRoomData data) {
        // Null data is treated the same as a page with no rooms.
        List<RoomInfo> rooms = data == null ? null : data.getNameResult();

        if (TextUtils.equals("down", loadDirection)) {
            pageNumber = DEFAULT_PAGE;
            // A refresh replaces the whole list. Null rooms leave an empty list, which the empty
            // check below shows as no result and a later load-more can add to.
            roomList = rooms == null ? new ArrayList<>() : rooms;
            // Code 1 finishes the indicator as successful. Code 5 below marks that there are no
            // more rooms.
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", loadDirection)) {

            //当前返回的为空，本页没有更多数据
            if (rooms == null) {
                pullToRefreshLayout.startLoad(5);
            } else {
                // For example, with pageNumber 1, a page 2 that returns 10 rooms sets pageNumber
                // to 2 and adds 10 items. An empty, non-null page still advances pageNumber.
                pageNumber++;
                roomList.addAll(rooms);
                pullToRefreshLayout.startLoad(1);
            }
        }

        if (roomList == null || roomList.isEmpty()) {
            showExtendView(getString(R.string.tips_search_room_no_data));
        } else {
            showContentView();
        }

        // The adapter receives roomList itself, after every load in either direction.
        roomListAdapter.setData(roomList);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (roomCloseHelper != null) {
            roomCloseHelper.release();
        }

        if (roomEnterHelper != null) {
            roomEnterHelper.onRelease();
        }

        if (gameRoomHelper != null) {
            gameRoomHelper.release();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "down";
        requestRooms(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "up";
        requestRooms(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2002 shows the audio permission tip. Every code is still passed on to
        // super.
        if (2002 == requestCode) {
            AudioPermissionDialogHelper.getInstance().showAudioPermissionTip(this, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
