/*
 * Shows one room's ranking in a pull-to-refresh list backed by RoomRankPresenter.
 * setupOnFirstCreate builds the presenter, reads the rank type, room id and time type from the
 * arguments, attaches the adapter and asks for the first page. The presenter answers through
 * showRankPage or onLoadFailed. The presenter's current page decides whether a result replaces or
 * extends rankUsers, and the presenter is stopped in onDestroy.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.adapter.room.RoomRankAdapter;
import com.selvolio.needu.module.chat.contract.RankContract2;
import com.selvolio.needu.module.chat.model.BasePage;
import com.selvolio.needu.module.chat.presenter.RoomRankPresenter;
import com.selvolio.needu.module.lover.model.RankUserInfo;

import java.util.List;

public class RoomRankFragment extends SmartBaseFragment implements PullToRefreshLayout.OnRefreshListener, RankContract2.View2 {

    @BindView(R.id.room_rank_list)
    PullableListView refreshListView;

    @BindView(R.id.room_rank_refresh_view)
    PullToRefreshLayout refreshLayout;

    RoomRankAdapter adapter;

    /**
     * Replaced by the first page's list and extended by later pages. It stays null until a
     * non-empty first page arrives.
     */
    private List<RankUserInfo> rankUsers;

    private RankContract2.Presenter presenter;

    public static final String ARG_RANK = "INTENT_ROOM_RANK";
    public static final String ARG_ROOM_ID = "INTENT_ROOM_ID";
    public static final String ARG_TIME_TYPE = "INTENT_TIME_TYPE";

    /**
     * Day ranking unless the arguments say otherwise; passed to the adapter and to every presenter
     * call.
     */
    int rankType = RoomRankPresenter.DAY_RANK_TYPE;

    private String roomId;
    private String timeType;

    @Override
    public void setPresenter(Object o) {
        bindPresenter((RankContract2.Presenter) o);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_rank;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page info is first set from the class name. readArguments then replaces it with the
        // class name, "_" and rankType.
        setUmPageInfo(this.getClass().getName());
    }
    public void bindPresenter(RankContract2.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setupOnFirstCreate() {
        // Created before readArguments, but loading starts only after the arguments and the
        // adapter are set up.
        presenter = new RoomRankPresenter(this);
        readArguments();

        refreshLayout.setRefreshListener(this);
        adapter = new RoomRankAdapter(mActivity);
        adapter.setRankType(rankType);
        adapter.setGroupId(roomId);
        refreshListView.setAdapter(adapter);

        presenter.loadFirstPage(rankType, timeType, roomId);
    }

    private void readArguments() {
        Bundle extras = getArguments();
        if (extras == null) {
            return;
        }
        rankType = extras.getInt(ARG_RANK, RoomRankPresenter.DAY_RANK_TYPE);
        roomId = extras.getString(ARG_ROOM_ID);
        timeType = extras.getString(ARG_TIME_TYPE);
        setUmPageInfo(this.getClass().getName()+"_"+rankType);
    }

    @Override
    public void showRankPage(BasePage<List<RankUserInfo>> usersBasePage) {
        if (usersBasePage == null) {
            return;
        }
        // When the current page equals the last page, the layout ends in state 5, no more data.
        // Otherwise it ends a refresh with 1.
        if (usersBasePage.getCurrent_page() == usersBasePage.getLast_page()){
            refreshLayout.startLoad(5);
        }else{
            refreshLayout.startRefresh(1);
        }
        List<RankUserInfo> pageUsers = usersBasePage.getData();
        // The presenter's page counter decides replacing, not this fragment. Page 1 swaps in the
        // new list, or clears the old one and shows a toast when the page is empty.
        if (presenter.getCurrentPage() == 1) {
            if (pageUsers != null && !pageUsers.isEmpty()) {
                rankUsers = pageUsers;
                hideExtendView();
            } else {
                if (rankUsers != null) {
                    rankUsers.clear();
                    // 第一页就没数据，提示没数据
                }
                showToast(getString(R.string.tips_no_data));
            }

        } else {
            // Later pages are appended to the list held since page 1.
            rankUsers.addAll(pageUsers);
        }
        adapter.setData(rankUsers);
    }

    @Override
    public void onLoadFailed() {
        // A failed load is reported as a refresh failure (2).
        refreshLayout.startRefresh(2);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        presenter.loadFirstPage(rankType, roomId, timeType,false);
        // The update hint toast shows on every pull-to-refresh.
        CommonUtils.showToast(mActivity.getResources().getString(R.string.one_hour_update));
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        presenter.loadMore(rankType ,timeType,roomId);
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        return this.isDetached() || contentView == null;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }
}
