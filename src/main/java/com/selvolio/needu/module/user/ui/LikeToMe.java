/*
 * Shows a pull-to-refresh list of users who liked something, in one of two modes chosen by the
 * optional bbs_id intent extra: without it, the likes on the current user's content; with it, the
 * likes on that one post. The pull-down and pull-up callbacks set refreshType and call loadData.
 * Its response handler replaces or appends to userList, advances page and hands the list to the
 * adapter. Tapping a row opens the liker's profile in post mode; otherwise it fetches the liked
 * video or post and opens its detail screen. userList, page and refreshType are shared by these
 * callbacks, so refreshType must be set before loadData runs.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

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
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.VideoBean;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.bbs.ui.BbsDetailListActivity;
import com.selvolio.needu.module.bbs.ui.VideoPlaySingleActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.adapter.LikeToMeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 谁给我点赞
 */
public class LikeToMe extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Either "down" (reload from the first page) or "up" (append the next page); loadData reads it
     * to choose the request parameters and how to merge the result.
     */
    private String refreshType = "down";
    /**
     * Rows currently shown; it starts null and is replaced wholesale on a successful down refresh.
     */
    private List<User> userList;
    private PullableListView listView;
    private LikeToMeAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    /**
     * Next page to request on load-more; each successful reload resets it to 2, because a reload
     * always fetches page 1.
     */
    private int page = 1;
    private HeaderBar titleBar;

    private String bbsId;// 帖子id

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());// 友盟统计
        readIntentExtras();
        initViews();
        // Only in the likes-to-me mode does opening the screen clear the MINE_LIKE red point count
        // and cancel the notification through NotificationHelper.
        if (TextUtils.isEmpty(bbsId)) {
            RedPointManager.getInstance().clearCount("MINE_LIKE");
            NotificationHelper.cancelNotification(this, AppConstants.MAX_MESSAGES);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing intent leaves bbsId null, which TextUtils.isEmpty treats the same as empty, so
        // the screen falls into the likes-to-me mode.
        if (intent == null) {
            return;
        }
        bbsId = intent.getStringExtra("bbs_id");
    }

    private void initViews() {
        titleBar = new HeaderBar(findViewById(R.id.title_bar));
        titleBar.setTitle(TextUtils.isEmpty(bbsId) ? R.string.like_to_me : R.string.like_list);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboardInActivity(LikeToMe.this);
                PageStack.returnToMain(LikeToMe.this);
            }
        });

        refreshLayout = ((PullToRefreshLayout) findViewById(R.id.layout));
        refreshLayout.setRefreshListener(this);
        listView = ((PullableListView) findViewById(R.id.listview));

        listView.addExtOnScrollListener(
                new ImageScrollListener(this, false, true));

        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboardInActivity(LikeToMe.this);
                // Returning false lets the list still handle the touch for scrolling and item
                // clicks; the listener only hides the keyboard.
                return false;
            }
        });

        // userList is still null here; the adapter gets real rows later through setUsers in the
        // response handler.
        adapter = new LikeToMeAdapter(this, userList);
        listView.setAdapter(adapter);
    }

    private void loadData(boolean loadingEnable) {
        RequestParams params = new RequestParams();
        // In the likes-to-me mode the request sends an empty bbs_id and the current uid as
        // bbs_uid; in post mode it sends the post id and an empty bbs_uid.
        params.setPath(TextUtils.isEmpty(bbsId) ? "like.to.me" : "bbs.like.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("bbs_id", TextUtils.isEmpty(bbsId) ? "" : bbsId);
        params.putParam("bbs_uid", TextUtils.isEmpty(bbsId) ? UserSession.getUidString() : "");
        params.putParam("getType", refreshType);
        // A reload always asks for page 1, while load-more sends the stored page: 2 right after a
        // reload, then 3 after one successful load-more.
        params.putParam("page", String.valueOf(TextUtils.equals("down", refreshType) ? 1 : page));

        // Load-more also sends the last shown row's like date as extra; a reload, or a load-more
        // on an empty list, sends an empty extra.
        if (TextUtils.equals("up", refreshType) && userList != null && userList.size() > 0) {
            params.putParam("extra", String.valueOf(userList.get(userList.size() - 1).getLikeDate()));
        } else {
            params.putParam("extra", "");
        }

        // The mode is captured at send time, so the callback handles the response by the mode it
        // was requested with, even if another pull changes refreshType before the response
        // arrives.
        final String requestType = refreshType;
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extra) {
                List<User> newUserList = JSONObject.parseObject(
                        response.getString("data"), new TypeReference<List<User>>() {
                        });
                if (TextUtils.equals("down", requestType)) {

                    // A reload replaces the whole list and resets paging, so the next load-more
                    // asks for page 2.
                    userList = newUserList;
                    refreshLayout.startRefresh(1);
                    page = 2;
                } else if (TextUtils.equals("up", requestType)) {
                    // An empty or missing page leaves the list and page counter untouched and
                    // reports result 5 to the layout instead of 1.
                    if (newUserList != null && !newUserList.isEmpty()) {
                        if (userList == null) {
                            userList = new ArrayList<>();
                        }
                        userList.addAll(newUserList);
                        page++;
                        refreshLayout.startLoad(1);
                    } else {
                        refreshLayout.startLoad(5);
                    }
                }

                // The empty state is judged on the merged list, so a load-more that adds nothing
                // keeps the existing rows visible.
                if (userList == null || userList.size() == 0) {
                    showExtendView(getString(R.string.tips_no_data));
                } else {
                    showContentView();
                }
                adapter.setUsers(userList);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                CommonUtils.showToast(msg);
                // On failure the list and page stay as they were; only the matching indicator is
                // stopped, with result 2.
                if (TextUtils.equals("down", requestType)) {
                    refreshLayout.startRefresh(2);
                } else if (TextUtils.equals("up", requestType)) {
                    refreshLayout.startLoad(2);
                }
            }
        }.useLoading(loadingEnable).useDependContext(true, this));
    }

    /**
     * Sends a result code to the refresh or load-more indicator, chosen by the current refreshType
     * rather than a captured one.
     */
    private void finishRefresh(int result) {
        if (TextUtils.equals("down", refreshType)) {
            refreshLayout.startRefresh(result);
        } else if (TextUtils.equals("up", refreshType)) {
            refreshLayout.startLoad(result);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A manual reload also clears the MINE_LIKE red point, in either mode.
        RedPointManager.getInstance().clearCount("MINE_LIKE");// 清除标签
        refreshType = "down";
        loadData(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        refreshType = "up";
        loadData(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liketome;
    }

    @Override
    public void onDestroy() {
        // Drops the view, adapter and list references before the base class teardown runs.
        refreshLayout = null;
        listView = null;
        adapter = null;
        userList = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are ignored; any other id is used directly as an index into userList.
        if (id < 0) {
            return;
        }
        final User user = userList.get((int) id);
        if (user == null) {
            return;
        }

        // In post mode a tap opens the liker's profile; in the likes-to-me mode it opens the liked
        // content instead.
        if (!TextUtils.isEmpty(bbsId)) {
            // 跳转到资料
            startPersonPage(this, user.getUid(), user.getNickname());
            return;
        }

        // A positive video id routes to the video detail; zero or a negative value falls back to
        // the post lookup.
        if (user.getVideo_id() > 0) {// 跳转到小视频详情
            loadVideoDetail(user.getVideo_id());
        } else {// 跳转到帖子详情
            loadBbsDetail(user);
        }
    }

    /**
     * 加载帖子详情
     *
     * @param user 发通知的人
     */
    private void loadBbsDetail(final User user) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.post.detail").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // The post id is preferred; when it is not positive, the post is looked up by comment_id
        // instead.
        if (user.getBbs_id() > 0) {
            params.putParam("bbs_id", String.valueOf(user.getBbs_id()));
        } else {
            params.putParam("comment_id", String.valueOf(user.getComment_id()));
        }

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extra) {
                // 跳转到详情
                Bbs bbs = JSON.parseObject(response.getString("data"), Bbs.class);
                openBbsDetail(bbs);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, this));
    }

    private void openBbsDetail(Bbs bbs) {
        User bbsUser = bbs.getUser();
        // Nothing opens when the parsed post has no user or that user's bbs_id is negative.
        if (bbsUser == null || bbsUser.getBbs_id() < 0) {
            return;
        }

        // 跳转到帖子详情
        if (bbs.getBbs_version() == Bbs.BBS_VERSION_CP) {// 跳转到老版本基地帖子详情
            // Posts whose version equals Bbs.BBS_VERSION_CP open in BbsDetailListActivity and all
            // others open in BBSNoteDetail; both screens get the post's bbs_id.
            Intent intent = new Intent(this, BbsDetailListActivity.class);
            intent.putExtra("bbs_id", bbs.getBbs_id());
            startActivity(intent);
        } else {// 跳转到新版本基地帖子详情
            Intent intent = new Intent(this, BBSNoteDetail.class);
            intent.putExtra("bbs_id", bbs.getBbs_id());
            startActivity(intent);
        }
    }

    /**
     * 获取视频详情
     *
     * @param video_id 视频id
     */
    private void loadVideoDetail(int video_id) {
        RequestParams params = new RequestParams();
        params.setPath("fact.video.detail");
        params.putParam("video_id", String.valueOf(video_id));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extra) {
                VideoBean videoBean = JSONObject.parseObject(response.getString("data"), VideoBean.class);
                // A null parse result opens nothing; otherwise the whole VideoBean is passed to
                // the player screen as an extra.
                if (videoBean != null) {
                    Intent intent = new Intent(LikeToMe.this, VideoPlaySingleActivity.class);
                    intent.putExtra("INTENT_VIDEO_BEAN", videoBean);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, this));
    }
}
