/*
 * Shows a pull-to-refresh list of gift and room notices, fetched page by page from the
 * "virgift.annce.list" request, with a header card for a featured "love_horn" entry. refreshMode
 * is set by onRefresh or onLoadMore before each loadAnnouncements call, and it decides both the
 * page requested and how the response is merged. "down" rebuilds the list from the first page and
 * rebinds the header, while "up" appends the next page. After each response the shared
 * announcements list is sorted, handed to AnnouncementAdapter, and the first item's timestamp is
 * saved to MMKV. The header avatars, the onlook button and the title-bar buttons open profiles,
 * chat rooms, LoveHornActivity, or intentHelper with the announcement rank code.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.helper.AudioPermissionDialogHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.lover.adapter.AnnouncementAdapter;
import com.selvolio.needu.module.lover.constant.RankValueType;
import com.selvolio.needu.module.lover.model.announcement.GiftAnnouncement;
import com.selvolio.needu.module.lover.model.announcement.IAnnouncement;
import com.selvolio.needu.module.lover.model.announcement.QMNoticeAnnouncement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Announcement extends BaseActivity implements OnClickListener,
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Page number sent on a pull-down. currentPage holds the last page merged into the list, so a
     * load-more asks for currentPage + 1.
     */
    private static final int FIRST_PAGE = 1;
    View headContent;
    TextView moreText;
    TextView timeText;
    TextView hintText;
    TextView confessionText;
    TextView goOnlookText;
    ImageView userImage1;
    ImageView userImage2;
    ImageView giftImage;
    RoomEnterHelper2 chatRoomHelper;
    private HeaderBar titleBar;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private AnnouncementAdapter announcementAdapter;
    private BackToTopView backToTopView;
    private View headView;
    /**
     * One list instance is shared with the adapter through setData, and every response clears it
     * or appends to it in place.
     */
    private List<IAnnouncement> announcements = new ArrayList<>();
    /**
     * Either "down" or "up". It starts as "down", so the first load from init behaves like a
     * pull-down: page 1, full replace, header bound.
     */
    private String refreshMode = "down";
    private int currentPage = FIRST_PAGE;

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        setupViews();
        // Only this first load asks the handler for a loading indicator; loads triggered by the
        // refresh layout pass false and rely on its own animation.
        loadAnnouncements(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the ANNOUNCEMENT red-point count every time the screen comes to the front, not
        // just on first open.
        RedPointManager.getInstance().clearCount("ANNOUNCEMENT");
    }

    private void setupViews() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.leftText.setText(R.string.announcement_msg);
        titleBar.setRightImage(R.drawable.help);
        titleBar.setLeftClickListener(this);
        titleBar.setRightImageClickListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshListener(this);
        listView = (PullableListView) findViewById(R.id.list_view);
        backToTopView = (BackToTopView) findViewById(R.id.to_top);
        // Back-to-top control for the list; the 0 is passed to it unchanged.
        backToTopView.setListViewToTop(listView, 0);
        listView.addExtOnScrollListener(new ImageScrollListener(this, false, true));
        // The header is inflated once with no parent so it can be added as a list header.
        if (headView == null) {
            headView = getLayoutInflater().inflate(
                    R.layout.head_announcement, null);
        }
        initHeadView();
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);
        announcementAdapter = new AnnouncementAdapter(this);
        announcementAdapter.setData(announcements);
        listView.setAdapter(announcementAdapter);
    }

    private void initHeadView() {
        headContent = headView.findViewById(R.id.view_head_content);
        moreText = (TextView) headView.findViewById(R.id.tv_head_ann_more);
        timeText = (TextView) headView.findViewById(R.id.tv_item_ann_time);
        hintText = (TextView) headView.findViewById(R.id.tv_item_ann_hint);
        confessionText = (TextView) headView
                .findViewById(R.id.tv_item_ann_confession);
        userImage1 = (ImageView) headView.findViewById(R.id.iv_item_ann_user1);
        userImage2 = (ImageView) headView.findViewById(R.id.iv_item_ann_user2);
        giftImage = (ImageView) headView
                .findViewById(R.id.iv_item_ann_gift_img);
        goOnlookText = (TextView) headView
                .findViewById(R.id.tv_item_ann_go_onlook);
        // The header card stays hidden until bindGiftAnnouncement has a love_horn entry and a
        // non-empty list to show.
        headContent.setVisibility(View.GONE);
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Announcement.this, LoveHornActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadAnnouncements(boolean isLoading) {
        RequestParams request = new RequestParams();
        request.setPath("virgift.annce.list");
        // Example: after two load-mores currentPage is 3. A pull-down then asks for page 1, and a
        // further load-more asks for page 4.
        if (TextUtils.equals(refreshMode, "down")) {
            request.putParam("page", String.valueOf(FIRST_PAGE));
        } else {
            request.putParam("page", String.valueOf(currentPage + 1));
        }
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag)
                    throws Exception {
                // "love_horn" and "send_list" are read from the "data" object, but "roomDate" is
                // read from the top level of the response.
                JSONObject dataJson = (JSONObject) response.get("data");
                GiftAnnouncement announcement = JSONObject.parseObject(
                        dataJson.getString("love_horn"), GiftAnnouncement.class);
                List<GiftAnnouncement> announcements2 = JSONObject.parseObject(
                        dataJson.getString("send_list"),
                        new TypeReference<List<GiftAnnouncement>>() {
                        });
                List<QMNoticeAnnouncement> qmNoticeAnnouncementList = null;
                // Room notices are parsed only when "roomDate" is a non-empty string; otherwise
                // the list stays null.
                if (!TextUtils.isEmpty(response.getString("roomDate"))) {
                    qmNoticeAnnouncementList = JSON.parseArray(response.getString("roomDate"), QMNoticeAnnouncement.class);
                }
                // state starts at 1, is set to 5 when a load-more returns neither list, and to 0
                // when refreshMode is neither mode. It is passed to the refresh layout at the end.
                int state = 1;
                if (TextUtils.equals("down", refreshMode)) {
                    // A pull-down resets paging and replaces the whole list; the header card is
                    // rebound only on this path.
                    currentPage = FIRST_PAGE;
                    announcements.clear();
                    if (announcements2 != null && !announcements2.isEmpty()) {
                        announcements.addAll(announcements2);
                    }
                    if (qmNoticeAnnouncementList != null && !qmNoticeAnnouncementList.isEmpty()) {
                        announcements.addAll(qmNoticeAnnouncementList);
                    }
                    bindGiftAnnouncement(announcement);
                } else if (TextUtils.equals("up", refreshMode)) {
                    // The page counter advances whenever either list is present, even if it is
                    // empty. Only when both are null does it stay put, with state 5.
                    if (announcements2 != null || qmNoticeAnnouncementList != null) {
                        currentPage += 1;
                        if (announcements2 != null) {
                            announcements.addAll(announcements2);
                        }
                        if (qmNoticeAnnouncementList != null && !qmNoticeAnnouncementList.isEmpty()) {
                            announcements.addAll(qmNoticeAnnouncementList);
                        }
                    } else {
                        state = 5;
                    }
                } else {
                    state = 0;
                }
                // An empty result shows the extend view with the no-data and pull-to-refresh hints
                // instead of the list.
                if (announcements == null || announcements.size() == 0) {
                    showExtendView(getString(R.string.tips_no_data) + "\n"
                            + getString(R.string.pull_to_refresh));
                } else {
                    showContentView();
                }
                if (announcements != null) {
                    // Gift and room notices are appended in arrival order, one block after the
                    // other, so sorting here merges them into one order across all loaded pages.
                    Collections.sort(announcements, new IAnnouncement.Comparator());
                }
                // The stored value only rises. Example: stored 100 and first item 150 stores 150,
                // while a first item of 90 leaves 100.
                if (announcements.size() > 0
                        && MmkvUtils.getLong3("announcement_timestamp", 0) < announcements.get(0).getTimestamp()) {
                    MmkvUtils.putLong3("announcement_timestamp", announcements.get(0).getTimestamp());
                }

                announcementAdapter.setData(announcements);
                // The same state ends the pull-down animation or the load-more animation,
                // depending on refreshMode.
                if (TextUtils.equals("down", refreshMode)) {
                    refreshLayout.startRefresh(state);
                } else {
                    refreshLayout.startLoad(state);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode,
                               String errorString) throws Exception {
                // On failure the list and currentPage stay as they were, and only the running
                // refresh or load animation is ended, with state 2.
                finishRefresh(2);
                CommonUtils.showToast(errorString);
            }
        };
        // useLoading shows the request's loading indicator only when isLoading is true;
        // useDependContext ties the request to this activity.
        handler.useLoading(isLoading).useDependContext(true, this);
        RequestManager.getInstance().send(request, handler);
    }

    private void bindGiftAnnouncement(final GiftAnnouncement announcement) {
        // A missing love_horn leaves the header exactly as it was. Once made visible below,
        // nothing in this class hides it again.
        if (announcement == null) return;
        if (announcements != null && !announcements.isEmpty()) {
            headContent.setVisibility(View.VISIBLE);
        }
        ImageLoader.displayImageWithScaleType(userImage1, announcement.getHead_url(), R.drawable.default_portrait);
        ImageLoader.displayImageWithScaleType(userImage2, announcement.getTo_head_url(), R.drawable.default_portrait);
        userImage1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening a profile from the header avatars depends on the server config switch
                // being 1. The check runs at click time, so later config changes apply.
                if (ConfigTable.config.getAnnceUserProfileSwitch() == 1) {
                    startPersonPage(Announcement.this, announcement.getUid(), announcement.getNickname());
                }
            }
        });
        userImage2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ConfigTable.config.getAnnceUserProfileSwitch() == 1) {
                    startPersonPage(Announcement.this, announcement.getTo_uid(), announcement.getTo_nickname());
                }
            }
        });
        ImageLoader.displayImage(giftImage, announcement.getVg_img_url());
        timeText.setText(DateTimeUtils.getFriendlyTime(announcement
                .getSend_time()));
        // Builds "sender + give + receiver + continue-or-send text", continuing when series is 1,
        // then appends the gift name, "x" and the amount in white. Example: gift "Rose" with
        // amount 3 appends "Rosex3".
        StringBuilder builder = new StringBuilder();
        builder.append(announcement.getNickname())
                .append(getString(R.string.give))
                .append(announcement.getTo_nickname())
                .append(getString(announcement.getSeries() == 1 ? R.string.give_send_continue
                        : R.string.give_send));
        SpannableString string2 = new SpannableString(
                new StringBuilder().append(announcement.getVg_name()).append("x")
                        .append(announcement.getGift_amt()).toString());
        string2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                this, R.color.white)), 0, string2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                builder.toString());
        spannableStringBuilder.append(string2);
        hintText.setText(spannableStringBuilder);
        confessionText.setText(announcement.getLove_msg());
        //只显示一行，超出部分显示省略号
        confessionText.setMaxLines(1);
        confessionText.setEllipsize(TextUtils.TruncateAt.END);
        // The onlook button appears only when the entry has chat-room info and the chat-room
        // display config is 1. The room info is stored as the view tag, and the click handler
        // reads it back from there.
        if (announcement.getChatroom_info() != null && ConfigTable.config.getApp_chatroom_show() == 1) {
            goOnlookText.setVisibility(View.VISIBLE);
            goOnlookText.setTag(announcement.getChatroom_info());
            goOnlookText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    RoomInfo roomInfo = (RoomInfo) v.getTag();
                    if (roomInfo == null) {
                        return;
                    }
                    openChatRoom(roomInfo);
                }
            });
        } else {
            goOnlookText.setVisibility(View.GONE);
        }
    }

    /**
     * The room-entry helper is created on first use and then reused for later clicks.
     */
    private void openChatRoom(RoomInfo roomInfo) {
        if (chatRoomHelper == null) {
            chatRoomHelper = new RoomEnterHelper2(this, 4);
        }
        chatRoomHelper.enterRoomById(roomInfo.room_id, roomInfo.room_type);
    }

    /**
     * Used only on failure. For any refreshMode other than "down" or "up" it ends no animation.
     */
    private void finishRefresh(int state) {
        if (TextUtils.equals("down", refreshMode)) {
            refreshLayout.startRefresh(state);
        } else if (TextUtils.equals("up", refreshMode)) {
            refreshLayout.startLoad(state);
        }
    }

    @Override
    public void onClick(View v) {
        // The left title-bar button closes the activity, and the right image button calls
        // intentHelper with the announcement rank code.
        switch (v.getId()) {
            case R.id.left_btn:
                PageStack.finishActivity(this);
                break;
            case R.id.right_btn_image:
                intentHelper(this, RankValueType.announcement.code);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The mode is set before the request because the response handler reads refreshMode when
        // the response arrives, not when the request is sent.
        refreshMode = "down";
        loadAnnouncements(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshMode = "up";
        loadAnnouncements(false);
    }

    //麦克风权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2002 shows the audio permission tip, with the grant results; super is
        // called for every code.
        if (2002 == requestCode) {
            AudioPermissionDialogHelper.getInstance().showAudioPermissionTip(this, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcement;
    }

}
