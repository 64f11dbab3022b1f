/*
 * Loads the user's sign-in record and switches sign-in awards between used and unused, passing the
 * results to the object in view. A successful record load also saves today's date in ChatDbManager
 * as the last sign day of the session user. Neither request sets a group. Failures only show the
 * server message as a toast.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.contract.SignInContract;
import com.selvolio.needu.module.user.model.SignInModel;

public class SignInPresenterImpl implements SignInContract.SignInView {
	private SignInContract.SignInPresenter view;

	public SignInPresenterImpl(SignInContract.SignInPresenter view) {
		this.view = view;
		this.view.setPresenter(this);
	}

	@Override
	public void loadSignRecord(boolean load) {
		RequestParams params = new RequestParams()
				.setPath("user.sign.record");

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object rawData) throws Exception {
				// The date is written before the data is parsed, so it is saved even if the
				// parsing or the view call that follows throws. The date is formatted with
				// DateTimeUtils.getDateFormat().
				ChatDbManager.getInstance().setLastSignDay(UserSession.userUid,
						DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis()));
				SignInModel signInModel = JSONObject.parseObject(response.getString("data"), SignInModel.class);
				view.showSignIn(signInModel);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useLoading(load).useDependContext(true, view.getActivity()));
	}

	@Override
	public void toggleAwardUse(final int type, final int signId) {
		RequestParams params = new RequestParams()
				.setPath(type == 0 ? "user.sign.award.use" : "user.sign.award.unuse");
		// signId is sent as award_id and handed back unchanged on success.
		params.putParam("award_id", String.valueOf(signId));
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object rawData) throws Exception {
				JSONObject data = response.getJSONObject("data");
				int status = data.getInteger("status");
				// The first argument is the new use state: type 0 reports 1 and any other type
				// reports 0. Example: toggleAwardUse(0, 12) calls onAwardUseChanged(1, status,
				// 12), where status comes from the server.
				view.onAwardUseChanged(type == 0 ? 1 : 0, status, signId);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useLoading(true).useDependContext(true, view.getActivity()));
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}
}
