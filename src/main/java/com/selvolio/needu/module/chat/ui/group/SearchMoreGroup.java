/*
 * Lists the groups that match a search text passed in the intent, with pull-down refresh and
 * pull-up paging. Tapping a row opens the apply page for that group through a phone-binding check.
 * Loading is handed to a CirclePresenter along with the current refreshMode, the search text and
 * the shown list. The View2 callbacks below take the results: showGroups replaces or appends
 * according to refreshMode and switches between the content view and the empty view, and the
 * failure callbacks only close the indicator. onDestroy destroys the presenter.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupListForCategoryAdapter;
import com.selvolio.needu.module.chat.contract.GroupListContract;
import com.selvolio.needu.module.chat.presenter.CirclePresenter;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找更多群(select more circle)
 * 
 */
public class SearchMoreGroup extends BaseActivity implements
        View.OnClickListener, PullToRefreshLayout.OnRefreshListener, GroupListContract.View2, ItemClickListener {

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView pullableRecyclerView;

    private HeaderBar headBar;
    /**
     * Passed to the presenter with each request and changed in place by showGroups.
     */
    private List<GroupListInfo> groupList = new ArrayList<GroupListInfo>(); // 群组列表
    private GroupListForCategoryAdapter adapter;
    private String searchContent;
    private WeAlertDialog dialog;
    /**
     * Either "down" (replace) or "up" (append); set by the gesture and read again in showGroups
     * and finishRefresh.
     */
    private String refreshMode = "down";
    private View headerView;
    private GroupListContract.Presenter presenter;
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((GroupListContract.Presenter) presenter);
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        readIntent();
        initViews();
        loadData();
    }

    private void readIntent(){
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        // Comes from the search_content extra and stays null if that extra is absent.
        searchContent = intent.getStringExtra("search_content");
    }

    private void initViews() {
        // The presenter is created here, so initViews must run before loadData sends the first
        // request.
        presenter=new CirclePresenter(this);
        headBar = new HeaderBar(findViewById(R.id.head));
        headBar.setTitle(R.string.search);
        headBar.setLeftClickListener(this);
        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setAutoLoadAhead(true);
        // Auto load-ahead calls onLoadMore before the end is reached, with an ahead size of 3.
        pullToRefreshLayout.setAutoLoadAheadSize(3);

        // The adapter starts empty and receives rows through setData in showGroups.
        adapter = new GroupListForCategoryAdapter(this);
        adapter.setOnItemClickListener(this);
        pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));

        WeDividerItemDecoration dataDivider = new WeDividerItemDecoration(getResources(),R.color.div_line_qv,R.dimen.divider,1);
        pullableRecyclerView.addItemDecoration(dataDivider);

        pullableRecyclerView.setAdapter(adapter);
    }

    private void loadData() {
        // 异步加载数据，
        requestGroups(true);
    }

    /**
     * Only the first load passes true to ask for the loading view; onRefresh and onLoadMore pass
     * false.
     */
    private void requestGroups(boolean showLoading) {
        presenter.searchCircles(showLoading,refreshMode,searchContent, groupList);
    }

    private void finishRefresh(int status) {
        if (TextUtils.equals("down", refreshMode)) {
            pullToRefreshLayout.startRefresh(status);
        } else if (TextUtils.equals("up", refreshMode)) {
            pullToRefreshLayout.startLoad(status);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header's left button is handled, and it closes this page through PageStack.
        switch (v.getId()) {
            case R.id.left_btn:
                PageStack.finishPage(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (this.dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // The presenter is destroyed before super.onDestroy.
        if (this.presenter != null) {
            this.presenter.destroy();
        }

        super.onDestroy();
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉
        refreshMode = "down";
        requestGroups(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 上滑
        refreshMode = "up";
        requestGroups(false);
    }

    @Override
    public boolean isViewFinished() {
        // Reports the view as finished once the activity is finishing.
        return this == null || isFinishing();
    }

    @Override
    public void showLoadingView() {
        this.showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        this.hideLoadingDialog();
    }

    @Override
    public void showGroups(List<GroupListInfo> groupList) {
        // On "down" the shown list is cleared and refilled, closing with status 1. On "up" a
        // non-empty page is appended with status 1, and a null or empty page closes with status 5.
        if (TextUtils.equals("down", refreshMode)) {
            this.groupList.clear();
            if (!groupList.isEmpty()) {
                this.groupList.addAll(groupList);
            }
            pullToRefreshLayout.startRefresh(1);
        } else if (TextUtils.equals("up", refreshMode)) {
            if (groupList != null && !groupList.isEmpty()) {
                this.groupList.addAll(groupList);
                pullToRefreshLayout.startLoad(1);
            }
            // 无数据
            else {
                pullToRefreshLayout.startLoad(5);
            }
        }

        // The empty view depends on the whole list, not the page. For example, an empty "up" page
        // after 20 rows still shows the content.
        if(this.groupList != null && !this.groupList.isEmpty()) {
            this.showContentView();
        }else{
            this.showExtendView(getString(R.string.tips_no_data));
        }

        // The same list object is passed again after every change.
        this.adapter.setData(this.groupList);
    }

    @Override
    public void onLoadFail() {
        // Both failure callbacks only close the indicator with status 2 and leave the shown rows
        // as they are.
        this.finishRefresh(2);
    }

    @Override
    public void onRequestError() {
        this.finishRefresh(2);
    }

    @Override
    public void onApplySuccess() {
        CommonUtils.showToast(getString(R.string.apply_add_group_suc));
    }

    public void attachPresenter(GroupListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    public void onItemClickCallback(View view, int position) {
        // The position indexes groupList directly. Negative positions and an empty list are
        // ignored.
        if(position < 0 || groupList == null || groupList.isEmpty()){
            return;
        }
        final GroupListInfo info = groupList.get(position);
        if(info == null){
            return;
        }
        // Opening ApplyGroupActivity is wrapped in a BindPhoneNextAction and handed to
        // checkBindPhone. The circle id is sent as a string extra under INTENT_GROUP_ID.
        BindPhoneHelper.BindPhoneNextAction nextAction=new BindPhoneHelper.BindPhoneNextAction(this){
            @Override
            public void action() {
                Intent intent = new Intent(getBaseActivity(), ApplyGroupActivity.class);
                intent.putExtra("INTENT_GROUP_ID", "" + info.getCircle_id());
                startActivity(intent);
            }
        };
        // Tags this check with the event type for this entry point.
        nextAction.setUmEventType("BIND_PHONE_FROM_GROUP_3024");
        BindPhoneHelper.checkBindPhone(this,nextAction);
    }
}
