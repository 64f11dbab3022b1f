/*
 * Shows the current user's badges in a grid, fetched from the badge.list call, and opens a badge's
 * description URL in a browser when it is tapped. init builds the views, then either reuses badges
 * already in the list or fetches them. The fetch callback refills the shared badges list, which
 * both the adapter and the click handler read.
 */
package com.selvolio.needu.module.user.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.adapter.BadgeAdapter;
import com.selvolio.needu.module.user.model.Badge;

import java.util.ArrayList;
import java.util.List;

public class MyBadge extends BaseActivity implements AdapterView.OnItemClickListener{
	private HeaderBar titleBar;
	private GridView gridView;
	private BadgeAdapter badgeAdapter;
	/**
	 * Starts empty and is shared with the adapter and onItemClick; fetch results are copied into
	 * this same list rather than replacing it.
	 */
	private List<Badge> badges = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mybadge;
	}

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());// 友盟统计
		initViews();
		showOrFetchBadges();
	}

	private void initViews() {
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.setTitle(R.string.my_badges);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageStack.returnToMain(MyBadge.this);
			}
		});

		badgeAdapter = new BadgeAdapter(this, badges);
		gridView = (GridView) findViewById(R.id.mygifts_gridview);
		// A transparent selector (color 0) hides the default highlight on tapped cells.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setAdapter(badgeAdapter);
		gridView.setOnItemClickListener(this);
	}
	
	private void showOrFetchBadges(){
		// Because the list starts empty, the first call from init goes to fetchBadges with the
		// loading indicator on.
		if (badges != null && !badges.isEmpty()) {
			badgeAdapter.setBadges(badges);
		} else {
			fetchBadges(true);
		}
	}
	
	private void fetchBadges(boolean loadingEnable) {
		RequestParams params = new RequestParams();
		params.setPath("badge.list");
		params.putParam("uid", String.valueOf(UserSession.userUid));
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				// A missing badges array counts as zero entries, so the list is cleared and the
				// empty view is shown.
				JSONArray badgeJSONArray = response.getJSONArray("badges");
				// Cleared before refilling so that a repeated fetch does not duplicate badges.
				badges.clear();
				for (int j = 0; j < (badgeJSONArray == null ? 0 : badgeJSONArray.size()); j++) {
					Badge badge = JSONObject.toJavaObject(badgeJSONArray.getJSONObject(j), Badge.class);
					badges.add(badge);
				}

				badgeAdapter.setBadges(badges);
				if (badges == null || badges.isEmpty()) {
					showExtendView(getString(R.string.tips_no_data));
				} else {
					showContentView();
				}
			}
			
			@Override
			public void onFail(JSONObject jsonResponse, int rescode, String msg) throws Exception {
				// On failure only the message is shown; the current list and view are left
				// unchanged.
				CommonUtils.showToast(msg);
			}
		}.useLoading(loadingEnable).useDependContext(true, this));
	}

	@Override
	public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
		// Negative ids are ignored; any other id indexes straight into badges.
		if (id < 0) {
			return;
		}
		
		Badge badge = badges.get((int) id);
		if (badge == null) {
			return;
		}
		PageStack.openBrowser(this, badge.getDesc_url());
	}
	
}
