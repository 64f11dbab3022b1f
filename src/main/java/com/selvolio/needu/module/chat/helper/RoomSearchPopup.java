/*
 * Full-screen popup that searches chat rooms. A keyword, or a tag chip in the edit box, drives a
 * paged "room.search" request, and the id, name, label and gp result groups in the reply are
 * merged into one list with title rows, shown in a pull-to-refresh recycler. The caller may set
 * pending data before toggle shows the popup; that data is then turned into a keyword or a styled
 * tag and searched at once, and otherwise the keyboard opens. Each show also loads quick doors,
 * whose onLoaded callback fills the hot-tip flow layout with chips that start a tag search.
 * pageIndex, loadDirection, roomList and the edit box tag are shared by request building and
 * result handling, and dismiss clears them for the next show.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.room.ChatRoomRecyclerAdapter;
import com.selvolio.needu.module.chat.model.QuickDoorBean;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomLabel;
import com.selvolio.needu.module.chat.model.RoomNoticeSample;
import com.selvolio.needu.module.chat.model.SearchRoomData;
import com.selvolio.needu.module.chat.model.event.RoomCloseEvent;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.common.helper.QuickDoorHelper;
import com.selvolio.needu.module.common.widget.BasePopupWindow;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.RadiusBackgroundSpan;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.game.timer.UndercoverRoomJoiner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 房间搜索弹窗
 */
public class RoomSearchPopup extends BasePopupWindow implements View.OnClickListener, QuickDoorHelper.QuickDoorListener {

    /**
     * First page number. pageIndex returns to it on every fresh search and after every down load,
     * and the same value is passed to the refresh layout when a load succeeds.
     */
    private static final int DEFAULT_VALUE = 1;
    private BaseActivity activity;
    private View contentView;
    private View layoutRoot;
    private TextView leftButton;
    private EditText searchEdit;
    private ImageButton clearButton;
    private TextView searchButton;

    private PullToRefreshLayout refreshLayout;
    private PullableRecyclerView roomRecyclerView;
    private ChatRoomRecyclerAdapter roomAdapter;
    /**
     * Last page merged into roomList. A down load always requests page 1, while an up load
     * requests pageIndex + 1 and advances the index only when that page brought rows.
     */
    private int pageIndex = DEFAULT_VALUE;
    /**
     * Either "down" (page 1, replacing the list) or "up" (next page, appending). It must be set
     * before requestRooms, because both the request and showSearchResult branch on it.
     */
    private String loadDirection = "down";
    /**
     * Handed to the adapter once in initViews and only cleared and refilled in place afterwards,
     * so the adapter keeps seeing the same list.
     */
    private List<RoomInfo> roomList = new ArrayList<>();

    /**
     * Optional String, RoomNoticeSample, RoomLabel or QuickDoorBean set before showing. toggle
     * applies it instead of opening the keyboard, onLoaded checks it to pick the visible area, and
     * dismiss drops it, so it applies to one show only.
     */
    private Object pendingData;
    private View hotTipView;
    private FlowLayout hotFlowLayout;
    private QuickDoorHelper inputHelper;

    /**
     * Room entry helpers are created lazily on the first click of a matching room type and reused
     * for later clicks.
     */
    private RoomEnterHelper2 roomJoinHelper;
    private UndercoverRoomJoiner gameRoomHelper;
    private QuickDrawRoomHelper roomEnterHelper;

    /**
     * Lets the caller supply the draw-room helper; without one, the first draw-room click creates
     * it.
     */
    public void setRoomEnterHelper(QuickDrawRoomHelper helper) {
        roomEnterHelper = helper;
    }

    /**
     * Views and listeners are built once here, after which the popup can be shown and dismissed
     * many times.
     */
    public RoomSearchPopup(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        bindListeners();
    }

    public void setPendingData(Object data) {
        pendingData = data;
    }

    /**
     * Trimmed text of the edit box. When a chip is applied, this is the chip's name, so that name
     * is also sent as the keyword.
     */
    private String getKeyword() {
        return searchEdit.getText().toString().trim();
    }

    /**
     * Inflates the layout, wires pull-to-refresh and room clicks, and makes the popup full screen
     * and focusable so the edit box can take input.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwin_room_search, null);

        layoutRoot = contentView.findViewById(R.id.layout);
        leftButton = contentView.findViewById(R.id.btn_left);
        searchEdit = contentView.findViewById(R.id.edit_search);
        searchButton = contentView.findViewById(R.id.btn_search);
        clearButton = contentView.findViewById(R.id.edit_search_del);
        refreshLayout = contentView.findViewById(R.id.room_layout);
        roomRecyclerView = contentView.findViewById(R.id.room_recyclerView);
        hotTipView = contentView.findViewById(R.id.room_hot_tip);
        hotFlowLayout = contentView.findViewById(R.id.room_hot_flowLayout);

        refreshLayout.setRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down starts over from page 1 with direction down, so the reply replaces
                // the list; passing false keeps useLoading off for this request.
                resetPageIndex();
                loadDirection = "down";
                requestRooms(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more leaves pageIndex as it is, so the request asks for pageIndex + 1 and
                // the reply is appended.
                loadDirection = "up";
                requestRooms(false);
            }
        });

        roomAdapter = new ChatRoomRecyclerAdapter(activity);
        roomAdapter.setListMode(-3);
        // The adapter holds roomList itself, so later changes only need notifyDataSetChanged.
        roomAdapter.setData(roomList);
        roomAdapter.setRoomClickListener(new ChatRoomRecyclerAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(View sender, final RoomInfo model) {
                if (model == null) {
                    return;
                }
                // Dispatch by room type: UC rooms are joined by id with an empty second argument,
                // draw rooms start a quick draw without using the clicked id, and every other type
                // enters the room by id and type.
                if (model.room_type == RoomInfo.TYPE_UC) {
                    if (gameRoomHelper == null) {
                        gameRoomHelper = new UndercoverRoomJoiner(activity);
                    }
                    gameRoomHelper.joinRoom(model.room_id, "");
                } else if (model.room_type == RoomInfo.TYPE_DRAW) {
                    if (roomEnterHelper == null) {
                        roomEnterHelper = new QuickDrawRoomHelper(activity);
                    }
                    roomEnterHelper.startQuickDraw();
                } else {
                    //其他房间
                    if (!RoomBaseService.isCurrentRoom(model.room_id)) {
                        EventBus.getDefault().post(new RoomCloseEvent());
                    }
                    if (roomJoinHelper == null) {
                        roomJoinHelper = new RoomEnterHelper2(activity, 2);
                    }
                    roomJoinHelper.enterRoomById(model.room_id, model.room_type);
                }
            }
        });
        // Vertical list with a transparent margin_big0_5 divider, which spaces the rows without
        // drawing a line.
        LinearLayoutCatchManager layoutCatchManager = new LinearLayoutCatchManager(activity);
        layoutCatchManager.setOrientation(LinearLayoutManager.VERTICAL);
        roomRecyclerView.setLayoutManager(layoutCatchManager);
        WeDividerItemDecoration itemDecoration = new WeDividerItemDecoration(activity.getResources(),
                R.color.transparent, R.dimen.margin_big0_5, LinearLayoutManager.VERTICAL);
        roomRecyclerView.addItemDecoration(itemDecoration);
        roomRecyclerView.setAdapter(roomAdapter);

        // MATCH_PARENT in both directions with clipping off lets the popup cover the whole window,
        // including the status bar area, which is why toggle pads the root by the status bar
        // height.
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.main_bg_color_qv));
    }

    /**
     * The hot tip title and its flow layout always change together; callers toggle the result area
     * separately.
     */
    private void setHotTipVisibility(int visibility) {
        hotTipView.setVisibility(visibility);
        hotFlowLayout.setVisibility(visibility);
    }

    /**
     * Reuses one QuickDoorHelper with this popup as its listener. Each call loads again, and the
     * doors arrive in onLoaded.
     */
    private void startInputHelper() {
        if (inputHelper == null) {
            inputHelper = new QuickDoorHelper(this);
        }
        inputHelper.load(activity, true, true);
    }

    /**
     * Picks the action by runtime type: a String becomes plain keyword text, and the other three
     * become a chip stored as the edit box tag. Every handled type ends in search(), and any other
     * type is ignored.
     */
    private void applyPendingData() {
        if (pendingData == null) {
            return;
        }

        if (pendingData instanceof String) {
            applyKeyword(pendingData.toString());
        } else if (pendingData instanceof RoomNoticeSample) {
            applyNoticeTag((RoomNoticeSample) pendingData);
        } else if (pendingData instanceof RoomLabel) {
            applyLabelTag((RoomLabel) pendingData);
        } else if (pendingData instanceof QuickDoorBean) {
            applyDoorTag((QuickDoorBean) pendingData);
        }
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text drops any tag, so a cleared chip no longer adds label or gp ids, and
                // returns to the hot-tip state with results and the extend view hidden. Any text
                // shows the clear button and the result area instead.
                int delCount = s.length();
                if (delCount < 1) {
                    if (searchEdit.getTag() != null) {
                        searchEdit.setTag(null);
                    }

                    clearButton.setVisibility(View.GONE);
                    setHotTipVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    if (extendView != null) {
                        extendView.setVisibility(View.GONE);
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    showContentView();
                }


            }
        });
        // The keyboard's search action runs the same search as the search button and consumes the
        // event; other actions are left to the default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        // Taps on the edit box go to onClick, which clears the box only when it holds a tag.
        searchEdit.setOnClickListener(this);
    }

    private void resetPageIndex() {
        pageIndex = DEFAULT_VALUE;
    }

    /**
     * Starts a fresh search. An empty keyword only shows a toast; otherwise the keyboard is
     * hidden, paging restarts at page 1 going down, and the request runs with useLoading on.
     */
    private void search() {
        String keyword = getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            CommonUtils.showToast(activity.getString(R.string.search_keyword_null_hint));
            return;
        }
        CommonUtils.hideKeyboardInActivity(activity);
        resetPageIndex();
        loadDirection = "down";
        requestRooms(true);
    }

    /**
     * Builds the request from the keyword, any tag on the edit box and the page chosen by
     * loadDirection; isFirst only sets useLoading. On success the parsed data goes to
     * showSearchResult, and on failure the message is shown and the pull state is finished.
     */
    private void requestRooms(boolean isFirst) {

        RequestParams p = new RequestParams();
        p.setPath("room.search");
        p.putParam("keyword", getKeyword());
        // A RoomLabel tag sends its id with gp id 0, and a RoomNoticeSample sends label id 0 with
        // its gp id. Both add chatroom_label_id as a sign key.
        if (searchEdit.getTag() != null) {
            Object obj = searchEdit.getTag();
            if (obj instanceof RoomLabel) {
                p.putParam("chatroom_label_id", "" + ((RoomLabel) obj).getId());
                p.putParam("chatroom_gp_id", "0");
                p.addSignKey("chatroom_label_id");
            } else if (obj instanceof RoomNoticeSample) {
                RoomNoticeSample noticeSample = (RoomNoticeSample) obj;
                p.putParam("chatroom_label_id", "0");
                p.putParam("chatroom_gp_id", String.valueOf(noticeSample.getGp_id()));
                p.addSignKey("chatroom_label_id");
            } else if (obj instanceof QuickDoorBean) {
                QuickDoorBean doorBean = (QuickDoorBean) obj;
            }
        }

        // Example: with pageIndex 3, a down load asks for page 1 and an up load for page 4.
        // pageIndex itself moves to 4 only in showSearchResult, once page 4 returned rows.
        if (TextUtils.equals(loadDirection, "down")) {
            p.putParam("page", String.valueOf(1));
        } else {
            p.putParam("page", String.valueOf(pageIndex + 1));
        }

        RequestManager.getInstance().send(p, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object o) throws Exception {

                // showSearchResult accepts a null result and treats it as four empty groups.
                SearchRoomData data = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<SearchRoomData>() {
                        });

                showSearchResult(data);
            }

            @Override
            public void onFail(JSONObject object, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
                finishRefresh(2);
            }
        }.useDependContext(true, activity).useLoading(isFirst));
    }

    /**
     * Ends whichever pull indicator matches loadDirection, refresh for down and load for up,
     * passing the state value through unchanged.
     */
    private void finishRefresh(int state) {
        if (refreshLayout == null) {
            return;
        }
        if (TextUtils.equals("down", loadDirection)) {
            refreshLayout.startRefresh(state);
        } else if (TextUtils.equals("up", loadDirection)) {
            refreshLayout.startLoad(state);
        }
    }

    /**
     * Example: a down reply with 2 id rooms, no name rooms and 3 label rooms yields a title, 2
     * rooms, a title and 3 rooms, 7 rows in all. The same reply on an up load yields only the 3
     * label rooms, because id rows are dropped and no titles are added.
     */
    private void showSearchResult(SearchRoomData roomSearch) {
        List<RoomInfo> idResult = roomSearch == null ? null : roomSearch.getIdResult();
        List<RoomInfo> nameResult = roomSearch == null ? null : roomSearch.getNameResult();
        List<RoomInfo> labelResult = roomSearch == null ? null : roomSearch.getLabelResult();
        List<RoomInfo> gpResult = roomSearch == null ? null : roomSearch.getGpResult();
        List<RoomInfo> data = new ArrayList<>();
        if (idResult != null && !idResult.isEmpty()) {
            // The prepend methods insert into the lists returned by the reply's getters and hand
            // the same lists back.
            idResult = prependIdHeader(idResult);
            if (TextUtils.equals("down", loadDirection)) {
                // 搜索房间id 只有第一次加载存在的
                data.addAll(idResult);
            }
        }
        if (nameResult != null && !nameResult.isEmpty()) {
            nameResult = prependNameHeader(nameResult);
            data.addAll(nameResult);
        }
        if (labelResult != null && !labelResult.isEmpty()) {
            labelResult = prependLabelHeader(labelResult);
            data.addAll(labelResult);
        }
        if (gpResult != null && !gpResult.isEmpty()) {
            gpResult = prependGamePlayHeader(gpResult);
            data.addAll(gpResult);
        }

        // A down load always resets pageIndex to 1 and replaces roomList, so a search with no rows
        // empties it.
        if (TextUtils.equals("down", loadDirection)) {
            pageIndex = DEFAULT_VALUE;
            roomList.clear();
            roomList.addAll(data);
            roomAdapter.notifyDataSetChanged();
            refreshLayout.startRefresh(DEFAULT_VALUE);
        } else if (TextUtils.equals("up", loadDirection)) {
            // An up load with no rows leaves pageIndex and the list unchanged, so the next
            // load-more asks for the same page again.
            if (data != null && !data.isEmpty()) {
                pageIndex++;
                roomList.addAll(data);
                roomAdapter.notifyDataSetChanged();
                refreshLayout.startLoad(DEFAULT_VALUE);
            } else {
                refreshLayout.startLoad(5);
            }
        }

        // The empty-state text appears only when the whole list is empty, so an empty later page
        // keeps the earlier rows on screen.
        if (roomList == null || roomList.isEmpty()) {
            showExtendView(activity.getString(R.string.tips_search_room_no_data));
        } else {
            showContentView();
        }
    }

    /**
     * Each prepend method adds its title row at index 0 only for a non-empty list on a down load,
     * so rows paged in later never get a second title.
     */
    private List<RoomInfo> prependNameHeader(List<RoomInfo> nameResult) {
        if (nameResult != null && !nameResult.isEmpty()) {
            if (TextUtils.equals("down", loadDirection)) {
                // 搜索房间名称
                RoomInfo roomInfo = createNameHeader();
                nameResult.add(0, roomInfo);
            }
        }
        return nameResult;
    }

    /**
     * Same rule as the name header. showSearchResult also drops id rows on up loads, so this title
     * only ever appears with page 1.
     */
    private List<RoomInfo> prependIdHeader(List<RoomInfo> idResult) {
        if (idResult != null && !idResult.isEmpty()) {
            if (TextUtils.equals("down", loadDirection)) {
                // 搜索房间id
                RoomInfo roomInfo = createIdHeader();
                idResult.add(0, roomInfo);
            }
        }
        return idResult;
    }

    private List<RoomInfo> prependLabelHeader(List<RoomInfo> labelResult) {
        if (labelResult != null && !labelResult.isEmpty()) {
            if (TextUtils.equals("down", loadDirection)) {
                // 搜索标签
                RoomInfo roomInfo = createLabelHeader();
                labelResult.add(0, roomInfo);
            }
        }
        return labelResult;
    }

    private List<RoomInfo> prependGamePlayHeader(List<RoomInfo> gpResult) {
        if (gpResult != null && !gpResult.isEmpty()) {
            if (TextUtils.equals("down", loadDirection)) {
                // 搜索玩法
                RoomInfo roomInfo = createGamePlayHeader();
                gpResult.add(0, roomInfo);
            }
        }
        return gpResult;
    }

    /**
     * Title rows are plain RoomInfo objects marked ROOM_TYPE_TITLE with the heading in room_name,
     * so they share the adapter list with real rooms; room_id is left unset.
     */
    private RoomInfo createIdHeader() {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.room_type = RoomInfo.ROOM_TYPE_TITLE;
        roomInfo.room_name = activity.getString(R.string.search_room_title_id);
        return roomInfo;
    }

    private RoomInfo createNameHeader() {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.room_type = RoomInfo.ROOM_TYPE_TITLE;
        roomInfo.room_name = activity.getString(R.string.search_room_title_name);
        return roomInfo;
    }

    private RoomInfo createLabelHeader() {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.room_type = RoomInfo.ROOM_TYPE_TITLE;
        roomInfo.room_name = activity.getString(R.string.search_room_title_label);
        return roomInfo;
    }

    private RoomInfo createGamePlayHeader() {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.room_type = RoomInfo.ROOM_TYPE_TITLE;
        roomInfo.room_name = activity.getString(R.string.search_room_title_game_play);
        return roomInfo;
    }

    /**
     * Shows or hides the popup over view's window. Each show pads the root with the current status
     * bar height plus 10dp at the top, and 10dp at the bottom.
     */
    public void toggle(View view) {
        if (isShowing()) {
            dismiss();
        } else {
            int padding = CommonUtils.dpToPx(activity, 10.0F);
            layoutRoot.setPadding(0, ViewUtils.getStatusBarHeight(activity) + padding, 0, padding);
            showAtLocation(view, Gravity.CENTER, 0, -1);
            // Pending data starts a search at once, so the keyboard is only opened when there is
            // none.
            if (pendingData != null) {
                applyPendingData();
            } else {
                searchEdit.requestFocus();
                CommonUtils.toggleKeyboard((Context) activity);
            }

            // Quick doors are loaded again on every show; onLoaded rebuilds the hot list
            // each time.
            startInputHelper();
        }
    }

    /**
     * Resets per-show state. A visible result area is reset and its list emptied, and clearing the
     * text also drops any tag and brings back the hot tips through the text watcher. The
     * quick-door listener is cleared and pendingData is dropped before the window closes.
     */
    @Override
    public void dismiss() {
        if (refreshLayout != null && refreshLayout.getVisibility() == View.VISIBLE) {
            refreshLayout.resetLayout();
            roomList.clear();
            roomAdapter.notifyDataSetChanged();
        }
        searchEdit.setText("");
        if (inputHelper != null) {
            inputHelper.clearListener();
        }
        pendingData = null;
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Back hides the keyboard before dismissing. The clear button always empties the box and
        // reopens the keyboard, while a tap on the edit box does the same only when it holds a
        // tag.
        switch (view.getId()) {
            case R.id.btn_left:
                CommonUtils.hideKeyboard(view);
                dismiss();
                break;
            case R.id.btn_search:
                search();
                break;
            case R.id.edit_search:
                if (searchEdit.getTag() != null) {
                    searchEdit.setText("");
                    CommonUtils.showKeyboardOnActivity(activity, searchEdit);
                }
                break;
            case R.id.edit_search_del:
                searchEdit.setText("");
                CommonUtils.showKeyboardOnActivity(activity, searchEdit);
                break;
        }
    }

    /**
     * Besides the base behaviour, shows the result area and hides the hot tips; showContentView
     * below does the same.
     */
    @Override
    public void showExtendView(String text) {
        super.showExtendView(text);
        refreshLayout.setVisibility(View.VISIBLE);
        setHotTipVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        super.showContentView();
        refreshLayout.setVisibility(View.VISIBLE);
        setHotTipVisibility(View.GONE);
    }

    /**
     * Releases the room-join and UC helpers only if clicks have created them.
     */
    public void release() {
        if (roomJoinHelper != null) {
            roomJoinHelper.onRelease();
        }
        if (gameRoomHelper != null) {
            gameRoomHelper.release();
        }
    }


    /**
     * Shows the label name as one rounded chip over the whole text, stores the label as the edit
     * box tag so requestRooms sends its id, then searches with the name as keyword.
     */
    private void applyLabelTag(RoomLabel roomLabel) {
        if (roomLabel == null) {
            return;
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        final String tagText = roomLabel.getName();
        span.append(tagText);
        // The same colour, text size, 4dp radius and 6dp, 4dp and 3dp spacing are used by all
        // three chip builders, so label, door and notice chips look alike.
        int pl = ViewUtils.dpToPx(activity, 6.0F);
        int pt = ViewUtils.dpToPx(activity, 4.0F);
        int paddingLeft = ViewUtils.dpToPx(activity, 3.0F);
        RadiusBackgroundSpan customSpan = new RadiusBackgroundSpan(
                ContextCompat.getColor(activity, R.color.layout_background_deep_pr_qv),
                activity.getResources().getDimensionPixelSize(R.dimen.text_small),
                ViewUtils.dpToPx(activity, 4.0F),
                roomLabel.getName(),
                new int[]{pl, pt, pl, pt},
                new int[]{0, 0, paddingLeft, 0});
        span.setSpan(customSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tag is set after the text. The text watcher clears a tag only on empty text, so a
        // non-empty name keeps it, and search then reads both.
        searchEdit.setText(span);
        searchEdit.setSelection(span.length());
        searchEdit.setTag(roomLabel);
        search();
    }

    /**
     * Builds the same chip from the door title. It serves both pending data and taps on hot chips.
     */
    private void applyDoorTag(QuickDoorBean doorBean) {
        if (doorBean == null) {
            return;
        }

        SpannableStringBuilder span = new SpannableStringBuilder();
        final String tagText = doorBean.getTitle();
        span.append(tagText);

        int pl = ViewUtils.dpToPx(activity, 6.0F);
        int pt = ViewUtils.dpToPx(activity, 4.0F);
        int paddingLeft = ViewUtils.dpToPx(activity, 3.0F);
        RadiusBackgroundSpan customSpan = new RadiusBackgroundSpan(
                ContextCompat.getColor(activity, R.color.layout_background_deep_pr_qv),
                activity.getResources().getDimensionPixelSize(R.dimen.text_small),
                ViewUtils.dpToPx(activity, 4.0F),
                doorBean.getTitle(),
                new int[]{pl, pt, pl, pt},
                new int[]{0, 0, paddingLeft, 0});
        span.setSpan(customSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEdit.setText(span);
        searchEdit.setSelection(span.length());
        searchEdit.setTag(doorBean);
        search();
    }

    /**
     * Public chip builder for notice samples: the chip shows the gp name, and requestRooms sends
     * the sample's gp id with label id 0.
     */
    public void applyNoticeTag(RoomNoticeSample roomNoticeSample) {
        if (roomNoticeSample == null) {
            return;
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        final String tagText = roomNoticeSample.getGp_name();
        span.append(tagText);

        int pl = ViewUtils.dpToPx(activity, 6.0F);
        int pt = ViewUtils.dpToPx(activity, 4.0F);
        int paddingLeft = ViewUtils.dpToPx(activity, 3.0F);
        RadiusBackgroundSpan customSpan = new RadiusBackgroundSpan(
                ContextCompat.getColor(activity, R.color.layout_background_deep_pr_qv),
                activity.getResources().getDimensionPixelSize(R.dimen.text_small),
                ViewUtils.dpToPx(activity, 4.0F),
                roomNoticeSample.getGp_name(),
                new int[]{pl, pt, pl, pt},
                new int[]{0, 0, paddingLeft, 0});
        span.setSpan(customSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEdit.setText(span);
        searchEdit.setSelection(span.length());
        searchEdit.setTag(roomNoticeSample);
        search();
    }

    /**
     * Plain text without a tag. A null keyword is ignored, and an empty one reaches search, which
     * only shows a toast.
     */
    private void applyKeyword(String keyword) {
        if (keyword == null) {
            return;
        }
        searchEdit.setText(keyword);
        search();
    }

    /**
     * Rebuilds the hot chips from the quick-door list. With no doors, the hot area is hidden and
     * the result area shown instead.
     */
    @Override
    public void onLoaded(List<QuickDoorBean> sources) {
        if (hotFlowLayout == null) {
            return;
        }
        if (sources == null || sources.isEmpty()) {
            setHotTipVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            return;
        }

        // When pending data is set or a keyword is already typed, a search is running or its
        // results are showing, so the result area wins over the hot tips.
        if (pendingData == null && searchEdit.length() == 0) {
            setHotTipVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            setHotTipVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        // 绘制
        hotFlowLayout.removeAllViews();

        // 间距
        int margin = ViewUtils.dpToPx(activity, 4.0F);
        // One shared LayoutParams with 4dp margins on every side, so neighbouring chips sit 8dp
        // apart.
        FlowLayout.LayoutParams itemLayoutParamsContent = new FlowLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParamsContent.setMargins(margin, margin, margin, margin);

        // One listener for all chips: each chip carries its QuickDoorBean as its view tag, so a
        // tap turns that door into a tag search.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag();
                if (object == null) {
                    return;
                }
                applyDoorTag((QuickDoorBean) object);
            }
        };
        // Each chip has 14sp text, 9dp horizontal and 4dp vertical padding, and an outlined
        // background, and is added in list order.
        for (int i = 0; i < sources.size(); i++) {
            QuickDoorBean carouselModel = sources.get(i);
            TextView customView = new TextView(activity);
            customView.setTextColor(ContextCompat.getColor(activity, R.color.text_content_qv));
            customView.setTextSize(14f);
            int pl = ViewUtils.dpToPx(activity, 9.0F);
            int pt = ViewUtils.dpToPx(activity, 4.0F);
            customView.setPadding(pl, pt, pl, pt);
            customView.setText(carouselModel.getTitle());
            customView.setTag(carouselModel);
            customView.setBackgroundResource(R.drawable.common_btn_stroke_corner_black_100_qv);
            customView.setClickable(true);
            customView.setOnClickListener(onClickListener);
            hotFlowLayout.addView(customView, itemLayoutParamsContent);
        }
    }
}
