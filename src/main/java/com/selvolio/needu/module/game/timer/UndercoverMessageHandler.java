/*
 * Applies server messages of the undercover word game to the client's game model and screen.
 * dispatch picks a handler by the message's type string. Each handler casts the payload to the
 * matching GameUCMessageCustom type and changes the shared GameUC and member list that the
 * binder's listener returns. It then asks the binder's view to redraw seats, add a chat item or
 * show a dialog. Seat numbers are 1-based, so a seat's view position is its number minus one.
 * messageTypes keeps one integer per registered type, starting at 0 and set back to 0 by reset.
 */
package com.selvolio.needu.module.game.timer;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.enums.PlayerState;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.model.GameUCItem;
import com.selvolio.needu.module.game.model.GameUCMember;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.service.UndercoverService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 派发消息
 */

public class UndercoverMessageHandler {

    /**
     * Shared StringUtils instance; its parseIntSafe turns seat-number strings into ints for view
     * positions.
     */
    public static StringUtils helper = StringUtils.getInstance();

    /**
     * One integer per registered type, keyed by the type string. The static block below fills it
     * when the class loads, so it is populated before any method here runs.
     */
    public static Map<String, Integer> messageTypes = new HashMap<>();

    static {
        initMessageTypes();
    }

    /**
     * 登记服务端消息类型
     */
    public static void initMessageTypes() {
        // Eleven types are registered here. dispatch also handles SPY_SPEAK_TYPE, SPY_SYSTEM,
        // SPY_VOICE_TYPE and SPY_CONFIG, which get no entry in this map.
        messageTypes.put("SPY_FORCE_OUT", 0);
        messageTypes.put("SPY_GAME_RESULT", 0);
        messageTypes.put("SPY_START_GAME", 0);
        messageTypes.put("SPY_TERMS", 0);
        messageTypes.put("SPY_USER_SPRAK", 0);
        messageTypes.put("SPY_USER_TYPE", 0);
        messageTypes.put("SPY_VOTE_RESULT", 0);
        messageTypes.put("SPY_VOTE_START", 0);
        messageTypes.put("SPY_NEXT_MASTER", 0);
        messageTypes.put("SPY_USER_PUT_ROOM", 0);
        messageTypes.put("SPY_USER_OUT_ROOM", 0);
    }

    /**
     * Forgets the seq stored for every message type, so the next room's messages are all taken.
     */
    public static void reset() {
        // Writing to existing keys while iterating keySet() does not change the map's structure,
        // so HashMap does not throw ConcurrentModificationException here, and the set of keys
        // stays the same.
        for (String type : messageTypes.keySet()) {
            messageTypes.put(type, 0);
        }
    }

    /**
     * 派发消息
     */
    public static void dispatch(UndercoverService.ServiceBinder binder, GameUCMessageCustom<?> messageCustom) {
        // A message with no payload, or a binder lacking its game manager or game callback, is
        // dropped whole. The handlers below call getListener() and getView() with no
        // further null checks.
        if (messageCustom == null || messageCustom.getData() == null) return;
        if (binder == null || binder.getListener() == null || binder.getView() == null) return;
        String type = messageCustom.getType();
        // A type string with no case below matches nothing and the message is ignored.
        switch (type) {

            case "SPY_FORCE_OUT":
                handleKickOut(binder, messageCustom.getData());// 被踢出游戏
                break;

            case "SPY_GAME_RESULT":
                handleGameResult(binder, messageCustom.getData());// 游戏结果
                break;

            case "SPY_SPEAK_TYPE":
                handleMicState(binder, messageCustom.getData());// 游戏开麦/禁麦
                break;

            case "SPY_START_GAME":
                handleGameStart(binder, messageCustom.getData());// 游戏开始
                break;

            case "SPY_SYSTEM":
                handleSystemMessage(binder, messageCustom.getData());// 游戏系统消息
                break;

            case "SPY_TERMS":
                handleWords(binder, messageCustom.getData());// 个人词语
                break;

            case "SPY_USER_SPRAK":
                handleUserSpeak(binder, messageCustom.getData());// 轮到谁发言
                break;

            case "SPY_USER_TYPE":
                handleMemberStates(binder, messageCustom.getData());// 玩家状态改变
                break;

            case "SPY_VOTE_RESULT":
                handleVoteResult(binder, messageCustom.getData());// 投票结果
                break;

            case "SPY_VOTE_START":
                handleVote(binder, messageCustom.getData());// 开始投票
                break;

            case "SPY_VOICE_TYPE":
                handleVoiceSpeak(binder, messageCustom.getData());// 某个位置正在发言/结束发言
                break;

            case "SPY_NEXT_MASTER":
                handleChangeMaster(binder, messageCustom.getData());// 转换到下一个庄家
                break;

            case "SPY_USER_PUT_ROOM":
                handleUserEnter(binder, messageCustom.getData());// 有新玩家进入房间
                break;

            case "SPY_USER_OUT_ROOM":
                handleUserExit(binder, messageCustom.getData());// 有玩家退出房间
                break;

            case "SPY_CONFIG":
                handleConfig(binder, messageCustom.getData());// 房间配置
                break;

        }
    }

    /**
     * 被踢出游戏
     */
    private static void handleKickOut(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCKickOut exit = (GameUCMessageCustom.GameUCKickOut) msgData;
        if (exit.uid == UserSession.userUid) {
            binder.getView().showKickOut(exit);// 自己被踢
        } else {
            binder.getListener().updateState(exit.uid);// 其他人被踢
        }
    }

    /**
     * 游戏结果
     */
    private static void handleGameResult(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        // The game is marked stopped before the summary is built, so it stays stopped even if
        // building the text fails below.
        GameUC gameUC = binder.getListener().getGame();
        gameUC.setGameRunning(false);
        StringBuilder resultBuilder = new StringBuilder();
        GameUCMessageCustom.GameUCGameResult gameResult = (GameUCMessageCustom.GameUCGameResult) msgData;
        // results is read as three groups: index 0 with the commonalty word, index 1 with the spy
        // word and index 2 with the ghost word.
        try {
            GameUCMember[][] results = gameResult.getGameUCMember(gameUC);
            resultBuilder.append(AppInitializer.getInstance().getApplication().getString(R.string.game_over_, gameResult.content));
            resultBuilder.append("\n\n");
            resultBuilder.append(AppInitializer.getInstance().getApplication().getString(R.string.game_words_commonalty_, gameResult.commonalty.term));
            resultBuilder.append("\n");
            resultBuilder.append(formatNumbers(results[0]));
            resultBuilder.append("\n");
            // The spy and ghost sections are added only when their group holds someone; e.g. a
            // room with no ghost gets only the commonalty and spy lines.
            if (results[1].length > 0) {
                resultBuilder.append(AppInitializer.getInstance().getApplication().getString(R.string.game_words_spy_, gameResult.spy.term));
                resultBuilder.append("\n");
                resultBuilder.append(formatNumbers(results[1]));
                resultBuilder.append("\n");
            }
            if (results[2].length > 0) {
                resultBuilder.append(AppInitializer.getInstance().getApplication().getString(R.string.game_words_ghost_, gameResult.ghost.term));
                resultBuilder.append("\n");
                resultBuilder.append(formatNumbers(results[2]));
                resultBuilder.append("\n");
            }
        } catch (Exception e) {
            // Any exception is only printed. The text built up to that point is still shown as the
            // system item, and showGameResult still runs.
            e.printStackTrace();
        }
        GameUCItem systemItem = new GameUCItem();
        systemItem.setItemType("system");
        systemItem.setContent(resultBuilder.toString());
        binder.getView().showGameResult(gameResult);
        binder.getView().showItem(systemItem);
    }

    /**
     * Puts every member back to the pre-game state: role, mic, speaking and voice flags 0 and type
     * unPrepare. Here the view position is the list index i, not number minus one. A null or empty
     * list does nothing.
     */
    public static void resetMembers(UndercoverService.ServiceBinder binder) {
        List<GameUCMember> gameUCMembers = binder.getListener().getMembers();
        if (gameUCMembers == null || gameUCMembers.isEmpty()) return;
        int size = gameUCMembers.size();
        for (int i = 0; i < size; i++) {
            GameUCMember ucMember = gameUCMembers.get(i);
            ucMember.setRole(0);
            ucMember.setType(PlayerState.unPrepare.code);
            ucMember.setMicType(0);
            ucMember.setSayState(0);
            ucMember.setVoiceType(0);
            binder.getView().updateMember(i, ucMember);
        }
    }

    /**
     * Lists seat numbers as "[n]号" joined by 、 and skips null entries; e.g. members numbered 2,
     * null, 5 give "[2]号、[5]号". The separator is added only once some text exists, so a leading
     * null leaves no stray separator.
     */
    private static String formatNumbers(GameUCMember[] members) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < members.length; i++) {
            GameUCMember member = members[i];
            if (member != null) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append("[");
                builder.append(member.getNumber());
                builder.append("]");
                builder.append("号");
            }
        }
        return builder.toString();
    }

    /**
     * 游戏开麦/禁麦
     */
    private static void handleMicState(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCMicState gameMicState = (GameUCMessageCustom.GameUCMicState) msgData;
        List<GameUCMember> gameUCMembers = binder.getListener().getMembers();
        // One mic type from the server applies to every member. showMembers runs once,
        // after all members are updated.
        for (GameUCMember ucMember : gameUCMembers) {
            ucMember.setMicType(gameMicState.speakType);
        }
        binder.getView().showMembers(binder.getListener().getMembers());
    }

    /**
     * 游戏开始
     */
    private static void handleGameStart(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUC gameUC = binder.getListener().getGame();
        gameUC.setGameRunning(true);
        GameUCMessageCustom.GameUCGameStart startGame = (GameUCMessageCustom.GameUCGameStart) msgData;
        List<GameUCMember> gameUCMembers = binder.getListener().getMembers();
        for (GameUCMember ucMember : gameUCMembers) {
            // Seats with uid 0 or less are treated as empty and are left as they are.
            if (ucMember.getUid() <= 0) {
                continue;
            }
            ucMember.setType(PlayerState.ing.code);// 游戏中
            ucMember.setRole(0);
            // number is a 1-based seat string; "3" gives view position 2.
            binder.getView().updateMember(helper.parseIntSafe(ucMember.getNumber()) - 1, ucMember);
        }
        binder.getView().showGameStart(startGame);
    }

    /**
     * 系统消息
     */
    private static void handleSystemMessage(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCSystem systemMsg = (GameUCMessageCustom.GameUCSystem) msgData;
        GameUCItem systemItem = new GameUCItem();
        systemItem.setItemType("system");
        systemItem.setContent(systemMsg.content);
        binder.getView().showItem(systemItem);
    }

    /**
     * 个人词语
     */
    private static void handleWords(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        // The payload is a list of word entries keyed by uid. Only the logged-in user's entry is
        // stored and shown, and the loop stops at the first match. With no match nothing changes.
        List<GameUCMessageCustom.GameUCWords> listWords = (List<GameUCMessageCustom.GameUCWords>) msgData;
        for (GameUCMessageCustom.GameUCWords entity : listWords) {
            if (entity.uid == UserSession.userUid) {
                GameUC gameUC = binder.getListener().getGame();
                if (gameUC == null) return;
                gameUC.setWords(entity);
                binder.getView().showWords(entity);
                break;
            }
        }
    }

    /**
     * 轮到谁发言
     */
    private static void handleUserSpeak(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCUserSpeak speak = (GameUCMessageCustom.GameUCUserSpeak) msgData;
        GameUC gameUC = binder.getListener().getGame();
        if (gameUC == null) return;
        // The speaker is switched before showRoomClosedHint so the refresh sees the new turn.
        gameUC.turnWhoSay(speak.uid);
        binder.getView().showRoomClosedHint();
        binder.getView().showUserSpeak(speak);
    }

    /**
     * 某个位置正在发言/结束发言
     */
    private static void handleVoiceSpeak(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCVoiceSpeak voiceSpeak = (GameUCMessageCustom.GameUCVoiceSpeak) msgData;
        GameUC gameUC = binder.getListener().getGame();
        if (gameUC == null) return;
        // Seat numbers outside 1..getTotalCnt() are dropped before the lookup and before number
        // minus one is used as a view position.
        if (voiceSpeak.number < 1 || voiceSpeak.number > gameUC.getTotalCnt()) return;
        String num = "" + voiceSpeak.number;
        // The number goes in as a one-by-one array of strings, and the member is read back from
        // [0][0]. Seat 4 is passed as {{"4"}} and its view position is 3.
        GameUCMember[][] gameUCMembers = gameUC.getMemberFromNumbers(new String[][]{{num}});
        GameUCMember gameUCMember = gameUCMembers[0][0];
        int oldVoiceType = gameUCMember.getVoiceType();
        gameUCMember.setVoiceType(voiceSpeak.voiceType);
        if (oldVoiceType != voiceSpeak.voiceType) {// 同一个人从开始说话到结束说话，只会改变一次界面
            binder.getView().updateMember(voiceSpeak.number - 1, gameUCMember);
        }
    }

    /**
     * 玩家状态改变
     */
    private static void handleMemberStates(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        List<GameUCMessageCustom.GameUCMemberState> memberStates = (List<GameUCMessageCustom.GameUCMemberState>) msgData;
        // Seat numbers are turned into strings in message order so that one lookup fetches every
        // member. members[i] is then paired with memberStates.get(i).
        String[] strings = new String[memberStates.size()];
        for (int i = 0; i < memberStates.size(); i++) {
            strings[i] = "" + memberStates.get(i).number;
        }
        GameUCMember[][] ucMembers = binder.getListener().getGame().getMemberFromNumbers(new String[][]{strings});
        GameUCMember[] members = ucMembers[0];
        for (int i = 0; i < strings.length; i++) {
            GameUCMember ucMember = members[i];
            // A null member is skipped, and the rest of the list is still processed.
            if (ucMember == null) continue;
            GameUCMessageCustom.GameUCMemberState memberState = memberStates.get(i);
            int oldType = ucMember.getType();
            int oldRole = ucMember.getRole();
            ucMember.setType(memberState.type);
            ucMember.setRole(memberState.role);
            // Only a change in type or role redraws that seat. showMembers and showRoomClosedHint
            // below still run once, even when nothing changed.
            if (oldType != memberState.type || oldRole != memberState.role) {
                binder.getView().updateMember(memberState.number - 1, ucMember);
            }
        }
        binder.getView().showMembers(binder.getListener().getMembers());
        binder.getView().showRoomClosedHint();
    }

    /**
     * 投票结果
     */
    private static void handleVoteResult(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCVoteResult voteResult = (GameUCMessageCustom.GameUCVoteResult) msgData;
        GameUCItem item = new GameUCItem();
        item.setItemType("voteResult");
        // The whole vote result is serialized to JSON with fastjson and carried as the item's
        // content, so the view receives all its fields in one string.
        item.setContent(JSONObject.toJSONString(voteResult));
        binder.getView().showItem(item);
    }

    /**
     * 开始投票
     */
    private static void handleVote(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCVote vote = (GameUCMessageCustom.GameUCVote) msgData;
        // Only the local player's speaking state is cleared; other members are not touched.
        GameUCMember myself = binder.getListener().getGame().getMySelf();
        myself.setSayState(0);//开始投票时，你可能在说话，恢复你不在说话的状态
        // As in handleUserSpeak, showRoomClosedHint runs before the vote is shown.
        binder.getView().showRoomClosedHint();
        binder.getView().showVote(vote);
    }

    /**
     * 转换到下一个庄家
     */
    private static void handleChangeMaster(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCChangeMaster changeMaster = (GameUCMessageCustom.GameUCChangeMaster) msgData;
        List<GameUCMember> members = binder.getListener().getMembers();
        int size = members.size();
        // One pass sets the new master and clears the flag on any other member. If no uid matches,
        // every current master is cleared and showMembers is not called.
        for (int i = 0; i < size; i++) {
            GameUCMember member = members.get(i);
            if (member.getUid() == changeMaster.uid) {
                member.setIsMaster(1);
                // showMembers runs at the moment the match is found. Masters cleared later in the
                // same pass are redrawn only through their own updateMember calls.
                binder.getView().updateMember(helper.parseIntSafe(member.getNumber()) - 1, member);
                binder.getView().showMembers(binder.getListener().getMembers());
            } else if (member.getIsMaster() > 0) {
                member.setIsMaster(0);//不是庄家，改为非庄家
                binder.getView().updateMember(helper.parseIntSafe(member.getNumber()) - 1, member);
            }
        }
    }

    /**
     * 有新玩家进入房间
     */
    private static void handleUserEnter(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        List<GameUCMember> members = binder.getListener().getMembers();
        GameUCMember ucMember = (GameUCMember) msgData;
        // The seat comes from the entering player's number: "5" gives position 4. That list entry
        // is overwritten in place by copyFrom, so the list keeps its own object while the view
        // receives the incoming one.
        int pos = helper.parseIntSafe(ucMember.getNumber()) - 1;
        GameUCMember oldMember = members.get(pos);
        oldMember.copyFrom(ucMember);
        binder.getView().updateMember(pos, ucMember);//更新玩家信息
        GameUCItem item = new GameUCItem();
        // The join hint is a systemHint item, added after the seat is redrawn.
        item.setContent(ucMember.getNickName() + "进入房间");
        item.setItemType("systemHint");
        binder.getView().showItem(item);
    }

    /**
     * 有玩家退出房间
     */
    private static void handleUserExit(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCUserExit exit = (GameUCMessageCustom.GameUCUserExit) msgData;
        // Exits reported for another room id are ignored. A matching exit makes the listener
        // update that uid's state, the same call used when another player is kicked.
        if (exit.room_id != binder.getListener().getRoomId()) {
            return;
        }
        binder.getListener().updateState(exit.uid);
    }

    /**
     * 房间配置
     */
    private static void handleConfig(UndercoverService.ServiceBinder binder, Object msgData) {
        if (msgData == null) return;
        GameUCMessageCustom.GameUCConfig config = (GameUCMessageCustom.GameUCConfig) msgData;
        GameUC gameUC = binder.getListener().getGame();
        // The new settings are written into the game before showGame, so the listener reads
        // the updated values.
        gameUC.setCommonaltyCnt(config.commonaltyCnt);
        gameUC.setGhost(config.ghostCnt);
        gameUC.setSpyCnt(config.spyCnt);
        gameUC.setPasswd(config.passwd);
        binder.getView().showGame(gameUC);
    }
}
