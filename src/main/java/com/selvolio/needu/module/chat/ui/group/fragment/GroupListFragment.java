package com.selvolio.needu.module.chat.ui.group.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.group.GroupListForCategoryAdapter;
import com.selvolio.needu.module.chat.contract.GroupListPageContract;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.chat.model.GroupListInfo;
import com.selvolio.needu.module.chat.presenter.GroupListPresenter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类下的群列表: one page of GroupListMainFragment, showing the groups of the child category
 * handed in under GroupListMainFragment.EXTRA_CATEGORY. Pull down reloads, pull up loads more.
 */
public class GroupListFragment extends SmartBaseFragment implements GroupListPageContract.View2,
        PullToRefreshLayout.OnRefreshListener {

    @BindView(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.list_view)
    PullableRecyclerView recyclerView;

    private GroupListPageContract.Presenter presenter;
    private GroupListForCategoryAdapter adapter;
    private final List<GroupListInfo> groups = new ArrayList<>();
    private int categoryId;
    private boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_recyclerview;
    }

    @Override
    protected void setupOnFirstCreate() {
        Bundle args = getArguments();
        GroupCategoryInfoNew.GroupCategoryChild category = args == null ? null
                : (GroupCategoryInfoNew.GroupCategoryChild) args.getSerializable(GroupListMainFragment.EXTRA_CATEGORY);
        categoryId = category == null ? 0 : category.getType_id();
        new GroupListPresenter(this);
        adapter = new GroupListForCategoryAdapter(mActivity);
        adapter.setData(groups);
        // The join button opens the group's detail page, where the user applies to join.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                presenter.openGroupDetail(groups, position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        pullToRefreshLayout.setRefreshListener(this);
        presenter.start();
        presenter.loadGroupList("down", true, categoryId, groups);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void setPresenter(GroupListPageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGroupListLoaded(List<GroupListInfo> groupList) {
        if (isDetached() || adapter == null) {
            return;
        }
        if (!loadingMore) {
            groups.clear();
        }
        if (groupList != null) {
            groups.addAll(groupList);
        }
        adapter.notifyDataSetChanged();
        if (loadingMore) {
            pullToRefreshLayout.startLoad(groupList == null || groupList.isEmpty() ? 5 : 1);
        } else {
            pullToRefreshLayout.startRefresh(1);
        }
    }

    @Override
    public void onGroupListLoadFailed(String direction) {
        if (pullToRefreshLayout == null) {
            return;
        }
        if (TextUtils.equals("up", direction)) {
            pullToRefreshLayout.startLoad(2);
        } else {
            pullToRefreshLayout.startRefresh(2);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {
        loadingMore = false;
        presenter.loadGroupList("down", false, categoryId, groups);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        loadingMore = true;
        presenter.loadGroupList("up", false, categoryId, groups);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
