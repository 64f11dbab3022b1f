/*
 * Collects the string action names used for the app's in-process broadcasts, plus four game-stage
 * values (start, answer, punish, end). A sender such as BroadcastHelper puts one of these strings
 * into Intent.setAction. LocalBroadcastManager then hands the Intent only to receivers whose
 * filter lists exactly the same string, so the sender and the receiver must both reference the
 * same constant. There is no state and no logic: the class only holds compile-time String
 * constants and one nested constant holder.
 */
package com.selvolio.needu.common;

/**
 * Values follow several styles (dotted lower case, upper snake case, mixed case). Matching is
 * exact and case-sensitive, so each value must stay unique and unchanged once receivers depend on
 * it.
 */
public class BroadcastActions {

    /**
     * An inner, non-static class whose members are compile-time constants, so they are read as
     * BroadcastActions.GroupItemActions.refreshRedPointAction without any instance. Its values
     * share the action. prefix with several top-level members such as groupExit.
     */
    public class GroupItemActions {
        /**
         * 刷新红点动作
         */
        public static final String refreshRedPointAction = "action.refresh.red_point";
        /**
         * 清除群组消息的动作
         */
        public static final String clearGroupItemAction = "action.clear_group_item";
        /**
         * 群组条目数量的动作
         */
        public static final String groupItemNumAction = "action.group_item_num";
    }

    /**
     * Separate from GroupItemActions.clearGroupItemAction: a receiver registered for one of the
     * two strings does not get broadcasts sent with the other.
     */
    public static final String groupListClearUnread = "group_list_clear_unread";

    /**
     * The value mixes upper and lower case, so a receiver filtering on a differently cased
     * spelling would not match it.
     */
    public static final String loversTaskState = "Lovers_Task_State";//变cp的任务完成状态

    public static final String bbsBlockOrUser = "Bbs_Block_orUser";
    /**
     * 接收对方是否活跃的通知
     */
    public static final String messageActionFriendPresence = "Message_Action_Friend_Presence";
    /**
     * 后宫界面刷新列表
     */
    public static final String actionHaremListRefresh = "ACTION_HAREM_LIST_REFRESH";
    /**
     * 添加新的好友
     */
    public static final String actionHaremListAdd = "ACTION_HAREM_LIST_ADD";
    /**
     * 解除甜蜜关系
     */
    public static final String actionSweetLoversBreak = "ACTION_SWEET_LOVERS_BREAK";
    public static final String unreadAnnouncementRefresh = "unread_announcement_refresh";
    /**
     * 更新头像成功
     */
    public static final String updateHeadimgSuccess = "update_headimg_Success";
    /** IM 退出群组 */
    public static final String imExistGroup = "IM_EXIST_GROUP";
    /** IM 因网络错误退出群组 */
    public static final String imExistGroupWithErrorNet = "IM_EXIST_GROUP_WITH_ERROR_NET";
    /** 房间切换前后台 */
    public static final String mucBackForground = "action.muc_back_forground";

    /**
     * The GROUP_ constants from here through groupUserLeft use upper snake case with no prefix,
     * unlike the lowercase action.group_ values further down.
     */
    public static final String groupMsgState = "GROUP_MSG_STATE";
    /**
     * The stored value is GRYOP_DRAW, not a spelling taken from the field name. Only the value
     * travels in the Intent, so code must use this constant rather than writing the string out.
     */
    public static final String groupDraw = "GRYOP_DRAW";
    public static final String groupPlayingGameRefresh = "GROUP_PLAYING_GAME_REFRESH";
    /**
     * Distinct from mucPkGameScore and actionLoversPkGameScore, so each PK score broadcast needs
     * its own filter entry.
     */
    public static final String groupPkGameScore = "GROUP_PK_GAME_SCORE";
    public static final String groupUserKick = "GROUP_USER_KICK";
    public static final String groupUserJoined = "GROUP_USER_JOINED";
    public static final String groupUserLeft = "GROUP_USER_LEFT";
    public static final String roomChangeMaster = "ROOM_CHANGE_MASTER";
    /**
     * 房间配置更新
     */
    public static final String roomUpdateConf = "ROOM_UPDATE_CONF";
    /**
     * 房间禁言
     */
    public static final String roomSilent = "ROOM_SILENT";
    /**
     * Action 房间背景音乐 暂停
     */
    public static final String roomMusicPause = "ROOM_MUSIC_PAUSE";
    /**
     * Action 房间背景音乐 播放
     */
    public static final String roomMusicPlay = "ROOM_MUSIC_PLAY";
    /**
     * Action 房间背景音乐更新
     */
    public static final String roomMusicRefresh = "ROOM_MUSIC_REFRESH";
    /**
     * Action 房间背景音乐设置音量
     */
    public static final String roomMusicVolume = "ROOM_MUSIC_VOLUME";
    /** 账号注册 */
    public static final String accountRegister = "Account_Register";
    /**
     * Belongs with mucPkGameScore and mucPkGameTime, declared further down; the three MUC_PK_
     * values are separate actions.
     */
    public static final String mucPkGameOver = "MUC_PK_GAME_OVER";
    /**
     * 房间中获得金币
     */
    public static final String mucEarnGold = "MUC_EARN_GOLD";
    /**
     * 房间中用户状态变化
     */
    public static final String mucUserStateChange = "MUC_USER_STATE_CHANGE";
    /**
     * A separate action from mucUserStateChange above, so listening to one does not deliver the
     * other.
     */
    public static final String mucUserVoiceStateChange = "MUC_USER_VOICE_STATE_CHANGE";

    /**
     * 游戏阶段：开始
     */
    public static final String gameStartState = "start";
    /**
     * 游戏阶段：回答
     */
    public static final String gameAnswerState = "answer";
    /**
     * 游戏阶段：惩罚
     */
    public static final String gamePunishState = "punish";
    /**
     * 游戏阶段：结束
     */
    public static final String gameEndState = "end";


    /** 加入房间 */
    public static final String groupJoinRoom = "GROUP_JOIN_ROOM";
    /**
     * The value ends in HAREMTITLE with no underscore, while the next one ends in HAREM_REMARK.
     * Both are matched exactly, so neither can be derived from the other by pattern.
     */
    public static final String actionSweetLoversChangeHaremTitle = "ACTION_SWEET_LOVERS_CHANGE_HAREMTITLE";
    public static final String actionSweetLoversChangeHaremRemark = "ACTION_SWEET_LOVERS_CHANGE_HAREM_REMARK";

    public static final String addLikeSuccess = "ADD_LIKE_SUCCESS";

    /**
     * Uses the dotted lowercase style of GroupItemActions, but is declared at the top level of
     * BroadcastActions.
     */
    public static final String imGroupCmd = "action.im_group_cmd";

    public static final String refreshHaremFriend = "refresh_harem_friend";
    public static final String actionGroupListRefresh = "ACTION_GROUP_LIST_REFRESH";
    /**
     * groupExit (action.group_exit) and imExistGroup (IM_EXIST_GROUP) are different strings and
     * reach different receivers.
     */
    public static final String groupExit = "action.group_exit";
    public static final String groupLocalUpdate = "action.group_local_update";
    public static final String groupNotifyRefresh = "action.group_notify_refresh";
    public static final String groupItemRefresh = "action.group_item_refresh";
    public static final String userGamedataUpdate = "user.gamedata.update";

    /**
     * Open, info and close for the interactive mic are three separate actions, so a receiver
     * handling the whole flow must register all three.
     */
    public static final String openInteractiveMicPage = "action.open_interactive_mic_page";
    public static final String groupInteractiveMicInfo = "action.group_interactive_mic_info";
    public static final String closeInteractiveMic = "action.close_interactive_mic";
    public static final String actionRefreshMineCardState = "ACTION_REFRESH_MINE_CARD_STATE";
    /** 添加了卡片 */
    public static final String actionCardAdd = "ACTION_CARD_ADD";
    /**
     * Different from actionVideoLoverListAdd further down, which carries its own ACTION_ value.
     */
    public static final String videoLoversRefresh = "VIDEO_LOVERS_REFRESH";


    /**
     * Action 房间背景音乐停止
     */
    public static final String roomMusicStop = "ROOM_MUSIC_STOP";
    /**
     * Action 房间移除某个歌曲
     */
    public static final String roomMusicRemovePlaying = "ROOM_MUSIC_REMOVE_PLAYING";
    /**
     * 房间PK开始
     */
    public static final String roomPkStart = "ROOM_PK_START";
    /**
     * 房间PK倒计时
     */
    public static final String roomPkCountDown = "ROOM_PK_COUNT_DOWN";
    /**
     * 房间PK票数
     */
    public static final String roomPkVotes = "ROOM_PK_VOTES";
    /**
     * 房间PK结果
     */
    public static final String roomPkResult = "ROOM_PK_RESULT";
    /** 房间连续送礼 */
    public static final String roomSendGiftSeries = "ROOM_SEND_GIFT_SERIES";


    /**
     * 切换深色模式
     */
    public static final String roomSwitchDarkMode = "ROOM_SWITCH_DARK_MODE";
    /**
     * 切换意向阶段
     */
    public static final String roomDatingIntentStage = "ROOM_DATING_INTENT_STAGE";
    /**
     * 约会倒计时
     */
    public static final String roomDatingCountDown = "ROOM_DATING_COUNT_DOWN";
    /**
     * 房间灭灯
     */
    public static final String roomDatingLightOuts = "ROOM_DATING_LIGHT_OUTS";
    /**
     * 约会结果
     */
    public static final String roomDatingResult = "ROOM_DATING_RESULT";
    /**
     * 约会重连
     */
    public static final String roomDatingReconnect = "ROOM_DATING_RECONNECT";
    /**
     * 邀请上麦
     */
    public static final String roomDatingInviteUpmirco = "ROOM_DATING_INVITE_UPMIRCO";
    /**
     * 等待列表改变
     */
    public static final String roomDatingWaitListChanged = "ROOM_DATING_WAIT_LIST_CHANGED";
    /**
     * 约会设置变更
     */
    public static final String roomDatingChangeSet = "ROOM_DATING_CHANGE_SET";

    public static final String roomHoldUpMirco = "ROOM_HOLD_UP_MIRCO";
    public static final String roomSetedAdmin = "ROOM_SETED_ADMIN";


    /**
     * 语音房自己麦位提醒
     */
    public static final String voiceRoomSelfMicAlert = "VOICE_ROOM_SELF_MIC_ALERT";
    /**
     * 上麦、下麦、禁麦、下坐等消息
     */
    public static final String voiceRoomMicChange = "VOICE_ROOM_MIC_CHANGE";
    /**
     * 语音房麦位状态变化
     */
    public static final String voiceRoomMicStateChange = "VOICE_ROOM_MIC_STATE_CHANGE";
    /**
     * 麦位开关
     */
    public static final String voiceRoomSeatEnable = "VOICE_ROOM_SEAT_ENABLE";
    /**
     * 语音房全部麦位
     */
    public static final String voiceRoomAllMic = "VOICE_ROOM_ALL_MIC";

    /**
     * 语音房混流
     */
    public static final String voiceRoomMixStream = "VOICE_ROOM_MIX_STREAM";

    /**
     * PK 分数
     */
    public static final String mucPkGameScore = "MUC_PK_GAME_SCORE";
    /**
     * PK时间
     */
    public static final String mucPkGameTime = "MUC_PK_GAME_TIME";
    /** 账号登录 */
    public static final String accountLogin = "Account_Login";
    /**
     * 视频情侣列表添加
     */
    public static final String actionVideoLoverListAdd = "ACTION_VIDEO_LOVER_LIST_ADD";
    public static final String actionRefreshCloseValue = "ACTION_REFRESH_CLOSE_VALUE";
    public static final String actionRoomDissolve = "ACTION_ROOM_DISSOLVE";
    public static final String actionRoomNotPass = "ACTION_ROOM_NOT_PASS";
    public static final String actionDisableUser = "ACTION_DISABLE_USER";
    /**
     * 群消息通知
     */
    public static final String actionGroupMsgNotify = "ACTION_GROUP_MSG_NOTIFY";
    /**
     * 所在城市变化
     */
    public static final String actionBbsCity = "ACTION_BBS_CITY";
    /**
     * 刷新CP列表
     */
    public static final String refrehCpList = "REFREH_CP_LIST";
    /**
     * 房间跑马灯
     */
    public static final String actionMarquee = "ACTION_MARQUEE";
    /**
     * 房间小游戏开始
     */
    public static final String actionRoomActStart = "ACTION_ROOM_ACT_START";
    /**
     * 房间小游戏结束
     */
    public static final String actionRoomActEnd = "ACTION_ROOM_ACT_END";
    /**
     * 房间小游戏分数更新
     */
    public static final String actionRoomActScore = "ACTION_ROOM_ACT_SCORE";
    /**
     * This value and the next six VOICE_MATCH_ values are distinct strings, so a receiver covering
     * the match flow must list every one it needs.
     */
    public static final String voiceMatchSucc = "VOICE_MATCH_SUCC";
    public static final String voiceMatchFail = "VOICE_MATCH_FAIL";
    public static final String voiceMatchStart = "VOICE_MATCH_START";
    public static final String voiceMatchOver = "VOICE_MATCH_OVER";
    public static final String voiceMatchAddFriend = "VOICE_MATCH_ADD_FRIEND";
    public static final String voiceMatchCountDown = "VOICE_MATCH_COUNT_DOWN";
    public static final String voiceMatchBecomeFriends = "VOICE_MATCH_BECOME_FRIENDS";

    /**
     * 进房欢迎开关
     */
    public static final String roomWelcomeSwitch = "ROOM_WELCOME_SWITCH";

    public static final String loveGodMatch = "LOVE_GOD_MATCH";

    /**
     * 输入状态
     */
    public static final String inputState = "INPUT_STATE";
    /**
     * ROOM_MARQUEE_INTO is a different action from actionMarquee (ACTION_MARQUEE), declared above.
     */
    public static final String roomMarqueeInto = "ROOM_MARQUEE_INTO";
    /**
     * 房间用户信息更新
     */
    public static final String roomUserInfoUpdate = "ROOM_USER_INFO_UPDATE";
    /**
     * Both VOICE_ROOM_MIC_ values here are separate from voiceRoomMicChange and
     * voiceRoomMicStateChange.
     */
    public static final String voiceRoomMicIncomeChange = "VOICE_ROOM_MIC_INCOME_CHANGE";
    public static final String voiceRoomMicGiftSt = "VOICE_ROOM_MIC_GIFT_ST";

    /** Message */
    public static final String messageActionMsgRetransmission = "Message_Action_Msg_Retransmission";
    /**
     * One-to-one and group messages use different strings: messageActionReceive versus
     * groupMessageActionReceive, and messageActionSend versus groupMessageActionSend.
     */
    public static final String messageActionReceive = "Message_Action_Receive";

    public static final String messageActionState = "Message_Action_State";
    public static final String messageActionSend = "Message_Action_Send";
    public static final String groupMessageActionReceive = "Group_Message_Action_Receive";
    public static final String groupMessageActionSend = "Group_Message_Action_Send";
    /**
     * The value is spelled Message_Receiv_Receipt, and receivers must match it exactly as written.
     */
    public static final String messageReceivReceipt = "Message_Receiv_Receipt";
    /**
     * messageActionMsgRefresh and messageActionRefresh differ only by Msg_, yet they reach
     * different receivers.
     */
    public static final String messageActionMsgRefresh = "Message_Action_Msg_Refresh";
    public static final String messageActionRefresh = "Message_Action_Refresh";
    /**
     * 删除会话
     */
    public static final String messageActionChatDelete = "Message_Action_chat_delete";
    /** 需要重新进行IM登录 */
    public static final String eventNeedRelogin = "event.need_relogin";
    /**
     * 登录冲突需要登出
     */
    public static final String eventConflictNeedLogout = "event.conflict_need_logout";
    /** IM初始化 */
    public static final String eventImInit = "event.im_init";
    /**
     * IM登录
     */
    public static final String eventImLogin = "event.im_login";
    /**
     * 发布新帖
     */
    public static final String bbsSendNewPost = "Bbs_Send_New_Post";
    /**
     * 评论帖子成功
     */
    public static final String bbsCommentSuccess = "Bbs_Comment_Success";

    /** Lovers */
    public static final String messageActionLoversBreakUp = "MESSAGE_ACTION_LOVERS_BREAK_UP";
    /**
     * The lovers constants mix styles: ACTION_, MESSAGE_ACTION_, Lovers_ and LOVERS_ prefixes all
     * appear.
     */
    public static final String actionLoversSweetSucc = "ACTION_LOVERS_SWEET_SUCC";

    public static final String actionLoversPkGameScore = "ACTION_LOVERS_PK_GAME_SCORE";
    /** 清空未读消息 */
    public static final String eventMessageUnreadClear = "event.message_unread_clear";
    /**
     * Pairs with eventMessageUnreadClear above; both use the event. prefix.
     */
    public static final String eventMessageUnreadRefresh = "event.message_unread_refresh";

    public static final String loversDirectNoti = "Lovers_Direct_Noti";
    public static final String loversTask = "Lovers_Task";
    /**
     * An upper-case value, unlike the mixed-case Lovers_Direct_Noti and Lovers_Task just above,
     * and matching is case-sensitive.
     */
    public static final String loversClearUnread = "LOVERS_CLEAR_UNREAD";
}
