/*
 * Shows a pull-to-refresh list of users matched by a MatchCondition and lets the user open a chat
 * or a profile from each row. The condition comes from the launching intent, else from JSON saved
 * under "pref_search_condition", else a fresh MatchCondition, and is reloaded when a new intent
 * arrives. Every fetch goes through requestLovers, which sends the condition to
 * "condition.call.lover". The condition's getType ("down" or "up") also decides whether the reply
 * replaces or extends the shared lovers list. The list is then handed back to the adapter.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HaremReasonPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.adapter.RecommendLoversAdapter;
import com.selvolio.needu.module.lover.model.MatchCondition;
import com.selvolio.needu.module.user.enums.UserCategory;

import java.util.ArrayList;
import java.util.List;

public class RecommendLovers extends BaseActivity implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private HeaderBar titleBar;

	private PullToRefreshLayout refreshLayout;
	private PullableListView listView;

	private RecommendLoversAdapter adapter;
	/**
	 * Shared with the adapter. A "down" reply replaces this reference with a new list, so
	 * refreshAdapter has to pass it to the adapter again.
	 */
	private List<WEUserInfo> lovers = new ArrayList<WEUserInfo>();

	/**
	 * Never null once loadCondition has run. Its getType field holds the current paging direction,
	 * which is set by onRefresh and onLoadMore and read again when the reply arrives.
	 */
	private MatchCondition condition;
	private HaremReasonPresenter chatHelper;

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());
		// The condition must exist before reloadLovers builds a request, and initViews must create
		// the adapter before reloadLovers notifies it.
		loadCondition();
		initViews();
		reloadLovers();
	}

	private void loadCondition() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// getSerializable can still return null here, which lets the fallbacks below run.
				condition = (MatchCondition) bundle.getSerializable("prm_condition");
			}
		} 
		if (condition == null) {
			// Any parse or conversion failure is swallowed and leaves condition null, so the
			// default below is used.
			try {
				String pref_condition = MmkvUtils.getString3("pref_search_condition", "");
				JSONObject obj_condition = JSONObject.parseObject(pref_condition);
				condition = obj_condition.toJavaObject(obj_condition, MatchCondition.class);
			} catch (Exception e) {}
		}
		if (condition == null) {
			condition = new MatchCondition();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first so that getIntent inside loadCondition sees the new extras. If
		// the new intent has no extras bundle, the previous condition is kept.
		setIntent(intent);
		super.onNewIntent(intent);
		loadCondition();
		reloadLovers();
	}

	private void initViews() {
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.setTitle(R.string.condition);
		titleBar.setLeftClickListener(this);
		titleBar.rightButton.setText(R.string.action_condition);
		titleBar.setRightClickListener(this);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		listView = (PullableListView) findViewById(R.id.list_view);

		refreshLayout.setRefreshListener(this);

		adapter = new RecommendLoversAdapter(this, lovers);
		adapter.setClickListener(this);
		listView.setAdapter(adapter);
	}

	private void reloadLovers() {
		if (condition == null) {
			return;
		}
		// Clearing and notifying first removes the old rows before the reply arrives. The request
		// then shows the loading dialog.
		lovers.clear();
		adapter.notifyDataSetChanged();
		requestLovers(true);
	}
	
	private String getKindLabel(String label) {
		if(TextUtils.equals(label, UserCategory.worker.value)){
			return UserCategory.worker.label;
		}else if(TextUtils.equals(label, UserCategory.student.value)){
			return UserCategory.student.label;
		}else{
			return "";
		}
	}
	
	private String extractKeys(String labelStr) {
		String[] labels = labelStr.split(",");
		StringBuilder keys = new StringBuilder();
		if (labels != null) {
			for (String label : labels) {
				keys.append(label.split(":")[0]);
				keys.append(",");
			}
		}
		if (keys.length() > 0) {
			keys.delete(keys.length() - 1, keys.length());
		}
		return keys.toString();
	}

	private void requestLovers(boolean isUseLoading) {
		RequestParams params = new RequestParams();
		params.setPath("condition.call.lover");
		// "extra" acts as a paging cursor. It is empty for "down" or for an empty list; otherwise
		// it is the last row's action time. For example, if the last row's action time is 1700,
		// the next "up" page sends extra=1700. A null getType is sent as "down", but the reply
		// handling below compares the stored value, so a null getType takes the load-more branch.
		params.putParam("uid", String.valueOf(UserSession.userUid))
				.putParam("city", condition.getCity() == null ? "" : condition.getCity())
				.putParam("minAge", condition.getMinAge() == null ? "" : condition.getMinAge())
				.putParam("maxAge", condition.getMaxAge() == null ? "" : condition.getMaxAge())
				.putParam("roomKind", "")   
				.putParam("hobbies", "")
				.putParam(
						"extra",
						TextUtils.equals("down", condition.getGetType()) || lovers == null || lovers.size() == 0 ? "" : String
								.valueOf(lovers.get(lovers.size() - 1).getAction_time()))
				.putParam("getType", condition.getGetType() == null ? "down" : condition.getGetType())
				.putParam("v", "2.0");

		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject response, Object tag) throws Exception {
				List<WEUserInfo> temps = JSONObject.parseObject(response.getString("data"), new TypeReference<List<WEUserInfo>>() {
				});

				// result codes: 1 succeeded, 5 no more data
				if (TextUtils.equals("down", condition.getGetType())) {
					// A refresh replaces the whole list. A null data field becomes an empty list
					// rather than null.
					lovers = temps == null ? new ArrayList<WEUserInfo>() : temps;
					refreshLayout.startRefresh(1);
				} else {
					// On load-more, a null page means no more data, and the current rows are kept.
					if (temps == null) {
						refreshLayout.startLoad(5);
					} else {
						lovers.addAll(temps);
						refreshLayout.startLoad(1);
					}
				}

				refreshAdapter();
			}

			@Override
			public void onFail(JSONObject errObject, int errCode, String message) throws Exception {
				CommonUtils.showToast(message);
				// result code 2: failed
				finishRefresh(2);
			}
		}.useLoading(isUseLoading).useDependContext(true, this));
	}

	/**
	 * Ends whichever gesture matches the stored direction, with the given result code.
	 */
	private void finishRefresh(int type) {
		if (TextUtils.equals("down", condition.getGetType())) {
			refreshLayout.startRefresh(type);
		} else {
			refreshLayout.startLoad(type);
		}
	}

	private void refreshAdapter() {
		adapter.setUsers(lovers);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBack();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this, MatchConditionLovers.class);
			// Passes the current condition under the same key that loadCondition reads, so the
			// editor starts from the active filter.
			intent.putExtra("prm_condition", condition);
			startActivityForResult(intent, 6004);
			break;
		case R.id.act: {
			// The action button's tag holds its row position as an Integer, which indexes into
			// lovers.
			final int pos = (Integer) v.getTag();
			final WEUserInfo user = lovers.get(pos);
			if (user == null) {
				return;
			}
			// Existing contacts go straight to Chat. Anyone else first passes the phone-binding
			// check and then gets a reason submitted through a lazily created presenter that is
			// reused for later clicks.
			if (UserSession.isInContactList("" + user.getUid())) {
				Intent intent2chat = new Intent(this, Chat.class);
				intent2chat.putExtra("friendUid", Integer.valueOf(user.getUid()));
				intent2chat.putExtra("friendNickname", user.getNickname());
				intent2chat.putExtra("friendIcon", user.getHeadimgSmallurl());
				startActivity(intent2chat);
			} else {
				BindPhoneHelper.checkBindPhone(this, new BindPhoneHelper.BindPhoneNextAction(this) {
					@Override
					public void action() {
						if (chatHelper == null) {
							chatHelper = new HaremReasonPresenter(RecommendLovers.this, 0);
						}
						chatHelper.submitReason(String.valueOf(user.getUid()));
					}
				});

			}
			break;
		}
		case R.id.image: {
			// For the avatar, the position tag sits on the image's parent row view, not on the
			// image itself.
			View parent = (View) v.getParent();
			int pos = (Integer) parent.getTag();
			WEUserInfo user = lovers.get(pos);
			startPersonPage(RecommendLovers.this, Integer.valueOf(user.getUid()), user.getNickname());
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The direction must be stored before requesting, because both requestLovers and its reply
		// handler read it from the condition.
		condition.setGetType("down");
		requestLovers(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		condition.setGetType("up");
		requestLovers(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recommendlovers;
	}
}
