/*
 * Drives game-card editing. loadGames fetches the available game formats, loadGameItems fetches
 * the choices for one row of the selected game, and postGameCard submits the filled rows.
 * loadGameItems and postGameCard both read the selected game id from the object in view, so a game
 * must be chosen before either is called. The constructor registers itself through setPresenter.
 * Every failure in this class only shows the server message as a toast, and the view gets no
 * failure callback.
 */
package com.selvolio.needu.module.user.presenter;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.GameAddItem;
import com.selvolio.needu.module.bbs.model.GameAddModel;
import com.selvolio.needu.module.user.contract.GameAddContract;

import java.util.List;

public class GameCardPresenterImpl implements GameAddContract.GameAddView {
	private GameAddContract.GameAddPresenter view;

	public GameCardPresenterImpl(GameAddContract.GameAddPresenter view) {
		this.view = view;
		this.view.setPresenter(this);
	}

	@Override
	public void loadGames() {
		RequestParams params = new RequestParams()
				.setPath("bbs.gamecard.format")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// The game list is parsed from the response's "data" key; the handler's converted
				// data argument is not used.
				List<GameAddModel> games = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GameAddModel>>() {
				});
				view.showGames(games);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useLoading(true).useDependContext(true, view.getActivity()));
	}

	@Override
	public void postGameCard(List<String> rows) {
		RequestParams params = new RequestParams()
				.setPath("bbs.gamecard.post")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
		// game_id comes from view.getSelectedGameId() and old_game_id from view.getOldGameId().
		// loadGameItems() uses the same game_id source.
		params.putParam("game_id", String.valueOf(view.getSelectedGameId()))
				.putParam("old_game_id", String.valueOf(view.getOldGameId()));
		// row keys are 1-based: row1, row2, ...
		for (int i = 0; i < rows.size(); i++) {
			// With rows ["Lv 30", "Mage"] this sends row1=Lv 30 and row2=Mage. An empty list sends
			// only the two game ids.
			params.putParam("row" + (i + 1), rows.get(i));
		}
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				// Nothing from the response is passed on; onPostSuccess alone signals that the
				// card was saved.
				view.onPostSuccess();
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useLoading(true).useDependContext(true, view.getActivity()));
	}

	/**
	 * textView is not touched here but handed back with the items, so the view knows which field
	 * the choices belong to. row is sent as the row number to look up.
	 */
	@Override
	public void loadGameItems(final TextView textView, final int row) {
		RequestParams params = new RequestParams()
				.setPath("bbs.gamecard.item.list")
				.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
		params.putParam("game_id", String.valueOf(view.getSelectedGameId()))
				.putParam("row", String.valueOf(row));
		// Unlike loadGames and postGameCard, this request does not call useLoading.
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object data) throws Exception {
				List<GameAddItem> gameItems = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GameAddItem>>() {
				});
				view.showGameItems(textView, gameItems);
			}

			@Override
			public void onFail(JSONObject response, int errCode, String errMsg) throws Exception {
				CommonUtils.showToast(errMsg);
			}
		}.useDependContext(true, view.getActivity()));
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}
}
