/*
 * Runs the PK-game variant of the multiplayer chat room. It turns server game commands into
 * bundles, runs a countdown whose ticks are broadcast as tips, and adds rules, start and prepare
 * buttons to the menu bar. buildGameBundle writes the game time and game id from each command into
 * the shared room. The "start", "punish" and "end" listeners then restart or cancel the countdown
 * from that room state. Rules text comes from a field, then a one-day cache, then the server.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.callback.BundleResultListener;
import com.selvolio.needu.module.chat.constant.GameTimeType;
import com.selvolio.needu.module.chat.constant.PlayerRole;
import com.selvolio.needu.module.chat.model.GroupGame;
import com.selvolio.needu.module.chat.model.GroupGameCmd;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.UserSession;

public class MUCChatPkGameFragment extends MUCChatFragment {
	public static final int TICK_TYPE_PK_GAME = 10;
	private ImageView prepareButton;
	/**
	 * Ids are generated per instance so onClick can tell the three added buttons apart.
	 */
	int startButtonId = BaseActivity.generateViewId(), rulesButtonId = BaseActivity.generateViewId(), prepareButtonId = BaseActivity.generateViewId();

	private CacheHelper cacheManager = CacheHelper.getInstance();

	@Override
	public void setupLayout() {
		// The format string gets the remaining seconds through %s, and configure runs before
		// start, as it also does in updateGameState.
		chatBarHelper.configure(this, TICK_TYPE_PK_GAME, "当前游戏剩余时间：%s秒");
		// The countdown resumes only when the room already holds a positive game time.
		if (room.getGameTime() > 0) {
			chatBarHelper.start((int) room.getGameTime(), true);
		}
		registerCommandListener("start", new BundleResultListener() {
			@Override
			public void onResult(Bundle result) {
				// onGameOver is a no-op here, so the work that follows is done by onGameCommand:
				// it resets the score and restarts the countdown.
				room.getGameInfo().setState(GameTimeType.playTime.code);
				onGameOver(result);
				onGameCommand(result);
			}
		});

		registerCommandListener("punish", new BundleResultListener() {
			@Override
			public void onResult(Bundle result) {
				// Stops the play countdown first, then updateGameState restarts it in the
				// punishment state with the time buildGameBundle stored.
				chatBarHelper.cancel();
				updateGameState(GameTimeType.punishmentTime.code);
				sendPkGameOver();
			}
		});

		registerCommandListener("end", new BundleResultListener() {
			@Override
			public void onResult(Bundle result) {
				sendPkGameOver();
				// onGameStart resets to the no-game state: it stops the countdown, re-enables the
				// prepare button, zeroes the time and clears the game info.
				onGameStart(result);
			}
		});
	}

	@Override
	public void onGameCommand(Bundle result) {
		pkScore = 0;
		updateGameState(GameTimeType.playTime.code);
	}

	private void updateGameState(int code) {
		// Without a positive room time, neither the state nor the countdown changes, so a
		// zero-length countdown is never started.
		if (room == null || room.getGameTime() <= 0) {
			return;
		}
		room.getGameInfo().setState(code);
		
		// A helper without a listener is configured again before starting; otherwise its existing
		// setup is reused.
		if (chatBarHelper.getListener() == null) {
			chatBarHelper.configure(this, TICK_TYPE_PK_GAME, "当前游戏剩余时间：%s秒");
		}
		chatBarHelper.start((int) room.getGameTime(), true);
	}

	@Override
	public void onGameStart(Bundle result) {
		chatBarHelper.cancel();
		showLeaveDialog(false);
		room.setGameTime(0);
		room.setGameInfo(null);
	}

	@Override
	public void onTickWithText(int type, String text) {
		// Empty tick text is dropped so no blank tip is broadcast.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		showTips(text);
	}

	public void showTips(String mTipsHint) {
		Bundle mBundle = new Bundle();
		mBundle.putString("tips", mTipsHint);
		// The text leaves in a broadcast with action "MUC_PK_GAME_TIME" under the "tips" key, and
		// this fragment does not display it itself.
		BroadcastHelper.sendBroadcast2(mBundle, "MUC_PK_GAME_TIME");
	}

	@Override
	public void onGameScore(Bundle result) {
	}

	@Override
	public void onGameOver(Bundle result) {

	}

	@Override
	public void setupListeners() {
		int width = getResources().getDimensionPixelSize(R.dimen.button_normal);
		// Rules go to the left edge, start to the centre and prepare to the right edge, each
		// placed by its own RelativeLayout rule.
		addRulesButton(width);
		addStartButton(width);
		addPrepareButton(width);
		menuLayout.setVisibility(View.VISIBLE);
	}

	private void addRulesButton(int width) {
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, width);
		layout.leftMargin = CommonUtils.dpToPx(activity, 10.0F);
		layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ImageView rulesButton = new ImageView(activity);
		rulesButton.setLayoutParams(layout);
		rulesButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rulesButton.setImageResource(R.drawable.rules);
		rulesButton.setOnClickListener(this);
		rulesButton.setId(this.rulesButtonId);
		this.menuLayout.addView(rulesButton);
	}

	private void addStartButton(int width) {
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, width);
		layout.rightMargin = CommonUtils.dpToPx(activity, 10.0F);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ImageView startButton = new ImageView(activity);
		startButton.setLayoutParams(layout);
		startButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		startButton.setImageResource(R.drawable.tag_pkgame);
		startButton.setOnClickListener(this);
		startButton.setId(this.startButtonId);
		this.menuLayout.addView(startButton);
	}

	private void addPrepareButton(int width) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		params.rightMargin = CommonUtils.dpToPx(activity, 10.0F);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Kept in a field because showLeaveDialog later swaps its image and clickability.
		this.prepareButton = new ImageView(activity);
		this.prepareButton.setLayoutParams(params);
		this.prepareButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.prepareButton.setImageResource(R.drawable.prepare);
		this.prepareButton.setOnClickListener(this);
		this.prepareButton.setId(this.prepareButtonId);
		this.menuLayout.addView(this.prepareButton);
	}

	@Override
	public void onFacePanelClosed() {
		super.onFacePanelClosed();
		int bottomContainerHeight = CommonUtils.dpToPx(getActivity(), 45.0F);
		this.membersLayout.setPadding(0, 0, 0, bottomContainerHeight);
	}

	@Override
	public void onFacePanelOpened() {
		super.onFacePanelOpened();
		this.membersLayout.setPadding(0, 0, 0, 0);
	}

	private void startVoiceService() {
		// Rules are looked up in the in-memory field first, then in the cache for this section,
		// and only then from the server through loadGameUsers.
		if (TextUtils.isEmpty(gameRule)) {
			// cached rules are valid for one day
			gameRule = cacheManager.loadCacheWithin(BbsSection.mucPkGame.code, new TypeReference<String>() {
			}, 86400000L);
		}
		if (TextUtils.isEmpty(gameRule)) {
			loadGameUsers();
		} else {
			rulesDialog.setContent(gameRule);
			rulesDialog.show();
		}
	}

	private void loadGameUsers() {
		RequestParams params = new RequestParams();
		params.setPath("multiplayer.game.rule");
		params.putParam("gameType", groupType);
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object result) {
				gameRule = response.getString("rule");
				if (!TextUtils.isEmpty(gameRule)) {
					// The rule is cached as a JSON string so the TypeReference<String> load can
					// read it back, and keeping it in gameRule lets later taps skip both cache and
					// network.
					cacheManager.saveCacheAsync(BbsSection.mucPkGame.code, JSONObject.toJSONString(gameRule));
					rulesDialog.setContent(gameRule);
					rulesDialog.show();
				}
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorMsg) {
				CommonUtils.showToast(errorMsg);
			}
		}.useDependContext(true, activity).useLoading(true));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == startButtonId) {
			// Spectators get a toast instead of the running game.
			if (mineState == PlayerRole.look.code) {
				CommonUtils.showToastRes(R.string.look_cannot_stargame);
				return;
			}
			openRunningGame();
		} else if (v.getId() == rulesButtonId) {
			startVoiceService();
		} else if (v.getId() == prepareButtonId) {
			showForceExitDialog();
		}
	}

	private void showLeaveDialog(boolean disable) {
		// Returns when the button has not been created, because the "end" listener can call this
		// too.
		if (prepareButton == null) {
			return;
		}
		if (disable) {
			prepareButton.setImageResource(R.drawable.prepare_pr);
		} else {
			prepareButton.setImageResource(R.drawable.prepare);
		}
		// true shows the pressed image and blocks clicks; false restores the normal image and
		// clicks.
		prepareButton.setClickable(!disable);
	}

	/**
	 * Tells the server that this player is ready and disables the prepare button on success.
	 */
	private void showForceExitDialog() {
		RequestParams params = new RequestParams();
		params.setPath("multiplayer.game.ready");
		params.putParam("roomId", groupId).putParam("uid", UserSession.userUid + "")
				.putParam("type", groupType)
				.putParam("resource", CommonUtils.getImSdkVersion());
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object result) {
				showLeaveDialog(true);
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorMsg) {
				CommonUtils.showToast(errorMsg);
				// A failed ready request re-enables the button so the player can try again.
				showLeaveDialog(false);
			}
		}.useDependContext(true, activity).useLoading(true));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean hasMoreHistory() {
		// Spectators get a toast and false; every other role gets true.
		if (mineState == PlayerRole.look.code) {
			CommonUtils.showToastRes(R.string.look_cannot_stargame);
			return false;
		}
		return true;
	}

	@Override
	public Bundle buildGameBundle(GroupGameCmd mseCmd) {
		try {
			String content = mseCmd.getContent();
			// An empty payload yields null rather than a bundle.
			if (TextUtils.isEmpty(content)) {
				return null;
			}
			// Game info is created on demand so the setters below have an object to write to.
			if (room.getGameInfo() == null) {
				room.setGameInfo(new GroupGame());
			}
			Bundle bundle = new Bundle();
			JSONObject data = JSONObject.parseObject(content);
			// For "start", {"game_time":60,"gid":7,"uid":3} sets the room time to 60 and the game
			// id to "7", and the bundle gets pkgame_time=60 and uid=3.
			if (TextUtils.equals(mseCmd.getCmd(), "start")) {
				long playRemainingTime = 0L;
				if (data.containsKey("game_time")) {
					playRemainingTime = data.getLongValue("game_time");
				}
				// A missing or zero "game_time" leaves the room's earlier time in place, while the
				// bundle still carries 0.
				if (playRemainingTime != 0) {
					room.setGameTime(playRemainingTime);
				}
				int gameId = 0;
				if (data.containsKey("gid")) {
					gameId = data.getIntValue("gid");
				}
				room.getGameInfo().setGameId(String.valueOf(gameId));

				int uid = 0;
				if (data.containsKey("uid")) {
					uid = data.getIntValue("uid");
				}
				bundle.putLong("pkgame_time", playRemainingTime);
				bundle.putInt("uid", uid);
			} else if (TextUtils.equals(mseCmd.getCmd(), "punish")) {// 惩罚模式
				long playRemainingTime = 0L;
				if (data.containsKey("game_time")) {
					playRemainingTime = data.getLongValue("game_time");
				}
				if (playRemainingTime != 0) {
					room.setGameTime(playRemainingTime);
				}
				int gameId = 0;
				if (data.containsKey("game_id")) {
					gameId = data.getIntValue("game_id");
				}
				room.getGameInfo().setGameId(String.valueOf(gameId));
				bundle.putLong("pkgame_time", playRemainingTime);
			}
			return bundle;
		} catch (Exception e) {
			// Malformed JSON and other exceptions are printed and end in null.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onGameBundle(Bundle result) {

	}

	@Override
	protected void setVoiceMode(int mode) {

	}

	private void launchGame(String url, String gameId, String gameName, String gameImage, String gid) {
		// The five values go into the array in a fixed order: room id, game id, name, image, gid.
		PageStack.openGameMucBrowser(getContext(), url, new String[] { groupId, gameId, gameName, gameImage, gid }, true, 1026);
	}

	private void openRunningGame() {
		RequestParams params = new RequestParams();
		params.setPath("room.game");
		params.putParam("roomId", groupId).putParam("v", "2.0");
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object result) {
				GroupGame gameInfo = JSONObject.parseObject(response.getString("gameInfo"), GroupGame.class);
				// A missing "gameInfo" parses to null, which is shown as no game in progress.
				if (gameInfo == null) {
					CommonUtils.showToast("当前没有进行中的游戏");
				} else {
					// The secure address is used unless it is empty.
					String gameUrl = TextUtils.isEmpty(gameInfo.getGameSecureAddr()) ? gameInfo.getGameAddr()
							: gameInfo.getGameSecureAddr();
					launchGame(gameUrl, gameInfo.getGameId(), gameInfo.getGameName(),
							gameInfo.getGameImgUrl(), String.valueOf(gameInfo.getGid()));
				}
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorMsg) {
				CommonUtils.showToast(errorMsg);
			}
		}.useDependContext(true, activity).useLoading(true));
	}

}
