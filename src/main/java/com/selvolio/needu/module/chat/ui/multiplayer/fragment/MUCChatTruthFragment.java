/*
 * Extends the group chat screen for a truth game. It builds a row of image buttons in menuLayout,
 * routes their clicks through onClick, and talks to the server to get the game rule, get a truth
 * question and submit an answer. A rules click shows gameRule from memory, then from a cache up to
 * a day old, and fetches it only when both are empty. A tag click, throttled to one per ten
 * seconds, requests a question and sends it into the conversation through IMMessageSender. Every
 * displayed message also tries to post a stored question-and-answer pair, which is cleared from
 * MMKV once the server accepts it.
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

public class MUCChatTruthFragment extends MUCChatFragment{

    /**
     * Ids are assigned at construction so onClick and setVoiceMode can identify the buttons, and
     * so the RIGHT_OF layout rules can anchor one button to another.
     */
    int tagButtonId = BaseActivity.generateViewId();
    int speakerButtonId = BaseActivity.generateViewId();
    int muteButtonId = BaseActivity.generateViewId();
    int rulesButtonId = BaseActivity.generateViewId();

    /**
     * Values handed to calcMemberWidth for the right-hand spacing of the left-side buttons:
     * LARGE_MARGIN_DP in voice rooms, SMALL_MARGIN_DP otherwise.
     */
    public static final int SMALL_MARGIN_DP = 2;
    public static final int LARGE_MARGIN_DP = 4;
    /**
     * Minimum gap between accepted tag clicks in milliseconds, compared against
     * System.currentTimeMillis in onClick.
     */
    public static final int CLICK_INTERVAL_MS = 10_000;

    private CacheHelper cacheHelper = CacheHelper.getInstance();
    /**
     * Wall-clock time of the last accepted tag click. It starts at 0, so the first click always
     * passes the interval check.
     */
    private long lastTagClickTime;

    @Override
    public void setupListeners() {
        // All buttons are squares of this size. The rules button is anchored left, the speaker
        // button sits RIGHT_OF it and the mute button RIGHT_OF the speaker, so the two voice
        // buttons appear together and only in voice rooms. The tag button sits at the right edge
        // in every room.
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.button_normal);

        addRulesButton(buttonSize);

        if (isVoiceRoom()) {
            addSpeakerButton(buttonSize);
            addMuteButton(buttonSize);

        }

        addTagButton(buttonSize);

        // The menu is made visible only after all buttons are in place.
        menuLayout.setVisibility(View.VISIBLE);


    }

    private void addRulesButton(int buttonSize) {
        RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // Fixed 10 dp inset from the left edge, matching the tag button's inset on the right.
        speakerParams.leftMargin = CommonUtils.dpToPx(activity, 10.0F);
        speakerParams.rightMargin = calcMemberWidth(isVoiceRoom() ? LARGE_MARGIN_DP : SMALL_MARGIN_DP);
        speakerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        ImageView speaker = new ImageView(activity);
        speaker.setLayoutParams(speakerParams);
        speaker.setScaleType(ImageView.ScaleType.CENTER_CROP);
        speaker.setImageResource(R.drawable.rules);
        speaker.setOnClickListener(this);
        speaker.setId(rulesButtonId);

        menuLayout.addView(speaker);
    }


    private void addSpeakerButton(int buttonSize) {
        RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // This method is called only for voice rooms, so the ternary picks LARGE_MARGIN_DP here.
        speakerParams.rightMargin = calcMemberWidth(isVoiceRoom() ? LARGE_MARGIN_DP : SMALL_MARGIN_DP);
        // Anchored to the rules button's id, so the rules button must already be in the same
        // menuLayout.
        speakerParams.addRule(RelativeLayout.RIGHT_OF, rulesButtonId);

        ImageView speaker = new ImageView(activity);
        speaker.setLayoutParams(speakerParams);
        speaker.setScaleType(ImageView.ScaleType.CENTER_CROP);
        speaker.setImageResource(R.drawable.game_speaker_pr);
        speaker.setOnClickListener(this);
        speaker.setId(speakerButtonId);

        menuLayout.addView(speaker);
    }


    private void addMuteButton(int buttonSize) {
        RelativeLayout.LayoutParams micParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // Called only for voice rooms as well, so LARGE_MARGIN_DP is the value used.
        micParams.rightMargin = calcMemberWidth(isVoiceRoom() ? LARGE_MARGIN_DP : SMALL_MARGIN_DP);
        // Anchored to the speaker button's id, which is why this button is added only together
        // with the speaker button.
        micParams.addRule(RelativeLayout.RIGHT_OF, speakerButtonId);

        ImageView mic = new ImageView(activity);
        mic.setLayoutParams(micParams);
        mic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mic.setImageResource(R.drawable.game_mute);
        mic.setOnClickListener(this);
        mic.setId(muteButtonId);

        menuLayout.addView(mic);
    }


    private void addTagButton(int buttonSize) {
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        tagParams.rightMargin = CommonUtils.dpToPx(activity, 10.0F);
        // Pinned to the right edge with a 10 dp inset, independent of the other buttons.
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        ImageView tag = new ImageView(activity);
        tag.setLayoutParams(tagParams);
        tag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tag.setImageResource(R.drawable.tag_truth);
        tag.setOnClickListener(this);
        tag.setId(tagButtonId);

        menuLayout.addView(tag);
    }

    /**
     * Shows the game rule. It tries the in-memory gameRule first, then the copy cached under
     * BbsSection.mucTruth.code if it is no older than 24 * 60 * 60 * 1000 = 86,400,000 ms (one
     * day). It falls back to a server request only when both are empty.
     */
    private void startVoiceService() {
        if (TextUtils.isEmpty(gameRule)) {
            gameRule = cacheHelper.loadCacheWithin(BbsSection.mucTruth.code, new TypeReference<String>() { }, 24 * 60 * 60 * 1000L);
        }

        if (TextUtils.isEmpty(gameRule)) {
            loadGameUsers();
            // Return here because loadGameUsers shows the dialog itself once the response arrives.
            return;
        }

        rulesDialog.setContent(gameRule);
        rulesDialog.show();

    }

    /**
     * Fetches the rule for groupType from multiplayer.game.rule with a loading indicator. A
     * non-empty rule is stored in gameRule, cached and shown. An empty rule shows nothing, and a
     * failure shows the server's message.
     */
    private void loadGameUsers() {
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.game.rule");
        params.putParam("gameType", groupType);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject datas, Object dataField) throws Exception {
                gameRule = datas.getString("rule");
                if (!TextUtils.isEmpty(gameRule)) {
                    // Saved as a JSON string so that the TypeReference<String> load in
                    // startVoiceService can read it back.
                    cacheHelper.saveCacheAsync(BbsSection.mucTruth.code, JSONObject.toJSONString(gameRule));
                    rulesDialog.setContent(gameRule);
                    rulesDialog.show();
                }
            }

            @Override
            public void onFail(JSONObject datas, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    @Override
    public void onFacePanelClosed() {
        super.onFacePanelClosed();
        // Reserves 45 dp at the bottom of the message list while the face panel is closed;
        // onFacePanelOpened sets the padding back to zero.
        int bottomMargin = CommonUtils.dpToPx(getActivity(), 45.0F);
        msgListView.setPadding(0, 0, 0, bottomMargin);
    }

    @Override
    public void onFacePanelOpened() {
        super.onFacePanelOpened();
        msgListView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void setVoiceMode(int mode) {
        // The mode is stored first so the next mute click in onClick toggles from it. Mode 1 shows
        // the pressed mute icon and any other value shows the normal one.
        mineVoiceState = mode;
        ImageView view = (ImageView) menuLayout.findViewById(muteButtonId);
        if (mineVoiceState == 1) {
            view.setImageResource(R.drawable.game_mute_pr);
        } else {
            view.setImageResource(R.drawable.game_mute);
        }
        setMicState(mode);
    }

    /**
     * Flips pendingTotal between 0 and 1 and swaps the icon. A value of 0 becomes 1 with
     * game_speaker; anything else becomes 0 with game_speaker_pr, the icon the button starts with.
     * The new value is then passed to setSpeakerState.
     */
    private void toggleSpeaker(View button) {
        ImageView btnSpeaker = (ImageView) button;
        if (pendingTotal == 0) {
            pendingTotal = 1;
            btnSpeaker.setImageResource(R.drawable.game_speaker);
        } else {
            pendingTotal = 0;
            btnSpeaker.setImageResource(R.drawable.game_speaker_pr);
        }
        setSpeakerState(pendingTotal);

    }

    @Override
    public void onClick(View v) {
        // The parent handles its own clicks first; the ids below match only this fragment's
        // buttons.
        super.onClick(v);

        if (v.getId() == tagButtonId) {
            long current = System.currentTimeMillis();
            // A click 9,999 ms or exactly 10,000 ms after the last accepted one is rejected with a
            // hint, while one at 10,001 ms is accepted. Rejected clicks do not reset the timer.
            if (current - lastTagClickTime <= CLICK_INTERVAL_MS) {
                CommonUtils.showToastRes(R.string.time_interval_hint);
                return;
            }
            lastTagClickTime = current;
            // Requests a truth question with showResult false, which sends bnormal as "1".
            showLeaveDialog(false);
        } else if (v.getId() == rulesButtonId) {
          startVoiceService();
        } else if (v.getId() == speakerButtonId) {
            toggleSpeaker(v);
        } else if (v.getId() == muteButtonId) {
            // Toggles from the current mineVoiceState: 0 requests 1, and any other state requests
            // 0.
            int newState = mineVoiceState == 0 ? 1 : 0;
            sendVoiceState(newState);
        }
    }

    @Override
    public void showMessage(String msg) {
        // After the parent shows the message, any stored answer still pending is submitted.
        super.showMessage(msg);
        showForceExitDialog();
    }

    /**
     * Posts to multiplayer.truth.answer only when both the question and the answer stored in MMKV
     * are non-empty; the request itself carries only uid and roomId. On success both stored values
     * are reset to empty, which stops later calls from sending again. On failure they stay, so the
     * next message retries.
     */
    private void showForceExitDialog() {
        String question = MmkvUtils.getString3("PREF_TRUE_QUESTION_KEY", "");
        String answer = MmkvUtils.getString3("PREF_TRUE_ANSWER_KEY", "");
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            return;
        }

        RequestParams params = new RequestParams();
        params.setPath("multiplayer.truth.answer");
        params.putParam("uid", String.valueOf(UserSession.userUid))
                .putParam("roomId", groupId);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object o) throws Exception {
                MmkvUtils.putString3("PREF_TRUE_QUESTION_KEY", "");
                MmkvUtils.putString3("PREF_TRUE_ANSWER_KEY", "");
            }

            @Override
            public void onFail(JSONObject jsonObject, int i, String s) throws Exception {
                CommonUtils.showToast(s);
            }
        }.useDependContext(true, mActivity));
    }

    /**
     * Asks multiplayer.truth for a question in this room, sending bnormal as "0" when showResult
     * is true and "1" otherwise. A response without a question key is ignored. Otherwise the
     * question is converted to LoversTruth and sent to the conversation together with showResult
     * and groupTarget.
     */
    protected void showLeaveDialog(final boolean showResult) {

        RequestParams params = new RequestParams();
        params.setPath("multiplayer.truth");
        params.putParam("roomId", groupId)
                .putParam("bnormal", showResult ? "0" : "1");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object dataField) throws Exception {
                if (!resp.containsKey("question")) {
                    return;
                }
                LoversTruth question = JSONObject.toJavaObject(resp.getJSONObject("question"), LoversTruth.class);
                IMMessageSender.sendTruth(conversation, question, showResult, new MessageSendCallback() ,groupTarget);
            }

            @Override
            public void onFail(JSONObject resp, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, mActivity));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Bundle buildGameBundle(GroupGameCmd cmd) {
        // Returns no bundle, and the game callbacks below do nothing, so game events have no
        // effect on this screen.
        return null;
    }

    @Override
    public void onGameBundle(Bundle bundle) {

    }

    @Override
    public void onGameCommand(Bundle bundle) {

    }

    @Override
    public void onGameStart(Bundle bundle) {

    }

    @Override
    public void onGameOver(Bundle bundle) {

    }

    @Override
    public void onGameScore(Bundle bundle) {

    }

    @Override
    public void setupLayout() {

    }

}
