/*
 * Lists the users who liked something, in two modes chosen by the INTENT_BBS_ID argument. With no
 * bbs id it loads "like.to.me" for the logged-in user and clears the MINE_LIKE red point on load;
 * with a bbs id it loads "bbs.like.list" for that post. loadUsers sends the current loadType and
 * pageNumber, and its response handler replaces or extends users and passes the list to
 * LikeToMeAdapter. Tapping a row opens the liker's profile in post mode; otherwise it opens the
 * liked video or fetches the liked post and opens it.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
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
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.model.VideoBean;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.bbs.ui.BbsDetailListActivity;
import com.selvolio.needu.module.bbs.ui.VideoPlaySingleActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.adapter.LikeToMeAdapter;

import java.util.ArrayList;
import java.util.List;

public class LikeToMeFragment extends SmartBaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    public static final String INTENT_BBS_ID = "INTENT_BBS_ID";
    @BindView(R.id.tv_like_to_me_tip)
    TextView tvTip;
    @BindView(R.id.listview)
    PullableListView pullableListView;
    private LikeToMeAdapter listAdapter;
    @BindView(R.id.layout)
    PullToRefreshLayout pullToRefreshLayout;
    /**
     * Starts null; a refresh replaces it with the parsed list and a load-more appends to it.
     */
    private List<User> users;

    private String bbsId;
    private String loadType = "down";
    /**
     * Page sent with each request; set to 2 after a successful refresh and raised by one after
     * each non-empty load-more.
     */
    private int pageNumber = 1;

    @Override
    protected void setupOnFirstCreate() {
        readArguments();
        initListView();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Read as a Serializable and cast to String.
        bbsId = (String) bundle.getSerializable(INTENT_BBS_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_like_to_me;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only in "my likes" mode, with no post id, are the red point count and the message
        // notification cleared.
        if (TextUtils.isEmpty(bbsId)) {
            RedPointManager.getInstance().clearCount("MINE_LIKE");
            NotificationHelper.cancelNotification(mActivity, AppConstants.MAX_MESSAGES);
        }
    }

    private void initListView() {
        pullToRefreshLayout.setRefreshListener(this);
        pullableListView.addExtOnScrollListener(new ImageScrollListener(mActivity, false, true));
        pullableListView.setOnItemClickListener(this);
        pullableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list still handle the touch after the keyboard is
                // hidden.
                CommonUtils.hideKeyboardInActivity(mActivity);
                return false;
            }
        });

        // users is still null at this point; the loaded list reaches the adapter later through
        // setUsers.
        listAdapter = new LikeToMeAdapter(mActivity, users);
        pullableListView.setAdapter(listAdapter);
    }

    private void loadUsers(boolean showLoading) {
        RequestParams params = new RequestParams();
        String hostUrl = AppConstants.ApiConfig.CUSTOM_HOST_H;
        // No post id means "my likes" (like.to.me); a post id means that post's likers
        // (bbs.like.list).
        String path = TextUtils.isEmpty(bbsId) ? "like.to.me" : "bbs.like.list";
        params.setPath(path).setGroup(hostUrl);

        // In post mode bbs_id is set and bbs_uid is empty; in "my likes" mode it is the other way
        // round.
        params.putParam("bbs_id", TextUtils.isEmpty(bbsId) ? "" : bbsId);
        params.putParam("bbs_uid", TextUtils.isEmpty(bbsId) ? UserSession.getUidString() : "");
        params.putParam("getType", loadType);
        params.putParam("page", String.valueOf(pageNumber));
        // A load-more with users already shown sends the last user's likeDate as extra; a refresh,
        // or an empty list, sends an empty extra.
        if (TextUtils.equals("up", loadType) && (users != null) && (users.size() > 0)) {
            params.putParam("extra", String.valueOf(users.get(users.size() - 1).getLikeDate()));
        } else {
            params.putParam("extra", "");
        }
        // Captures loadType when the request is sent, so the handler acts on the gesture that
        // started this request even if loadType changes before the response arrives.
        final String requestType = loadType;
        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object extra) {
                        List<User> items = JSONObject.parseObject(response.getString("data"), new
                                TypeReference<List<User>>() {
                                });
                        // A refresh replaces users outright (possibly with null), reports 1 and
                        // sets the next page to 2.
                        if (TextUtils.equals("down", requestType)) {
                            users = items;
                            pullToRefreshLayout.startRefresh(1);
                            pageNumber = 2;
                        } else if (TextUtils.equals("up", requestType)) {
                            // An empty load-more reports 5 and leaves pageNumber unchanged, so the
                            // next load asks for the same page again.
                            if (items == null || items.isEmpty()) {
                                pullToRefreshLayout.startLoad(5);
                            } else {
                                if (users == null) {
                                    users = new ArrayList<>();
                                }
                                users.addAll(items);
                                pageNumber++;
                                pullToRefreshLayout.startLoad(1);
                            }
                        }
                        if (users == null || users.isEmpty()) {
                            showToast(getString(R.string.tips_no_data));
                        } else {
                            hideExtendView();
                        }
                        // Every successful response pushes the current list to the adapter,
                        // whichever branch ran.
                        listAdapter.setUsers(users);
                    }

                    @Override
                    public void onFail(JSONObject response, int statusCode, String message) {
                        CommonUtils.showToast(message);
                        // A failure reports 2 to the matching spinner and leaves users and
                        // pageNumber untouched.
                        if (TextUtils.equals("down", requestType)) {
                            pullToRefreshLayout.startRefresh(2);
                        } else if (TextUtils.equals("up", requestType)) {
                            pullToRefreshLayout.startLoad(2);
                        }
                    }
                }.useLoading(showLoading).useDependContext(true, this));
    }

    private void finishRefresh(int times) {
        if (TextUtils.equals("down", loadType)) {
            pullToRefreshLayout.startRefresh(times);
        } else if (TextUtils.equals("up", loadType)) {
            pullToRefreshLayout.startLoad(times);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadType = "down";
        // A refresh restarts paging at page 1; load-more keeps the current page.
        pageNumber = 1;
        loadUsers(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadType = "up";
        loadUsers(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id < 0) {
            return;
        }
        // The row id, not the position, is used as the index into users.
        User user = users.get((int) id);
        if (user == null) {
            return;
        }

        // Post mode opens the liker's profile; otherwise a positive video id opens the video, and
        // anything else fetches the liked post.
        if (!TextUtils.isEmpty(bbsId)) {
            BaseActivity.startPersonPage(mActivity, user.getUid(), user.getNickname());
        } else if (user.getVideo_id() > 0) {
            openVideo(user.getVideo_id());
        } else {
            openBbsOfUser(user);
        }
    }

    /**
     * 点击查看某人的帖子
     */
    private void openBbsOfUser(User user) {
        String hostUrl = AppConstants.ApiConfig.CUSTOM_HOST_H;
        String path = "bbs.post.detail";
        RequestParams params = new RequestParams();
        params.setPath(path).setGroup(hostUrl);

        // Asks for the post by bbs_id when it is positive, otherwise by comment_id.
        if (user.getBbs_id() > 0) {
            params.putParam("bbs_id", String.valueOf(user.getBbs_id()));
        } else {
            params.putParam("comment_id", String.valueOf(user.getComment_id()));
        }

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object extra) {
                        Bbs bbs = JSON.parseObject(response.getString("data"), Bbs.class);

                        openBbs(bbs);
                    }

                    @Override
                    public void onFail(JSONObject response, int statusCode, String message) {
                        CommonUtils.showToast(message);
                    }
                }.useLoading(true).useDependContext(true, this));
    }

    /**
     * 打开帖子的详情
     */
    private void openBbs(Bbs bbs) {
        User user = bbs.getUser();
        // Opens nothing when the post has no user or the user's bbs_id is negative.
        if (user == null || user.getBbs_id() < 0) {
            return;
        }

        // CP-version posts open in BbsDetailListActivity, and all others open in BBSNoteDetail;
        // both are keyed by the post's bbs_id.
        if (bbs.getBbs_version() == Bbs.BBS_VERSION_CP) {
            Intent intent = new Intent(mActivity, BbsDetailListActivity.class);
            intent.putExtra("bbs_id", bbs.getBbs_id());

            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, BBSNoteDetail.class);
            intent.putExtra("bbs_id", bbs.getBbs_id());

            startActivity(intent);
        }
    }

    private void openVideo(int videoId) {
        RequestParams params = new RequestParams();
        String path = "fact.video.detail";
        // Only a path is set here; no group is set, unlike the other requests in this class, which
        // use CUSTOM_HOST_H.
        params.setPath(path);

        params.putParam("video_id", String.valueOf(videoId));

        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object extra) {
                        VideoBean video = JSONObject.parseObject(response.getString("data"),
                                VideoBean.class);

                        // A null parse result opens nothing.
                        if (video != null) {
                            Intent intent = new Intent(mActivity, VideoPlaySingleActivity.class);
                            intent.putExtra("INTENT_VIDEO_BEAN", video);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(JSONObject response, int statusCode, String message) {
                        CommonUtils.showToast(message);
                    }
                }.useLoading(true).useDependContext(true, this));
    }
}
