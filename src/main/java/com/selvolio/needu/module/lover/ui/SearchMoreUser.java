/*
 * Shows a paged list of users found by a search text and type, both read from the launching
 * intent. Loading is delegated to a HaremSearchPresenter built with this activity. The presenter
 * reports back through showUserList, onSearchFailed and onUsersEmpty, while refreshMode ("down" or
 * "up") tells both sides whether a page replaces or extends the users list. Tapping a user opens
 * Chat if a NORMAL relation record exists locally. Otherwise it runs the phone-binding check and
 * then submits a reason.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.adapter.group.SearchUserAdapter;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HaremReasonPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.widget.BackToTopView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.lover.constant.GroupPageType;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.contract.UserListContract;
import com.selvolio.needu.module.lover.presenter.HaremSearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreUser extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
		ItemClickListener, UserListContract.UserListPresenter {
	private HeaderBar titleBar;
	private SearchUserAdapter adapter;

	private BackToTopView backToTop;

	@BindView(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@BindView(R.id.list_view)
	PullableRecyclerView pullableRecyclerView;

	/**
	 * Shared with the adapter by reference, so it is cleared and appended in place rather than
	 * reassigned.
	 */
	private List<User> users = new ArrayList<User>();

	private String searchContent;
	private int searchType;
	/**
	 * Set before each fetch and read again when results or failures come back. Values other than
	 * "down" and "up" are ignored by both showUserList and finishRefresh.
	 */
	private String refreshMode = "down";

	private HaremReasonPresenter chatHelper;
	/**
	 * Created in init and released in onDestroy. setPresenter can replace it through
	 * assignPresenter.
	 */
	private UserListContract.UserListView presenter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_public_recyclerview;
	}

	@Override
	public void setPresenter(UserListContract.UserListView presenter) {
		assignPresenter(presenter);
	}

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());
		// The presenter has to exist before loadData, and the views must be bound before any
		// result callback touches the list.
		initPresenter();
		readIntent();
		initViews();
		loadData();
	}

	private void initPresenter() {
		presenter = new HaremSearchPresenter(this);
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		searchContent = intent.getStringExtra("search_content");
		// A missing type defaults to 0, and a missing search text stays null.
		searchType = intent.getIntExtra("search_type", 0);
	}

	private void initViews() {
		// This binding fills pullToRefreshLayout and pullableRecyclerView, which are used right
		// below.
		ButterKnife.bind(this);
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.setTitle(R.string.search);
		titleBar.setLeftClickListener(this);

		pullToRefreshLayout.setRefreshListener(this);
		pullToRefreshLayout.setAutoLoadAhead(true);
		pullToRefreshLayout.setAutoLoadAheadSize(3);

		backToTop = (BackToTopView) findViewById(R.id.to_top);
		backToTop.setRecyclerViewToTop(pullableRecyclerView, 0);

		adapter = new SearchUserAdapter(this, users);
		adapter.setUserListType(GroupPageType.searchMoreUser.code);
		adapter.setItemClickListener(this);

		pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));
		pullableRecyclerView.setAdapter(adapter);
	}

	private void loadData() {
		// The first page uses the loading dialog, while later pulls call fetchUsers(false) and
		// rely on the refresh layout's own indicator.
		fetchUsers(true);
	}

	private void fetchUsers(boolean isUseLoading) {
		presenter.searchUsers(isUseLoading, refreshMode, searchContent, searchType);
	}

	private void finishRefresh(int type) {
		if (TextUtils.equals("down", refreshMode)) {
			pullToRefreshLayout.startRefresh(type);
		} else if (TextUtils.equals("up", refreshMode)) {
			pullToRefreshLayout.startLoad(type);
		}
	}

	@Override
	public void onClick(View v) {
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
		if (presenter != null) {
			presenter.destroy();
		}
		super.onDestroy();
	}

	// 下拉刷新
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshMode = "down";
		fetchUsers(false);
	}

	// 加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refreshMode = "up";
		fetchUsers(false);
	}

	@Override
	public void onItemClickCallback(View view, int position) {
		// A negative position or an empty list is ignored, so a stale click cannot index into an
		// empty list.
		if (position < 0 || users.isEmpty()) {
			return;
		}
		final User user = users.get(position);
		if (user == null) {
			return;
		}
		// Only the local database decides whether this user is already a contact, using a record
		// with the NORMAL relation type.
		WELoversUserInfo local_loverInfo = ChatDbManager.getInstance().findLoversInfo(Integer.valueOf(user.getUid()),
				RelationType.NORMAL.code);
		if (local_loverInfo != null) {
			Intent intent2chat = new Intent(SearchMoreUser.this, Chat.class);
			intent2chat.putExtra("friendUid", Integer.valueOf(user.getUid()));
			intent2chat.putExtra("friendNickname", user.getNickname());
			intent2chat.putExtra("friendIcon", user.getHeadimgSmallurl());
			startActivity(intent2chat);
		} else {
			BindPhoneHelper.checkBindPhone(this, new BindPhoneHelper.BindPhoneNextAction(this) {
				@Override
				public void action() {
					// The presenter is created on first use and reused for later taps.
					if (chatHelper == null) {
						chatHelper = new HaremReasonPresenter(SearchMoreUser.this, 0);
					}
					chatHelper.submitReason("" + user.getUid());
				}
			});
		}
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
	}

	@Override
	public void hideLoading() {
		hideLoadingDialog();
	}

	@Override
	public void showUserList(List<User> userList, String mode) {
		// result codes: 1 succeeded, 5 no more data
		if (TextUtils.equals("down", mode)) {
			users.clear();
			users.addAll(userList);
			pullToRefreshLayout.startRefresh(1);
		} else if (TextUtils.equals("up", mode)) {
			// An empty or null page on load-more means no more data. Existing rows are kept.
			if (userList == null || userList.isEmpty()) {
				pullToRefreshLayout.startLoad(5);
			} else {
				users.addAll(userList);
				pullToRefreshLayout.startLoad(1);
			}
		}
		// The empty-state view is chosen after merging, so it reflects the whole list and not just
		// the latest page.
		if (users == null || users.size() == 0) {
			showExtendView(getString(R.string.tips_no_data));
		} else {
			showContentView();
		}
		adapter.notifyDataSetChanged();
	}

	// result code 2: failed
	@Override
	public void onSearchFailed() {
		// Both failure callbacks end the current gesture with code 2, and the list stays
		// unchanged.
		finishRefresh(2);
	}

	@Override
	public void onUsersEmpty() {
		finishRefresh(2);
	}

	public void assignPresenter(UserListContract.UserListView presenter) {
		this.presenter = presenter;
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}

}
