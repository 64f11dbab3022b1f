/*
 * Shows the user's charge records as a paged list with pull-to-refresh and load-more. Every load
 * goes through requestRecords, which posts the current page number to the "virgift.my.charge"
 * path. Two fields carry the state between calls: refreshDirection decides whether a response
 * replaces or extends the list and which indicator to finish, and pageIndex is the page to ask for
 * next. A pull-down resets pageIndex to 1; load-more keeps it.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.lover.adapter.PayRecordAdapter;
import com.selvolio.needu.module.lover.model.PayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币明细
 */
@SuppressWarnings("all")
public class VoucherRecord extends SmartBaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	@BindView(R.id.refresh_layout)
	PullToRefreshLayout	refreshLayout;
	@BindView(R.id.list_view)
	PullableListView	listView;

	HeaderBar			titleBar;
	PayRecordAdapter	recordAdapter;
	List<PayRecord>		records;
	/**
	 * "down" replaces the list with the response; "up" appends to it.
	 */
	String				refreshDirection	= "down";
	/**
	 * Next page to request; raised by one after each successful response.
	 */
	int					pageIndex			= 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_record;
	}

	@Override
	protected void init() {
		setUmPageInfo(getClass().getName());
		initViews();
		// The first load uses the "down" default and shows the loading dialog; later pulls use the
		// layout's own indicator.
		loadRecords();
	}

	private void initViews() {
		titleBar = new HeaderBar(findViewById(R.id.head));
		titleBar.leftText.setText(R.string.voucher_record);
		titleBar.setLeftClickListener(this);
		refreshLayout.setRefreshListener(this);
		// records is still null here; rows arrive through setItems after each response.
		recordAdapter = new PayRecordAdapter(this, records);
		listView.setAdapter(recordAdapter);
	}

	private void loadRecords() {
		requestRecords(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			PageStack.finishPage(this);
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshDirection = "down";
		pageIndex = 1;
		requestRecords(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		refreshDirection = "up";
		requestRecords(false);
	}

	private void requestRecords(boolean isShowLoading) {
		RequestParams requestParams = new RequestParams();
		requestParams.setPath("virgift.my.charge");
		requestParams.putParam("page", "" + pageIndex);
		RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object extend) throws Exception {
				// Raised on every success, even an empty page, so after page 3 comes back empty
				// the next load-more asks for page 4.
				pageIndex++;
				List<PayRecord> loadedRecords = JSONObject.parseObject(response.getString("data"), new TypeReference<List<PayRecord>>() {
				});
				if (TextUtils.equals("down", refreshDirection)) {
					// A refresh replaces the list even when the response holds no data, leaving
					// records null or empty.
					records = loadedRecords;
					refreshLayout.startRefresh(1);
				} else if (TextUtils.equals("up", refreshDirection)) {
					// An empty page leaves records as it was and finishes loading with 5 instead
					// of 1.
					if (loadedRecords != null && !loadedRecords.isEmpty()) {
						if (records == null) records = new ArrayList<>();
						records.addAll(loadedRecords);
						refreshLayout.startLoad(1);
					} else {
						refreshLayout.startLoad(5);
					}
				}

				// Either an empty refresh or no records at all shows the no-data view.
				if (records == null || records.size() == 0) {
					showExtendView(getString(R.string.tips_no_data));
				} else {
					showContentView();
				}
				recordAdapter.setItems(records);
				hideLoadingDialog();
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorMess) throws Exception {
				// pageIndex is not changed on failure, so a retry asks for the same page.
				CommonUtils.showToast(errorMess);
				finishRefreshing(2);
			}
		}.useLoading(isShowLoading).useDependContext(true, this));
	}

	/**
	 * Finishes the indicator matching the current direction with the given result code.
	 */
	private void finishRefreshing(int result) {
		if (TextUtils.equals("down", refreshDirection)) {
			refreshLayout.startRefresh(result);
		} else if (TextUtils.equals("up", refreshDirection)) {
			refreshLayout.startLoad(result);
		}
	}
}
