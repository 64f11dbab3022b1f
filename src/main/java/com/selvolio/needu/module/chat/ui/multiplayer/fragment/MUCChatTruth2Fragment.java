/*
 * Runs the truth-question variant of the multiplayer chat room. The tag button asks the server for
 * a question and sends it into the conversation as a truth message. The menu also has a rules
 * button, plus speaker and mute buttons in voice rooms. Each message passed to showMessage also
 * checks a question and answer pair kept in MMKV, reports it once and clears it. The game-command
 * hooks are empty and buildGameBundle returns null.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.GroupGameCmd;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.UserSession;

public class MUCChatTruth2Fragment extends MUCChatFragment {
	public static final int MEMBER_COUNT_TEXT = 2;
	public static final int MEMBER_COUNT_VOICE = 4;
	/**
	 * Per-instance ids let onClick and the RIGHT_OF rules refer to these buttons; the speaker and
	 * mute ids are only attached in voice rooms.
	 */
	int tagButtonId = BaseActivity.generateViewId(), speakerButtonId = BaseActivity.generateViewId()
			, muteButtonId = BaseActivity.generateViewId(), rulesButtonId = BaseActivity.generateViewId();

	private CacheHelper cacheManager = CacheHelper.getInstance();

	protected void showLeaveDialog(final boolean normal) {
		final RequestParams params = new RequestParams();
		params.setPath("multiplayer.truth");
		// "bnormal" is "0" when normal is true and "1" otherwise; the tag button always passes
		// true.
		params.putParam("roomId", this.groupId).putParam("bnormal", normal ? "0" : "1");

		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object result) {
				// Only a reply with a "question" object sends a message, and the same normal flag
				// is handed to sendTruth.
				if (response.containsKey("question")) {
					final LoversTruth message = JSONObject.toJavaObject(response.getJSONObject("question"), LoversTruth.class);
					IMMessageSender.sendTruth(conversation, message, normal, new MessageSendCallback(), groupTarget);
				}
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorMsg) {
				CommonUtils.showToast(errorMsg);
			}
		}.useDependContext(true, mActivity));
	}

	@Override
	public void setupListeners() {
		int width = getResources().getDimensionPixelSize(R.dimen.button_normal);
		addRulesButton(width);
		// Text rooms get only the rules and tag buttons.
		if (isVoiceRoom()) {
			addSpeakerButton(width);
			addMuteButton(width);
		}
		addTagButton(width);
		menuLayout.setVisibility(View.VISIBLE);
	}

	private void addRulesButton(int width) {
		final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, width);
		layout.leftMargin = CommonUtils.dpToPx(activity, 10.0F);
		// The margin comes from calcMemberWidth with 4 in voice rooms and 2 otherwise, the counts
		// held by MEMBER_COUNT_VOICE and MEMBER_COUNT_TEXT.
		layout.rightMargin = calcMemberWidth(isVoiceRoom() ? 4 : 2);
		layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		final ImageView rulesButton = new ImageView(activity);
		rulesButton.setLayoutParams(layout);
		rulesButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rulesButton.setImageResource(R.drawable.rules);
		rulesButton.setOnClickListener(this);
		rulesButton.setId(rulesButtonId);
		this.menuLayout.addView(rulesButton);
	}

	private void addSpeakerButton(int width) {
		final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, width);
		layout.rightMargin = calcMemberWidth(isVoiceRoom() ? 4 : 2);
		// The speaker chains to the right of the rules button by its id, and the mute button
		// chains to the speaker the same way.
		layout.addRule(RelativeLayout.RIGHT_OF, rulesButtonId);
		final ImageView speakerButton = new ImageView(activity);
		speakerButton.setLayoutParams(layout);
		speakerButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Starts with the image that toggleSpeaker pairs with state 0.
		speakerButton.setImageResource(R.drawable.game_speaker_pr);
		speakerButton.setOnClickListener(this);
		speakerButton.setId(speakerButtonId);
		this.menuLayout.addView(speakerButton);
	}

	private void addMuteButton(int width) {
		final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, width);
		layout.rightMargin = calcMemberWidth(isVoiceRoom() ? 4 : 2);
		layout.addRule(RelativeLayout.RIGHT_OF, speakerButtonId);
		final ImageView muteButton = new ImageView(activity);
		muteButton.setLayoutParams(layout);
		muteButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		muteButton.setImageResource(R.drawable.game_mute);
		muteButton.setOnClickListener(this);
		muteButton.setId(muteButtonId);
		this.menuLayout.addView(muteButton);
	}

	private void addTagButton(int width) {
		final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, width);
		layout.rightMargin = CommonUtils.dpToPx(activity, 10.0F);
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		final ImageView tagButton = new ImageView(activity);
		tagButton.setLayoutParams(layout);
		tagButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tagButton.setImageResource(R.drawable.tag_truth2);
		tagButton.setOnClickListener(this);
		tagButton.setId(tagButtonId);
		this.menuLayout.addView(tagButton);
	}

	private void startVoiceService() {
		// The lookup order is field, then the one-day cache for this section, then the server.
		if (TextUtils.isEmpty(gameRule)) {
			// cached rules are valid for one day
			gameRule = cacheManager.loadCacheWithin(BbsSection.mucTruth2.code, new TypeReference<String>() {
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
					// The rule is saved as a JSON string so the TypeReference<String> load can
					// read it back.
					cacheManager.saveCacheAsync(BbsSection.mucTruth2.code, JSONObject.toJSONString(gameRule));
					rulesDialog.setContent(gameRule);
					rulesDialog.show();
				}
			}

			@Override
			public void onFail(JSONObject response, int errorCode, String errorMsg) {
				CommonUtils.showToast(errorMsg);
			}
		}.useDependContext(true, mActivity).useLoading(true));
	}

	@Override
	protected void setVoiceMode(int mode) {
		mineVoiceState = mode;
		final ImageView muteButton = (ImageView) menuLayout.findViewById(muteButtonId);
		// Mode 1 shows the pressed mute image and any other value the normal one; the mode then
		// goes to setMicState.
		if (mineVoiceState == 1) {
			muteButton.setImageResource(R.drawable.game_mute_pr);
		} else {
			muteButton.setImageResource(R.drawable.game_mute);
		}
		setMicState(mode);
	}

	private void toggleSpeaker(View v) {
		ImageView speakerButton = (ImageView) v;
		// pendingTotal holds the speaker state here. 0 flips to 1 with the game_speaker image,
		// anything else flips to 0 with game_speaker_pr, and the new value goes to
		// setSpeakerState.
		if (pendingTotal == 0) {
			pendingTotal = 1;
			speakerButton.setImageResource(R.drawable.game_speaker);
		} else {
			pendingTotal = 0;
			speakerButton.setImageResource(R.drawable.game_speaker_pr);
		}
		setSpeakerState(pendingTotal);
	}

	private long lastClickTime = 0;
	public static final int CLICK_INTERVAL_MS = 3000;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == tagButtonId) {
			long now = System.currentTimeMillis();
			// Clicks within 3000 ms of the last accepted one get a toast and leave lastClickTime
			// unchanged. For example, a click accepted at 10000 makes one at 12500 rejected and
			// one at 13100 accepted. The starting value of 0 lets the first click through.
			if (now - lastClickTime <= CLICK_INTERVAL_MS) {
				CommonUtils.showToastRes(R.string.time_interval_hint);
				return;
			}
			lastClickTime = now;
			showLeaveDialog(true);
			// Returns so a tag click skips the remaining id checks.
			return;
		}
		if (v.getId() == rulesButtonId) {
			startVoiceService();
		} else if (v.getId() == speakerButtonId) {
			toggleSpeaker(v);
		} else if (v.getId() == muteButtonId) {
			// Requests the opposite of mineVoiceState: 0 becomes 1, anything else becomes 0.
			sendVoiceState(mineVoiceState == 0 ? 1 : 0);
		}
	}

	@Override
	public void onFacePanelClosed() {
		super.onFacePanelClosed();
		// Closing the face panel gives the member list 45dp of bottom padding, and opening the
		// panel removes it.
		final int bottomContainerHeight = CommonUtils.dpToPx(getActivity(), 45.0F);
		this.membersLayout.setPadding(0, 0, 0, bottomContainerHeight);
	}

	@Override
	public void onFacePanelOpened() {
		super.onFacePanelOpened();
		this.membersLayout.setPadding(0, 0, 0, 0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void setupLayout() {
	}

	@Override
	public Bundle buildGameBundle(GroupGameCmd mseCmd) {
		// This game turns no command into a bundle.
		return null;
	}

	@Override
	public void onGameBundle(Bundle result) {
	}

	@Override
	public void onGameCommand(Bundle result) {
	}

	@Override
	public void onGameStart(Bundle result) {
	}

	@Override
	public void onGameOver(Bundle result) {
	}

	@Override
	public void onGameScore(Bundle result) {
	}

	@Override
	public void showMessage(String text) {
		super.showMessage(text);
		// Each shown message also retries any pending answer report.
		showForceExitDialog();
	}

	/**
	 * Reports a stored truth answer to the server and clears the stored pair on success.
	 */
	private void showForceExitDialog() {
		String answer = MmkvUtils.getString3("PREF_TRUE_QUESTION_KEY", "");
		String answer2 = MmkvUtils.getString3("PREF_TRUE_ANSWER_KEY", "");
		// Both stored strings must be non-empty. A success clears both, so later messages send
		// nothing until a new pair is stored. The request carries only the uid and room id.
		if (!TextUtils.isEmpty(answer) && !TextUtils.isEmpty(answer2)) {
			RequestParams params = new RequestParams();
			params.setPath("multiplayer.truth.answer");
			params.putParam("uid", String.valueOf(UserSession.userUid))
					.putParam("roomId", groupId);
			RequestManager.getInstance().send(params, new JsonResponseHandler() {
				@Override
				public void onSuccess(JSONObject response, Object result) {
					MmkvUtils.putString3("PREF_TRUE_QUESTION_KEY", "");
					MmkvUtils.putString3("PREF_TRUE_ANSWER_KEY", "");
				}

				@Override
				public void onFail(JSONObject response, int errorCode, String errorMsg) {
					CommonUtils.showToast(errorMsg);
				}
			}.useDependContext(true, mActivity));
		}
	}

}
