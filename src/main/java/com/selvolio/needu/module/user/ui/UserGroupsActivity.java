/*
 * Lists the groups a given user has joined, with pull-to-refresh and paging. init reads the user
 * uid from the intent and sets up the header, back-to-top view, adapter and refresh listener. It
 * then makes a first request that shows a loading dialog. Pull-down and load-more set
 * loadDirection and call requestGroups, which sends a "circle.join.list" request; success passes
 * the parsed list to showGroups, and failure ends the pending refresh. loadDirection is read by
 * the request, the success path and the failure path, so it must be set before each request.
 */
package com.selvolio.needu.module.user.ui;

import android.support.v7.widget.LinearLayoutManager;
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
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupListForCategoryAdapter;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;

import java.util.ArrayList;
import java.util.List;

public class UserGroupsActivity extends SmartBaseActivity implements PullToRefreshLayout.OnRefreshListener {
    @BindView(R.id.refresh_layout)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView mPullableRecyclerView;
    @BindView(R.id.to_top)
    BackToTopView mBackToTopView;
    private HeaderBar titleBar;
    private List<GroupListInfo> groupList = new ArrayList<>();
    private GroupListForCategoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * 0 when the intent carries no uid extra.
     */
    private int userUid;
    public static final String intentUserUid = "INTENT_USER_UID";
    /**
     * "down" replaces the list and "up" appends the next page. It starts as "down", so the first
     * load replaces the empty list.
     */
    private String loadDirection = "down";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    protected void init() {
        this.setUmPageInfo(this.getClass().getName());
        initViews();
        loadInitialData();
    }

    private void initViews() {
        if (getIntent() != null) {
            userUid = getIntent().getIntExtra(intentUserUid, 0);
        }
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.setTitle(R.string.add_groups);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mBackToTopView.setRecyclerViewToTop(mPullableRecyclerView, 0);
        mPullToRefreshLayout.setRefreshListener(this);
        mPullToRefreshLayout.setAutoLoadAhead(true);
        mPullToRefreshLayout.setAutoLoadAheadSize(3);
        adapter = new GroupListForCategoryAdapter(UserGroupsActivity.this);
        adapter.setJoinHidden(true);
        layoutManager = new LinearLayoutCatchManager(UserGroupsActivity.this);
        mPullableRecyclerView.setLayoutManager(layoutManager);
        mPullableRecyclerView.setAdapter(adapter);
    }

    private void loadInitialData() {
        requestGroups(true);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "down";
        requestGroups(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadDirection = "up";
        requestGroups(false);
    }

    private void requestGroups(boolean useLoading) {
        RequestParams rp = new RequestParams();
        rp.setPath("circle.join.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        rp.putParam("uid", String.valueOf(userUid));
        // The join date of the last loaded group is the paging cursor. Example: if the last
        // group's join date is 1500, an up load sends extra "1500", while a down load, or an up
        // load with no groups yet, sends an empty string.
        if (TextUtils.equals("up", loadDirection) && groupList != null && !groupList.isEmpty()) {
            rp.putParam("extra", "" + groupList.get(groupList.size() - 1).getJoin_date());
        } else {
            rp.putParam("extra", "");
        }
        RequestManager.getInstance().send(rp, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object actionTag) {
                // The "data" field is parsed with fastjson into a list of GroupListInfo.
                List<GroupListInfo> data = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GroupListInfo>>() {
                });
                showGroups(data);
            }

            @Override
            public void onFail(JSONObject errorResponse, int errorCode, String msg) {
                CommonUtils.showToast(msg);
                // Ends only the refresh or load matching loadDirection, passing 2 where showGroups
                // passes 1 or 5.
                finishRefresh(loadDirection, 2);
            }
        }.useDependContext(true, this).useLoading(useLoading));
    }

    private void showGroups(List<GroupListInfo> data) {
        // 处理刷新成功后的数据
        if (TextUtils.equals("down", loadDirection)) { // 下拉
            // A down load replaces the list. It is cleared even when no data came back, so an
            // empty result leads to the no-data view.
            groupList.clear();
            if (data != null && !data.isEmpty()) {
                groupList.addAll(data);
            }
            mPullToRefreshLayout.startRefresh(1);
        } else {
            // An up load appends. An empty page calls startLoad with 5 instead of 1 and leaves the
            // list as it was.
            if (data != null && !data.isEmpty()) {
                groupList.addAll(data);
                mPullToRefreshLayout.startLoad(1);
            } else {
                mPullToRefreshLayout.startLoad(5);
            }
        }
        // Content or the no-data tip is chosen from the whole list, not from the page just
        // received.
        if (groupList != null && !groupList.isEmpty()) {
            showContentView();
        } else {
            showExtendView(getString(R.string.tips_no_data));
        }
        // The adapter is handed the same list object on every call.
        adapter.setData(groupList);
    }

    private void finishRefresh(String loadDirection2, int result) {
        // The layout field is null once the view bindings are cleared, so a late failure does
        // nothing.
        if (mPullToRefreshLayout == null) {
            return;
        }
        // Only "down" and "up" end anything; any other value leaves the layout as it is.
        if (TextUtils.equals("down", loadDirection2)) { // 下拉
            mPullToRefreshLayout.startRefresh(result);
        } else if (TextUtils.equals("up", loadDirection2)) { // 上拉
            mPullToRefreshLayout.startLoad(result);
        }
    }
}
