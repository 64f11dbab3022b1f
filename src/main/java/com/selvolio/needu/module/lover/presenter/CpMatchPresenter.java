/*
 * Sends three requests for partner matching: a candidate list, a lover request and a voice-match
 * count. Each result goes to the object held in view. Every request turns its loading indicator
 * off and depends on view.getBaseActivity(). start and stop are empty, so this class never calls
 * setPresenter.
 */
package com.selvolio.needu.module.lover.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.lover.contract.LoverMatchContract;
import com.selvolio.needu.module.lover.model.BaseUser;

import java.util.List;

public class CpMatchPresenter implements LoverMatchContract.LoverMatchView {
	LoverMatchContract.LoverMatchPresenter view;

	public CpMatchPresenter(LoverMatchContract.LoverMatchPresenter view) {
		this.view = view;
		start();
	}

	@Override
	public void loadMatchList(final String type, final int sex, int cityType) {
		RequestParams params = new RequestParams();
		params.setPath("match.cp.list").setShowLoading(true);
		// type is never sent. It is only echoed back to showMatchUsers or onMatchListFailed.
		params.putParam("city_type", cityType + "").putParam("sex", sex + "");

		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {

				List<BaseUser> baseUsers = JSONObject.parseArray(response.getString("data"), BaseUser.class);
				// The parsed list is passed on without checks for null or empty.
				view.showMatchUsers(baseUsers, type);
			}

			@Override
			public void onFail(JSONObject resoonse, int errCode, String errMsg) throws Exception {
				// Failures pass the server's errCode and errMsg through with the same type.
				view.onMatchListFailed(type, errCode, errMsg);
			};
		}.useLoading(false).useDependContext(true, view.getBaseActivity()));

	}

	@Override
	public void sendLoverRequest(int uid, int source) {
		RequestParams params = new RequestParams();
		params.setPath("directional.call.lover.request");
		// reason is always empty and v is always "3.0".
		params.putParam("uid", uid + "").putParam("source", source + "").putParam("reason", "").putParam("v", "3.0");

		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {
				view.onLoverRequestSent();
			}

			public void onFail(JSONObject resoonse, int errCode, String errMsg) throws Exception {
				// Failure is reported to the view only. No toast is shown here.
				view.onLoverRequestFailed(errCode, errMsg);
			};
		}.useLoading(false).useDependContext(true, view.getBaseActivity()));
	}

	@Override
	public void loadVoiceMatchInfo() {
		RequestParams params = new RequestParams();
		// This request goes to CUSTOM_HOST_I, not the default host.
		params.setPath("match.voice.info").setHost(AppConstants.ApiConfig.CUSTOM_HOST_I);

		RequestManager.getInstance().send(params, new JsonResponseHandler() {

			@Override
			public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {
				JSONObject result = response.getJSONObject("data");

				// A missing times or isDisplay key counts as 0.
				int times = result.containsKey("times") ? result.getIntValue("times") : 0;
				int isDisplay = result.containsKey("isDisplay") ? result.getIntValue("isDisplay") : 0;
				view.showVoiceMatchCount(times, isDisplay);
			}

			// Failures are ignored, so showVoiceMatchCount is never called for them.
			public void onFail(JSONObject resoonse, int errCode, String errMsg) throws Exception {};
		}.useLoading(false).useDependContext(true, view.getBaseActivity()));
	};

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

}
