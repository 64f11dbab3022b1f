/*
 * Pages through the prop shop list and buys props, reporting each result to the object in view.
 * The page field is shared across loadTools calls. A "down" refresh resets it to 1, each
 * successful load advances it, and a failed load leaves it as it was, so the same page is asked
 * for again. The constructor registers itself through bindPresenter, and buyTool always requests a
 * single unit of the given prop.
 */
package com.selvolio.needu.module.user.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.user.contract.ExchangeContract;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public class PropStorePresenterImpl implements ExchangeContract.ExchangeView {
	public ExchangeContract.ExchangePresenter view;
	/**
	 * Holds the next page to request, starting at 1.
	 */
	private int page = 1;

	public PropStorePresenterImpl(ExchangeContract.ExchangePresenter view) {
		this.view = view;
		bindPresenter();
	}

	@Override
	public void bindPresenter() {
		this.view.setPresenter(this);
	}

	@Override
	public void loadTools(final String refreshType, boolean isLoading) {
		// Only "down" resets the page. Example: after two successful loads page is 3, so a "down"
		// call sends page 1 and, on success, leaves page at 2.
		if (TextUtils.equals("down", refreshType)) {
			page = 1;
		}
		RequestParams params = new RequestParams()
				.setPath("virprop.list")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
		params.putParam("listType", "shop");
		params.putParam("page", String.valueOf(page));

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object rawData) {
				List<StoreTools> toolList;
				// The props sit under data.onProps in the response.
				JSONObject data = response.getJSONObject("data");
				toolList = JSONObject.parseObject(data.getString("onProps"), new TypeReference<List<StoreTools>>() {
				});
				// The page advances only when a response arrives, so two loads sent before either
				// returns both ask for the same page.
				page++;
				view.showTools(toolList, refreshType);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) {
				CommonUtils.showToast(errMsg);
				// refreshType is passed back on failure as well as on success.
				view.onToolsLoadFailed(refreshType);
			}
		}.useLoading(isLoading)
				.useDependContext(true, view.getMContext()));
	}

	@Override
	public void buyTool(final StoreTools storeTools) {
		RequestParams params = new RequestParams()
				.setPath("virprop.buy")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
		params.putParam("num", "1").putParam("propId", String.valueOf(storeTools.getId()));

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object rawData) {
				// The same StoreTools instance that was passed in is returned to the view.
				view.onBuySuccess(storeTools);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) {
				view.onBuyFailed(errCode,errMsg);
			}
		}.useLoading(true)
				.useDependContext(true, view.getMContext()));
	}

	@Override
	public void stop() {

	}
}
