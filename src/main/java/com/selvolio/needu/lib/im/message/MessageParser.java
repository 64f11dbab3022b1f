/*
 * Turns a received Tencent IM TIMMessage into one of the app's AbstractIMMessage subclasses by
 * picking a handler class from the message's content. Both parse overloads wrap the raw message
 * (ConversationMessage or ImtoMessage), call process on that wrapper, and pass it to create, which
 * does all the routing. create tests in a fixed order: group tips, then group system content, then
 * plain SDK elements when there is no custom element, and finally two integer codes read from the
 * processed wrapper, with messageType first and itemType only as a fallback. The chosen class is
 * built with the wrapper as its only argument and returned. When no branch matches, the result is
 * null, so callers must check for it.
 */
package com.selvolio.needu.lib.im.message;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.selvolio.needu.lib.im.base.AbstractIMMessage;
import com.selvolio.needu.lib.im.base.FaceMessage;
import com.selvolio.needu.lib.im.base.ImageMessage;
import com.selvolio.needu.lib.im.base.TextMessage;
import com.selvolio.needu.lib.im.base.VoiceMessage;
import com.selvolio.needu.lib.im.group.event.GroupSystemHandler;
import com.selvolio.needu.lib.im.group.event.GroupTipsHandler;
import com.selvolio.needu.lib.im.context.BaseMessageWrapper;
import com.selvolio.needu.lib.im.context.ConversationMessage;
import com.selvolio.needu.lib.im.context.ImtoMessage;
import com.selvolio.needu.lib.im.handler.AtMessageHandler;
import com.selvolio.needu.lib.im.handler.ChatroomActHandler;
import com.selvolio.needu.lib.im.handler.ChatroomNoticeHandler;
import com.selvolio.needu.lib.im.handler.ChatroomVyingHandler;
import com.selvolio.needu.lib.im.handler.CircleGiftAllHandler;
import com.selvolio.needu.lib.im.handler.CircleGiftReceiveHandler;
import com.selvolio.needu.lib.im.handler.CircleGiftSingleHandler;
import com.selvolio.needu.lib.im.handler.CircleJoinTipsHandler;
import com.selvolio.needu.lib.im.handler.ContentFilterHandler;
import com.selvolio.needu.lib.im.handler.CustomBiaoqingHandler;
import com.selvolio.needu.lib.im.handler.DfaceHandler;
import com.selvolio.needu.lib.im.handler.DynamicDeleteHandler;
import com.selvolio.needu.lib.im.handler.FunctionNotSupportHandler;
import com.selvolio.needu.lib.im.handler.GameOverHandler;
import com.selvolio.needu.lib.im.handler.GameResultHandler;
import com.selvolio.needu.lib.im.handler.GameScoreHandler;
import com.selvolio.needu.lib.im.handler.GroupPropHandler;
import com.selvolio.needu.lib.im.handler.GuessDrawHandler;
import com.selvolio.needu.lib.im.handler.ImageHandler;
import com.selvolio.needu.lib.im.handler.ImageTextHandler;
import com.selvolio.needu.lib.im.handler.InteractiveMicHandler;
import com.selvolio.needu.lib.im.handler.LuckDrawHandler;
import com.selvolio.needu.lib.im.handler.MicEmojiHandler;
import com.selvolio.needu.lib.im.handler.NewMoodHandler;
import com.selvolio.needu.lib.im.handler.NoticeTextHandler;
import com.selvolio.needu.lib.im.handler.NoticeTextHandler2;
import com.selvolio.needu.lib.im.handler.PictureHandler;
import com.selvolio.needu.lib.im.handler.PkGameHandler;
import com.selvolio.needu.lib.im.handler.PlainTextHandler;
import com.selvolio.needu.lib.im.handler.PropSendHandler;
import com.selvolio.needu.lib.im.handler.PropSendHandler2;
import com.selvolio.needu.lib.im.handler.QAHandler;
import com.selvolio.needu.lib.im.handler.RandomLoversHandler;
import com.selvolio.needu.lib.im.handler.RoomPkVotesHandler;
import com.selvolio.needu.lib.im.handler.ScrawlGiftAllHandler;
import com.selvolio.needu.lib.im.handler.ScrawlGiftSingleHandler;
import com.selvolio.needu.lib.im.handler.SendGiftHandler;
import com.selvolio.needu.lib.im.handler.ShareMediaHandler;
import com.selvolio.needu.lib.im.handler.SystemMessageHandler;
import com.selvolio.needu.lib.im.handler.TextContentHandler;
import com.selvolio.needu.lib.im.handler.TextHandler;
import com.selvolio.needu.lib.im.handler.TextWithTagHandler;
import com.selvolio.needu.lib.im.handler.TruthHandler;
import com.selvolio.needu.lib.im.handler.UserInfoHandler;
import com.selvolio.needu.lib.im.handler.UserSingleReceiveHandler;
import com.selvolio.needu.lib.im.handler.VoiceHandler;
import com.selvolio.needu.lib.im.handler2.BreakSweetLoverHandler;
import com.selvolio.needu.lib.im.handler2.BreakUpHandler;
import com.selvolio.needu.lib.im.handler2.CallLoverNotifyHandler;
import com.selvolio.needu.lib.im.handler2.CardItemHandler;
import com.selvolio.needu.lib.im.handler2.CardReviewHandler;
import com.selvolio.needu.lib.im.handler2.ChatMarqueeHandler;
import com.selvolio.needu.lib.im.handler2.ChatroomActEndHandler;
import com.selvolio.needu.lib.im.handler2.ChatroomActScoreHandler;
import com.selvolio.needu.lib.im.handler2.ChatroomActStartHandler;
import com.selvolio.needu.lib.im.handler2.ChatroomBgHandler;
import com.selvolio.needu.lib.im.handler2.ChatroomMicJoinHandler;
import com.selvolio.needu.lib.im.handler2.ChatroomMixStreamHandler;
import com.selvolio.needu.lib.im.handler2.CircleKickHandler;
import com.selvolio.needu.lib.im.handler2.CircleNotifyHandler;
import com.selvolio.needu.lib.im.handler2.ConfigUpdateHandler;
import com.selvolio.needu.lib.im.handler2.CupidMsgHandler;
import com.selvolio.needu.lib.im.handler2.DatingCountDownHandler;
import com.selvolio.needu.lib.im.handler2.DatingInviteUpMicroHandler;
import com.selvolio.needu.lib.im.handler2.DatingLightOutsHandler;
import com.selvolio.needu.lib.im.handler2.DatingNextStageHandler;
import com.selvolio.needu.lib.im.handler2.DatingReconnectHandler;
import com.selvolio.needu.lib.im.handler2.DatingResultHandler;
import com.selvolio.needu.lib.im.handler2.DatingTypeSetHandler;
import com.selvolio.needu.lib.im.handler2.DatingWaitListChangedHandler;
import com.selvolio.needu.lib.im.handler2.DescTipsHandler;
import com.selvolio.needu.lib.im.handler2.DirectionMatchAcceptHandler;
import com.selvolio.needu.lib.im.handler2.DirectionMatchRequestHandler;
import com.selvolio.needu.lib.im.handler2.EmptyHandler;
import com.selvolio.needu.lib.im.handler2.FinishWaitHandler;
import com.selvolio.needu.lib.im.handler2.FlashyMsgHandler;
import com.selvolio.needu.lib.im.handler2.GameReadyHandler;
import com.selvolio.needu.lib.im.handler2.GameVoiceStateHandler;
import com.selvolio.needu.lib.im.handler2.GoldRewardHandler;
import com.selvolio.needu.lib.im.handler2.GreetHandler;
import com.selvolio.needu.lib.im.handler2.GroupGameCmdHandler;
import com.selvolio.needu.lib.im.handler2.GroupKickHandler;
import com.selvolio.needu.lib.im.handler2.GroupMasterChangeHandler;
import com.selvolio.needu.lib.im.handler2.GroupMemberHandler;
import com.selvolio.needu.lib.im.handler2.GroupOnlineInformHandler;
import com.selvolio.needu.lib.im.handler2.GroupSilentHandler;
import com.selvolio.needu.lib.im.handler2.HeadImgAuditHandler;
import com.selvolio.needu.lib.im.handler2.HougongNotifyHandler;
import com.selvolio.needu.lib.im.handler2.IdentityResultHandler;
import com.selvolio.needu.lib.im.handler2.InteractiveMicHandshakeHandler;
import com.selvolio.needu.lib.im.handler2.InteractiveMicInfoHandler;
import com.selvolio.needu.lib.im.handler2.InteractiveMicOverHandler;
import com.selvolio.needu.lib.im.handler2.JoinCircleHandler;
import com.selvolio.needu.lib.im.handler2.JoinGroupRoomHandler;
import com.selvolio.needu.lib.im.handler2.LoveGodMatchAgreeHandler;
import com.selvolio.needu.lib.im.handler2.LoveGodMatchFailHandler;
import com.selvolio.needu.lib.im.handler2.LoveGodMatchPopHandler;
import com.selvolio.needu.lib.im.handler2.LoveGodMatchRefuseHandler;
import com.selvolio.needu.lib.im.handler2.LuckDrawMarqueeHandler;
import com.selvolio.needu.lib.im.handler2.MatchApproveHandler;
import com.selvolio.needu.lib.im.handler2.MatchCardRecallHandler;
import com.selvolio.needu.lib.im.handler2.MatchInputEndHandler;
import com.selvolio.needu.lib.im.handler2.MatchInputtingHandler;
import com.selvolio.needu.lib.im.handler2.MatchVoiceBecomeFriendHandler;
import com.selvolio.needu.lib.im.handler2.MatchVoiceCallOverHandler;
import com.selvolio.needu.lib.im.handler2.MatchVoiceConfirmHandler;
import com.selvolio.needu.lib.im.handler2.MatchVoiceCountDownHandler;
import com.selvolio.needu.lib.im.handler2.MatchVoiceFailHandler;
import com.selvolio.needu.lib.im.handler2.MatchVoiceFriendApplyHandler;
import com.selvolio.needu.lib.im.handler2.MatchVoiceNotifyHandler;
import com.selvolio.needu.lib.im.handler2.MicroIncomeHandler;
import com.selvolio.needu.lib.im.handler2.MsgReadedHandler;
import com.selvolio.needu.lib.im.handler2.NetworkLogHandler;
import com.selvolio.needu.lib.im.handler2.NewDynamicHandler;
import com.selvolio.needu.lib.im.handler2.NewMatchApproveHandler;
import com.selvolio.needu.lib.im.handler2.NewMessageHandler;
import com.selvolio.needu.lib.im.handler2.NoOpHandler;
import com.selvolio.needu.lib.im.handler2.NoOpHandler2;
import com.selvolio.needu.lib.im.handler2.RevocationHandler;
import com.selvolio.needu.lib.im.handler2.RoomAllMicSpeakHandler;
import com.selvolio.needu.lib.im.handler2.RoomForceMicroHandler;
import com.selvolio.needu.lib.im.handler2.RoomGameConfigHandler;
import com.selvolio.needu.lib.im.handler2.RoomInfoUpdateHandler;
import com.selvolio.needu.lib.im.handler2.RoomMicGiftStHandler;
import com.selvolio.needu.lib.im.handler2.RoomMicSpeakHandler;
import com.selvolio.needu.lib.im.handler2.RoomMicUpDownHandler;
import com.selvolio.needu.lib.im.handler2.RoomMusicPauseHandler;
import com.selvolio.needu.lib.im.handler2.RoomMusicPlayHandler;
import com.selvolio.needu.lib.im.handler2.RoomMusicRefreshHandler;
import com.selvolio.needu.lib.im.handler2.RoomMusicRemovePlayingHandler;
import com.selvolio.needu.lib.im.handler2.RoomNotifyHandler;
import com.selvolio.needu.lib.im.handler2.RoomPkCountDownHandler;
import com.selvolio.needu.lib.im.handler2.RoomPkResultHandler;
import com.selvolio.needu.lib.im.handler2.RoomPkStartHandler;
import com.selvolio.needu.lib.im.handler2.RoomSeatEnableHandler;
import com.selvolio.needu.lib.im.handler2.RoomSendGiftSeriesHandler;
import com.selvolio.needu.lib.im.handler2.RoomUserInfoUpdateHandler;
import com.selvolio.needu.lib.im.handler2.RoomWelcomeSwitchHandler;
import com.selvolio.needu.lib.im.handler2.SsCardHandler;
import com.selvolio.needu.lib.im.handler2.StringMessageHandler;
import com.selvolio.needu.lib.im.handler2.StringMessageHandler2;
import com.selvolio.needu.lib.im.handler2.StringMsgHandler;
import com.selvolio.needu.lib.im.handler2.StringNotifyHandler;
import com.selvolio.needu.lib.im.handler2.UpgradeSweetLoversHandler;
import com.selvolio.needu.lib.im.handler2.UserFollowHandler;
import com.selvolio.needu.lib.im.message2.MessageUtils;
import com.selvolio.needu.lib.im.model.IMTO;

/**
 * Static dispatcher with no fields. Each call builds a fresh wrapper and a fresh handler, so calls
 * on different messages share nothing here apart from the object MessageUtils.getInstance returns.
 */
public class MessageParser {
    /**
     * Entry point for a plain conversation message. process (parseDetail, then parseMessage) runs
     * before create because create reads customElem, elements, messageType and itemType directly
     * off the wrapper; swapping the two calls would dispatch on whatever those fields held before
     * parsing.
     */
    public static AbstractIMMessage parse(TIMMessage tMsg) {
        // Declared as BaseMessageWrapper because create only reads fields reachable through that
        // type: timMessage, customElem, elements, messageType and itemType.
        BaseMessageWrapper wrapper = new ConversationMessage(tMsg);
        wrapper.process();
        // create's result is returned unchanged, so a null from an unmatched message reaches the
        // caller as is.
        return create(wrapper);
    }

    /**
     * Variant for messages that arrive with an IMTO model and an int type. Both go into
     * ImtoMessage together with the raw message, and the rest of the path is the same as the
     * single-argument parse, including the process-before-create order.
     */
    public static AbstractIMMessage parse(TIMMessage tMsg, IMTO imto, int type) {
        BaseMessageWrapper wrapper = new ImtoMessage(tMsg, imto, type);
        wrapper.process();
        // As in the other overload, this may return null when neither the element type nor either
        // code has a handler.
        return create(wrapper);
    }

    /**
     * Public so that a caller holding an already processed wrapper can dispatch it directly.
     * create never calls process itself, so an unprocessed wrapper is routed on whatever
     * customElem, elements, messageType and itemType hold at the time of the call.
     */
    public static AbstractIMMessage create(BaseMessageWrapper wrapper) {
        // Stays null unless a branch below assigns it. Nothing here throws for an unknown code and
        // there is no catch-all handler, so null is the result for every unmatched case.
        AbstractIMMessage message = null;

        // Fetched once per call and used only for the two group checks that follow.
        MessageUtils util = MessageUtils.getInstance();
        // Group tips are tested before anything else. When hasGroupTips returns true,
        // GroupTipsHandler is chosen whatever customElem, messageType or itemType hold, because
        // those fields are only read in later branches.
        if (util.hasGroupTips(wrapper.timMessage)) {
            message = new GroupTipsHandler(wrapper);
        } else if (util.hasGroupSystem(wrapper.timMessage)) {
            // Reached only when hasGroupTips is false. A true hasGroupSystem result also bypasses
            // every element and code check below.
            message = new GroupSystemHandler(wrapper);
        } else if (wrapper.customElem == null) {
            // Without a custom element, the choice depends on the first SDK element alone, and any
            // further elements play no part. This index access needs at least one element: an
            // empty array throws ArrayIndexOutOfBoundsException here.
            TIMElemType type = wrapper.elements[0].getType();
            // Only four element types are mapped. Any other TIMElemType leaves message null, and
            // create returns null.
            if (type == TIMElemType.Text) {
                // Builds the base-package TextMessage, not any of the custom Text*Handler classes,
                // which are only reached through itemType codes.
                message = new TextMessage(wrapper);
            } else if (type == TIMElemType.Image) {
                // ImageMessage serves the SDK image element. PictureHandler and ImageHandler are
                // chosen only by itemType 4 and 14 on the custom-element path.
                message = new ImageMessage(wrapper);
            } else if (type == TIMElemType.Face) {
                // FaceMessage serves the SDK face element. DfaceHandler and CustomBiaoqingHandler
                // are selected only through itemType codes.
                message = new FaceMessage(wrapper);
            } else if (type == TIMElemType.Sound) {
                // VoiceMessage serves the SDK sound element. The custom-path VoiceHandler is built
                // only for itemType 3 when messageType has no case.
                message = new VoiceMessage(wrapper);
            }
        } else {
            // The local names are crossed relative to the fields. imType holds wrapper.messageType
            // and drives the first switch, while the local messageType holds wrapper.itemType and
            // drives only the fallback switch.
            int imType = wrapper.messageType;
            int messageType = wrapper.itemType;

            // Each case builds exactly one handler and breaks, so at most one constructor runs in
            // this switch. Case labels are unique, so their listed order (43 before 42, 216 before
            // 215) has no effect on which case matches.
            switch (imType) {
                // messageType takes precedence over itemType. A wrapper with messageType 3 and
                // itemType 3 becomes SystemMessageHandler, and VoiceHandler is never considered,
                // because the fallback only runs when this switch left message null.
                case 3: {
                    message = new SystemMessageHandler(wrapper);
                    break;
                }
                // The codes 3, 10, 11, 44, 45, 48 and 62 also appear in the itemType switch, where
                // they select other classes. For example, messageType 10 with any itemType gives
                // CallLoverNotifyHandler, whereas messageType 0, which has no case, together with
                // itemType 10 gives TruthHandler.
                case 10: {
                    message = new CallLoverNotifyHandler(wrapper);
                    break;
                }
                case 11: {
                    message = new BreakUpHandler(wrapper);
                    break;
                }
                // Codes 41 to 49 all have cases except 46. A wrapper with messageType 46 gets no
                // handler here and is routed by its itemType instead.
                case 41: {
                    message = new GameResultHandler(wrapper);
                    break;
                }
                case 43: {
                    message = new GameOverHandler(wrapper);
                    break;
                }
                case 42: {
                    message = new UpgradeSweetLoversHandler(wrapper);
                    break;
                }
                // With both codes set to 44, the result is DirectionMatchRequestHandler.
                // NewMoodHandler is produced for itemType 44 only when messageType is a code
                // without a case.
                case 44: {
                    message = new DirectionMatchRequestHandler(wrapper);
                    break;
                }
                // messageType 45 gives DirectionMatchAcceptHandler. The itemType case 45 builds
                // the other NewDynamicHandler class, the one from the handler package.
                case 45: {
                    message = new DirectionMatchAcceptHandler(wrapper);
                    break;
                }
                case 47: {
                    message = new FunctionNotSupportHandler(wrapper);
                    break;
                }
                case 48: {
                    message = new GreetHandler(wrapper);
                    break;
                }
                // messageType 48 maps to GreetHandler, while itemType 48 maps to LuckDrawHandler,
                // but only on the fallback path.
                case 49: {
                    message = new BreakSweetLoverHandler(wrapper);
                    break;
                }
                // Codes 50 through 59 have no case in this switch, so wrappers carrying them fall
                // through to the itemType switch.
                case 60: {
                    message = new HougongNotifyHandler(wrapper);
                    break;
                }
                case 61: {
                    message = new MatchApproveHandler(wrapper);
                    break;
                }
                // messageType 62 gives NewMatchApproveHandler. itemType 62 gives
                // ChatroomNoticeHandler only when messageType matched nothing.
                case 62: {
                    message = new NewMatchApproveHandler(wrapper);
                    break;
                }
                // This NewDynamicHandler is the handler2 class named in the imports. The
                // fallback's itemType 45 builds a different class with the same simple name, which
                // is why that case spells out its package.
                case 90: {
                    message = new NewDynamicHandler(wrapper);
                    break;
                }
                case 91: {
                    message = new DescTipsHandler(wrapper);
                    break;
                }

                // Codes 92 to 96 and 98 to 100 have no case, so wrappers carrying them reach the
                // itemType switch.
                case 97: {
                    message = new GroupGameCmdHandler(wrapper);
                    break;
                }


                // Codes 101 through 109 form an unbroken run of cases, each with its own class.
                case 101: {
                    message = new GoldRewardHandler(wrapper);
                    break;
                }
                case 102: {
                    message = new FinishWaitHandler(wrapper);
                    break;
                }
                case 103: {
                    message = new JoinGroupRoomHandler(wrapper);
                    break;
                }
                case 104: {
                    message = new NetworkLogHandler(wrapper);
                    break;
                }
                case 105: {
                    message = new NewMessageHandler(wrapper);
                    break;
                }
                case 106: {
                    message = new MsgReadedHandler(wrapper);
                    break;
                }
                case 107: {
                    message = new GameReadyHandler(wrapper);
                    break;
                }
                case 108: {
                    message = new GroupMemberHandler(wrapper);
                    break;
                }
                case 109: {
                    message = new GroupKickHandler(wrapper);
                    break;
                }
                // Cases from 200 to 216 are contiguous except 203, which has no case and therefore
                // falls back to itemType.
                case 200: {
                    message = new CircleNotifyHandler(wrapper);
                    break;
                }
                case 201: {
                    message = new CircleGiftSingleHandler(wrapper);
                    break;
                }
                case 202: {
                    message = new CircleGiftAllHandler(wrapper);
                    break;
                }
                case 204: {
                    message = new CircleJoinTipsHandler(wrapper);
                    break;
                }
                case 205: {
                    message = new JoinCircleHandler(wrapper);
                    break;
                }
                case 206: {
                    message = new CircleKickHandler(wrapper);
                    break;
                }
                case 207: {
                    message = new CircleGiftReceiveHandler(wrapper);
                    break;
                }
                case 208: {
                    message = new RevocationHandler(wrapper);
                    break;
                }
                case 209: {
                    message = new ConfigUpdateHandler(wrapper);
                    break;
                }
                case 210: {
                    message = new InteractiveMicHandshakeHandler(wrapper);
                    break;
                }
                case 211: {
                    message = new InteractiveMicOverHandler(wrapper);
                    break;
                }
                case 212: {
                    message = new InteractiveMicInfoHandler(wrapper);
                    break;
                }
                case 213: {
                    message = new GameVoiceStateHandler(wrapper);
                    break;
                }
                // Separate string-style handlers sit on different codes (214, 229, 265, 266).
                // Changing a number here changes which of those classes a message becomes.
                case 214: {
                    message = new StringMessageHandler2(wrapper);
                    break;
                }
                case 216: {
                    message = new CardItemHandler(wrapper);
                    break;
                }
                case 215: {
                    message = new CardReviewHandler(wrapper);
                    break;
                }
                // Codes 225 to 230 are contiguous, while 231 and 233 have no case.
                case 225: {
                    message = new GroupMasterChangeHandler(wrapper);
                    break;
                }
                case 226: {
                    message = new GroupSilentHandler(wrapper);
                    break;
                }
                case 227: {
                    message = new RoomInfoUpdateHandler(wrapper);
                    break;
                }
                case 228: {
                    message = new RoomNotifyHandler(wrapper);
                    break;
                }
                case 229: {
                    message = new StringMsgHandler(wrapper);
                    break;
                }
                // Code 230 still produces a non-null EmptyHandler, so the itemType fallback is
                // skipped for it. The same holds for NoOpHandler at 234 and NoOpHandler2 at 242:
                // any match here, whatever the class does, blocks the second switch.
                case 230: {
                    message = new EmptyHandler(wrapper);
                    break;
                }
                case 232: {
                    message = new FlashyMsgHandler(wrapper);
                    break;
                }
                case 234: {
                    message = new NoOpHandler(wrapper);
                    break;
                }
                case 235: {
                    message = new RoomForceMicroHandler(wrapper);
                    break;
                }
                // Codes 235 through 250 are all present with no gaps.
                case 236: {
                    message = new RoomMicUpDownHandler(wrapper);
                    break;
                }
                case 237: {
                    message = new RoomSeatEnableHandler(wrapper);
                    break;
                }
                case 238: {
                    message = new RoomMicSpeakHandler(wrapper);
                    break;
                }
                case 239: {
                    message = new RoomAllMicSpeakHandler(wrapper);
                    break;
                }
                case 240: {
                    message = new ChatroomMixStreamHandler(wrapper);
                    break;
                }
                case 241: {
                    message = new UserFollowHandler(wrapper);
                    break;
                }
                // A non-null result, so itemType is never consulted for code 242.
                case 242: {
                    message = new NoOpHandler2(wrapper);
                    break;
                }
                case 243: {
                    message = new ChatroomBgHandler(wrapper);
                    break;
                }
                case 244: {
                    message = new MatchCardRecallHandler(wrapper);
                    break;
                }
                case 245: {
                    message = new SsCardHandler(wrapper);
                    break;
                }
                // Codes 246 to 249 each build their own music handler class. Every case breaks, so
                // none falls into the next.
                case 246: {
                    message = new RoomMusicPlayHandler(wrapper);
                    break;
                }
                case 247: {
                    message = new RoomMusicPauseHandler(wrapper);
                    break;
                }
                case 248: {
                    message = new RoomMusicRefreshHandler(wrapper);
                    break;
                }
                case 249: {
                    message = new RoomMusicRemovePlayingHandler(wrapper);
                    break;
                }
                case 250: {
                    message = new CupidMsgHandler(wrapper);
                    break;
                }
                // After 250 the next case is 260, so codes 251 to 259 go to the itemType switch.
                case 260: {
                    message = new ScrawlGiftSingleHandler(wrapper);
                    break;
                }
                case 261: {
                    message = new ScrawlGiftAllHandler(wrapper);
                    break;
                }
                case 262: {
                    message = new ChatMarqueeHandler(wrapper);
                    break;
                }
                // Code 263 has no case, so 262 and 264 are adjacent only in the listing.
                case 264: {
                    message = new LuckDrawMarqueeHandler(wrapper);
                    break;
                }
                case 265: {
                    message = new StringNotifyHandler(wrapper);
                    break;
                }
                case 266: {
                    message = new StringMessageHandler(wrapper);
                    break;
                }
                case 267: {
                    message = new GroupOnlineInformHandler(wrapper);
                    break;
                }
                case 268: {
                    message = new RoomPkVotesHandler(wrapper);
                    break;
                }
                // Code 269 has no case, and 274 is likewise absent between 273 and 275.
                case 270: {
                    message = new RoomPkCountDownHandler(wrapper);
                    break;
                }
                case 271: {
                    message = new RoomPkResultHandler(wrapper);
                    break;
                }
                case 272: {
                    message = new RoomSendGiftSeriesHandler(wrapper);
                    break;
                }
                case 273: {
                    message = new RoomPkStartHandler(wrapper);
                    break;
                }
                // PropSendHandler2 comes from messageType 275. PropSendHandler, from the handler
                // package, comes only from itemType 59 on the fallback path.
                case 275: {
                    message = new PropSendHandler2(wrapper);
                    break;
                }
                case 276: {
                    message = new GroupPropHandler(wrapper);
                    break;
                }
                case 277: {
                    message = new IdentityResultHandler(wrapper);
                    break;
                }
                case 278: {
                    message = new HeadImgAuditHandler(wrapper);
                    break;
                }
                case 279: {
                    message = new RoomGameConfigHandler(wrapper);
                    break;
                }
                case 280: {
                    message = new ChatroomMicJoinHandler(wrapper);
                    break;
                }
                case 281: {
                    message = new ChatroomActStartHandler(wrapper);
                    break;
                }
                case 282: {
                    message = new ChatroomActEndHandler(wrapper);
                    break;
                }
                case 283: {
                    message = new ChatroomActScoreHandler(wrapper);
                    break;
                }
                // Within the 284 to 293 run, 285 and 290 have no case, and 294 has none before
                // 295.
                case 284: {
                    message = new DatingCountDownHandler(wrapper);
                    break;
                }
                case 286: {
                    message = new DatingLightOutsHandler(wrapper);
                    break;
                }
                case 287: {
                    message = new DatingResultHandler(wrapper);
                    break;
                }
                case 288: {
                    message = new DatingNextStageHandler(wrapper);
                    break;
                }
                case 289: {
                    message = new DatingReconnectHandler(wrapper);
                    break;
                }
                case 291: {
                    message = new DatingWaitListChangedHandler(wrapper);
                    break;
                }
                case 292: {
                    message = new DatingInviteUpMicroHandler(wrapper);
                    break;
                }
                case 293: {
                    message = new DatingTypeSetHandler(wrapper);
                    break;
                }
                // Codes 295 to 309 are contiguous.
                case 295: {
                    message = new MatchVoiceNotifyHandler(wrapper);
                    break;
                }
                case 296: {
                    message = new MatchVoiceFailHandler(wrapper);
                    break;
                }
                case 297: {
                    message = new MatchVoiceConfirmHandler(wrapper);
                    break;
                }
                case 298: {
                    message = new MatchVoiceCallOverHandler(wrapper);
                    break;
                }
                case 299: {
                    message = new MatchVoiceCountDownHandler(wrapper);
                    break;
                }
                case 300: {
                    message = new MatchVoiceFriendApplyHandler(wrapper);
                    break;
                }
                case 301: {
                    message = new MatchVoiceBecomeFriendHandler(wrapper);
                    break;
                }
                case 302: {
                    message = new RoomWelcomeSwitchHandler(wrapper);
                    break;
                }
                case 303: {
                    message = new LoveGodMatchPopHandler(wrapper);
                    break;
                }
                case 304: {
                    message = new LoveGodMatchAgreeHandler(wrapper);
                    break;
                }
                case 305: {
                    message = new LoveGodMatchRefuseHandler(wrapper);
                    break;
                }
                case 306: {
                    message = new LoveGodMatchFailHandler(wrapper);
                    break;
                }
                case 307: {
                    message = new MatchInputtingHandler(wrapper);
                    break;
                }
                case 308: {
                    message = new MatchInputEndHandler(wrapper);
                    break;
                }
                case 309: {
                    message = new RoomUserInfoUpdateHandler(wrapper);
                    break;
                }
                // After 309 the only remaining cases are 321 and 322. Codes 310 to 320 and
                // anything above 322 reach the itemType switch.
                case 321: {
                    message = new MicroIncomeHandler(wrapper);
                    break;
                }
                case 322: {
                    message = new RoomMicGiftStHandler(wrapper);
                    break;
                }
                // An unknown messageType, including a negative one, leaves message null, and that
                // null is what triggers the fallback switch below.
                default: {
                    break;
                }

            }

            // no handler for the message type: fall back to the item type
            if (message == null) {
                // Consulted only when the first switch assigned nothing. For example, messageType
                // 500 with itemType 23 skips every case above and then produces SendGiftHandler,
                // while messageType 500 with itemType 24 matches nothing in either switch, so
                // create returns null.
                switch (messageType) {
                    // Item codes 0 through 4 each have their own case, and 5 to 9 have none.
                    case 0: {
                        message = new NoticeTextHandler(wrapper);
                        break;
                    }
                    case 1: {
                        message = new NoticeTextHandler2(wrapper);
                        break;
                    }
                    case 2: {
                        message = new PlainTextHandler(wrapper);
                        break;
                    }
                    case 3: {
                        message = new VoiceHandler(wrapper);
                        break;
                    }
                    case 4: {
                        message = new PictureHandler(wrapper);
                        break;
                    }
                    // Stacked labels share one body, so itemType 10 and 11 both construct
                    // TruthHandler, and the class choice alone does not tell them apart.
                    case 10:
                    case 11:
                    {
                        message = new TruthHandler(wrapper);
                        break;
                    }
                    case 12: {
                        message = new PkGameHandler(wrapper);
                        break;
                    }
                    case 13: {
                        message = new GuessDrawHandler(wrapper);
                        break;
                    }
                    case 14: {
                        message = new ImageHandler(wrapper);
                        break;
                    }
                    case 16: {
                        message = new GameScoreHandler(wrapper);
                        break;
                    }
                    // Codes 19, 20 and 21 all become TextContentHandler. Codes 15, 17 and 18 have
                    // no case.
                    case 19:
                    case 20:
                    case 21:
                    {
                        message = new TextContentHandler(wrapper);
                        break;
                    }
                    case 22: {
                        message = new CustomBiaoqingHandler(wrapper);
                        break;
                    }
                    case 23: {
                        message = new SendGiftHandler(wrapper);
                        break;
                    }
                    case 27: {
                        message = new TextWithTagHandler(wrapper);
                        break;
                    }
                    case 28: {
                        message = new RandomLoversHandler(wrapper);
                        break;
                    }
                    case 30: {
                        message = new QAHandler(wrapper);
                        break;
                    }
                    case 31: {
                        message = new TextHandler(wrapper);
                        break;
                    }
                    case 32: {
                        message = new ShareMediaHandler(wrapper);
                        break;
                    }
                    case 33: {
                        message = new InteractiveMicHandler(wrapper);
                        break;
                    }
                    case 35: {
                        message = new ImageTextHandler(wrapper);
                        break;
                    }
                    case 36: {
                        message = new ContentFilterHandler(wrapper);
                        break;
                    }
                    // Labels 37 and 55 share this body, so both build DfaceHandler. Placing 55
                    // here rather than in numeric order does not affect matching.
                    case 37:
                    case 55: {
                        message = new DfaceHandler(wrapper);
                        break;
                    }
                    case 38: {
                        message = new AtMessageHandler(wrapper);
                        break;
                    }
                    case 39: {
                        message = new UserInfoHandler(wrapper);
                        break;
                    }
                    case 44: {
                        message = new NewMoodHandler(wrapper);
                        break;
                    }
                    // Written out in full because the simple name NewDynamicHandler is already
                    // imported from handler2 for messageType 90. A single-type import can bring in
                    // only one class under a given simple name, so the full name selects the
                    // handler package's class.
                    case 45: {
                        message = new com.selvolio.needu.lib.im.handler.NewDynamicHandler(wrapper);
                        break;
                    }
                    case 48: {
                        message = new LuckDrawHandler(wrapper);
                        break;
                    }
                    case 53: {
                        message = new MicEmojiHandler(wrapper);
                        break;
                    }
                    case 58: {
                        message = new DynamicDeleteHandler(wrapper);
                        break;
                    }
                    case 59: {
                        message = new PropSendHandler(wrapper);
                        break;
                    }
                    case 62: {
                        message = new ChatroomNoticeHandler(wrapper);
                        break;
                    }
                    case 63: {
                        message = new UserSingleReceiveHandler(wrapper);
                        break;
                    }
                    case 64: {
                        message = new ChatroomActHandler(wrapper);
                        break;
                    }
                    case 65: {
                        message = new ChatroomVyingHandler(wrapper);
                        break;
                    }
                    // An itemType with no case also leaves message null.
                    default: {
                        break;
                    }
                }
            }
        }
        // Null here means no branch applied: either an SDK element type without a mapping, or a
        // custom element whose messageType and itemType both lack a case.
        return message;
    }

}
