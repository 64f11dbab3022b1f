/*
 * Runs the group draw-and-guess game screen inside a multiplayer chat. It builds a row of menu
 * buttons: rules, speaker and mute in voice rooms, task, answer and prepare. Each click sends an
 * HTTP request. A task fetch opens MyDraw, its result is posted as the topic, and checkAnswer
 * feeds the answer dialog whose confirm sends submitAnswer. Game commands from the chat are parsed
 * by buildGameBundle, which updates the room's game time and info. Listeners registered for
 * "start", "answer" and "end" then set the game state and restart or cancel the countdown bar,
 * whose ticks are broadcast during play time.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.callback.BundleResultListener;
import com.selvolio.needu.module.chat.constant.GameTimeType;
import com.selvolio.needu.module.chat.constant.PlayerRole;
import com.selvolio.needu.module.chat.model.GroupGame;
import com.selvolio.needu.module.chat.model.GroupGameCmd;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.chat.ui.MyDraw;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.io.File;

/**
 * 你画我猜
 */
public class MUCChatDrawFragment extends MUCChatFragment implements WeAlertDialog.WeDialogClick {

    /**
     * Right margins in dp for the menu buttons: 6 in a voice room, 4 otherwise.
     */
    public static final int MARGIN_SMALL = 4;
    public static final int MARGIN_LARGE = 6;

    /**
     * Ids are generated when the fragment is created, before any button exists, so each RIGHT_OF
     * rule can name a sibling that has not been added yet. The chain is rules, then speaker and
     * mute in voice rooms, then tag, answer and prepare.
     */
    int tagButtonId = BaseActivity.generateViewId();
    int rulesButtonId = BaseActivity.generateViewId();
    int answerButtonId = BaseActivity.generateViewId();
    int prepareButtonId = BaseActivity.generateViewId();
    int speakerButtonId = BaseActivity.generateViewId();
    int muteButtonId = BaseActivity.generateViewId();

    private View answerView;
    private TextView answerTips;
    private EditText answerInput;
    /**
     * Built once in setupLayout and reused for every guess; its right button reports back through
     * onClick with R.id.dialog_rightbtn.
     */
    private WeAlertDialog answerDialog;
    private ImageView prepareButton;
    /**
     * Set by checkAnswer from the server's task data and read by submitAnswer for the task id.
     */
    private LoversDraw currentDraw;
    private CacheHelper cacheHelper = CacheHelper.getInstance();

    @Override
    public void setupLayout() {
        // A countdown only starts when the room already carries a positive game time; otherwise it
        // waits for a "start" or "answer" command to supply one.
        if (room.getGameTime() > 0) {
            chatBarHelper.configure(this, (int) room.getGameTime(), "");
            chatBarHelper.start((int) room.getGameTime(), true);
        }

        answerDialog = new WeAlertDialog(activity, true);
        answerDialog.setTitle(R.string.input_answer);
        answerDialog.setRightButton(getString(R.string.sure), this);
        answerView = LayoutInflater.from(activity).inflate(R.layout.view_draw_answer, null);
        answerTips = (TextView) answerView.findViewById(R.id.draw_answer_tips);
        answerInput = (EditText) answerView.findViewById(R.id.draw_answer_input);
        answerDialog.setDefineContentView(answerView);
        // The dialog is 7/10 of the screen width, for example 756 px on a 1080 px screen.
        answerDialog.setRootWidth((int) (AppInitializer.getInstance().screenWidth * 7.0f / 10.0f));

        registerCommandListener("start", new BundleResultListener() {
            @Override
            public void onResult(Bundle data) {
                // The state is set before the calls below, and onGameCommand sets it again through
                // applyGameState, which also restarts the bar with the time buildGameBundle
                // stored.
                room.getGameInfo().setState(GameTimeType.playTime.code);
                onGameOver(data);
                onGameCommand(data);
            }
        });
        registerCommandListener("answer", new BundleResultListener() {
            @Override
            public void onResult(Bundle data) {
                // The running countdown is cancelled first, so the punishment phase starts a fresh
                // one using the game_time that came with the "answer" command.
                chatBarHelper.cancel();
                applyGameState(GameTimeType.punishmentTime.code);
            }
        });
        registerCommandListener("end", new BundleResultListener() {
            @Override
            public void onResult(Bundle data) {
                // "end" is routed to onGameStart, which resets the room and the prepare button.
                onGameStart(data);
            }
        });
    }

    private void applyGameState(int newState) {
        // Does nothing unless the room, its game info and a positive game time are all present, so
        // a command without game_time and no earlier time leaves the bar stopped. The bar is only
        // configured when it has no listener, then it is restarted with the room's game time.
        if (room != null && room.getGameInfo() != null && room.getGameTime() > 0) {
            room.getGameInfo().setState(newState);
            if (chatBarHelper.getListener() == null) {
                chatBarHelper.configure(this, (int) room.getGameTime(), "");
            }
            chatBarHelper.start((int) room.getGameTime(), true);
        }
    }

    @Override
    public void setupListeners() {
        int itemSize = getResources().getDimensionPixelSize(R.dimen.button_normal);
        addRulesButton(itemSize);
        // Speaker and mute exist only in voice rooms; in other rooms the tag button anchors
        // directly to the rules button.
        if (isVoiceRoom()) {
            addSpeakerButton(itemSize);
            addMuteButton(itemSize);
        }
        addTagButton(itemSize);
        // Prepare is added before answer even though it sits to answer's right; RelativeLayout
        // resolves RIGHT_OF by id, not by order of addition.
        addPrepareButton(itemSize);
        addAnswerButton(itemSize);
        menuLayout.setVisibility(View.VISIBLE);
    }

    private void addRulesButton(int buttonSize) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // The rules button opens the row with a fixed 10 dp left margin.
        params.leftMargin = CommonUtils.dpToPx(activity, 10.0F);
        params.rightMargin = CommonUtils.dpToPx(activity, isVoiceRoom() ? MARGIN_LARGE : MARGIN_SMALL);
        ImageView rulesButton = new ImageView(activity);
        rulesButton.setLayoutParams(params);
        rulesButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rulesButton.setImageResource(R.drawable.rules);
        rulesButton.setOnClickListener(this);
        rulesButton.setId(rulesButtonId);
        menuLayout.addView(rulesButton);
    }

    private void addSpeakerButton(int buttonSize) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // This is only called from a voice room, so the right margin here is always 6 dp.
        params.rightMargin = CommonUtils.dpToPx(activity, isVoiceRoom() ? MARGIN_LARGE : MARGIN_SMALL);
        params.addRule(RelativeLayout.RIGHT_OF, rulesButtonId);
        ImageView speakerButton = new ImageView(activity);
        speakerButton.setLayoutParams(params);
        speakerButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        speakerButton.setImageResource(R.drawable.game_speaker_pr);
        speakerButton.setOnClickListener(this);
        speakerButton.setId(speakerButtonId);
        menuLayout.addView(speakerButton);
    }

    private void addMuteButton(int buttonSize) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        // Also only called in voice rooms; it chains to the speaker button.
        params.rightMargin = CommonUtils.dpToPx(activity, isVoiceRoom() ? MARGIN_LARGE : MARGIN_SMALL);
        params.addRule(RelativeLayout.RIGHT_OF, speakerButtonId);
        ImageView muteButton = new ImageView(activity);
        muteButton.setLayoutParams(params);
        muteButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        muteButton.setImageResource(R.drawable.game_mute);
        muteButton.setOnClickListener(this);
        muteButton.setId(muteButtonId);
        menuLayout.addView(muteButton);
    }

    private void addTagButton(int buttonSize) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.rightMargin = CommonUtils.dpToPx(activity, isVoiceRoom() ? MARGIN_LARGE : MARGIN_SMALL);
        // In a voice room this follows mute, otherwise it follows rules.
        params.addRule(RelativeLayout.RIGHT_OF, isVoiceRoom() ? muteButtonId : rulesButtonId);
        ImageView tagButton = new ImageView(activity);
        tagButton.setLayoutParams(params);
        tagButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tagButton.setImageResource(R.drawable.tag_draw);
        tagButton.setOnClickListener(this);
        tagButton.setId(tagButtonId);
        menuLayout.addView(tagButton);
    }

    private void addAnswerButton(int buttonSize) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.rightMargin = CommonUtils.dpToPx(activity, isVoiceRoom() ? MARGIN_LARGE : MARGIN_SMALL);
        params.addRule(RelativeLayout.RIGHT_OF, tagButtonId);
        ImageView answerButton = new ImageView(activity);
        answerButton.setLayoutParams(params);
        answerButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        answerButton.setImageResource(R.drawable.answer);
        answerButton.setOnClickListener(this);
        answerButton.setId(answerButtonId);
        menuLayout.addView(answerButton);
    }

    private void addPrepareButton(int buttonSize) {
        // The last button in the row, so it gets no margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        params.addRule(RelativeLayout.RIGHT_OF, answerButtonId);
        ImageView prepareButton = new ImageView(activity);
        prepareButton.setLayoutParams(params);
        prepareButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        prepareButton.setImageResource(R.drawable.prepare);
        prepareButton.setOnClickListener(this);
        prepareButton.setId(prepareButtonId);
        // Kept in a field so setReadyState can swap its icon and its clickability later.
        this.prepareButton = prepareButton;
        menuLayout.addView(prepareButton);
    }

    private void showRules() {
        // The in-memory rule is tried first, then the cache with a window of 86,400,000 ms, which
        // is one day. Only if both are empty is the server asked.
        if (TextUtils.isEmpty(gameRule)) {
            gameRule = cacheHelper.loadCacheWithin(BbsSection.mucDraw.code, new TypeReference<String>() {
            }, 86400000L);
        }
        if (TextUtils.isEmpty(gameRule)) {
            fetchRules();
        } else {
            rulesDialog.setContent(gameRule);
            rulesDialog.show();
        }
    }

    private void fetchRules() {
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.game.rule");
        params.putParam("gameType", groupType);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // An empty rule from the server shows nothing and caches nothing, and no message
                // is shown to the user.
                gameRule = response.getString("rule");
                if (!TextUtils.isEmpty(gameRule)) {
                    // Stored as a JSON string so the TypeReference<String> load in showRules can
                    // read it back.
                    cacheHelper.saveCacheAsync(BbsSection.mucDraw.code, JSONObject.toJSONString(gameRule));
                    rulesDialog.setContent(gameRule);
                    rulesDialog.show();
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
            }
        }.useDependContext(true, mActivity).useLoading(true));
    }

    @Override
    public void onFacePanelClosed() {
        super.onFacePanelClosed();
        // A 45 dp bottom padding keeps the last messages visible above the bar while the face
        // panel is closed.
        int bottom = CommonUtils.dpToPx(getActivity(), 45.0F);
        msgListView.setPadding(0, 0, 0, bottom);
    }

    @Override
    public void onFacePanelOpened() {
        super.onFacePanelOpened();
        // The padding is removed while the panel is open.
        msgListView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void setVoiceMode(int mode) {
        mineVoiceState = mode;
        ImageView muteButton = (ImageView) menuLayout.findViewById(muteButtonId);
        // Mode 1 shows the pressed mute icon; any other value shows the normal one. The mode is
        // then passed on to setMicState.
        if (mineVoiceState == 1) {
            muteButton.setImageResource(R.drawable.game_mute_pr);
        } else {
            muteButton.setImageResource(R.drawable.game_mute);
        }
        setMicState(mode);
    }

    private void toggleSpeaker(View v) {
        ImageView speakerButton = (ImageView) v;
        // pendingTotal works as a 0/1 speaker flag here. 0 becomes 1 with the game_speaker icon,
        // and anything else becomes 0 with the pressed icon. The new value goes to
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

    @Override
    public void onClick(View v) {
        // The parent handles its own views first; the ids below belong only to this fragment.
        super.onClick(v);
        if (v.getId() == tagButtonId) {
            fetchTask();
        } else if (v.getId() == answerButtonId) {
            checkAnswer();
        } else if (v.getId() == prepareButtonId) {
            sendReadyRequest();
        } else if (v.getId() == rulesButtonId) {
            showRules();
        } else if (v.getId() == R.id.dialog_rightbtn) {
            String answer = answerInput.getText().toString();
            if (TextUtils.isEmpty(answer)) {
                return;
            }
            submitAnswer(answer);
        } else if (v.getId() == speakerButtonId) {
            toggleSpeaker(v);
        } else if (v.getId() == muteButtonId) {
            // Requests the opposite of the current voice state: 0 asks for 1 and anything else
            // asks for 0. The mute icon itself changes in setVoiceMode.
            sendVoiceState(mineVoiceState == 0 ? 1 : 0);
        }
    }

    @Override
    public void onDrawResult(String drawFilePath, LoversDraw draw) {
        // A null draw is ignored. A missing image file produces a toast instead of a guess-draw
        // message.
        if (draw == null) {
            return;
        }
        File drawFile = new File(drawFilePath);
        if (drawFile.exists()) {
            IMMessageSender.sendGuessDraw(conversation, draw, drawFile.getAbsolutePath(), new MessageSendCallback(), groupTarget);
        } else {
            CommonUtils.showToast(getString(R.string.image_not_found));
        }
    }

    @Override
    public void onGameScore(Bundle data) {

    }

    @Override
    public void onGameBundle(Bundle data) {
    }

    @Override
    public void onGameOver(Bundle data) {
    }

    @Override
    public void onGameCommand(Bundle data) {
        // Every "start" command lands here, putting the game into play time and restarting the
        // countdown.
        applyGameState(GameTimeType.playTime.code);
    }

    @Override
    public void onGameStart(Bundle data) {
        // Clears the loading dialog, re-enables the prepare button, and drops the game time and
        // game info. After this applyGameState does nothing until a later command sets a time
        // again, and onTickWithText stops broadcasting.
        activity.hideLoadingDialog();
        setReadyState(false);
        room.setGameTime(0);
        room.setGameInfo(null);
        chatBarHelper.cancel();
    }

    @Override
    public Bundle buildGameBundle(GroupGameCmd cmd) {
        try {
            String content = cmd.getContent();
            if (!TextUtils.isEmpty(content)) {
                // Game info is created lazily here because "end" sets it to null, and the next
                // "start" must be able to set its id and state.
                if (room.getGameInfo() == null) {
                    room.setGameInfo(new GroupGame());
                }
                Bundle data = new Bundle();
                JSONObject json = JSONObject.parseObject(content);
                if (TextUtils.equals(cmd.getCmd(), "start")) {
                    long pkgame_time = 0;
                    if (json.containsKey("game_time")) {
                        pkgame_time = json.getLongValue("game_time");
                    }
                    if (pkgame_time != 0) {
                        room.setGameTime(pkgame_time);
                    }
                    int gid = 0;
                    if (json.containsKey("gid")) {
                        gid = json.getIntValue("gid");
                    }
                    room.getGameInfo().setGameId(String.valueOf(gid));
                    int uid = 0;
                    if (json.containsKey("uid")) {
                        uid = json.getIntValue("uid");
                    }
                    data.putLong("pkgame_time", pkgame_time);
                    data.putInt("uid", uid);
                } else if (TextUtils.equals(cmd.getCmd(), "answer")) {
                    long pkgame_time = 0;
                    if (json.containsKey("game_time")) {
                        pkgame_time = json.getLongValue("game_time");
                    }
                    if (pkgame_time != 0) {
                        room.setGameTime(pkgame_time);
                    }
                    data.putLong("pkgame_time", pkgame_time);
                }
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // This is the request code fetchTask uses when it opens MyDraw.
            if (requestCode == REQUEST_DRAW) {
                if (data != null) {
                    // MyDraw returns the chosen task under "draw"; submitDrawTopic returns without
                    // a request if it is null.
                    LoversDraw draw = (LoversDraw) data.getExtras().getSerializable("draw");
                    submitDrawTopic(draw);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitDrawTopic(LoversDraw draw) {
        if (draw == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.draw.topic");
        // The task id is sent as a string. A successful reply needs no handling; only failures
        // show a toast.
        params.putParam("roomId", groupId).putParam("uid", "" + UserSession.userUid).putParam("taskId", "" + draw.getTask_id());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {

            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
            }
        }.useDependContext(true, mActivity));
    }

    private void fetchTask() {
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.draw.task");
        params.putParam("roomId", groupId).putParam("uid", "" + UserSession.userUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            // The response body is not read. A successful reply only allows MyDraw to open, with
            // the room id, from = 1 and the room's current game time as extras.
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                Intent intent = new Intent(activity, MyDraw.class);
                intent.putExtra("friendUid", groupId);
                intent.putExtra("from", 1);
                intent.putExtra("time", room.getGameTime());
                startActivityForResult(intent, REQUEST_DRAW);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
            }
        }.useDependContext(true, mActivity).useLoading(true));
    }

    private void checkAnswer() {
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.draw.isanswer");
        params.putParam("roomId", groupId).putParam("uid", "" + UserSession.userUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // The dialog is shown before the task data is parsed, and the input is cleared
                // each time so an earlier guess does not carry over.
                if (!answerDialog.isShowing()) {
                    answerDialog.show();
                }
                currentDraw = JSONObject.toJavaObject(response.getJSONObject("data"), LoversDraw.class);
                // Both tips are appended directly after the show_tips label with no separator.
                answerTips.setText(getString(R.string.show_tips) + currentDraw.getTip1() + currentDraw.getTip2());
                answerInput.setText("");
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
            }
        }.useDependContext(true, mActivity).useLoading(true));
    }

    private void submitAnswer(final String answer) {
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.draw.answer");
        // Without a task from checkAnswer, the task id is sent as an empty string.
        params.putParam("roomId", groupId).putParam("uid", "" + UserSession.userUid).putParam("taskId", currentDraw != null ? "" + currentDraw.getTask_id() : "").putParam("answer", answer);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // Only after the server accepts the answer is it also sent into the chat
                // conversation, and then the dialog is closed.
                IMMessageSender.sendAnswer(conversation, answer, new MessageSendCallback(), groupTarget);
                activity.hideLoadingDialog();
                answerDialog.dismiss();
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
                answerDialog.dismiss();
            }
        }.useDependContext(true, mActivity).useLoading(true));
    }

    private void sendReadyRequest() {
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.game.ready");
        params.putParam("roomId", groupId).putParam("uid", "" + UserSession.userUid)
                .putParam("type", groupType).putParam("resource", CommonUtils.getImSdkVersion());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // After a successful ready request the player's role becomes prepare and the
                // button is locked, so ready cannot be sent twice before the game ends.
                mineState = PlayerRole.prepare.code;
                setReadyState(true);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String errorMessage) throws Exception {
                CommonUtils.showToast(errorMessage);
                answerDialog.dismiss();
            }
        }.useDependContext(true, mActivity).useLoading(true));
    }

    private void setReadyState(boolean state) {
        // Returns without change before setupListeners has created the button.
        if (prepareButton == null) {
            return;
        }
        if (state) {
            prepareButton.setImageResource(R.drawable.prepare_pr);
        } else {
            prepareButton.setImageResource(R.drawable.prepare);
        }
        // The pressed icon goes with a non-clickable button, and the normal icon with a clickable
        // one.
        prepareButton.setClickable(!state);
    }

    @Override
    public void onTickWithText(int remainSeconds, String formattedTime) {
        // Ticks are ignored once the game info has been cleared by the "end" handling.
        if (room.getGameInfo() == null)
            return;
        // Remaining time is broadcast only during play time, not during the punishment phase,
        // under the key "time".
        if (room.getGameInfo().getState() == GameTimeType.playTime.code) {
            Bundle bundle = new Bundle();
            bundle.putInt("time", remainSeconds);
            BroadcastHelper.sendBroadcast2(bundle, "GRYOP_DRAW");
        }
    }

}
