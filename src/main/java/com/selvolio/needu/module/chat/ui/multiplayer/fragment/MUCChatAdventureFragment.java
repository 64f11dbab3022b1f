/*
 * Adds the adventure game's controls and game-state handling to the multiplayer chat screen built
 * by MUCChatFragment. setupListeners lays out a row of image buttons in menuLayout. onClick
 * dispatches on their generated ids to show the rules, mark the user ready, roll and submit a die
 * score, or change speaker and microphone state. Commands reach this fragment through
 * buildGameBundle, which copies the game time and game id from the command's JSON onto room, and
 * through the listeners registered in setupLayout, which start, restart or cancel the
 * chatBarHelper countdown. The "end" command clears the time and game info so the next round
 * starts empty.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.app.Activity;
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
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.callback.BundleResultListener;
import com.selvolio.needu.module.chat.constant.GameTimeType;
import com.selvolio.needu.module.chat.model.GroupGame;
import com.selvolio.needu.module.chat.model.GroupGameCmd;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.UserSession;

public class MUCChatAdventureFragment extends MUCChatFragment {

    public static final int STATE_WAITING = 3;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_FINISHED = 6;

    /**
     * Ids are generated when the fragment is built, before any button exists, so a button's
     * RIGHT_OF rule can point at an id whose view is added earlier in setupListeners.
     */
    int tagButtonId = BaseActivity.generateViewId();
    int speakerButtonId = BaseActivity.generateViewId();
    int muteButtonId = BaseActivity.generateViewId();
    int rulesButtonId = BaseActivity.generateViewId();
    int prepareButtonId = BaseActivity.generateViewId();

    private CacheHelper cacheManager = CacheHelper.getInstance();
    /**
     * Rule text kept in memory after the first load, so later taps on the rules button skip both
     * the cache and the request.
     */
    private String ruleText;
    /**
     * Held so the ready request's callbacks can swap its icon and clickability; null until
     * addPrepareButton runs.
     */
    private ImageView prepareButton;

    @Override
    public void setupLayout() {
        // When the room already carries a game time, the countdown starts at once rather than
        // waiting for a command.
        if (room.getGameTime() > 0) {
            chatBarHelper.start((int) room.getGameTime(), true);
        }

        // The gameInfo set here must be non-null; buildGameBundle creates one when it is absent.
        // onGameCommand then restarts the countdown through updateGameState, which sets playTime
        // again.
        registerCommandListener("start", new BundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                room.getGameInfo().setState(GameTimeType.playTime.code);
                onGameOver(bundle);
                onGameCommand(bundle);
            }
        });
        // Cancels the running countdown first; updateGameState restarts it with room's current
        // game time, or leaves it stopped when that time is not positive.
        registerCommandListener("punish", new BundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                chatBarHelper.cancel();
                updateGameState(GameTimeType.punishmentTime.code);
            }
        });
        // The end command goes to onGameStart, which stops the timer and clears room's game time
        // and info.
        registerCommandListener("end", new BundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                onGameStart(bundle);
            }
        });
    }

    @Override
    public void setupListeners() {
        // All buttons share one square size. The order of the add calls matters because each
        // RIGHT_OF rule refers to a button added before it.
        int size = getResources().getDimensionPixelSize(R.dimen.button_normal);

        addRulesButton(size);
        if (isVoiceRoom()) {
            addSpeakerButton(size);
            addMuteButton(size);
        }

        addTagButton(size);
        addPrepareButton(size);
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void addRulesButton(int size) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.leftMargin = CommonUtils.dpToPx(activity, 10);
        // The argument equals the number of buttons setupListeners adds: 5 in a voice room (rules,
        // speaker, mute, tag, prepare) and 3 otherwise (rules, tag, prepare).
        params.rightMargin = calcMemberWidth(isVoiceRoom() ? 5 : 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        ImageView view = new ImageView(activity);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(R.drawable.rules);
        view.setOnClickListener(this);
        view.setId(rulesButtonId);
        menuLayout.addView(view);
    }

    private void addSpeakerButton(int size) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.rightMargin = calcMemberWidth(isVoiceRoom() ? 5 : 3);
        params.addRule(RelativeLayout.RIGHT_OF, rulesButtonId);

        ImageView view = new ImageView(activity);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(R.drawable.game_speaker_pr);
        view.setOnClickListener(this);
        view.setId(speakerButtonId);
        menuLayout.addView(view);
    }

    private void addMuteButton(int size) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.rightMargin = calcMemberWidth(isVoiceRoom() ? 5 : 3);
        params.addRule(RelativeLayout.RIGHT_OF, speakerButtonId);

        ImageView view = new ImageView(activity);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(R.drawable.game_mute);
        view.setOnClickListener(this);
        view.setId(muteButtonId);
        menuLayout.addView(view);
    }

    private void addTagButton(int size) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.rightMargin = calcMemberWidth(isVoiceRoom() ? 5 : 3);
        // Without voice controls there is no mute button, so the tag button anchors to the rules
        // button instead.
        params.addRule(RelativeLayout.RIGHT_OF, isVoiceRoom() ? muteButtonId : rulesButtonId);

        ImageView view = new ImageView(activity);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(R.drawable.tag_adv);
        view.setOnClickListener(this);
        view.setId(tagButtonId);
        menuLayout.addView(view);
    }

    private void addPrepareButton(int size) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // Pinned to the right edge, apart from the chain of buttons that starts at the left.
        params.rightMargin = CommonUtils.dpToPx(activity, 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        prepareButton = new ImageView(activity);
        prepareButton.setLayoutParams(params);
        prepareButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        prepareButton.setImageResource(R.drawable.prepare);
        prepareButton.setOnClickListener(this);
        prepareButton.setId(prepareButtonId);
        menuLayout.addView(prepareButton);
    }

    private void startVoiceService() {
        // The age limit 1000*60*60*24 is 86,400,000, a day counted in milliseconds.
        if (TextUtils.isEmpty(ruleText)) {
            ruleText = cacheManager.loadCacheWithin(BbsSection.mucAdventure.code, new TypeReference<String>() {
            }, 1000 * 60 * 60 * 24);
        }

        // An empty result from memory and cache alike falls back to the server request, which
        // shows the dialog itself when it succeeds.
        if (TextUtils.isEmpty(ruleText)) {
            loadGameUsers();
        } else {
            rulesDialog.setContent(ruleText);
            rulesDialog.show();
        }
    }

    private void loadGameUsers() {
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.game.rule");
        params.putParam("gameType", groupType);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject result, Object tag) throws Exception {
                // toJSONString stores the rule as a JSON string literal, the form the
                // TypeReference<String> load in startVoiceService reads back. An empty rule is
                // neither cached nor shown.
                ruleText = result.getString("rule");
                if (!TextUtils.isEmpty(ruleText)) {
                    cacheManager.saveCacheAsync(BbsSection.mucAdventure.code, JSONObject.toJSONString(ruleText));
                    rulesDialog.setContent(ruleText);
                    rulesDialog.show();
                }
            }

            @Override
            public void onFail(JSONObject jsonObject, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    @Override
    protected void setVoiceMode(int ms) {
        // mineVoiceState 1 shows the pressed mute icon and any other value the normal one. The
        // state is stored here so the next mute tap in onClick reads the new value.
        mineVoiceState = ms;
        ImageView view = (ImageView) menuLayout.findViewById(muteButtonId);
        if (mineVoiceState == 1) {
            view.setImageResource(R.drawable.game_mute_pr);
        } else {
            view.setImageResource(R.drawable.game_mute);
        }
        setMicState(ms);
    }

    private void toggleSpeaker(View v) {
        ImageView imageView = (ImageView) v;

        // pendingTotal flips between 0 and 1: 0 becomes 1 with the game_speaker icon, and any
        // other value becomes 0 with game_speaker_pr; the new value then goes to setSpeakerState.
        if (pendingTotal == 0) {
            pendingTotal = 1;
            imageView.setImageResource(R.drawable.game_speaker);
        } else {
            pendingTotal = 0;
            imageView.setImageResource(R.drawable.game_speaker_pr);
        }
        setSpeakerState(pendingTotal);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the checks below only match the ids
        // generated in this fragment.
        super.onClick(v);

        if (v.getId() == tagButtonId) {
            // roll a die: a random value from 1 to 6
            submitScore((int) (Math.random() * 6) + 1);
        } else if (v.getId() == rulesButtonId) {
            startVoiceService();
        } else if (v.getId() == prepareButtonId) {
            showForceExitDialog();
        } else if (v.getId() == speakerButtonId) {
            toggleSpeaker(v);
        } else if (v.getId() == muteButtonId) {
            // Requests the opposite of mineVoiceState: 0 asks for 1, any other value asks for 0.
            // In this class mineVoiceState itself changes only in setVoiceMode.
            sendVoiceState(mineVoiceState == 0 ? 1 : 0);
        }
    }

    @Override
    public void onFacePanelClosed() {
        super.onFacePanelClosed();
        // The 45dp bottom padding is removed while the face panel is open and put back when it
        // closes.
        int bottomPadding = CommonUtils.dpToPx(getActivity(), 45);
        msgListView.setPadding(0, 0, 0, bottomPadding);

    }

    @Override
    public void onFacePanelOpened() {
        super.onFacePanelOpened();
        msgListView.setPadding(0, 0, 0, 0);

    }

    private void updateGameState(int state) {
        // Does nothing when there is no room or its game time is 0 or less, so after onGameStart
        // clears the time no countdown restarts. The long time is cast to int for chatBarHelper.
        if (room != null && room.getGameTime() > 0) {
            room.getGameInfo().setState(state);
            chatBarHelper.start((int) room.getGameTime(), true);
        } else {
            return;
        }
    }

    private void showLeaveDialog(boolean prepared) {
        // Returns early when called before addPrepareButton has created the button.
        if (prepareButton == null) {
            return;
        }

        if (prepared) {
            prepareButton.setImageResource(R.drawable.prepare_pr);
        } else {
            prepareButton.setImageResource(R.drawable.prepare);
        }
        // A ready user cannot tap again, so the ready request is not repeated until the button is
        // reset with false.
        prepareButton.setClickable(!prepared);
    }

    private void showForceExitDialog() {
        RequestParams params = new RequestParams();
        params.setPath("multiplayer.game.ready");
        // uid is sent as text by prefixing an empty string.
        params.putParam("roomId", groupId)
                .putParam("uid", "" + UserSession.userUid)
                .putParam("type", groupType)
                .putParam("resource", CommonUtils.getImSdkVersion());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject result, Object tag) throws Exception {
                // Success locks the button in its pressed state; failure shows the server message
                // and unlocks it so the user can retry.
                showLeaveDialog(true);
            }

            @Override
            public void onFail(JSONObject jsonObject, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
                showLeaveDialog(false);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * score is final so the success callback can send the same value in the dice message, for
     * example 4 as "4".
     */
    private void submitScore(final int score) {
        RequestParams params = new RequestParams();
        params.setPath("game.adventure");
        params.putParam("roomId", groupId)
                .putParam("uid", "" + UserSession.userUid)
                .putParam("score", "" + score)
                .putParam("v", "2.0");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject result, Object tag) throws Exception {
                // The dice message goes to the conversation only after the server has accepted the
                // score, so a failed request sends nothing.
                IMMessageSender.sendAdventureDice(conversation, String.valueOf(score), new MessageSendCallback(), groupTarget);
            }

            @Override
            public void onFail(JSONObject jsonObject, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    @Override
    public void onGameCommand(Bundle bundle) {
        // Marks the state as playTime and restarts the countdown with the room's current game
        // time.
        updateGameState(GameTimeType.playTime.code);
    }

    @Override
    public void onGameScore(Bundle bundle) {

    }

    @Override
    public void onGameStart(Bundle bundle) {
        // Reached from the end command. With game time at 0 and gameInfo null, updateGameState
        // skips until buildGameBundle stores a new time, and the next start needs buildGameBundle
        // to recreate gameInfo.
        chatBarHelper.cancel();
        showLeaveDialog(false);
        room.setGameTime(0);
        room.setGameInfo(null);
    }

    @Override
    public void onGameOver(Bundle bundle) {

    }

    @Override
    public void onGameBundle(Bundle bundle) {

    }

    @Override
    public Bundle buildGameBundle(GroupGameCmd gameCmd) {
        try {
            String content = gameCmd.getContent();
            // Empty content returns before room is touched.
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            // Ensures gameInfo exists for every command with content, including ones that are
            // neither start nor punish.
            if (room.getGameInfo() == null) {
                room.setGameInfo(new GroupGame());
            }

            JSONObject jsonObject = JSONObject.parseObject(content);
            if (TextUtils.equals(gameCmd.getCmd(), "start")) {
                // A missing or zero game_time keeps the previous game time. For content
                // {"game_time":60,"gid":12}, gameTime becomes 60 and the game id "12"; without gid
                // the id is "0".
                long time = jsonObject.containsKey("game_time") ? jsonObject.getLongValue("game_time") : 0;
                if (time != 0) {
                    room.setGameTime(time);
                }
                int gid = jsonObject.containsKey("gid") ? jsonObject.getIntValue("gid") : 0;
                room.getGameInfo().setGameId(String.valueOf(gid));
            } else if (TextUtils.equals(gameCmd.getCmd(), "punish")) {
                long time = jsonObject.containsKey("game_time") ? jsonObject.getLongValue("game_time") : 0;
                if (time != 0) {
                    room.setGameTime(time);
                }
                // punish reads its id from game_id rather than gid.
                int gid = jsonObject.containsKey("game_id") ? jsonObject.getIntValue("game_id") : 0;
                room.getGameInfo().setGameId(String.valueOf(gid));
            }
        } catch (Exception e) {
            // Malformed JSON is caught and printed; any field set before the failure keeps its
            // value.
            e.printStackTrace();
        }

        // Every path returns null; the work is done on room.
        return null;
    }

}
