/*
 * Fetches or creates an undercover-game room through the shared RequestManager and hands the
 * parsed GameUC back to the bound view. Both requests read the response's "data" field as a
 * GameUC; the random-room path ends in showGame and the create path in updateGame. Each request
 * shows a loading indicator and is tied to the view's activity. On failure the message is toasted,
 * and only error code 1016 is also passed to a view callback.
 */
package com.selvolio.needu.module.game.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;
import com.selvolio.needu.module.game.undercover.GameContract;

public class RoomPresenter implements GameContract.Presenter {



	private GameContract.View2 view;
	/**
	 * Registers this presenter with the view right away, so the view must be non-null and ready to
	 * accept it during construction.
	 */
	public RoomPresenter(GameContract.View2 view) {
		this.view = view;
		view.setPresenter(this);
	}

	@Override
	public void bindView() {

	}

	@Override
	public void refresh() {
		// Requests a random room; the request carries only the path.
		RequestParams params = new RequestParams();

		params.setPath("spy.room.random.put");
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				// The room is read from the response's "data" string, not from the top-level
				// object.
				GameUC gm = JSONObject.parseObject(response.getString("data"), GameUC.class);
				view.showGame(gm);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
				// Any other error code ends with the toast alone; 1016 here goes to showMessage,
				// while createRoom sends it to showNotice.
				if(errorCode == 1016){
                      view.showMessage(errorCode,msg);
				}
			}
		}.useLoading(true).useDependContext(true,view.getActivity()));
	}

	@Override
	public void unbindView() {

	}

	@Override
	public void createRoom(UndercoverRoomCreator.RoomConfig roomConfig) {
		RequestParams params = new RequestParams();

		params.setPath("spy.room.create");
		// Total players, undercover count and ghost count are sent as decimal strings; the
		// password goes as the config holds it.
		params.putParam("total_cnt",String.valueOf(roomConfig.getUserCount())).putParam("spy_cnt",String.valueOf(roomConfig.getUndercoverCount())).
				putParam("ghost",String.valueOf(roomConfig.getGhostCount())).putParam("pwd",roomConfig.getPassword());
		RequestManager.getInstance().send(params, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject response, Object extra) throws Exception {
				GameUC gm = JSONObject.parseObject(response.getString("data"), GameUC.class);
				// Unlike refresh, the created room goes to updateGame rather than showGame.
				view.updateGame(gm);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
				CommonUtils.showToast(msg);
				if(errorCode == 1016){
                   view.showNotice(errorCode,msg);
				}
			}
		}.useLoading(true).useDependContext(true,view.getActivity()));
	}
}
