/*
 * Shows the result of a group item give-out: a header with the sender, the total sent and the
 * current user's outcome, above a pull-to-refresh list of grab records. On start it reads a
 * GroupGetToolsInfo and a grab id from the intent and fills the header and first list from that
 * object without sending a request. Pull-down and pull-up both go through requestGrabs, which
 * sends the last row's id as a paging cursor. The shared refreshMode field is set by the gesture
 * and read again when the response arrives, to decide whether to replace or append and which
 * indicator to close.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.adapter.group.GroupReceiveToolsAdapter;
import com.selvolio.needu.module.chat.model.GroupGetToolsInfo;
import com.selvolio.needu.module.chat.model.GroupReceiveToolsInfo;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取详情
 */

public class GroupReceiveToolsDetailActivity extends SmartBaseActivity implements
		PullToRefreshLayout.OnRefreshListener, ItemClickListener {
	/**
	 * Intent extra key for the serializable GroupGetToolsInfo that seeds the header and first
	 * page; readIntent casts it back to that type.
	 */
	public static final String EXTRA_GROUP_GET_TOOLS_INFO = "GROUP_GET_TOOLS_INFO";
	/**
	 * Intent extra key for the grab id sent as grabId with every page request.
	 */
	public static final String EXTRA_GRAB_ID = "GRAB_ID";
	@BindView(R.id.refresh_layout)
	PullToRefreshLayout pullToRefreshLayout;
	@BindView(R.id.list_view)
	PullableRecyclerView pullableRecyclerView;
	private HeaderBar titleBar;
	/**
	 * Rows shown by the adapter; loadData swaps in the list from the intent data, and
	 * showGroupInfo then clears or appends to whatever list this field holds.
	 */
	private List<GroupReceiveToolsInfo> grabs = new ArrayList<GroupReceiveToolsInfo>();
	private GroupReceiveToolsAdapter adapter;
	private WeAlertDialog dialog;
	/**
	 * Holds "down" (reload from the start) or "up" (append the next page); the response handler
	 * reads it when the reply arrives rather than receiving it with the request.
	 */
	private String refreshMode = "down";
	private View headerView;
	private GroupGetToolsInfo toolsInfo;
	private String grabId;

	@Override
	protected void init() {
		setUmPageInfo(this.getClass().getName());
		// Order matters: readIntent sets toolsInfo and initViews creates the adapter, and loadData
		// needs both.
		readIntent();
		initViews();
		loadData();
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Without an intent, toolsInfo and grabId stay null.
		if (intent == null) {
			return;
		}
		toolsInfo = (GroupGetToolsInfo) intent
				.getSerializableExtra(EXTRA_GROUP_GET_TOOLS_INFO);
		grabId = intent.getStringExtra(EXTRA_GRAB_ID);
	}

	private void initViews() {
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.setTitle(R.string.tools);

		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();

			}
		});

		pullToRefreshLayout.setRefreshListener(this);
		// Lets the layout call onLoadMore on its own as the list nears its end, with an ahead size
		// of 2.
		pullToRefreshLayout.setAutoLoadAhead(true);
		pullToRefreshLayout.setAutoLoadAheadSize(2);

		// The adapter starts with the empty initial list; loadData gives it the real rows through
		// setData.
		adapter = new GroupReceiveToolsAdapter(this, grabs);
		adapter.setItemClickListener(this);
		pullableRecyclerView.setLayoutManager(new LinearLayoutCatchManager(this));

		pullableRecyclerView.setAdapter(adapter);
	}

	/**
	 * Inflates the header only on the first call and reuses it afterwards. Each call rewrites the
	 * hint image, state text, sender avatar, sent count and sender name from the current
	 * toolsInfo, then passes the header to the adapter.
	 */
	private void fillHeaderView() {

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		if (headerView == null) {
			// header
			headerView = LayoutInflater.from(this).inflate(
					R.layout.head_group_receivegift_detail, null, false);
			headerView.setLayoutParams(layoutParams);
		}

		ImageView hintImg = (ImageView) headerView.findViewById(R.id.hint_img);
		TextView getGiftState = (TextView) headerView
				.findViewById(R.id.getgift_state);
		ImageView sendUserHeadImg = (ImageView) headerView
				.findViewById(R.id.sendgift_user_headimg);
		TextView sendNum = (TextView) headerView.findViewById(R.id.sendgift_num);
		TextView sendUserName = (TextView) headerView
				.findViewById(R.id.sendgift_user_name);

		int lastAmt = toolsInfo.getLastAmt();
		final User fromUser = toolsInfo.getFromUser();
		StoreTools prop = toolsInfo.getProp();

		// 自己发的
		if (fromUser != null && fromUser.getUid() == UserSession.userUid) {
			hintImg.setImageResource(R.drawable.icon_receive_gift);
			// 可以领取
			if (lastAmt > 0) {
				getGiftState.setText(getString(R.string.remain_tools) + lastAmt);
			} else {
				getGiftState.setText(getString(R.string.receive_tools_all));
			}

			// 自己可抢的
		} else {

			// 抢到道具
			if (toolsInfo.getReceiveAmt() > 0) {
				hintImg.setImageResource(R.drawable.icon_receive_gift);
				getGiftState.setText("领取到" + prop.getName() + " x "
						+ toolsInfo.getReceiveAmt());
			}
			// 来晚了,没领到,
			else {
				// 剩余数量为0
				if (lastAmt == 0) {
					hintImg.setImageResource(R.drawable.icon_unreceive_gift);
					getGiftState.setText(getString(R.string.receive_tools_no));
				}
				// 没来晚,有得领
				else {
					hintImg.setImageResource(R.drawable.icon_receive_gift);
					getGiftState
							.setText(getString(R.string.remain_tools) + lastAmt);
				}
			}
		}

		ImageLoader.displayImageWithScaleType(sendUserHeadImg,
				fromUser.getHeadimgurl(), R.drawable.default_portrait);

		// The click opens the sender's profile with the fromUser captured when the header was
		// filled.
		sendUserHeadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseActivity.startPersonPage(GroupReceiveToolsDetailActivity.this,
						fromUser.getUid(), fromUser.getNickname());

			}
		});

		// Total sent, shown as the item name followed by " x " and propAmt.
		sendNum.setText(prop.getName() + " x " + toolsInfo.getPropAmt());
		sendUserName.setText(getString(R.string.come) + fromUser.getNickname());

		adapter.addHeaderView(headerView);
	}

	/**
	 * The first screen comes straight from the intent data. No request goes out until the user
	 * pulls or auto load-ahead fires.
	 */
	private void loadData() {
		fillHeaderView();
		grabs = toolsInfo.getGrabs();
		adapter.setData(grabs);
	}

	private void requestCurrentPage() {
		requestGrabs(refreshMode);
	}

	/**
	 * Closes the indicator that matches refreshMode. A value other than "down" or "up" closes
	 * nothing.
	 */
	private void finishRefresh(int status) {
		if (TextUtils.equals("down", refreshMode)) {
			pullToRefreshLayout.startRefresh(status);
		} else if (TextUtils.equals("up",
				refreshMode)) {
			pullToRefreshLayout.startLoad(status);
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		super.onDestroy();
	}

	/**
	 * 请求道具领取列表
	 */
	private void requestGrabs(String action) {
		RequestParams params = new RequestParams();
		params.setPath("virprop.grab").setGroup(
				AppConstants.ApiConfig.CUSTOM_HOST_I);
		params.putParam("grabId", grabId);
		// Paging cursor: on "up" with rows loaded, the last row's id is sent as sendId, so a last
		// row with id 57 sends "57". A pull-down, or an empty list, sends an empty sendId.
		if (TextUtils.equals(action, "up")
				&& grabs != null && !grabs.isEmpty()) {
			params.putParam("sendId", String.valueOf(grabs.get(grabs.size() - 1)
					.getId()));
		} else {
			params.putParam("sendId", "");
		}

		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onFail(JSONObject response, int errorCode, String desc)
					throws Exception {
				// On failure the server text is shown and the indicator is closed with status 2;
				// the list is left unchanged.
				CommonUtils.showToast(desc);
				finishRefresh(2);

			}

			@Override
			public void onSuccess(JSONObject jsonResult, Object responseObject)
					throws Exception {
				// The "data" object is mapped onto a new GroupGetToolsInfo. A null result is
				// handled like a failure and closes with status 2.
				GroupGetToolsInfo geToolsInfo = JSONObject.toJavaObject(
						jsonResult.getJSONObject("data"), GroupGetToolsInfo.class);
				if (geToolsInfo == null) {
					finishRefresh(2);
					return;
				}

				showGroupInfo(geToolsInfo);
			}

		}.useDependContext(true, this).useLoading(false));
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉
		refreshMode = "down";
		// The mode is set before the request so the response is applied as a reload.
		requestCurrentPage();

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 上滑
		refreshMode = "up";
		// The mode is set before the request so the response is appended after the last row.
		requestCurrentPage();

	}

	/**
	 * 填充页面数据
	 * 
	 */
	private void showGroupInfo(final GroupGetToolsInfo geToolsInfo) {
		// Replaces toolsInfo so that the header redrawn on pull-down shows the new counts.
		this.toolsInfo = geToolsInfo;
		List<GroupReceiveToolsInfo> tempList = geToolsInfo.getGrabs();
		// 下拉刷新
		if (TextUtils.equals("down", refreshMode)) {

			// 更新用户头像,昵称,描述
			fillHeaderView();
			// Pull-down clears and refills the list. A null page leaves the list empty, and status
			// 1 closes the refresh either way.
			grabs.clear();
			if (tempList != null) {
				grabs.addAll(tempList);
			}
			pullToRefreshLayout.startRefresh(1);

		} else if (TextUtils.equals("up",
				refreshMode)) {
			// Pull-up appends a non-empty page and closes with status 1. A null or empty page adds
			// nothing and closes with status 5.
			if (tempList != null && !tempList.isEmpty()) {
				grabs.addAll(tempList);
				pullToRefreshLayout.startLoad(1);
			}
			// 无数据
			else {
				pullToRefreshLayout.startLoad(5);
			}
		}

		// Both branches change grabs in place, so one notify covers either case.
		adapter.notifyDataSetChanged();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_public_recyclerview;
	}

	@Override
	public void onItemClickCallback(View itemView, int position) {
		// The position indexes grabs directly. Negative positions and an empty list are ignored.
		if (grabs == null || grabs.isEmpty() || position < 0) {
			return;
		}

		final GroupReceiveToolsInfo receiveToolsInfo = grabs.get(position);
		if (receiveToolsInfo == null) {
			return;
		}

		// Opens the receiver's profile, using the row's toUid and nickname.
		BaseActivity.startPersonPage(this, receiveToolsInfo.getToUid(),
				receiveToolsInfo.getNickName());
	}

}
