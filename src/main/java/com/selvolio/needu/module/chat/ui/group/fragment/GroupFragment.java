package com.selvolio.needu.module.chat.ui.group.fragment;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.group.GroupAdapter;
import com.selvolio.needu.module.chat.ui.group.GroupChat;
import com.selvolio.needu.module.chat.ui.group.GroupNotify;
import com.selvolio.needu.module.common.helper.CircleRefreshHelper;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;

import java.util.List;

/**
 * 群消息: the groups (circles) the user belongs to, as AppInitializer's groupMessages holds them,
 * the group notices (群通知) in the top slot. Pull down reloads them through CircleRefreshHelper;
 * tapping the notices opens GroupNotify, tapping a group opens its chat.
 */
public class GroupFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener {

    @BindView(R.id.my_group_refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.my_group_listview)
    PullableRecyclerView listView;

    private GroupAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_groups;
    }

    @Override
    protected void setupOnFirstCreate() {
        pullToRefreshLayout.setRefreshListener(this);
        final List<GroupDetailInfo> groups = AppInitializer.getInstance().groupMessages.dataList;
        adapter = new GroupAdapter(mActivity, groups);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClickCallback(View view, int position) {
                if (position < 0 || position >= groups.size()) {
                    return;
                }
                GroupDetailInfo group = groups.get(position);
                if (group.getCircle_id() <= 0) {
                    mActivity.startActivity(new Intent(mActivity, GroupNotify.class));
                    return;
                }
                Intent intent = new Intent(mActivity, GroupChat.class);
                intent.putExtra("group_id", group.getCircle_id() + "");
                intent.putExtra("room_game_name", group.getCircle_name());
                intent.putExtra("group_user", group.getMan_cnt() + group.getWoman_cnt());
                intent.putExtra("group_category", 0);
                mActivity.startActivity(intent);
            }
        });
        listView.setLayoutManager(new LinearLayoutCatchManager(mActivity));
        listView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        CircleRefreshHelper.addListener(refreshListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CircleRefreshHelper.removeListener(refreshListener);
    }

    private final CircleRefreshHelper.CircleRefreshListener refreshListener = new CircleRefreshHelper.CircleRefreshListener() {
        @Override
        public void onResult(int result, int code) {
            if (isDetached() || adapter == null) {
                return;
            }
            if (result == 1) {
                adapter.notifyDataSetChanged();
                pullToRefreshLayout.finishRefresh(1);
            } else if (result == -1) {
                pullToRefreshLayout.finishRefresh(2);
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshLayout layout) {
        CircleRefreshHelper.refresh();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        layout.startLoad(5);
    }
}
