package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.user.contract.RoomListContract;

import java.util.List;

public class RoomFollowPresenterImpl implements RoomListContract.RoomListView {
	private RoomListContract.RoomListPresenter view;
	/**
	 * pageNo starts at 0 and nextPage() increments before use, so the first request after
	 * construction or resetPage() sends page "1".
	 */
	private int pageNo=0;

	public RoomFollowPresenterImpl(RoomListContract.RoomListPresenter view) {
		this.view = view;
		this.view.setPresenter(this);
	}

	@Override
	public void resetPage() {
		// Only resets the counter; the next loadFollowedRooms() call is what fetches page 1 again.
		pageNo = 0;
	}

	private String nextPage() {
		// The counter advances before the request is sent; loadFollowedRooms() steps it back
		// when that request fails.
		pageNo++;
		return String.valueOf(pageNo);
	}

	@Override
	public void loadFollowedRooms(String key) {
		// Each call asks for the next page of followed rooms for the given room_id; a failure
		// reports errMsg through view.onRoomsLoadFailed().
		RequestParams params = new RequestParams()
				.setPath("chat.room.follow.list")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		params.putParam("page", nextPage())
				.putParam("room_id", key)
				.putParam("v", "3.0");
		final int requestedPage = pageNo;

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object rawData) {
				List<RoomInfo> rooms;
				JSONObject data = response.getJSONObject("data");
				rooms = JSONObject.parseObject(data.getString("roomList"), new TypeReference<List<RoomInfo>>() {
				});
				RoomFollowPresenterImpl.this.view.showRooms(rooms);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) {
				if (pageNo == requestedPage) {
					pageNo--;
				}
				view.onRoomsLoadFailed(errMsg);
			}
		}.useDependContext(true, view.getMContext()).useLoading(false));
	}

	@Override
	public void switchInform(String roomId, boolean isInform, final int position) {
		RequestParams params = new RequestParams()
				.setPath("chat.room.inform.switch")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
		// The switch is sent as "1" for on and "0" for off.
		params.putParam("is_inform", String.valueOf(isInform ? 1 : 0))
				.putParam("room_id", roomId);

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object rawData) {

			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) {
				CommonUtils.showToast(errMsg);
				// A failure hands the position back; success leaves the list as it is.
				view.onInformSwitchFailed(position);
			}
		}.useDependContext(true,view.getMContext()).useLoading(false));
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}
}
