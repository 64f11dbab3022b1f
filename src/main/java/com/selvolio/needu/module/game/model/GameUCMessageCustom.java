/*
 * Decodes JSON custom messages sent into rooms into a typed envelope and turns the room-event
 * kinds among them into Android Intents. The message kinds cover a role-and-vote word game, a
 * timed question-and-answer show, voice-room seats and music, PK rounds, dating rooms and voice
 * matching. createFromJSONObject normalises the raw text with filterJsonString, reads its "type"
 * key and re-parses the whole text so that data binds to the nested payload class chosen for that
 * type. getRoomIntentFromZegoMessage later casts data back to that same class, converts it with
 * the payload's to... method stamped with the envelope's seq, and packs it into a Bundle. The two
 * switches must therefore agree on which class each type uses.
 */
package com.selvolio.needu.module.game.model;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.GroupKickUser;
import com.selvolio.needu.module.chat.model.GroupUserInfo;
import com.selvolio.needu.module.chat.model.RoomDatingCountDownInfo;
import com.selvolio.needu.module.chat.model.RoomDatingInviteUpMircoInfo;
import com.selvolio.needu.module.chat.model.RoomDatingLightOutsInfo;
import com.selvolio.needu.module.chat.model.RoomDatingResultInfo;
import com.selvolio.needu.module.chat.model.RoomDatingStageInfo;
import com.selvolio.needu.module.chat.model.RoomDatingWaitListChangedInfo;
import com.selvolio.needu.module.chat.model.RoomForceMicro;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;
import com.selvolio.needu.module.chat.model.RoomMusicRemovePlaying;
import com.selvolio.needu.module.chat.model.RoomPkCountDownInfo;
import com.selvolio.needu.module.chat.model.RoomPkResultInfo;
import com.selvolio.needu.module.chat.model.RoomPkStarting;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomMicStateChange;
import com.selvolio.needu.module.chat.model.event.RoomSeatChangeEvent;
import com.selvolio.needu.module.chat.model.event.RoomSeatEnableEvent;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope for one custom message; T is whatever payload class createFromJSONObject picked for the
 * type string, and callers cast getData() back to that class on trust.
 */
public class GameUCMessageCustom<T> implements Serializable {

    /**
     * Wire type string; it is matched exactly against the CustomType constants, and it alone
     * decides how data is parsed and which Intent is built.
     */
    private String type;
    /**
     * Sequence number carried in the message; every to... conversion receives it as a parameter
     * and stores it on the object it builds.
     */
    private long seq;
    /**
     * Payload bound by fastjson from the JSON "data" key; it is a List for SPY_TERMS and
     * SPY_USER_TYPE and a single object for every other known type.
     */
    private T data;


    /**
     * Payload for CD_REWARD_SHOW_OVER. Like the other Cmd classes it is bound by public field
     * name, so renaming a field to anything other than its JSON key leaves it at its default
     * value.
     */
    public static class CmdShowAfterResult {
        public long timeout;

    }

    /**
     * Payload for CD_PROLOGUE. It has the same fields as CmdStartGame but stays a separate class
     * because the parser binds each CD type to its own class.
     */
    public static class CmdPrologue {
        public String start_content;
        public long timeout;


    }

    public static class CmdStartGame {
        public String start_content;
        public long timeout;
    }

    /**
     * Payload for CD_LIVE_OVER; only a timeout is carried.
     */
    public static class CmdLiveOver {
        public long timeout;
    }

    /**
     * Payload for CD_ANSWER. The snake_case names mirror the JSON keys and must not be renamed,
     * because binding is by field name.
     */
    public static class CmdAnswer {
        public int answer_right;
        public long timeout;
        public int question_index;
        public int answer1;
        public int question_id;
        public int answer2;
        public int answer3;
    }

    /**
     * Payload for CD_RESULT. user_list is declared with its element type, so fastjson builds
     * CmdUser objects instead of raw JSON maps.
     */
    public static class CmdResult {

        public int reward_amount;
        public long timeout;
        public int reward_num;


        public List<CmdUser> user_list;
    }

    /**
     * Element of CmdResult.user_list. reward_amount here is a double, while
     * CmdResult.reward_amount is an int, so fractional per-user values survive parsing.
     */
    public static class CmdUser {
        public String nickname;
        public String headImgIconUrl;
        public String headimgurl;
        public int uid;
        public double reward_amount;
    }

    /**
     * Payload for CD_QUESTION: a question id and a timeout.
     */
    public static class CmdQuestion {
        public long timeout;
        public int question_id;
    }

    /**
     * Payload for CD_GAME_OVER.
     */
    public static class CmdGameOver {
        public long timeout;
    }

    /**
     * Payload for CD_USER_CNT, carrying a single count.
     */
    public static class CmdUserCnt {
        public int user_cnt;
    }

    /**
     * Payload for ROOM_MIC_STATE. The parser builds it, but the Intent builder has no case for
     * that type and returns null for it.
     */
    public static class RoomMicState {

        public int uid;

        /**
         * 0:闭麦
         * 1:开麦
         */
        public int open;

        /**
         * if open is 1, index > 0; otherwise, index= 0
         */
        public int index;

    }


    /**
     * Payload for both DYN_FACE and DYN_FACE2, which the parser maps to this one class.
     */
    public static class DynFace {

        public int uid;
        public String url;

        public String res;
        public String value;
        public String title;

        /**
         * Copies url, res, value and title from the meta and leaves uid untouched; it returns
         * this, so a caller can set uid and fill the rest in one chain.
         */
        public DynFace fromDfaceMeta(DfaceMeta meta) {
            this.url = meta.getUrl();
            this.res = meta.getRes();
            this.value = meta.getValue();
            this.title = meta.getTitle();
            return this;
        }
    }

    /**
     * Payload for SPY_CONFIG: per-camp player counts plus a passwd string.
     */
    public static class GameUCConfig {
        public int spyCnt;
        public int ghostCnt;
        public String passwd;
        public int commonaltyCnt;
    }

    /**
     * Payload for CHATROOM_USER_ENTER_ROOM; the Intent builder turns it into a GroupUserInfo sent
     * under the GROUP_USER_JOINED action.
     */
    public static class GameUCUserEnter {

        public String headImgUrl;
        public int friendUid;
        public String textColor;
        public int beans;
        public String nickname;
        public String ridePropColor;
        public long joinTime;
        public String rankDesc;
        public String sessionId;
        public int sex;
        public long roomId;
        public int isMaster;

                /*------------------------------	坐骑和头环相关  Start	---------------------------*/
        public String ridePropSvga;
        public String ridePropName;
        /*------------------------------	坐骑和头环相关  End	---------------------------*/
        public String treasureDesc;


        /**
         * Copied into GroupUserInfo.setIndex; unlike the seat messages, it arrives already as an
         * int and is not run through VoiceRoomSeat.parseIndex.
         */
        public int index;

        /**
         * Builds a new GroupUserInfo field by field and adds the envelope seq. headImgUrl goes to
         * setHeadimgurl and treasureDesc to setTreasure_desc, while beans and friendUid's sibling
         * fields such as sex are copied as they are. beans is not carried over.
         */
        public GroupUserInfo toGroupUserInfo(long seq) {

            GroupUserInfo info = new GroupUserInfo();
            info.setFriendUid(this.friendUid);
            info.setNickname(this.nickname);
            info.setHeadimgurl(this.headImgUrl);
            info.setSex(this.sex);
            info.setIndex(this.index);
            info.setIsMaster(this.isMaster);
            info.setSessionId(this.sessionId);

            info.setTextColor(this.textColor);
            info.setRankDesc(this.rankDesc);
            info.setRidePropName(this.ridePropName);
            info.setRidePropSvga(this.ridePropSvga);
            info.setSeq(seq);
            info.setRoomId(roomId);
            info.setJoinTime(joinTime);
            info.setRidePropColor(this.ridePropColor);
            info.setTreasure_desc(this.treasureDesc);
            return info;
        }
    }

    /**
     * Payload shared by SPY_USER_OUT_ROOM and CHATROOM_USER_OUT_ROOM. Only the room type gets an
     * Intent, where it goes out as GROUP_USER_KICK just like a kick.
     */
    public static class GameUCUserExit {
        public int uid;
        public String session_id;
        public String tips;
        public int room_id;

        /**
         * Maps session_id and room_id onto the same GroupKickUser setters that
         * RoomKickUser.toGroupKickUser uses, so receivers of GROUP_USER_KICK see one shape for
         * both a leave and a kick.
         */
        public GroupKickUser toGroupKickUser(long seq) {
            GroupKickUser user = new GroupKickUser();
            user.setUid(this.uid);
            user.setSessionId(this.session_id);
            user.setTips(this.tips);
            user.setRoomId(this.room_id);
            user.setSeq(seq);
            return user;
        }
    }

    /**
     * Payload for SPY_NEXT_MASTER: uid and seat number of the new master, plus the room.
     */
    public static class GameUCChangeMaster {
        public int uid;
        public int number;
        public int room_id;
    }

    /**
     * Payload for SPY_VOICE_TYPE.
     */
    public static class GameUCVoiceSpeak {
        public int uid;
        public int number;
        public int voiceType;
    }

    /**
     * Payload for SPY_USER_SPRAK, the type string stored in CustomType.userSpeak.
     */
    public static class GameUCUserSpeak {
        public int uid;
        public int number;
    }

    /**
     * Payload for SPY_GAME_RESULT, holding one result entry per camp. Any camp may be null when
     * the message leaves it out.
     */
    public static class GameUCGameResult {

        public GameUCGameResultInfo commonalty;
        public GameUCGameResultInfo spy;
        public GameUCGameResultInfo ghost;
        public String content;

        /**
         * Splits each camp's users string on "@" and hands the three arrays, in commonalty, spy,
         * ghost order, to GameUC.getMemberFromNumbers. A missing camp or a camp with null users is
         * passed as a null array, not an empty one.
         */
        public GameUCMember[][] getGameUCMember(GameUC uc) {
            String[] commonaltyUsers = null;
            String[] spyUsers = null;
            String[] ghostUsers = null;
            // The two-level check keeps a null camp object from being dereferenced and also skips
            // a camp whose users field is absent.
            if (commonalty != null) {
                if (commonalty.users != null) {
                    commonaltyUsers = NumberParser.getInstance().split(commonalty.users, "@");
                }
            }

            if (spy != null) {
                if (spy.users != null)
                    spyUsers = NumberParser.getInstance().split(spy.users, "@");
            }

            if (ghost != null) {
                if (ghost.users != null)
                    ghostUsers = NumberParser.getInstance().split(ghost.users, "@");
            }

            return uc.getMemberFromNumbers(commonaltyUsers, spyUsers, ghostUsers);
        }


        /**
         * Finds the local player's camp by matching the number GameUC reports for itself against
         * every camp's user list.
         */
        public int getMyRole(GameUC uc) {
            String mynumber = uc.getMySelf().getNumber();
            // The array order decides ties: commonalty is checked first, then spy, then ghost, so
            // a number listed in two camps takes the earlier camp's role.
            return getRoleFromGameUCGameResultInfo(new GameUCGameResultInfo[]{commonalty, spy, ghost}, mynumber);
        }

        private int getRoleFromGameUCGameResultInfo(GameUCGameResultInfo[] result, String mynumber) {
            // For example, with spy.users "3@7" and my number "7", commonalty has no match, spy
            // matches on "7" and spy.role is returned.
            for (GameUCGameResultInfo info : result) {
                // a camp may be absent from the result
                if (info == null) {
                    continue;
                }
                // Matches by string through TextUtils.equals, so "07" would not match "7"; numbers
                // must be formatted the same on both sides.
                String[] uners = NumberParser.getInstance().split(info.users, "@");
                for (String us : uners) {
                    if (TextUtils.equals(us, mynumber)) {
                        return info.role;
                    }
                }
            }

            // 0 means no camp lists the local number.
            return 0;
        }

        /**
         * One camp's entry in the result. users is an "@"-joined list of seat numbers, and role is
         * the value getMyRole returns for a member of this camp.
         */
        public static class GameUCGameResultInfo {
            public String term;
            public int type;
            public int role;
            public String users;
        }
    }

    /**
     * Payload for SPY_START_GAME; only display text.
     */
    public static class GameUCGameStart {
        public String content;
    }

    /**
     * Payload for SPY_SYSTEM; only display text.
     */
    public static class GameUCSystem {
        public String content;
    }

    /**
     * Payload for SPY_VOTE_RESULT.
     */
    public static class GameUCVoteResult {
        public String content;
        public String result;
    }

    /**
     * Element of the list that SPY_USER_TYPE parses into, giving one player's seat number, role
     * and type.
     */
    public static class GameUCMemberState {
        public int uid;
        public int number;
        public int role;
        public int type;
    }

    /**
     * Payload for SPY_FORCE_OUT, the player chosen to be eliminated.
     */
    public static class GameUCKickOut {
        public String content;
        public int room_id;
        public int uid;
    }

    /**
     * Payload for SPY_VOTE_START; members is an "@"-joined list of the seat numbers that can be
     * voted on.
     */
    public static class GameUCVote {
        public String content;
        public String members;

        /**
         * Returns null when members is null or empty, so callers must null-check before indexing.
         * Otherwise the split numbers are resolved through GameUC.getMemberFromNumbers.
         */
        public GameUCMember[][] getGameUCVoteMember(GameUC uc) {
            String[] memberNumbers = null;
            // TextUtils.isEmpty is true for both null and "", so neither reaches the splitter.
            if (!TextUtils.isEmpty(members)) {
                memberNumbers = NumberParser.getInstance().split(members, "@");
            }

            if (memberNumbers == null)
                return null;


            return uc.getMemberFromNumbers(memberNumbers);
        }
    }

    /**
     * Payload for SPY_SPEAK_TYPE.
     */
    public static class GameUCMicState {
        public int uid;
        public int number;
        public int speakType;
    }

    /**
     * Element of the list that SPY_TERMS parses into: one player's term, role and seat number.
     */
    public static class GameUCWords {
        public int role;
        public int uid;
        public String term;
        public int number;
    }



    /**
     * Wire type strings; fields of an interface are implicitly public static final, so these are
     * compile-time constants usable as switch labels in both static methods.
     */
    public interface CustomType {
        String userAdd = "SPY_USER_PUT_ROOM";
        String userSpeak = "SPY_USER_SPRAK";
        String words = "SPY_TERMS";
        String userExit = "SPY_USER_OUT_ROOM";
        String system = "SPY_SYSTEM";
        String voteStart = "SPY_VOTE_START";
        String voteResult = "SPY_VOTE_RESULT";
        String forceOut = "SPY_FORCE_OUT";		//确定淘汰的人
        String userType = "SPY_USER_TYPE";
        String gameResult = "SPY_GAME_RESULT";
        String gameStart = "SPY_START_GAME";
        String voiceType = "SPY_VOICE_TYPE";
        String changeMaster = "SPY_NEXT_MASTER";
        String micType = "SPY_SPEAK_TYPE";
        String gameConfig = "SPY_CONFIG";
        /**
         * Both face types share the DynFace payload in the parser; neither has an Intent case.
         */
        String dynFace = "DYN_FACE";
        String dynFace2 = "DYN_FACE2";

        /**
         * Question-show commands; each of these maps to its own Cmd class in the parser, and none
         * of them produces an Intent.
         */
        String CD_PROLOGUE = "CD_PROLOGUE";		//同城台开场白

        String CD_START_GAME = "CD_START_GAME";    //同城台游戏开始

        String CD_LIVE_OVER = "CD_LIVE_OVER";    //同城台直播结束

        String CD_ANSWER = "CD_ANSWER";        //问题的答案

        String CD_RESULT = "CD_RESULT";            //结果

        String CD_REWARD_SHOW_OVER = "CD_REWARD_SHOW_OVER";//一题完毕
        String CD_QUESTION = "CD_QUESTION";

        String CD_GAME_OVER = "CD_GAME_OVER";

        String CD_USER_CNT = "CD_USER_CNT";

        /**
         * Only parsed; the Intent builder has no case for it.
         */
        String ROOM_MIC_STATE = "ROOM_MIC_STATE";


        /**
         * The user enter and out constants below are also shared with the room Intent path: enter
         * gives GROUP_USER_JOINED, and out gives GROUP_USER_KICK.
         */
        String CHATROOM_USER_ENTER_ROOM = "CHATROOM_USER_ENTER_ROOM"; //用户进入房间

        String roomUserOutRoom = "CHATROOM_USER_OUT_ROOM";

        /**
         * The three DEFINE pairs share payload classes: every request parses into DefineZYJ and
         * every reply into DefineZYJRes. None of them produces an Intent.
         */
        String DEFINE_ZYJ = "DEFINE_ZYJ";   //自由局定局

        String DEFINE_ZYJ_RES = "DEFINE_ZYJ_RES";   //自由局定局回复


        String DEFINE_CMX = "DEFINE_CMX";   //重拍定局

        String DEFINE_CMX_RES = "DEFINE_CMX_RES";   //重拍定局回复


        String DEFINE_SZ = "DEFINE_SZ";   //顺子定局

        String DEFINE_SZ_RES = "DEFINE_SZ_RES";   //顺子定局回复


        /**
         * Seat, speak and kick constants; each gets its own Intent action in
         * getRoomIntentFromZegoMessage, which converts the payload into a room event object.
         */
        String ROOM_MICRO_UPORDOWN = "CHATROOM_MICRO_UPORDOWN";//上下麦

        String ROOM_ALL_MICRO_SPEAK = "CHATROOM_ALL_MICRO_SPEAK";//房间开闭麦
        String ROOM_KICK_USER = "CHATROOM_KICK_USER";    //踢人

        String ROOM_MICRO_ENABLE = "CHATROOM_MICRO_ENABLE";    //开闭麦

        String ROOM_MICRO_SPEAK = "CHATROOM_MICRO_SPEAK";    //发言人

        String ROOM_FORCE_MICRO = "CHATROOM_FORCE_MICRO";//强制上麦警告
        String ROOM_MUSIC_PLAY = "CHATROOM_MUSIC_PLAY";// 房间播放背景音乐
        String ROOM_MUSIC_PAUSE = "CHATROOM_MUSIC_PAUSE";        // 房间暂停播放背景音乐
        /**
         * ROOM_MUSIC_VOLUME is parsed into RoomMusicVolume but has no Intent case.
         */
        String ROOM_MUSIC_VOLUME = "CHATROOM_MUSIC_VOLUME";        // 房间音乐音量设置
        String CHATROOM_MUSIC_REMOVE_PLAYING = "CHATROOM_MUSIC_REMOVE_PLAYING"; //删除正在播放的背景音乐

        //PK
        String CHATROOM_PK_START = "CHATROOM_PK_STARTV2";
        /**
         * The PK start constant just above carries the wire value CHATROOM_PK_STARTV2, which
         * differs from its constant name; matching always uses the value.
         */
        String CHATROOM_PK_COUNT_DOWN = "CHATROOM_PK_COUNT_DOWN";
        String CHATROOM_PK_RESULT = "CHATROOM_PK_RESULT";

        //撩汉约会
        String DATINGROOM_SPEAK = "DATINGROOM_SPEAK";
        /**
         * Dating-room constants; each maps to a RoomDating... payload whose converter yields the
         * Info object or, for DATINGROOM_TYPE_SET, a Message builder object.
         */
        String DATINGROOM_RESULT = "DATINGROOM_RESULT";
        String DATINGROOM_NEXT_STAGE = "DATINGROOM_NEXT_STAGE";
        String DATINGROOM_LIGHT_OFF = "DATINGROOM_LIGHT_OFF";
        String DATINGROOM_INVITE_UPMIRCO = "DATINGROOM_INVITE_UPMIRCO";
        String DATINGROOM_WAIT_LIST_CHANGED = "DATINGROOM_WAIT_LIST_CHANGED ";
        String DATINGROOM_CHANGE_SET = "DATINGROOM_TYPE_SET";

        //语音交友匹配
        String MATCH_VOICE_CALL_OVER = "MATCH_VOICE_CALL_OVER ";
        /**
         * MATCH_VOICE_HEART is parsed into VoiceMatchHeart but has no Intent case; the other two
         * match types do.
         */
        String MATCH_VOICE_COUNT_DOWN = "MATCH_VOICE_COUNT_DOWN";
        String MATCH_VOICE_HEART = "MATCH_VOICE_HEART";

        //欢迎信息开关
        String CHATROOM_WELCOME_SWITCH = "CHATROOM_WELCOME_SWITCH";


    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }


    /**
     * Callers cast this to the payload class, so a mismatch with the type string surfaces as a
     * ClassCastException at the cast, not here.
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    /**
     * Unwraps a JSON object that arrived as a quoted, escaped string literal. For example, the
     * text "{\"type\":\"X\"}" with its outer quotes becomes {"type":"X"}. Input without such
     * wrapping passes through unchanged apart from the \" replacement.
     */
    public static String filterJsonString(String json) {
        try {
            // This replaces every \" in the text, including any inside string values, not just the
            // outer layer of escaping.
            String newJsonStr = json.replace("\\\"", "\"");
            // The leading and trailing quotes are stripped on their own, so a string with only one
            // of them loses just that one.
            if (newJsonStr.startsWith("\"")) {
                newJsonStr = newJsonStr.substring(1);
            }
            if (newJsonStr.endsWith("\"")) {
                newJsonStr = newJsonStr.substring(0, newJsonStr.length() - 1);
            }
            return newJsonStr;
        } catch (Exception e) {
        }
        // Reached only when an exception was thrown above; the input is then returned as it was
        // given.
        return json;
    }

    /**
     * Returns null for a type string that matches no constant. Each case re-parses the complete
     * text instead of converting the first JSONObject, so that data is bound to its concrete
     * class.
     */
    public static GameUCMessageCustom<?> createFromJSONObject(String jsonMessage) {
        jsonMessage = filterJsonString(jsonMessage);

        // The first parse is untyped and only used to read the type key; the typed parse happens
        // in the chosen case.
        JSONObject origin = JSONObject.parseObject(jsonMessage);
        String type = origin.getString("type");
        switch (type) {
            // Each TypeReference is an anonymous subclass, hence the {}. That subclass is what
            // keeps the full generic type, such as GameUCMessageCustom<GameUCMember>, available at
            // runtime, so fastjson can build data as the payload class and not as a JSONObject.
            case CustomType.userAdd:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCMember>>() {
                });
            case CustomType.userSpeak:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCUserSpeak>>() {
                });
            // A List type is used here because this message's data is a JSON array of per-player
            // entries.
            case CustomType.words:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<List<GameUCWords>>>() {
                });
            // Two type strings share one payload class; the Intent builder only handles the
            // CHATROOM one.
            case CustomType.userExit:
            case CustomType.roomUserOutRoom:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCUserExit>>() {
                });
            case CustomType.system:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCSystem>>() {
                });
            case CustomType.voteStart:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCVote>>() {
                });
            case CustomType.voteResult:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCVoteResult>>() {
                });
            case CustomType.forceOut:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCKickOut>>() {
                });
            // This is also a list, one GameUCMemberState per player.
            case CustomType.userType:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<List<GameUCMemberState>>>() {
                });
            case CustomType.gameResult:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCGameResult>>() {
                });
            case CustomType.gameStart:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCGameStart>>() {
                });
            case CustomType.voiceType:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCVoiceSpeak>>() {
                });
            case CustomType.changeMaster:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCChangeMaster>>() {
                });
            case CustomType.micType:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCMicState>>() {
                });
            case CustomType.gameConfig:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCConfig>>() {
                });

            case CustomType.dynFace:
            case CustomType.dynFace2:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<DynFace>>() {
                });


            case CustomType.CD_PROLOGUE:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdPrologue>>() {
                });

            case CustomType.CD_START_GAME:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdStartGame>>() {
                });

            case CustomType.CD_LIVE_OVER:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdLiveOver>>() {
                });

            case CustomType.CD_ANSWER:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdAnswer>>() {
                });


            case CustomType.CD_RESULT:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdResult>>() {
                });

            case CustomType.CD_REWARD_SHOW_OVER:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdShowAfterResult>>() {
                });
            case CustomType.CD_QUESTION:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdQuestion>>() {
                });

            case CustomType.CD_GAME_OVER:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdGameOver>>() {
                });
            case CustomType.CD_USER_CNT:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<CmdUserCnt>>() {
                });
            case CustomType.ROOM_MIC_STATE:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomMicState>>() {
                });
            case CustomType.CHATROOM_USER_ENTER_ROOM:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<GameUCUserEnter>>() {
                });
            case CustomType.ROOM_MICRO_UPORDOWN:

                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomMicroUpOrDown>>() {
                });
            case CustomType.ROOM_ALL_MICRO_SPEAK:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomAllMicroSpeak>>() {
                });
            case CustomType.ROOM_KICK_USER:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomKickUser>>() {
                });
            case CustomType.ROOM_MICRO_ENABLE:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomMicroEnable>>() {
                });
            case CustomType.ROOM_MICRO_SPEAK:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomMicroSpeak>>() {
                });
            case CustomType.ROOM_FORCE_MICRO:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomForceMicroNotify>>() {
                });

            case CustomType.ROOM_MUSIC_PLAY:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomMusicPlay>>() {
                });
            case CustomType.ROOM_MUSIC_PAUSE:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomMusicPause>>() {
                });
            case CustomType.ROOM_MUSIC_VOLUME:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomMusicVolume>>() {
                });
            /**
             * 删除正在播放的背景音乐
             */
            case CustomType.CHATROOM_MUSIC_REMOVE_PLAYING:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomMusicRemovePlay>>() {
                });
            // The request and reply payloads are reused across all three DEFINE pairs, so a change
            // to DefineZYJ or DefineZYJRes affects every pair.
            case CustomType.DEFINE_ZYJ:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<DefineZYJ>>() {
                });
            case CustomType.DEFINE_ZYJ_RES:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<DefineZYJRes>>() {
                });
            case CustomType.DEFINE_CMX:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<DefineZYJ>>() {
                });
            case CustomType.DEFINE_CMX_RES:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<DefineZYJRes>>() {
                });
            case CustomType.DEFINE_SZ:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<DefineZYJ>>() {
                });
            case CustomType.DEFINE_SZ_RES:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<DefineZYJRes>>() {
                });

            case CustomType.CHATROOM_PK_START:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomPkStart>>() {
                });
            case CustomType.CHATROOM_PK_COUNT_DOWN:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomPkCountDown>>() {
                });
            case CustomType.CHATROOM_PK_RESULT:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomPkResult>>() {
                });

            case CustomType.DATINGROOM_SPEAK:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomDatingCountDown>>() {
                });

            case CustomType.DATINGROOM_RESULT:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomDatingResult>>() {
                });

            case CustomType.DATINGROOM_NEXT_STAGE:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomDatingStage>>() {
                });

            case CustomType.DATINGROOM_LIGHT_OFF:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomDatingLightOuts>>() {
                });

            case CustomType.DATINGROOM_INVITE_UPMIRCO:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomDatingInviteUpMirco>>() {
                });
            case CustomType.DATINGROOM_WAIT_LIST_CHANGED:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomDatingWaitListChanged>>() {
                });
            case CustomType.DATINGROOM_CHANGE_SET:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<RoomDatingChangeSet>>() {
                });

            case CustomType.MATCH_VOICE_CALL_OVER:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<VoiceMatchOver>>() {
                });
            case CustomType.MATCH_VOICE_COUNT_DOWN:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<VoiceMatchCountDown>>() {
                });
            case CustomType.MATCH_VOICE_HEART:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<VoiceMatchHeart>>() {
                });

            case CustomType.CHATROOM_WELCOME_SWITCH:
                return JSONObject.parseObject(jsonMessage, new TypeReference<GameUCMessageCustom<ChatRoomWelcomeSwitch>>() {
                });
        }
        // Null here signals an unknown type, and callers must handle it before reading data.
        return null;
    }


    /**
     * Builds one Intent per supported room event, or returns null for any other type, including
     * every game, question-show, DEFINE, volume and heartbeat type. The envelope must come from
     * createFromJSONObject, because each case casts getData() to the class the parser bound for
     * the same type.
     */
    public static Intent getRoomIntentFromZegoMessage(String roomId, GameUCMessageCustom<?> messageCustom) {
        String type = messageCustom.getType();
        // The cases differ only in action string, payload class, converter and extra key. Each
        // case sets chatType 4 and group_id to the roomId argument, so the roomId inside the
        // payload does not control routing.
        switch (type) {
            case GameUCMessageCustom.CustomType.ROOM_MICRO_UPORDOWN://上下麦
                Intent micUpDownChangeIntent = new Intent();
                micUpDownChangeIntent.setAction("VOICE_ROOM_MIC_CHANGE");
                Bundle micUpDownChangeBundle = new Bundle();
                micUpDownChangeBundle.putInt("chatType", 4);
                micUpDownChangeBundle.putString("group_id", roomId);
                // The seat index arrives as the string micro_index and is converted through
                // VoiceRoomSeat.parseIndex inside the converter.
                RoomMicroUpOrDown upOrDown = (RoomMicroUpOrDown) messageCustom.getData();
                RoomSeatChangeEvent roomEvent = upOrDown.toRoomSeatChangeEvent(messageCustom.getSeq());
                micUpDownChangeBundle.putSerializable("data", roomEvent);
                micUpDownChangeIntent.putExtras(micUpDownChangeBundle);
                return micUpDownChangeIntent;
            // Produces the same RoomMicStateChange class as ROOM_MICRO_SPEAK but under a different
            // action. This converter sets no index, because the event applies to all seats.
            case GameUCMessageCustom.CustomType.ROOM_ALL_MICRO_SPEAK://所有麦位的开关
                Intent toggleMicActionIntent = new Intent();
                toggleMicActionIntent.setAction("VOICE_ROOM_ALL_MIC");
                Bundle toggleMicActionBundle = new Bundle();
                toggleMicActionBundle.putInt("chatType", 4);
                toggleMicActionBundle.putString("group_id", roomId);
                RoomAllMicroSpeak allMicroSpeak = (RoomAllMicroSpeak) messageCustom.getData();
                RoomMicStateChange allMicStateChange = allMicroSpeak.toRoomMicStateChange(messageCustom.getSeq());
                toggleMicActionBundle.putSerializable("data", allMicStateChange);
                toggleMicActionIntent.putExtras(toggleMicActionBundle);
                return toggleMicActionIntent;
            // ROOM_KICK_USER and CHATROOM_USER_OUT_ROOM both go out as GROUP_USER_KICK with the
            // key group_kick_user, so one receiver handles kicks and voluntary exits alike.
            case GameUCMessageCustom.CustomType.ROOM_KICK_USER://踢人
                Intent kickUserIntent = new Intent();
                kickUserIntent.setAction("GROUP_USER_KICK");
                Bundle kickUserBundle = new Bundle();
                kickUserBundle.putInt("chatType", 4);
                kickUserBundle.putString("group_id", roomId);
                RoomKickUser roomKickUser = (RoomKickUser) messageCustom.getData();
                GroupKickUser groupKickUser = roomKickUser.toGroupKickUser(messageCustom.getSeq());
                // Unlike most cases, the object is stored under group_kick_user rather than data;
                // receivers must read the key this case uses.
                kickUserBundle.putSerializable("group_kick_user", groupKickUser);
                kickUserIntent.putExtras(kickUserBundle);
                return kickUserIntent;
            case GameUCMessageCustom.CustomType.ROOM_MICRO_ENABLE://开闭麦
                Intent micEnableChangeIntent = new Intent();
                micEnableChangeIntent.setAction("VOICE_ROOM_SEAT_ENABLE");
                Bundle micEnableChangeBundle = new Bundle();
                micEnableChangeBundle.putInt("chatType", 4);
                micEnableChangeBundle.putString("group_id", roomId);
                RoomMicroEnable roomMicroEnable = (RoomMicroEnable) messageCustom.getData();
                RoomSeatEnableEvent seatEnableEvent = roomMicroEnable.toRoomSeatEnableEvent(messageCustom.getSeq());
                micEnableChangeBundle.putSerializable("data", seatEnableEvent);
                micEnableChangeIntent.putExtras(micEnableChangeBundle);
                return micEnableChangeIntent;
            case GameUCMessageCustom.CustomType.ROOM_MICRO_SPEAK://说话人状态
                Intent micStateChangeIntent = new Intent();
                micStateChangeIntent.setAction("VOICE_ROOM_MIC_STATE_CHANGE");
                Bundle micStateChangeBundle = new Bundle();
                micStateChangeBundle.putInt("chatType", 4);
                micStateChangeBundle.putString("group_id", roomId);
                RoomMicroSpeak micSpeak = (RoomMicroSpeak) messageCustom.getData();
                RoomMicStateChange roomMicStateChange = micSpeak.toRoomMicStateChange(messageCustom.getSeq());
                micStateChangeBundle.putSerializable("data", roomMicStateChange);
                micStateChangeIntent.putExtras(micStateChangeBundle);
                return micStateChangeIntent;
            case GameUCMessageCustom.CustomType.ROOM_FORCE_MICRO://强制上麦
                Intent forceMircoIntent = new Intent();
                forceMircoIntent.setAction("VOICE_ROOM_SELF_MIC_ALERT");
                Bundle forceMircoBundle = new Bundle();
                forceMircoBundle.putInt("chatType", 4);
                forceMircoBundle.putString("group_id", roomId);
                RoomForceMicroNotify microNotify = (RoomForceMicroNotify) messageCustom.getData();
                RoomForceMicro forceMirco = microNotify.toRoomForceMirco(messageCustom.getSeq());
                // The extra key is spelled ROOM_FORCE_MIRCO, which differs from the type name, and
                // receivers must use this exact spelling.
                forceMircoBundle.putSerializable("ROOM_FORCE_MIRCO", forceMirco);
                forceMircoIntent.putExtras(forceMircoBundle);
                return forceMircoIntent;
            // Braces give each later case its own scope so that the names intent and bundle can be
            // reused.
            case CustomType.CHATROOM_USER_ENTER_ROOM: {
                Intent intent = new Intent();
                intent.setAction("GROUP_USER_JOINED");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                // Cast to GameUCUserEnter, the class the parser binds for
                // CHATROOM_USER_ENTER_ROOM.
                GameUCUserEnter userExit = (GameUCUserEnter) messageCustom.getData();
                GroupUserInfo userInfo = userExit.toGroupUserInfo(messageCustom.getSeq());
                bundle.putSerializable("group_user", userInfo);
                intent.putExtras(bundle);

                return intent;
            }
            case CustomType.roomUserOutRoom: {
                Intent intent = new Intent();
                intent.setAction("GROUP_USER_KICK");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                GameUCUserExit userExit = (GameUCUserExit) messageCustom.getData();
                GroupKickUser mputUser = userExit.toGroupKickUser(messageCustom.getSeq());
                bundle.putSerializable("group_kick_user", mputUser);
                intent.putExtras(bundle);

                return intent;
            }

            case CustomType.ROOM_MUSIC_PLAY:// 播放背景音乐
            {
                Intent intent = new Intent();
                intent.setAction("ROOM_MUSIC_PLAY");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomMusicPlay musicPlay = (RoomMusicPlay) messageCustom.getData();
                RoomMusicPlayInfo info = musicPlay.toRoomMusicPlayInfo(messageCustom.getSeq());
                bundle.putSerializable("ROOM_MUSIC_PLAY", info);
                intent.putExtras(bundle);
                return intent;
            }
            // Pause reuses RoomMusicPlayInfo but under its own action and key; path and duration
            // are not set by RoomMusicPause's converter.
            case CustomType.ROOM_MUSIC_PAUSE: {
                Intent intent = new Intent();
                intent.setAction("ROOM_MUSIC_PAUSE");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomMusicPause musicPlay = (RoomMusicPause) messageCustom.getData();
                RoomMusicPlayInfo info = musicPlay.toRoomMusicPlayInfo(messageCustom.getSeq());
                bundle.putSerializable("ROOM_MUSIC_PAUSE", info);
                intent.putExtras(bundle);
                return intent;
            }
            case GameUCMessageCustom.CustomType.CHATROOM_MUSIC_REMOVE_PLAYING: {// 删除正在播放的背景音乐
                Intent intent = new Intent();
                intent.setAction("ROOM_MUSIC_REMOVE_PLAYING");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomMusicRemovePlay removePlay = (RoomMusicRemovePlay) messageCustom.getData();
                RoomMusicRemovePlaying playing = removePlay.toRoomMusicRemovePlaying(messageCustom.getSeq());
                bundle.putSerializable("ROOM_MUSIC_REMOVE_PLAYING", playing);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.CHATROOM_PK_START: {
                Intent intent = new Intent();
                intent.setAction("ROOM_PK_START");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomPkStart pkStart = (RoomPkStart) messageCustom.getData();
                RoomPkStarting starting = pkStart.toRoomPkStarting(messageCustom.getSeq());
                bundle.putSerializable("ROOM_PK_START", starting);
                intent.putExtras(bundle);
                return intent;
            }
            // The PK countdown and result payloads both name their converter toRoomPkStarting, but
            // they return RoomPkCountDownInfo and RoomPkResultInfo respectively.
            case CustomType.CHATROOM_PK_COUNT_DOWN: {
                Intent intent = new Intent();
                intent.setAction("ROOM_PK_COUNT_DOWN");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomPkCountDown pkCountDown = (RoomPkCountDown) messageCustom.getData();
                RoomPkCountDownInfo starting = pkCountDown.toRoomPkStarting(messageCustom.getSeq());
                bundle.putSerializable("ROOM_PK_COUNT_DOWN", starting);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.CHATROOM_PK_RESULT: {
                Intent intent = new Intent();
                intent.setAction("ROOM_PK_RESULT");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomPkResult pkResult = (RoomPkResult) messageCustom.getData();
                RoomPkResultInfo starting = pkResult.toRoomPkStarting(messageCustom.getSeq());
                bundle.putSerializable("ROOM_PK_RESULT", starting);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.DATINGROOM_SPEAK: {
                Intent intent = new Intent();
                intent.setAction("ROOM_DATING_COUNT_DOWN");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomDatingCountDown datingCountDown = (RoomDatingCountDown) messageCustom.getData();
                RoomDatingCountDownInfo starting = datingCountDown.toRoomDatingCountDownInfo(messageCustom.getSeq());
                bundle.putSerializable("ROOM_DATING_COUNT_DOWN", starting);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.DATINGROOM_RESULT: {
                Intent intent = new Intent();
                intent.setAction("ROOM_DATING_RESULT");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomDatingResult datingResult = (RoomDatingResult) messageCustom.getData();
                RoomDatingResultInfo starting = datingResult.toRoomDatingResultInfo(messageCustom.getSeq());
                bundle.putSerializable("ROOM_DATING_RESULT", starting);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.DATINGROOM_NEXT_STAGE: {
                Intent intent = new Intent();
                // The action and key here are ROOM_DATING_INTENT_STAGE, not the NEXT_STAGE wording
                // of the type.
                intent.setAction("ROOM_DATING_INTENT_STAGE");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomDatingStage datingStage = (RoomDatingStage) messageCustom.getData();
                RoomDatingStageInfo starting = datingStage.toRoomDatingStageInfo(messageCustom.getSeq());
                bundle.putSerializable("ROOM_DATING_INTENT_STAGE", starting);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.DATINGROOM_LIGHT_OFF: {
                Intent intent = new Intent();
                intent.setAction("ROOM_DATING_LIGHT_OUTS");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomDatingLightOuts datingLightOuts = (RoomDatingLightOuts) messageCustom.getData();
                RoomDatingLightOutsInfo starting = datingLightOuts.toRoomDatingLightOutsInfo(messageCustom.getSeq());
                bundle.putSerializable("ROOM_DATING_LIGHT_OUTS", starting);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.DATINGROOM_INVITE_UPMIRCO: {
                Intent intent = new Intent();
                intent.setAction("ROOM_DATING_INVITE_UPMIRCO");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomDatingInviteUpMirco inviteUpMirco = (RoomDatingInviteUpMirco) messageCustom.getData();
                RoomDatingInviteUpMircoInfo starting = inviteUpMirco.toRoomDatingInviteUpMircoInfo(messageCustom.getSeq());
                bundle.putSerializable("ROOM_DATING_INVITE_UPMIRCO", starting);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.DATINGROOM_WAIT_LIST_CHANGED: {
                Intent intent = new Intent();
                intent.setAction("ROOM_DATING_WAIT_LIST_CHANGED");
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 4);
                bundle.putString("group_id", roomId);
                RoomDatingWaitListChanged inviteUpMirco = (RoomDatingWaitListChanged) messageCustom.getData();
                RoomDatingWaitListChangedInfo starting = inviteUpMirco.toRoomDatingWaitListChangedInfo(messageCustom.getSeq());
                bundle.putSerializable("ROOM_DATING_WAIT_LIST_CHANGED", starting);
                intent.putExtras(bundle);
                return intent;
            }
            // From this case onward, the payload becomes an object built with a Message builder
            // instead of an Info bean. Only the order of the bundle puts differs; the keys data,
            // group_id and chatType are the same.
            case CustomType.DATINGROOM_CHANGE_SET: {
                Intent intent = new Intent();
                intent.setAction("ROOM_DATING_CHANGE_SET");
                Bundle bundle = new Bundle();
                RoomDatingChangeSet changeSet = (RoomDatingChangeSet) messageCustom.getData();
                Message.IMDatingTypeSet datingTypeSet = changeSet.toIMDatingTypeSet(messageCustom.getSeq());
                bundle.putSerializable("data", datingTypeSet);
                bundle.putString("group_id", roomId);
                bundle.putInt("chatType", 4);
                intent.putExtras(bundle);
                return intent;
            }
            // Only the call-over and countdown match types build Intents; MATCH_VOICE_HEART falls
            // through to default.
            case CustomType.MATCH_VOICE_CALL_OVER: {
                Intent intent = new Intent();
                intent.setAction("VOICE_MATCH_OVER");
                Bundle bundle = new Bundle();
                VoiceMatchOver voiceMatchOver = (VoiceMatchOver) messageCustom.getData();
                Message.IMMatchVoiceCallOver datingTypeSet = voiceMatchOver.toIMVoiceMatchOver(messageCustom.getSeq());
                bundle.putSerializable("data", datingTypeSet);
                bundle.putString("group_id", roomId);
                bundle.putInt("chatType", 4);
                intent.putExtras(bundle);
                return intent;
            }
            case CustomType.MATCH_VOICE_COUNT_DOWN: {
                Intent intent = new Intent();
                intent.setAction("VOICE_MATCH_COUNT_DOWN");
                Bundle bundle = new Bundle();
                VoiceMatchCountDown matchCountDown = (VoiceMatchCountDown) messageCustom.getData();
                Message.IMMatchVoiceCountDown datingTypeSet = matchCountDown.toIMVoiceMatchCountDown(messageCustom.getSeq());
                bundle.putSerializable("data", datingTypeSet);
                bundle.putString("group_id", roomId);
                bundle.putInt("chatType", 4);
                intent.putExtras(bundle);
                return intent;
            }

            // The payload has its own seq field, but the converter is passed the envelope's seq.
            case CustomType.CHATROOM_WELCOME_SWITCH: {
                Intent intent = new Intent();
                intent.setAction("ROOM_WELCOME_SWITCH");
                Bundle bundle = new Bundle();
                ChatRoomWelcomeSwitch roomWelSwitch = (ChatRoomWelcomeSwitch) messageCustom.getData();
                Message.IMChatRoomWelSwitch datingTypeSet = roomWelSwitch.toIMChatRoomWelSwitch(messageCustom.getSeq());
                bundle.putSerializable("data", datingTypeSet);
                bundle.putString("group_id", roomId);
                bundle.putInt("chatType", 4);
                intent.putExtras(bundle);
                return intent;
            }

            // Any type without a case, including ones the parser handles, ends here with null.
            default:
                return null;
        }
    }

    /**
     * Payload for CHATROOM_MUSIC_PLAY. uid and mid identify who played what, and startTime and
     * duration describe the track.
     */
    public static class RoomMusicPlay {
        public int mid;
        /**
         * 参考id 默认为-1, 作用是当可以在播放指定id时， 前一条播放音乐如果不是指定id时，不能播放指定的id。
         * <p/>
         * 比如： 后台点击某一首歌曲去播放，如果播放不出来该歌曲，则反倒播放的不是这个歌曲。不会准备播放的。
         */
        public int refMid;
        public String path;
        public long startTime;
        public int uid;
        public int roomId;
        public int duration;


        /**
         * Copies every field into a RoomMusicPlayInfo; roomId becomes a String through
         * concatenation, so 1024 turns into "1024".
         */
        public RoomMusicPlayInfo toRoomMusicPlayInfo(long seq) {
            RoomMusicPlayInfo info = new RoomMusicPlayInfo();
            info.setRoomId("" + roomId);
            info.setStartTime(startTime);
            info.setSeq(seq);
            info.setUid(uid);
            info.setMid(mid);
            info.setPath(path);
            info.setRefMid(refMid);
            info.setDuration(duration);
            return info;

        }
    }

    /**
     * Payload for CHATROOM_MUSIC_PAUSE, which is converted into the same RoomMusicPlayInfo type as
     * a play message.
     */
    public static class RoomMusicPause {

        public int mid;

        public int uid;

        /**
         * 参考id 默认为-1, 作用是当可以在播放指定id时， 前一条播放音乐如果不是指定id时，不能播放指定的id。
         * <p/>
         * 比如： 后台点击某一首歌曲去播放，如果播放不出来该歌曲，则反倒播放的不是这个歌曲。不会准备播放的。
         */
        public int refMid;


        public long startTime;

        public int roomId;

        /**
         * Fills the shared info type without path or duration, which this payload does not carry.
         */
        public RoomMusicPlayInfo toRoomMusicPlayInfo(long seq){
            RoomMusicPlayInfo info = new RoomMusicPlayInfo();
            info.setRoomId(""+roomId);
            info.setStartTime(startTime);
            info.setSeq(seq);
            info.setUid(uid);
            info.setMid(mid);
            info.setRefMid(refMid);
            return info;
        }
    }


    /**
     * Payload for CHATROOM_FORCE_MICRO; it names the seat as the string micro_index, plus a stream
     * id.
     */
    public static class RoomForceMicroNotify {
        public String content;
        public int type;
        public int uid;
        public String micro_index;
        public int roomId;
        public String stream_id;


        /**
         * Builds the RoomForceMicro sent under ROOM_FORCE_MIRCO. The seat index goes through
         * VoiceRoomSeat.parseIndex, and roomId is stringified.
         */
        public RoomForceMicro toRoomForceMirco(long seq) {
            RoomForceMicro forceMicro = new RoomForceMicro();
            forceMicro.setRoomId("" + roomId);
            forceMicro.setContent(this.content);
            forceMicro.setType(this.type);
            forceMicro.setIndex(VoiceRoomSeat.parseIndex(this.micro_index));
            forceMicro.setStreamId(this.stream_id);
            forceMicro.setSeq(seq);
            forceMicro.setUid(this.uid);
            return forceMicro;
        }


    }

    /**
     * Payload for CHATROOM_MICRO_SPEAK, giving one seat's speaking state.
     */
    public static class RoomMicroSpeak {

        public int type;
        public int roomId;
        public String micro_index;

        /**
         * Unlike RoomAllMicroSpeak, this conversion sets an index parsed from micro_index, so
         * receivers can tell a single-seat change from an all-seat one.
         */
        public RoomMicStateChange toRoomMicStateChange(long seq) {
            RoomMicStateChange change = new RoomMicStateChange();
            change.setIndex(VoiceRoomSeat.parseIndex(this.micro_index));
            change.setRoomId(roomId);
            change.setSeq(seq);
            change.setType(this.type);
            return change;

        }

    }

    /**
     * Reply payload used by all three DEFINE_*_RES types; parsed only, with no conversion.
     */
    public static class DefineZYJRes {
        public int id;
        public int uid;
    }

    /**
     * Request payload used by DEFINE_ZYJ, DEFINE_CMX and DEFINE_SZ alike.
     */
    public static class DefineZYJ {
        public int id;
        public int tid;
        public int fid;
        public String v;

    }

    /**
     * Payload for CHATROOM_MICRO_ENABLE, switching one seat on or off.
     */
    public static class RoomMicroEnable {
        public int type;
        public int roomId;
        public String micro_index;


        /**
         * Keeps roomId as an int, unlike the music and PK converters, which stringify it; the seat
         * index goes through VoiceRoomSeat.parseIndex.
         */
        public RoomSeatEnableEvent toRoomSeatEnableEvent(long seq) {
            RoomSeatEnableEvent event = new RoomSeatEnableEvent();
            event.setRoomId(roomId);
            event.setSeq(seq);
            event.setType(this.type);
            event.setIndex(VoiceRoomSeat.parseIndex(this.micro_index));
            return event;
        }
    }

    /**
     * Payload for CHATROOM_KICK_USER, carried in camelCase keys, whereas GameUCUserExit uses
     * snake_case for the same concepts.
     */
    public static class RoomKickUser {
        public int roomId;
        public int uid;
        public String sessionId;
        public String tips;

        /**
         * Produces the same GroupKickUser shape as GameUCUserExit.toGroupKickUser, which lets both
         * feed one GROUP_USER_KICK receiver.
         */
        public GroupKickUser toGroupKickUser(long seq) {
            GroupKickUser kickUser = new GroupKickUser();
            kickUser.setRoomId(roomId);
            kickUser.setUid(this.uid);
            kickUser.setTips(this.tips);
            kickUser.setSessionId(this.sessionId);
            kickUser.setSeq(seq);
            return kickUser;
        }
    }

    /**
     * Payload for CHATROOM_ALL_MICRO_SPEAK; it has no seat field because it applies to the whole
     * room.
     */
    public static class RoomAllMicroSpeak {

        public int roomId;
        public int type;

        /**
         * No index is set, so the RoomMicStateChange keeps whatever default its class gives.
         */
        public RoomMicStateChange toRoomMicStateChange(long seq) {
            RoomMicStateChange change = new RoomMicStateChange();
            change.setRoomId(roomId);
            change.setType(this.type);
            change.setSeq(seq);
            return change;
        }
    }

    /**
     * Payload for CHATROOM_MICRO_UPORDOWN: who moved, to which seat string, and with which stream
     * and profile data.
     */
    public static class RoomMicroUpOrDown {

        public int type;
        public int uid;
        public String stream_id;
        public int roomId;
        public String micro_index;
        public int sex;
        public String headImgIconUrl;
        public String nickname;

        /**
         * headImgIconUrl becomes the event's avatar URL, and micro_index is turned into an int
         * seat through VoiceRoomSeat.parseIndex before the event is sent under
         * VOICE_ROOM_MIC_CHANGE.
         */
        public RoomSeatChangeEvent toRoomSeatChangeEvent(long seq) {
            RoomSeatChangeEvent event = new RoomSeatChangeEvent();
            event.setRoomId(roomId);
            event.setUid(uid);
            event.setNickname(nickname);
            event.setStreamId(stream_id);
            event.setAvatarUrl(headImgIconUrl);
            event.setType(this.type);
            event.setSex(sex);
            event.setSeq(seq);
            event.setIndex(VoiceRoomSeat.parseIndex(this.micro_index));
            return event;

        }
    }

    /**
     * Payload for CHATROOM_MUSIC_VOLUME; it is parsed but never converted.
     */
    public static class RoomMusicVolume {
        public int volume;

    }

    /**
     * Payload for CHATROOM_MUSIC_REMOVE_PLAYING, identifying the track by mid and startTime.
     */
    public static class RoomMusicRemovePlay {
        public int mid;

        public int roomId;

        public long startTime;

        /**
         * Stringifies roomId and copies mid and startTime, so a receiver can match both against
         * what it is currently playing.
         */
        public RoomMusicRemovePlaying toRoomMusicRemovePlaying(long seq) {
            RoomMusicRemovePlaying playing = new RoomMusicRemovePlaying();
            playing.setRoomId("" + roomId);
            playing.setSeq(seq);
            playing.setMid(mid);
            playing.setStartTime(startTime);
            return playing;
        }


    }

    /**
     * Payload for the PK start type, whose wire value is CHATROOM_PK_STARTV2.
     */
    public static class RoomPkStart {
        public int roomId;
        public int mode;
        public int pkId;
        public int votes;
        public int type;
        public int holderJoin;

        /**
         * Copies all six payload fields plus seq; roomId is stringified as in the other PK
         * converters.
         */
        public RoomPkStarting toRoomPkStarting(long seq) {
            RoomPkStarting starting = new RoomPkStarting();
            starting.setRoomId("" + roomId);
            starting.setSeq(seq);
            starting.setMode(mode);
            starting.setPkId(pkId);
            starting.setVotes(votes);
            starting.setType(type);
            starting.setHolderJoin(holderJoin);
            return starting;
        }

    }

    /**
     * Payload for CHATROOM_PK_COUNT_DOWN: a countdown value, its text and the timestamp it started
     * from.
     */
    public static class RoomPkCountDown {
        public int roomId;
        public int pkId;
        public int countDown;
        public String countDownText;
        public long startTimestamp;

        /**
         * Despite its name, this method returns a RoomPkCountDownInfo, which the Intent builder
         * stores under ROOM_PK_COUNT_DOWN.
         */
        public RoomPkCountDownInfo toRoomPkStarting(long seq) {
            RoomPkCountDownInfo starting = new RoomPkCountDownInfo();
            starting.setRoomId("" + roomId);
            starting.setSeq(seq);
            starting.setCountDown(countDown);
            starting.setCountDownText(countDownText);
            starting.setStartTimestamp(startTimestamp);
            starting.setPkId(pkId);
            return starting;
        }

    }

    /**
     * Payload for CHATROOM_PK_RESULT, giving vote totals and member lists for the red and blue
     * sides.
     */
    public static class RoomPkResult {
        public int roomId;
        public int pkId;

        public int type;
        public int wins;
        public int redVotes;
        public int blueVotes;
        public List<WEUserInfo> redUsers;
        public List<WEUserInfo> blueUsers;

        /**
         * Returns RoomPkResultInfo. The red and blue user lists are handed to the setters as they
         * were parsed, each element a WEUserInfo.
         */
        public RoomPkResultInfo toRoomPkStarting(long seq) {
            RoomPkResultInfo starting = new RoomPkResultInfo();
            starting.setRoomId("" + roomId);
            starting.setSeq(seq);
            starting.setBlueUsers(blueUsers);
            starting.setRedUsers(redUsers);
            starting.setBlueVotes(blueVotes);
            starting.setRedVotes(redVotes);
            starting.setWins(wins);
            starting.setPkId(pkId);
            starting.setType(type);
            return starting;
        }

    }

    /**
     * Payload for DATINGROOM_SPEAK; the Intent builder sends it as ROOM_DATING_COUNT_DOWN.
     */
    public static class RoomDatingCountDown {
        public int roomId;
        public int time;
        public long startTimestamp;
        public String msg;
        public int stage;

        /**
         * Copies time, stage, msg and startTimestamp, and stringifies roomId.
         */
        public RoomDatingCountDownInfo toRoomDatingCountDownInfo(long seq){
            RoomDatingCountDownInfo info = new RoomDatingCountDownInfo();
            info.setRoomId(""+roomId);
            info.setSeq(seq);
            info.setTime(time);
            info.setStage(stage);
            info.setMsg(msg);
            info.setStartTimestamp(startTimestamp);
            return info;
        }
    }

    /**
     * Payload for DATINGROOM_RESULT. fastjson maps a boolean field named isSuccess by its own
     * naming rules, so the JSON key must match what fastjson expects for that field.
     */
    public static class RoomDatingResult {
        public int roomId;
        public boolean isSuccess;
        public List<DatingUser> guests;
        public boolean shouldEndGame;

        /**
         * The guest list passes through as parsed, and isSuccess goes to setSuccess.
         */
        public RoomDatingResultInfo toRoomDatingResultInfo(long seq){
            RoomDatingResultInfo info = new RoomDatingResultInfo();
            info.setRoomId(""+roomId);
            info.setGuests(guests);
            info.setSuccess(isSuccess);
            info.setSeq(seq);
            info.setShouldEndGame(shouldEndGame);
            return info;
        }
    }

    /**
     * Payload for DATINGROOM_NEXT_STAGE. lightOnIndexList holds seat indexes as strings.
     */
    public static class RoomDatingStage {
        public int roomId;
        public String msg;
        public long startTimestamp;
        public int time;
        public int nextStage;
        public List<String> lightOnIndexList;

        /**
         * Copies the stage fields unchanged; lightOnIndexList is not run through
         * VoiceRoomSeat.parseIndex here.
         */
        public RoomDatingStageInfo toRoomDatingStageInfo(long seq){
            RoomDatingStageInfo info = new RoomDatingStageInfo();
            info.setRoomId(""+roomId);
            info.setSeq(seq);
            info.setNextStage(nextStage);
            info.setStartTimestamp(startTimestamp);
            info.setTime(time);
            info.setMsg(msg);
            info.setLightOnIndexList(lightOnIndexList);
            return info;
        }

    }

    /**
     * Payload for DATINGROOM_LIGHT_OFF; its seat arrives as an int, unlike the string micro_index
     * of the voice-room messages.
     */
    public static class RoomDatingLightOuts {
        public int roomId;
        public int microIndex;

        /**
         * Stringifies roomId and copies the seat index directly.
         */
        public RoomDatingLightOutsInfo toRoomDatingLightOutsInfo(long seq){
            RoomDatingLightOutsInfo info = new RoomDatingLightOutsInfo();
            info.setRoomId(""+roomId);
            info.setSeq(seq);
            info.setMicroIndex(microIndex);
            return info;
        }
    }

    /**
     * Payload for DATINGROOM_INVITE_UPMIRCO: the invited user's uid and nickname.
     */
    public static class RoomDatingInviteUpMirco {
        public int roomId;
        public int uid;
        public String nickName;

        /**
         * Copies uid and nickName and stringifies roomId.
         */
        public RoomDatingInviteUpMircoInfo toRoomDatingInviteUpMircoInfo(long seq){
            RoomDatingInviteUpMircoInfo info = new RoomDatingInviteUpMircoInfo();
            info.setRoomId(""+roomId);
            info.setSeq(seq);
            info.setUid(uid);
            info.setNickName(nickName);
            return info;
        }
    }

    /**
     * Payload for the dating wait-list change type. changedList holds the DatingUser entries
     * affected by operate.
     */
    public static class RoomDatingWaitListChanged {
        public int roomId;
        public int operate;
        public int type;
        public int datingType;
        public List<DatingUser> changedList;

        /**
         * Copies every field; the list goes to the setter as parsed.
         */
        public RoomDatingWaitListChangedInfo toRoomDatingWaitListChangedInfo(long seq){
            RoomDatingWaitListChangedInfo info = new RoomDatingWaitListChangedInfo();
            info.setRoomId(""+roomId);
            info.setSeq(seq);
            info.setType(type);
            info.setOperate(operate);
            info.setChangedList(changedList);
            info.setDatingType(datingType);
            return info;
        }

    }

    /**
     * Payload for DATINGROOM_TYPE_SET.
     */
    public static class RoomDatingChangeSet {
        public int roomId;
        public int datingType;
        public String msg;

        /**
         * A null msg is replaced with "" before it reaches setMsg. The other fields are primitives
         * and need no such guard.
         */
        public Message.IMDatingTypeSet toIMDatingTypeSet(long seq){
            return Message.IMDatingTypeSet.newBuilder().setSeq(seq).setRoomId(roomId).setDatingType(datingType)
                    .setMsg(msg == null ? "" : msg).build();
        }
    }

    /**
     * Payload for the voice-match call-over type; only the room id.
     */
    public static class VoiceMatchOver {
        public int roomId;

        /**
         * Builds the IMMatchVoiceCallOver object; it only takes primitives, so no null handling is
         * needed.
         */
        public Message.IMMatchVoiceCallOver toIMVoiceMatchOver(long seq){
            return Message.IMMatchVoiceCallOver.newBuilder().setRoomId(roomId).setSeq(seq).build();}
    }

    /**
     * Payload for MATCH_VOICE_COUNT_DOWN: the time left plus the start and end times of the
     * window.
     */
    public static class VoiceMatchCountDown {
        public int roomId;
        public int leftTime;
        public long startTime;
        public long endTime;

        /**
         * Passes leftTime, startTime and endTime through unchanged; the builder receives no
         * derived values.
         */
        public Message.IMMatchVoiceCountDown toIMVoiceMatchCountDown(long seq){
            return Message.IMMatchVoiceCountDown.newBuilder().setRoomId(roomId).setSeq(seq).setLeftTime(leftTime)
                    .setStartTime(startTime).setEndTime(endTime).build();

        }
    }

    /**
     * Payload for MATCH_VOICE_HEART; it is parsed but has no Intent case.
     */
    public static class VoiceMatchHeart {
        public String content;
    }

    /**
     * Payload for CHATROOM_WELCOME_SWITCH, turning the room's welcome message on or off.
     */
    public static class ChatRoomWelcomeSwitch {
        public int roomId;
        public int welcomeSwitch;
        /**
         * Bound from the payload JSON but not read by the converter below.
         */
        public long seq;

        /**
         * The seq parameter shadows the field of the same name, so the built object carries the
         * envelope seq passed in by the Intent builder.
         */
        public Message.IMChatRoomWelSwitch toIMChatRoomWelSwitch(long seq){
            return Message.IMChatRoomWelSwitch.newBuilder().setRoomId(roomId).setSeq(seq)
                    .setWelcomeSwitch(welcomeSwitch).build();
        }
    }
}
