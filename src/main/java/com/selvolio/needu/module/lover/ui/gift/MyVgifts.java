/*
 * Shows the virtual gifts received by one user in a four-column grid. init reads friendUid from
 * the intent, sets up the header and grid, then requests the received-gift list for that uid. A
 * successful answer is parsed into three groups, which are flattened into vgifts with a header
 * entry (type 999, 998 or 997) before each non-empty group. The grid's span lookup reads the same
 * vgifts list, so header entries fill a whole row while gifts take one cell. The owner's own page
 * also gets a right header button and an exchange button, and onClick routes the back, exchange
 * and right buttons.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeDividerGridItemDecoration;
import com.selvolio.needu.module.lover.adapter.gift.MyVgiftsAdapter;
import com.selvolio.needu.module.lover.model.ReceivedVgifts;
import com.selvolio.needu.module.lover.model.ReceivedVgiftsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的 Vgift
 */
public class MyVgifts extends SmartBaseActivity implements View.OnClickListener {
	@BindView(R.id.rv_my_vgifts)
	RecyclerView mRecyclerView;
	MyVgiftsAdapter adapter;
	private HeaderBar headHelper;
	private TextView exchangeButton;
	/**
	 * Stays 0 when there is no intent or extras, and Bundle.getInt also gives 0 when the key is
	 * absent.
	 */
	private int friendUid;
	private List<ReceivedVgiftsInfo> vgifts = new ArrayList<>();
	/**
	 * Used both as the grid's column count and as the span of a header entry.
	 */
	private static final int spanCount = 4;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mygifts;
	}

	@Override
	protected void init() {
		setUmPageInfo(this.getClass().getName());
		// Must run before initViews, which compares friendUid with the session uid.
		readExtras();
		initViews();
		requestVgifts();
	}

	private void readExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		friendUid = extras.getInt("friendUid");

	}

	private void initViews() {
		exchangeButton = (TextView) findViewById(R.id.vgift_exchange);
		exchangeButton.setOnClickListener(this);
		headHelper = new HeaderBar(findViewById(R.id.head));
		headHelper.setTitle(R.string.vgifts_list_title_txt);
		headHelper.setLeftClickListener(this);

		// Only when friendUid equals the session uid do the right header button and the exchange
		// button become active.
		if (friendUid == UserSession.userUid) {// 自己的,增加分类导航
			headHelper.rightButton.setText(R.string.vgifts_list_title_right_txt);
			headHelper.setRightClickListener(this);
			exchangeButton.setVisibility(View.VISIBLE);
		}
		adapter = new MyVgiftsAdapter(this);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
		// The lookup reads vgifts at layout time, so vgifts and the adapter's data must change
		// together.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return getSpanSize2(position);
			}
		});
		mRecyclerView.setLayoutManager(gridLayoutManager);
		WeDividerGridItemDecoration itemDecoration = new WeDividerGridItemDecoration(this, R.color.transparent,
				R.dimen.margin_big1);

		mRecyclerView.addItemDecoration(itemDecoration);
		mRecyclerView.setAdapter(adapter);

	}

	// 分类标题占满一整行
	private int getSpanSize2(int position) {
		// An empty list gives every position a single cell.
		if (vgifts == null || vgifts.isEmpty()) {
			return 1;
		}
		ReceivedVgiftsInfo vgiftInfo = vgifts.get(position);
		// Example: for [999 header, g1, g2], position 0 returns 4 and fills the row, while
		// positions 1 and 2 return 1.
		if (vgiftInfo.getType() == 999 || vgiftInfo.getType() == 998 || vgiftInfo.getType() == 997) {
			return spanCount;
		}
		return 1;
	}

	private void requestVgifts() {
		RequestParams params = new RequestParams();
		params.setPath("virgift.receive.list");
		// The uid is sent as a string, together with version "2.0".
		params.putParam("uid", String.valueOf(friendUid)).putParam("v", "2.0");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject jsapiCallJson, Object Objec) throws Exception {
				showVgifts(jsapiCallJson);
			}

			@Override
			public void onFail(JSONObject jsapiCallJson, int statusCode, String message) throws Exception {
				// A failed request shows the server's message in place of the grid.
				showExtendView(message);
			}
		}.useLoading(true).useDependContext(true, this));
	}

	private void showVgifts(JSONObject jsapiCallJson) {
		ReceivedVgifts datas = JSONObject.parseObject(jsapiCallJson.getString("data"),
				new TypeReference<ReceivedVgifts>() {
				});
		// Since && binds tighter than ||, the tip shows when datas is null or all three lists are
		// null or empty.
		if (datas == null || (datas.getOrdinary_list() == null || datas.getOrdinary_list().isEmpty())
				&& (datas.getSpecial_effects_list() == null || datas.getSpecial_effects_list().isEmpty())
				&& (datas.getLimit_list() == null || datas.getLimit_list().isEmpty())) {

			showExtendView(getString(R.string.tips_no_data));
		} else {
			// vgifts is cleared only in this branch, so in the no-data branch the adapter below
			// gets what vgifts already held, which is empty on the first load.
			vgifts.clear();
			showContentView();
			// Groups are added in the order special, limited, ordinary; with 2 special, 0 limited
			// and 3 ordinary gifts the list is [999, s1, s2, 997, o1, o2, o3], and positions 0 and
			// 3 span a full row.
			if (datas.getSpecial_effects_list() != null && !datas.getSpecial_effects_list().isEmpty()) {
				// 分类标题含义， 999：特效礼物
				ReceivedVgiftsInfo vgiftInfo = new ReceivedVgiftsInfo();
				vgiftInfo.setType(999);
				vgifts.add(vgiftInfo);
				vgifts.addAll(datas.getSpecial_effects_list());
			}
			if (datas.getLimit_list() != null && !datas.getLimit_list().isEmpty()) {
				// 分类标题含义， 998：限定礼物
				// 分类标题
				ReceivedVgiftsInfo vgiftInfo = new ReceivedVgiftsInfo();
				vgiftInfo.setType(998);
				vgifts.add(vgiftInfo);
				vgifts.addAll(datas.getLimit_list());

			}
			if (datas.getOrdinary_list() != null && !datas.getOrdinary_list().isEmpty()) {
				// 分类标题含义， 997：普通礼物
				// 分类标题
				ReceivedVgiftsInfo vgiftInfo = new ReceivedVgiftsInfo();
				vgiftInfo.setType(997);
				vgifts.add(vgiftInfo);
				vgifts.addAll(datas.getOrdinary_list());

			}
		}

		adapter.setData(vgifts);

	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			// The back button closes this page through PageStack.
			PageStack.finishActivity(this);
			break;
		case R.id.vgift_exchange:

			startActivity(new Intent(this, ExchangeVGift.class));
			break;
		case R.id.right_btn:
			startActivity(new Intent(this, VgiftsDetail.class));
			break;
		default:
			break;
	}

	}

}
