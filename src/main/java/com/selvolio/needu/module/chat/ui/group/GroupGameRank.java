/*
 * Shows one game's ranking within a family as a paged pull-to-refresh list, keyed by the group id,
 * game id and game name from the intent. init reads the intent, builds the views together with the
 * presenter, and then loads the first page with a dialog. Results come back through showRanks or
 * onRanksFailed. refreshMode is set by each gesture before requesting, and it tells those
 * callbacks whether to replace or append and which indicator to end. Tapping a row passes the list
 * and the position to the presenter.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.group.GroupGameRankAdapter2;
import com.selvolio.needu.module.chat.contract.GroupGameRankContract;
import com.selvolio.needu.module.chat.model.GroupGameRankInfo;
import com.selvolio.needu.module.chat.presenter.GroupGameScorePresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族游戏排行榜
 */
public class GroupGameRank extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, GroupGameRankContract.GroupGameRankView, ItemClickListener {
	@BindView(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@BindView(R.id.list_view)
	PullableRecyclerView pullableRecyclerView;
	@BindView(R.id.to_top)
	BackToTopView mBackToTopView;
	private HeaderBar titleBar;

	private GroupGameRankContract.GroupGameRankListener presenter;
	private GroupGameRankAdapter2 adapter;

	private List<GroupGameRankInfo> dataList = new ArrayList<>();
	private String groupId;
	/**
	 * The game whose ranking is listed, read from the intent.
	 */
	private int gameId;
	private String gameName;
	/**
	 * "down" replaces dataList and "up" appends the next page. The initial "down" makes the first
	 * load a replace.
	 */
	private String refreshMode = "down";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_public_recyclerview;
	}

	@Override
	public Context getContext() {
		return getHostActivity();
	}

	@Override
	public void setPresenter(Object presenter) {
		attachPresenter((GroupGameRankContract.GroupGameRankListener) presenter);
	}

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());
		readIntentData();
		initViews();
		loadData();
	}

	private void readIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		groupId = intent.getStringExtra("group_id");
		// A missing "gameId" extra gives 0, and that 0 is sent to the presenter unchanged.
		gameId = intent.getIntExtra("gameId", 0);
		gameName = intent.getStringExtra("gameName");
	}

	private void initViews() {
		presenter = new GroupGameScorePresenter(this);
		titleBar = new HeaderBar(findViewById(R.id.head));
		// A null or empty game name falls back to the generic ranking title.
		titleBar.setTitle(TextUtils.isEmpty(gameName) ? getString(R.string.tab_rank) : gameName);
		titleBar.setLeftClickListener(this);
		pullToRefreshLayout.setRefreshListener(this);
		pullToRefreshLayout.setAutoLoadWhenBottom(true);

		adapter = new GroupGameRankAdapter2(this, dataList);
		adapter.setItemClickListener(this);
		pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
		pullableRecyclerView.setAdapter(adapter);
		//底部置顶
		mBackToTopView.setRecyclerViewToTop(pullableRecyclerView, 0);
	}

	private void loadData() {
		requestData(true);
	}

	private void requestData(boolean showDialog) {
		// showDialog is true only for the first load. The refresh and load-more gestures pass
		// false.
		presenter.loadRanks(showDialog, refreshMode, groupId, gameId);
	}

	/**
	 * Ends only the indicator for the current mode. Rows already shown stay in place.
	 */
	private void finishRefresh(int resultCode) {
		if (TextUtils.equals("down", refreshMode)) {
			pullToRefreshLayout.startRefresh(resultCode);
		} else if (TextUtils.equals("up", refreshMode)) {
			pullToRefreshLayout.startLoad(resultCode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn: {
				// The back button closes the page through PageStack.finishCurrent.
				PageStack.finishCurrent(this);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (presenter != null) {
			// Detached before super.onDestroy. The null check allows for a presenter that was
			// never created.
			presenter.detach();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshMode = "down";
		requestData(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refreshMode = "up";
		requestData(false);
	}

	@Override
	public boolean isPageFinished() {
		return this == null || isFinishing();
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
	}


	@Override
	public void dismissDialog() {
		hideLoadingDialog();
	}

	@Override
	public void showRanks(List<GroupGameRankInfo> result) {
		if (TextUtils.equals("down", refreshMode)) {
			dataList.clear();
			if (result != null && !result.isEmpty()) {
				dataList.addAll(result);
			}
			pullToRefreshLayout.startRefresh(1);
		} else if (TextUtils.equals("up", refreshMode)) {
			if (result == null || result.isEmpty()) {
				pullToRefreshLayout.startLoad(5);
			} else {
				dataList.addAll(result);
				pullToRefreshLayout.startLoad(1);
			}
		}
		if (dataList == null || dataList.isEmpty()) {
			showExtendView(getString(R.string.tips_no_data));
		} else {
			showContentView();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRanksFailed() {
		finishRefresh(2);
	}

	public void attachPresenter(GroupGameRankContract.GroupGameRankListener presenter) {
		this.presenter = presenter;
	}

	@Override
	public BaseActivity getHostActivity() {
		return this;
	}

	@Override
	public void onItemClickCallback(View view, int position) {
		// position indexes dataList, the list the adapter draws, so the two must stay in step.
		presenter.openRankUser(dataList, position);
	}
}
