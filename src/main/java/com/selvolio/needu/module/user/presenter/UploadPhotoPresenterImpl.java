/*
 * Adds a profile photo from a URL and fetches how many uploads remain, passing each result to the
 * object in view. The constructor registers itself through setPresenter. uploadPhotoByUrl sets no
 * group, while loadUploadRemainInfo uses CUSTOM_HOST_M. Either failure only shows the server
 * message as a toast.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.contract.UserProfileContract;
import com.selvolio.needu.module.user.model.UploadImageData;

public class UploadPhotoPresenterImpl implements UserProfileContract.UserProfileView {
	private UserProfileContract.UserProfilePresenter view;

	public UploadPhotoPresenterImpl(UserProfileContract.UserProfilePresenter view) {
		this.view = view;
		this.view.setPresenter(this);
	}

	@Override
	public void uploadPhotoByUrl(String url, int number) {
		RequestParams params = new RequestParams()
				.setPath("userinfo.uploadPhotoByUrl");
		// The request identifies the user by the session uid, not by anything from view. number is
		// sent as a decimal string, so 3 becomes "3", and v is fixed at "2.0".
		params.putParam("uid", UserSession.getUidString())
				.putParam("url", url)
				.putParam("number", number + "")
				.putParam("v", "2.0");

		// useLoading is true for this upload and false for loadUploadRemainInfo.
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// The response's data object is parsed into an Image and passed to
				// view.onPhotoAdded().
				Image image = JSON.parseObject(response.getString("data"), Image.class);
				view.onPhotoAdded(image);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(true));
	}

	@Override
	public void loadUploadRemainInfo() {
		RequestParams params = new RequestParams()
				.setPath("photo.upload.remain.info")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_M);
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// The remaining-upload details are parsed from the response's "data" key into an
				// UploadImageData.
				UploadImageData uploadImage = JSON.parseObject(response.getString("data"), UploadImageData.class);
				view.showUploadRemainInfo(uploadImage);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(false));
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}
}
