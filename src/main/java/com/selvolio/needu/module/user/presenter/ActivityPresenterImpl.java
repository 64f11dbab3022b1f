/*
 * Fetches the activity list from the act.list endpoint in the CUSTOM_HOST_I group and hands it to
 * the object held in view, which also supplies the paging cursor and the context. The handler
 * answers the view in one of two ways: success passes code 0, a null message and a filtered list,
 * and failure passes the error code, the message and a null list. The view therefore tells the
 * outcomes apart by the first argument. start and stop do nothing.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.user.contract.ActivityListContract;
import com.selvolio.needu.module.user.model.ActInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityPresenterImpl implements ActivityListContract.ActivityListView {
	private ActivityListContract.ActivityListPresenter view;

	public ActivityPresenterImpl(ActivityListContract.ActivityListPresenter view) {
		this.view = view;
	}

	@Override
	public void loadActivities(boolean isLoading) {
		RequestParams params = new RequestParams()
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I)
				.setPath("act.list");
		// lastActID takes the value of view.getLastActId() as a string.
		params.putParam("lastActID", "" + view.getLastActId());
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// data is the converted result typed by the TypeReference set on this handler, so
				// the cast relies on that conversion producing a List of ActInfo.
				handleActivities(response, (List<ActInfo>) data);
			}

			// drops null entries before handing the list to the view
			public void handleActivities(JSONObject response, List<ActInfo> data) throws Exception {
				List<ActInfo> list = new ArrayList<>();
				for (ActInfo info : data) {
					if (info != null) {
						list.add(info);
					}
				}
				// A response whose entries were all null still reaches the view, as an empty list
				// with code 0.
				view.showActivities(0, null, list);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				// The list argument is null only on this path.
				view.showActivities(errCode, errMsg, null);
			}
		}.useDependContext(true, view.getMContext()).useLoading(isLoading)
				.setConvertReference(new TypeReference<List<ActInfo>>() {
				}));
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

}
