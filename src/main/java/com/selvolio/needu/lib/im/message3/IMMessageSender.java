/*
 * Builds outgoing chat messages of many kinds and hands each one to a MessageSender. Every public
 * send method pairs one builder with one MessageSender call: sendNormal, sendWithPriority,
 * sendOnline, sendSilently, sendWithoutCheck, send or sendWithText. Builders return one of three
 * shapes. Some return a plain model object (IMText, IMFace, IMImage, IMSound). Some return a
 * protobuf IMMessage that carries a message type, an item type and the serialized payload as its
 * body. The rest return a TIMMessage holding an optional image element and a custom element whose
 * data is the Base64 text of an IMMessage. sendHistory rebuilds a message from a stored
 * BaseHistory row by its item type, and sendMessage hands a locally built message to MessageParser
 * instead of any MessageSender.
 */
package com.selvolio.needu.lib.im.message3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMValueCallBack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.model.ShareMedia;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.callback.HeartbeatCallback;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message.MessageParser;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.lib.im.model.IMFace;
import com.selvolio.needu.lib.im.model.IMImage;
import com.selvolio.needu.lib.im.model.IMModelHelper;
import com.selvolio.needu.lib.im.model.IMSound;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.model.IMText;
import com.selvolio.needu.lib.im.model.IMVoiceMeta;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.lib.im.model.Message.IMAt;
import com.selvolio.needu.lib.im.model.Message.IMChatRoomMicEmojiResult;
import com.selvolio.needu.lib.im.model.Message.IMChatRoomMusicPlay;
import com.selvolio.needu.lib.im.model.Message.IMCustomBiaoqing;
import com.selvolio.needu.lib.im.model.Message.IMDFace;
import com.selvolio.needu.lib.im.model.Message.IMFlashPhoto;
import com.selvolio.needu.lib.im.model.Message.IMGameOver;
import com.selvolio.needu.lib.im.model.Message.IMGameScore;
import com.selvolio.needu.lib.im.model.Message.IMGuessDraw;
import com.selvolio.needu.lib.im.model.Message.IMItemType;
import com.selvolio.needu.lib.im.model.Message.IMMatchMessageEndInput;
import com.selvolio.needu.lib.im.model.Message.IMMatchMessageIsInputting;
import com.selvolio.needu.lib.im.model.Message.IMMessage;
import com.selvolio.needu.lib.im.model.Message.IMMessageType;
import com.selvolio.needu.lib.im.model.Message.IMPkGame;
import com.selvolio.needu.lib.im.model.Message.IMPropSendSingle;
import com.selvolio.needu.lib.im.model.Message.IMQA;
import com.selvolio.needu.lib.im.model.Message.IMRandomLovers;
import com.selvolio.needu.lib.im.model.Message.IMSendGift;
import com.selvolio.needu.lib.im.model.Message.IMShareMedia;
import com.selvolio.needu.lib.im.model.Message.IMString;
import com.selvolio.needu.lib.im.model.Message.IMTextWithTag;
import com.selvolio.needu.lib.im.model.Message.IMTruth;
import com.selvolio.needu.lib.im.model.Message.IMUserInfo;
import com.selvolio.needu.lib.im.model.Message.IMVoice;
import com.selvolio.needu.module.chat.model.DefineBiaoQing;
import com.selvolio.needu.module.chat.model.LoversDraw;
import com.selvolio.needu.module.chat.model.LoversPkGame;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;
import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.TextWithTag;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.lover.model.RandomLovers;
import com.selvolio.needu.module.lover.model.VGift;
import com.selvolio.needu.module.user.model.StoreTools;

/**
 * Holds only static methods and constants, with no instance state. The only outside state read
 * while building is the current user id from UserSession and the Application from AppInitializer
 * for a string resource.
 */
public class IMMessageSender {


	/**
	 * 发送文本消息
	 * @param sender
	 * @param text
	 * @param callback
	 * @param to
	 */
	public static void sendText(MessageSender sender, String text,MessageSendCallback callback,IMTO to){
		// buildText turns a null text into an empty string, so a null argument is sent as an empty
		// IMText rather than failing.
		sender.sendNormal(buildText(text), callback, to);
	}
	
	/**
	 * 需要自定义优先级发送文本消息
	 * @param sender
	 * @param text
	 * @param callback
	 * @param to
	 * @param priority
	 */
	public static void sendTextWithPriority(MessageSender sender, String text,MessageSendCallback callback,IMTO to,TIMMessagePriority priority){
		// Builds the same IMText as sendText; only the MessageSender call differs, taking the
		// caller's TIMMessagePriority.
		sender.sendWithPriority(buildText(text), callback, to,priority);
	}

	/**
	 * 发送表情消息
	 * @param sender
	 * @param format
	 * @param key
	 * @param callback
	 * @param to
	 */
	public static void sendFace(MessageSender sender,int format,String key,MessageSendCallback callback,IMTO to){
		// The format argument becomes the face index in buildFace, which takes the key first and
		// the index second.
		sender.sendNormal(buildFace(key, format), callback, to);
	}
	
	/**
	 * 发送图片消息
	 * @param sender
	 * @param path
	 * @param callback
	 * @param to
	 */
	public static void sendImage(MessageSender sender, String path,MessageSendCallback callback,IMTO to){
		// Only the local path is stored here; a null path becomes an empty string.
		sender.sendNormal(buildImage(path), callback, to);
	}
	
	/**
	 * 发送名片消息
	 * @param sender
	 * @param callback
	 * @param to
	 * @param userInfo
	 */
	public static void sendUserInfo(MessageSender sender, MessageSendCallback callback,IMTO to,WEUserInfo userInfo){
		// buildUserInfo calls the getters of userInfo directly with no null mapping, so userInfo
		// must be non-null and its string fields must be non-null, or the protobuf setters throw.
		sender.sendNormal(buildUserInfo(userInfo), callback, to);
	}
	
	/**
	 * 发送语音消息
	 * @param sender
	 * @param duration
	 * @param path
	 * @param url
	 * @param callback
	 * @param to
	 */
	@Deprecated
	public static void sendVoice(MessageSender sender, int duration, String path, String url, MessageSendCallback callback,IMTO to){
		// Produces a protobuf IMVoice that carries both the local path and the remote url, unlike
		// sendSound, which sends a plain IMSound with no url.
		sender.sendNormal(buildVoice(path, duration, url), callback, to);
	}
	/**
	 * 发送语音消息
	 * @param sender
	 * @param duration
	 * @param path
	 * @param callback
	 * @param to
	 */
	public static void sendSound(MessageSender sender, int duration, String path, MessageSendCallback callback, IMTO to){
		// buildSound stores path exactly as given, with no null mapping.
		sender.sendNormal(buildSound(path, duration), callback, to);
	}
	
	/**
	 * 发送阅后即焚照片消息
	 * @param sender
	 * @param path
	 * @param callback
	 * @param to
	 */
	public static void sendFlashPhoto(MessageSender sender, String path,MessageSendCallback callback,IMTO to){
		// buildFlashPhoto reads the width, height and size of the file at path through ImageUtil
		// before the message is sent, so the file has to exist locally at call time.
		sender.sendNormal(buildFlashPhoto(path), callback, to);
	}
	
	/**
	 * 发送自定义表情
	 * @param sender
	 * @param callback
	 * @param to
	 */
	public static void sendCustomBiaoqing(MessageSender sender,String url,String ext,String desc,long width,long height,String id,MessageSendCallback callback,IMTO to){
		// buildCustomBiaoqing calls url.startsWith, so url must be non-null; width and height are
		// narrowed to int there.
		sender.sendNormal(buildCustomBiaoqing(url, ext, desc, width, height, id), callback, to);
	}
	
	/**
	 * 发送真心话大冒险
	 * @param sender
	 * @param truth
	 * @param callback
	 * @param to
	 */
	public static void sendTruth(MessageSender sender, LoversTruth truth,boolean secret,MessageSendCallback callback,IMTO to){
		// secret picks the item type: true gives ITEM_TYPE_SECRET_TRUTH and false gives
		// ITEM_TYPE_NORMAL_TRUTH. The question body is the same either way.
		sender.sendNormal(buildTruth(truth, secret), callback, to);
	}
	
	/**
	 * 发送邀请PK
	 * @param sender
	 * @param pkGame
	 * @param callback
	 * @param to
	 */
	public static void sendPkGame(MessageSender sender, LoversPkGame pkGame,MessageSendCallback callback,IMTO to){
		// truth and pkGame beans must be non-null; their string fields are null-mapped to empty
		// strings in the builder.
		sender.sendNormal(buildPkGame(pkGame), callback, to);
	}
	
	/**
	 * 发送亲密解答
	 * @param sender
	 * @param answer
	 * @param callback
	 * @param to
	 */
	public static void sendAnswer(MessageSender sender, String answer,MessageSendCallback callback,IMTO to){
		// Wraps the answer text in an IMString tagged ITEM_TYPE_ANSWER; a null answer becomes an
		// empty string.
		sender.sendNormal(buildAnswer(answer), callback, to);
	}
	/**
	 * 发送亲密问答（答案）
	 * @param sender
	 * @param item
	 * @param callback
	 * @param to
	 */
	public static void sendQA(MessageSender sender, QAItem item,MessageSendCallback callback,IMTO to){
		// buildQA copies the item's content without null mapping, so a null content fails in the
		// protobuf setter.
		sender.sendNormal(buildQA(item), callback, to);
	}
	/**
	 * 发送你画我猜
	 * @param sender
	 * @param loversDraw
	 * @param path
	 * @param callback
	 * @param to
	 */
	public static void sendGuessDraw(MessageSender sender, LoversDraw loversDraw,String path, MessageSendCallback callback,IMTO to){
		// loversDraw supplies the task fields and path supplies the image element that goes out
		// first in the TIMMessage.
		sender.sendNormal(buildGuessDraw(loversDraw,path), callback, to);
	}
	
	
	/**
	 * 发送邀请战报
	 * @param sender
	 * @param gameName
	 * @param gameScore
	 * @param callback
	 * @param to
	 */
	public static void sendGameScore(MessageSender sender, String gameName, String gameScore,MessageSendCallback callback,IMTO to){
		// Built inline rather than through a private builder; gameName and gameScore are not
		// null-mapped, so both must be non-null for the protobuf setters.
		IMGameScore imGameScore = IMGameScore.newBuilder().setGameName(gameName).setGameScore(gameScore).build();
		IMMessage message = IMMessage.newBuilder().setMessageType(IMMessageType.MSG_TYPE_NORMAL).setItemType(IMItemType.ITEM_TYPE_GAME_SCORE).setBody(imGameScore.toByteString()).build();
		sender.sendNormal(message, callback, to);
	}
	
	/**
	 * 发送邀请PK结束
	 * @param sender
	 * @param text
	 * @param friendUid
	 * @param callback
	 * @param to
	 */
	public static void sendGameOver(MessageSender sender, String text, int friendUid,MessageSendCallback callback,IMTO to){
		// Same inline pattern as sendGameScore, tagged with the item type ITME_TYPE_GAME_OVER and
		// carrying the friend uid as an int.
		IMGameOver imGameOver = IMGameOver.newBuilder().setText(text).setFriendUid(friendUid).build();
		IMMessage message = IMMessage.newBuilder().setMessageType(IMMessageType.MSG_TYPE_NORMAL).setItemType(Message.IMItemType.ITME_TYPE_GAME_OVER).setBody(imGameOver.toByteString()).build();
		sender.sendNormal(message, callback, to);
	}
	
	/**
	 * 发送头衔
	 * @param sender
	 * @param title
	 * @param callback
	 * @param to
	 */
	public static void sendHaremTitle(MessageSender sender, String title,MessageSendCallback callback,IMTO to){
		// Reuses the IMString payload shape; only the item type ITEM_TYPE_HAREM_TITLE tells it
		// apart from answers and tips.
		sender.sendNormal(buildHaremTitle(title), callback, to);
	}
	
	/**
	 * 发送新版掷骰子消息
	 * @param sender
	 * @param text
	 * @param callback
	 * @param to
	 */
	public static void sendAdventureDice(MessageSender sender, String text,MessageSendCallback callback,IMTO to){
		// text goes straight into IMString without null mapping, unlike buildHaremTitle and
		// buildAnswer.
		IMString content = IMString.newBuilder().setContent(text).build();
		IMMessage message = IMMessage.newBuilder().setMessageType(IMMessageType.MSG_TYPE_NORMAL).setItemType(Message.IMItemType.ITEM_TYPE_ADVENTURE_DICE).setBody(content.toByteString()).build();
		sender.sendNormal(message, callback, to);
	}
	
	/**
	 * 发送系统警告
	 * @param sender
	 * @param content
	 * @param callback
	 * @param to
	 */
	public static void sendSystemWarn(MessageSender sender, String content,MessageSendCallback callback,IMTO to){
		// content is not null-mapped here either; the item type ITEM_TYPE_SYSTEM_WARN marks it as
		// a warning.
		IMString imContent = IMString.newBuilder().setContent(content).build();
		IMMessage message = IMMessage.newBuilder().setMessageType(IMMessageType.MSG_TYPE_NORMAL).setItemType(Message.IMItemType.ITEM_TYPE_SYSTEM_WARN).setBody(imContent.toByteString()).build();
		sender.sendNormal(message, callback, to);
	}
	
	/**
	 * 发送礼物
	 * @param sender
	 * @param callback
	 * @param to
	 */
	public static void sendGift(MessageSender sender, VGift gift,MessageSendCallback callback,IMTO to){
		// gift must be non-null; its string fields are null-mapped in buildGift, while its ids and
		// amount are copied as they are.
		sender.sendNormal(buildGift(gift), callback, to);
	}
	/**
	 * Sends one store prop as a push message; every field of propBean is copied without null
	 * mapping, and the send type is fixed to 1.
	 */
	public static void sendPropSingle(MessageSender sender, StoreTools propBean,MessageSendCallback callback,IMTO to){
		sender.sendNormal(buildPropSingle(propBean), callback, to);
	}
	/**
	 * 发送已经读取到消息
	 * 
	 * @param sender
	 * @param uniqueId
	 * @param msgId
	 * @param callback
	 * @param to
	 */
	public static void sendMsgReaded(MessageSender sender, String uniqueId, String msgId, MessageSendCallback callback, IMTO to) {
		// Uses sendWithoutCheck, not sendNormal. The read receipt carries message type
		// MST_TYPE_MSG_READED with item type TEXT and includes the current user's uid as its
		// sender.
		sender.sendWithoutCheck(buildMsgReaded(uniqueId, msgId), callback, to);
	}
	/**
	 * 发送分享消息
	 * 
	 * @param sender
	 * @param shareMedia
	 * @param callback
	 * @param to
	 */
	public static void sendShareMedia(MessageSender sender, ShareMedia shareMedia, TIMValueCallBack<TIMMessage> callback,IMTO to) {
		// Takes a raw TIMValueCallBack<TIMMessage> instead of a MessageSendCallback and passes it
		// on to sendNormal unchanged.
		sender.sendNormal(buildShareMedia(shareMedia), callback, to);
	}
	
	/**
	 * 发送群组变化数量
	 * 
	 * @param sender
	 * @param imGroupNumberId
	 * @param keepOrNot
	 * @param callback
	 */
	public static void sendGroupHeart(MessageSender sender,int imGroupNumberId,int keepOrNot,HeartbeatCallback callback) {
		// send is given no IMTO, so the heartbeat carries no recipient of its own; the room id and
		// the keep flag travel in the body.
		sender.send(buildGroupHeart(imGroupNumberId, keepOrNot),callback);
	}
	
	/**
	 * 发送空文本消息
	 * @param sender
	 * @param callback
	 * @param to
	 */
	public static void sendBlankText(MessageSender sender, HeartbeatCallback callback,IMTO to){
		// Passes the empty string directly, so the message is an IMText with no characters,
		// completed through a HeartbeatCallback.
		sender.sendNormal(buildText(""), callback, to);
	}
	
	/**
	 * 发送At消息
	 * @param sender
	 * @param content
	 * @param at
	 * @param callback
	 * @param to
	 */
	public static void sendAt(MessageSender sender, String content, String at,MessageSendCallback callback,IMTO to){
		// buildAt maps both null and empty content or at to "", using TextUtils.isEmpty.
		sender.sendNormal(buildAt(content, at), callback, to);
	}
	
	/**
	 * 聊天室连麦表情回复
	 * @param sender
	 * @param showFace
	 * @param callback
	 * @param to
	 */
	public static void sendChatRoomMicEmoji(MessageSender sender, GameUCMessageCustom.DynFace showFace,MessageSendCallback callback,IMTO to){
		// showFace.value is a string that buildChatRoomMicEmoji parses to int through
		// NumberParser.
		sender.sendNormal(buildChatRoomMicEmoji(showFace), callback, to);
	}
	
	/**
	 * 发送聊天室文字消息
	 * @param sender
	 * @param text
	 * @param callback
	 * @param to
	 * @param isOnline
	 */
	public static void sendTextWithFlag(MessageSender sender, String text,MessageSendCallback callback,IMTO to,boolean isOnline){
		// isOnline is forwarded unchanged as the last argument of sendOnline; the body is the same
		// IMText as sendText.
		sender.sendOnline(buildText(text), callback, to,isOnline);
	}
	
	/**
	 * 发送聊天室背景音乐播放通知
	 * @param sender
	 * @param info
	 * @param callback
	 * @param to
	 */
	public static void sendMusicPlay(MessageSender sender,RoomMusicPlayInfo info,MessageSendCallback callback,IMTO to){
		// Music play notices always go through sendOnline with the flag fixed to true.
		sender.sendOnline(buildMusicPlay(info), callback, to,true);
	}

	/**
	 * 发送文本消息--文字后面会带有tag
	 * @param sender
	 * @param text
	 * @param callback
	 * @param to
	 */
	public static void sendTextWithTag(MessageSender sender, String text,MessageSendCallback callback,IMTO to){
		// Wraps the text in a TextWithTag whose tag is fixed to 1, then builds an IMTextWithTag
		// from it.
		TextWithTag tag = new TextWithTag();
		tag.setContent(text);
		tag.setTag(1);
		sender.sendNormal(buildTextWithTag(tag), callback, to);
	}
	/**
	 * 邀约成功发送
	 * @param sender
	 * @param randomLovers
	 * @param callback
	 * @param to
	 */
	public static void sendRandomLovers(MessageSender sender, RandomLovers randomLovers,MessageSendCallback callback,IMTO to){
		// randomLovers string fields are copied without null mapping in buildRandomLovers.
		sender.sendNormal(buildRandomLovers(randomLovers), callback, to);
	}
	
	
	
	
	/**
	 * 麦位请求
	 * @param sender
	 * @param sessionId
	 * @param reqUid
	 * @param rejectReason
	 * @param content
	 * @param callback
	 * @param to
	 */
	public static void sendMicHandshake(MessageSender sender, String sessionId, int reqUid, String rejectReason, String content,TIMValueCallBack<TIMMessage> callback,IMTO to){
		// wrapCustomElem with silent false sets the custom element's description to content
		// followed by the description that IMModelHelper derives from the message.
		TIMMessage msg = wrapCustomElem(buildMicHandshake(sessionId, reqUid, rejectReason),content,false);
		sender.sendNormal(msg, callback, to);
	}
	
	/**
	 * 麦位请求[静默发送]
	 * @param sender
	 * @param sessionId
	 * @param reqUid
	 * @param rejectReason
	 * @param callback
	 * @param to
	 */
	public static void sendMicHandshakeSilent(MessageSender sender, String sessionId, int reqUid, String rejectReason,TIMValueCallBack<TIMMessage> callback,IMTO to){
		// With silent true, wrapCustomElem leaves the description unset, and the message goes out
		// through sendOnline with the flag false, unlike the non-silent variant, which uses
		// sendNormal.
		TIMMessage msg = wrapCustomElem(buildMicHandshake(sessionId, reqUid, rejectReason),"",true);
		sender.sendOnline(msg, callback, to,false);
	}
	
	
	
	/**
	 * 通话结束
	 * @param sender
	 * @param sessionId
	 * @param callOverReason
	 * @param msg
	 * @param to
	 */
	public static void sendMicOver(MessageSender sender,String sessionId, int callOverReason, TIMValueCallBack<TIMMessage> msg, IMTO to){
		// callOverReason becomes the overType field of IMInteractiveMicOver; sessionId is
		// null-mapped.
		sender.sendNormal(buildMicOver(sessionId,callOverReason), msg, to);
	}

	/**
	 * 连麦消息
	 * @param sender
	 * @param sessionId
	 * @param content
	 * @param type
	 * @param msg
	 * @param to
	 */
	public static void sendInteractiveMic(MessageSender sender, String sessionId,String content,int type,TIMValueCallBack<TIMMessage> msg, IMTO to){
		// Uses the public buildInteractiveMic, which other code can also call to build the same
		// IMMessage without sending it.
		sender.sendNormal(buildInteractiveMic(sessionId,content,type), msg, to);
	}
	
	/**
	 * 消息撤回
	 * @param sender
	 * @param messageId
	 * @param actUid
	 * @param actName
	 * @param callback
	 * @param to
	 */
	public static void sendRevocation(MessageSender sender, String messageId,int actUid,String actName,MessageSendCallback callback, IMTO to){
		// Revocation notices go through sendSilently with message type MSG_TYPE_REVOCATION_MSG and
		// carry the id of the message being revoked.
		sender.sendSilently(buildRevocation(messageId,actUid,actName), callback, to);
	}
	
	/**
	 * 发送动态表情
	 * @param sender
	 * @param face
	 * @param callback
	 * @param to
	 */
	public static void sendDFace(MessageSender sender, DfaceMeta face,MessageSendCallback callback,IMTO to){
		// buildDFace with true gives item type ITEM_TYPE_DFACE.
		sender.sendNormal(buildDFace(face, true), callback, to);
	}
	/**
	 * Same payload as sendDFace, but false selects item type ITEM_TYPE_DFACE2.
	 */
	public static void sendDFace2(MessageSender sender, DfaceMeta face,MessageSendCallback callback,IMTO to){
		sender.sendNormal(buildDFace(face, false), callback, to);
	}

	/**
	 * 邂逅的匹配信息列表，是否正在输入
	 * @param send
	 * @param isStartInput
	 * @param callback
	 * @param to
	 */
	public static void sendMatchInputState(MessageSender send,boolean isStartInput,MessageSendCallback callback,IMTO to){
		// true sends the typing-started notice and false sends the typing-ended one; both stamp
		// the current time in milliseconds.
		send.sendNormal(isStartInput?buildMatchInputting():buildMatchEndInput(),callback,to);
	}

	/**
	 * 发送历史记录中保存的消息
	 * @param sender
	 * @param history
	 * @param callback
	 */
	public static void sendHistory(MessageSender sender, BaseHistory history,MessageSendCallback callback){
		// Stays null unless one of the branches below assigns it.
		Object message = null;
		// The item type stored in the row selects the builder. Each branch reads the row fields
		// that the matching send method would have received: content, meta JSON, ext or the big
		// image path.
		int type = history.getItemType();
		// Only the friend jid is known from the row; the other two IMTO fields are passed as empty
		// strings.
		IMTO to = new IMTO(history.getFriendJid(),"","");
		if(type == 0){
			message = buildText(history.getContent());
		}else if(type == 1){
			// Types 1 and 2 are both faces and differ only in the index, 1 or 2, given to
			// buildFace.
			message = buildFace(history.getContent(), 1);
		}else if(type == 2){
			message = buildFace(history.getContent(), 2);
		}else if(type == 3){
			IMVoiceMeta voiceMeta = JSONObject.parseObject(history.getMeta(), IMVoiceMeta.class);
			// For a voice row, content is the local path, ext holds the duration as text and the
			// url comes from the meta JSON. For example, an ext of "12" gives a duration of 12.
			message = buildVoice(history.getContent(), NumberParser.getInstance().toInt(history.getExt()), voiceMeta.getUrl());
		}else if(type == 4){
			// Image rows resend the big image path, not content.
			message = buildImage(history.getBigImg());
		}else if(type == 10){
			LoversTruth bean = JSONObject.parseObject(history.getMeta(), LoversTruth.class);
			// Types 10 and 11 share the LoversTruth meta and map to a normal and a secret truth.
			message = buildTruth(bean, false);
		}else if(type == 11){
			LoversTruth bean = JSONObject.parseObject(history.getMeta(), LoversTruth.class);
			message = buildTruth(bean, true);
		}else if(type == 12){
			LoversPkGame bean = JSONObject.parseObject(history.getMeta(), LoversPkGame.class);
			message = buildPkGame(bean);
		}else if(type == 13){
			LoversDraw bean = JSONObject.parseObject(history.getMeta(), LoversDraw.class);
			String path = history.getBigImg();
			// Guess-draw rows combine the meta task with the stored big image path.
			message = buildGuessDraw(bean,path);
		}else if(type == 14){
			// Rebuilding a flash photo measures the file at the big image path again.
			message = buildFlashPhoto(history.getBigImg());
		}else if(type == 15){
		}else if(type == 16){
		}else if(type == 17){
		}else if(type == 18){
			message = buildHaremTitle(history.getContent());
		}else if(type == 19){
		}else if(type == 20){
			message = buildAnswer(history.getContent());
		}else if(type == 21){
		}else if(type == 22){
			DefineBiaoQing bean = JSONObject.parseObject(history.getMeta(), DefineBiaoQing.class);
			// The custom emoji's url and id come from the DefineBiaoQing meta fields content and
			// wsId.
			message = buildCustomBiaoqing(bean.getContent(), bean.getExt(),bean.getDesc(), bean.getWidth(), bean.getHeight(),bean.getWsId());
		}else if(type == 23){
			VGift gift = JSONObject.parseObject(history.getMeta(), VGift.class);
			message = buildGift(gift);
		}else if(type == 27){
			TextWithTag tag = JSONObject.parseObject(history.getMeta(), TextWithTag.class);
			message = buildTextWithTag(tag);
		}else if(type == 28){
			RandomLovers randomLovers = JSONObject.parseObject(history.getMeta(), RandomLovers.class);
			message = buildRandomLovers(randomLovers);
		}else if(type == 32){
			ShareMedia shareMedia = JSONObject.parseObject(history.getMeta(), ShareMedia.class);
			message = buildShareMedia(shareMedia);
		}else if(type == 37){
			DfaceMeta dface = JSONObject.parseObject(history.getMeta(), DfaceMeta.class);
			// Types 37 and 55 share DfaceMeta and map to ITEM_TYPE_DFACE and ITEM_TYPE_DFACE2.
			message = buildDFace(dface,true);
		}else if(type == 55){
			DfaceMeta dface = JSONObject.parseObject(history.getMeta(), DfaceMeta.class);
			message = buildDFace(dface ,false);
		}else if(type == 39){
			// Types 39 and 59 parse their JSON from content rather than meta.
			WEUserInfo user = JSON.parseObject(history.getContent(),WEUserInfo.class);
			message = buildUserInfo(user);
		} else if(type==59){
			StoreTools propBean = JSON.parseObject(history.getContent(),StoreTools.class);
			message = buildPropSingle(propBean);
		}

		// For types 15, 16, 17, 19, 21 and any value not listed, message is still null when it
		// reaches sendWithText. The row's message id is passed along with it.
		sender.sendWithText(message,callback, to,history.getMsgId());

	}
	
	
	public static final int CODE_NEG_1 = -1;
	public static final int CODE_NEG_2 = -2;
	public static final int CODE_NEG_3 = -3;
	public static final int CODE_NEG_4 = -4;
	
	public static final int CODE_NEG_10 = -10;

	/**
	 * Wraps text in the plain IMText model; a null text becomes "".
	 */
	private static IMText buildText(String text){
		IMText imText = new IMText();
		imText.setText(StringHelper.nullToEmpty(text));
		return imText;
	}
	
	/**
	 * index is stored as given; faceKey is null-mapped.
	 */
	private static IMFace buildFace(String faceKey,int index){
		IMFace face = new IMFace();
		face.setIndex(index);
		face.setFaceKey(StringHelper.nullToEmpty(faceKey));
		return face;
	}
	
	/**
	 * Only the path is set here; a null path becomes "".
	 */
	private static IMImage buildImage(String path){
		IMImage image = new IMImage();
		image.setPath(StringHelper.nullToEmpty(path));
		return image;
	}

	/**
	 * Each ShareMedia string is null-mapped because protobuf setters reject null, but shareMedia
	 * itself must be non-null.
	 */
	private static IMMessage buildShareMedia(ShareMedia shareMedia) {
		IMShareMedia.Builder builder = IMShareMedia.newBuilder();
		builder.setIconUrl(StringHelper.nullToEmpty(shareMedia.getIconUrl()));
		builder.setTitle(StringHelper.nullToEmpty(shareMedia.getTitle()));
		builder.setContent(StringHelper.nullToEmpty(shareMedia.getContent()));
		builder.setTargetUrl(StringHelper.nullToEmpty(shareMedia.getTargetUrl()));
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_SHARE_MEDIA);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	@Deprecated
	private static IMMessage buildVoice(String path,int duration,String url){
		IMVoice.Builder builder = IMVoice.newBuilder();
		builder.setPath(StringHelper.nullToEmpty(path));
		builder.setDuration(duration);
		builder.setUrl(StringHelper.nullToEmpty(url));
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_VOICE);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	/**
	 * Unlike the protobuf builders, this plain model keeps a null path as null.
	 */
	private static IMSound buildSound(String path,int duration){
		IMSound sound = new IMSound();
		sound.setDuration(duration);
		sound.setPath(path);
		return sound;
	}
	
	/**
	 * question_id is copied unchanged; the four answer texts and the question text are
	 * null-mapped.
	 */
	private static IMMessage buildTruth(LoversTruth bean,boolean isSecret){
		IMTruth.Builder builder = IMTruth.newBuilder();
		builder.setQuestionID(bean.getQuestion_id());
		builder.setQuestionContent(StringHelper.nullToEmpty(bean.getQuestion_content()));
		builder.setAnswer1(StringHelper.nullToEmpty(bean.getAnswer1()));
		builder.setAnswer2(StringHelper.nullToEmpty(bean.getAnswer2()));
		builder.setAnswer3(StringHelper.nullToEmpty(bean.getAnswer3()));
		builder.setAnswer4(StringHelper.nullToEmpty(bean.getAnswer4()));

		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(isSecret?IMItemType.ITEM_TYPE_SECRET_TRUTH:IMItemType.ITEM_TYPE_NORMAL_TRUTH);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	/**
	 * game_id is copied unchanged; every string field is null-mapped to "".
	 */
	private static IMMessage buildPkGame(LoversPkGame bean){
		IMPkGame.Builder builder = IMPkGame.newBuilder();
		builder.setGameID(bean.getGame_id());
		builder.setGameName(StringHelper.nullToEmpty(bean.getGame_name()));
		builder.setGameIconUrl(StringHelper.nullToEmpty(bean.getGame_icon_url()));
		builder.setGameAddr(StringHelper.nullToEmpty(bean.getGame_addr()));
		builder.setGameSecureAddr(StringHelper.nullToEmpty(bean.getGame_secure_addr()));
		builder.setGameScore(StringHelper.nullToEmpty(bean.getGame_score()));
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_PK_GAME);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}

	/**
	 * Produces a two-element TIMMessage: the image element from path first, then a custom element
	 * holding the encoded IMGuessDraw. path is set on the image without null mapping.
	 */
	private static TIMMessage buildGuessDraw(LoversDraw loversDraw,String path) {
		TIMImageElem img = new TIMImageElem();
		img.setPath(path);
		IMGuessDraw.Builder builder = IMGuessDraw.newBuilder();
		builder.setTaskID(loversDraw.getTask_id());
		builder.setTaskName(StringHelper.nullToEmpty(loversDraw.getTask_name()));
		builder.setTip1(StringHelper.nullToEmpty(loversDraw.getTip1()));
		builder.setTip2(StringHelper.nullToEmpty(loversDraw.getTip2()));
		// The description shown with the draw comes from a string resource in the app's
		// Application context, so AppInitializer must have its Application set before this runs.
		builder.setDesc(AppInitializer.getInstance().getApplication().getString(R.string.im_guess_what_draw));
		IMMessage.Builder custBuilder = IMMessage.newBuilder();
		custBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		custBuilder.setItemType(IMItemType.ITEM_TYPE_GUESS_DRAW);
		custBuilder.setBody(builder.build().toByteString());
		IMMessage imMsg = custBuilder.build();
		TIMMessage timMsg = new TIMMessage();
		timMsg.addElement(img);
		TIMCustomElem custElem = new TIMCustomElem();
		// The custom element's description comes from IMModelHelper for this IMMessage, and its
		// data is the Base64 text of the IMMessage bytes. Base64 output is ASCII, so getBytes
		// gives the same bytes in any default charset.
		custElem.setDesc(IMModelHelper.getCustomDesc(imMsg));
		byte[] imMsgByte = imMsg.toByteArray();
		String imMsgStr = CodecUtil.base64Encode(imMsgByte);
		custElem.setData(imMsgStr.getBytes());
		timMsg.addElement(custElem);
		return timMsg;
	}
	
	/**
	 * Same two-element layout as buildGuessDraw: the image element first, then the custom element
	 * with the encoded IMFlashPhoto.
	 */
	private static TIMMessage buildFlashPhoto(String path){
		TIMImageElem img = new TIMImageElem();
		img.setPath(StringHelper.nullToEmpty(path));
		// getImageSize receives path without null mapping. Index 0 is stored as width, index 1 as
		// height and index 2 as size.
		long[] size = ImageUtil.getImageSize(path);
		IMFlashPhoto.Builder builder = IMFlashPhoto.newBuilder();
		builder.setWidth(size[0]);
		builder.setHeight(size[1]);
		builder.setSize(size[2]);
		builder.setPath(StringHelper.nullToEmpty(path));
		IMMessage.Builder custBuilder = IMMessage.newBuilder();
		custBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		custBuilder.setItemType(IMItemType.ITEM_TYPE_FLASH_PHOTO);
		custBuilder.setBody(builder.build().toByteString());
		IMMessage imMsg = custBuilder.build();

		TIMMessage timMsg = new TIMMessage();
		timMsg.addElement(img);

		TIMCustomElem custElem = new TIMCustomElem();
		custElem.setDesc(IMModelHelper.getCustomDesc(imMsg));
		byte[] imMsgByte = imMsg.toByteArray();
		String imMsgStr = CodecUtil.base64Encode(imMsgByte);
		custElem.setData(imMsgStr.getBytes());
		timMsg.addElement(custElem);
		return timMsg;
	}
	
	private static IMMessage buildUserInfo(WEUserInfo user) {
		IMUserInfo.Builder builder = IMUserInfo.newBuilder();
		builder.setBirthday(user.getBirthday());
		builder.setCharm(user.getCharm());
		builder.setCity(user.getCity());
		builder.setHeadImgIconUrl(user.getHeadImgIconUrl());
		builder.setHeadImgUrl(user.getHeadimgurl());
		builder.setMood(user.getMood());
		builder.setNickname(user.getNickname());
		builder.setProvince(user.getProvince());
		builder.setTreasure(user.getTreasure());
		builder.setSex(user.getSex());
		builder.setUid(user.getUid());
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_USER_INFO_CARD);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}

	private static IMMessage buildHaremTitle(String text){
		IMString.Builder builder = IMString.newBuilder();
		builder.setContent(StringHelper.nullToEmpty(text));
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_HAREM_TITLE);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	private static IMMessage buildAnswer(String text){
		IMString.Builder builder = IMString.newBuilder();
		builder.setContent(StringHelper.nullToEmpty(text));
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_ANSWER);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	private static IMMessage buildQA(QAItem item){
		Message.IMQAItem.Builder quesItemBuilder = Message.IMQAItem.newBuilder();
		quesItemBuilder.setContent(item.getContent());
		quesItemBuilder.setId(item.getId());
		quesItemBuilder.setPid(item.getPid());
		
		IMQA.Builder builder = IMQA.newBuilder();
		builder.setItem(quesItemBuilder.build());
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_QA);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	/**
	 * Builds the image element plus a custom element that carries the encoded IMCustomBiaoqing, in
	 * the same layout as the flash photo.
	 */
	private static TIMMessage buildCustomBiaoqing(String url,String ext,String desc,long width,long height,String wsId){
		TIMImageElem img = new TIMImageElem();
		//判断展示的图是否是网络图片
		String imgPath = url;
		if(url.startsWith("http://") || url.startsWith("https://")){
			imgPath = ImageUtil.getEmojiPath(url);
		}
		img.setPath(StringHelper.nullToEmpty(imgPath));

		IMCustomBiaoqing.Builder builder = IMCustomBiaoqing.newBuilder();
		builder.setUrl(url);
		builder.setDesc(StringHelper.nullToEmpty(desc));
		builder.setExt(StringHelper.nullToEmpty(ext));
		// width and height arrive as long and are cast to int, so a value above Integer.MAX_VALUE
		// wraps around.
		builder.setWidth((int) width);
		builder.setHeight((int) height);
		// url and wsId are set without null mapping, so both must be non-null here.
		builder.setId(wsId);

		IMMessage.Builder custBuilder = IMMessage.newBuilder();
		custBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		custBuilder.setItemType(IMItemType.ITME_TYPE_CUSTOM_BIAOQING);
		custBuilder.setBody(builder.build().toByteString());
		IMMessage imMsg = custBuilder.build();


		TIMMessage timMsg = new TIMMessage();
		timMsg.addElement(img);

		TIMCustomElem custElem = new TIMCustomElem();
		custElem.setDesc(IMModelHelper.getCustomDesc(imMsg));
		byte[] imMsgByte = imMsg.toByteArray();
		String imMsgStr = CodecUtil.base64Encode(imMsgByte);
		custElem.setData(imMsgStr.getBytes());
		timMsg.addElement(custElem);
		return timMsg;
	}
	
	/**
	 * vg_id, gift_amt and uniqueId are copied unchanged; the four image urls and the name are
	 * null-mapped.
	 */
	private static IMMessage buildGift(VGift gift) {
		IMSendGift.Builder builder = IMSendGift.newBuilder();
		builder.setGiftID(gift.getVg_id());
		builder.setGiftName(StringHelper.nullToEmpty(gift.getVg_name()));
		builder.setGiftAmt(gift.getGift_amt());
		builder.setGiftImgUrl(StringHelper.nullToEmpty(gift.getVg_img_url()));
		builder.setDynImgUrl(StringHelper.nullToEmpty(gift.getDynImgUrl()));
		builder.setWebpImgUrl(StringHelper.nullToEmpty(gift.getWebpImgUrl()));
		builder.setSvgaImgUrl(StringHelper.nullToEmpty(gift.getSvgaImgUrl()));
		builder.setUniqueId(gift.getUniqueId());
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_SEND_GIFT);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	/**
	 * Reads the static UserSession.userUid at build time, so the receipt names whoever is logged
	 * in when it is built.
	 */
	private static IMMessage buildMsgReaded(String unqueId,String msgId){
		Message.IMMsgReaded.Builder builder = Message.IMMsgReaded.newBuilder();
		builder.setMsgID(StringHelper.nullToEmpty(msgId));
		builder.setUniqueId(StringHelper.nullToEmpty(unqueId));
		builder.setFromUid(UserSession.userUid);
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		// The message type marks this as a read receipt; the item type is only set to TEXT.
		msgBuilder.setMessageType(IMMessageType.MST_TYPE_MSG_READED);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_TEXT);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}

	/**
	 * keepOrNot is written unchanged into the type field of IMGroupHeart, alongside the room id.
	 */
	private static IMMessage buildGroupHeart(int imGroupNumberId,int keepOrNot){
		Message.IMGroupHeart.Builder builder = Message.IMGroupHeart.newBuilder();
		builder.setRoomId(imGroupNumberId);
		builder.setType(keepOrNot);
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		// Uses the message type MSG_TYPE_GROUP_ROOM_HEART rather than MSG_TYPE_NORMAL.
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_GROUP_ROOM_HEART);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_TEXT);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	/**
	 * tag must be non-null; its tag value is copied unchanged and its content is null-mapped.
	 */
	private static IMMessage buildTextWithTag(TextWithTag tag){
		IMTextWithTag.Builder builder = IMTextWithTag.newBuilder();
		builder.setTag(tag.getTag());
		builder.setContent(StringHelper.nullToEmpty(tag.getContent()));
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_TEXT_WITH_TAG);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	/**
	 * All four fields are copied without null mapping, so the nicknames must be non-null.
	 */
	private static IMMessage buildRandomLovers(RandomLovers randomLovers){
		IMRandomLovers.Builder builder = IMRandomLovers.newBuilder();
		builder.setFromUid(randomLovers.getFromUid());
		builder.setFromNickname(randomLovers.getFromNickname());
		builder.setToUid(randomLovers.getToUid());
		builder.setToNickname(randomLovers.getToNickname());
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_RANDOM_LOVERS);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	/**
	 * Records who revoked the message (actUid, actName) and which message it was (msgId).
	 */
	private static IMMessage buildRevocation(String messageIdRod,int actUid,String actName){
		Message.IMRevocation.Builder builder = Message.IMRevocation.newBuilder();
		builder.setActUid(actUid);
		builder.setActName(StringHelper.nullToEmpty(actName));
		builder.setMsgId(StringHelper.nullToEmpty(messageIdRod));

		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_REVOCATION_MSG);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_TEXT);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	/**
	 * rejectReason is written into the voiceRoomId field and reqUid into the state field;
	 * sessionId is null-mapped.
	 */
	private static IMMessage buildMicHandshake(String sessionId,int reqUid, String rejectReason){
		Message.IMInteractiveMicHandshake.Builder builder = Message.IMInteractiveMicHandshake.newBuilder();
		builder.setVoiceRoomId(StringHelper.nullToEmpty(rejectReason));
		builder.setSessionId(StringHelper.nullToEmpty(sessionId));
		builder.setState(reqUid);
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_INTERACTIVE_MIC_HANDSHAKE);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_TEXT);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}

	
	/**
	 * Produces a TIMMessage with a single custom element and no image. When silent is false, the
	 * description is content followed by the IMModelHelper description. For example, content "A"
	 * and a derived description "B" give "AB". When silent is true, no description is set.
	 */
	private static TIMMessage wrapCustomElem(IMMessage message,String content,boolean silent){
		TIMCustomElem custElem = new TIMCustomElem();
		if(!silent){
			custElem.setDesc(content+IMModelHelper.getCustomDesc(message));
		}
		// The data is the Base64 text of the serialized IMMessage, stored as that text's bytes,
		// matching the encoding the other custom elements in this class use.
		byte[] imMsgByte = message.toByteArray();
		String imMsgStr = CodecUtil.base64Encode(imMsgByte);
		custElem.setData(imMsgStr.getBytes());
		
		TIMMessage timMsg = new TIMMessage();
		timMsg.addElement(custElem);
		return timMsg;
	}
	
	/**
	 * overType is stored unchanged; only sessionId is null-mapped.
	 */
	private static IMMessage buildMicOver(String sessionId,int overType){
		Message.IMInteractiveMicOver.Builder builder = Message.IMInteractiveMicOver.newBuilder();
		builder.setSessionId(StringHelper.nullToEmpty(sessionId));
		builder.setOverType(overType);

		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		// The message type MSG_TYPE_INTERACTIVE_MIC_OVER marks the call end, while the item type
		// stays TEXT.
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_INTERACTIVE_MIC_OVER);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_TEXT);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	
	/**
	 * Public so callers can build the interactive mic IMMessage without sending it; sessionId and
	 * content are null-mapped.
	 */
	public static IMMessage buildInteractiveMic(String sessionId,String content,int type){
		Message.IMInteractiveMic.Builder builder = Message.IMInteractiveMic.newBuilder();
		builder.setSessionId(StringHelper.nullToEmpty(sessionId));
		builder.setContent(StringHelper.nullToEmpty(content));
		builder.setType(type);
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		// Unlike the handshake and over messages, this one uses MSG_TYPE_NORMAL with its own item
		// type.
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_INTERACTIVE_MIC);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}
	
	/**
	 * 构建tips消息 
	 * @param content
	 * @return
	 */
	public static IMMessage buildTips(String content){
		// Public builder only, with no send path in this class; null content becomes "".
		IMString.Builder builder = IMString.newBuilder();
		builder.setContent(StringHelper.nullToEmpty(content));
		
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_TIPS);
		msgBuilder.setBody(builder.build().toByteString());
		return msgBuilder.build();
	}

	/**
	 * 发送message消息
	 * @param from 发送者id
	 * @param to 接受者id
	 * @param message 消息实体
	 */
	public static void sendMessage(int from, int to, IMMessage message){
		// The recipient uid is turned into the IMTO id string, with the other two fields empty.
		IMTO im = new IMTO(to+"", "", "");
		TIMMessage msg = new TIMMessage();
		// The sender and the custom string both carry the from uid as text, and the custom int is
		// set to -1.
		msg.setSender(from+"");
		msg.setCustomStr(from+"");
		msg.setCustomInt(-1);

		//构建自定义消息
		TIMCustomElem custElem = new TIMCustomElem();
		// Encoded the same way as wrapCustomElem with silent false, but with no prefix text in the
		// description.
		custElem.setDesc(IMModelHelper.getCustomDesc(message));
		custElem.setData(CodecUtil.base64Encode(message.toByteArray()).getBytes());

		msg.addElement(custElem);
		//判断接收者是否是自己
		if(to == UserSession.userUid){
			MessageParser.parse(msg).handleLocal();
		}else{
			MessageParser.parse(msg,im,1).handleIncoming();
		}
	}


	/**
	 * 动态表情消息
	 * @param emoji
	 * @param new22
	 * @return
	 */
	private static IMMessage buildDFace(DfaceMeta emoji,boolean new22) {
		// res, url and value are copied from the meta as they are, with no null mapping.
		IMDFace.Builder fbuilder = IMDFace.newBuilder();
		fbuilder.setRes(emoji.getRes());
		fbuilder.setUrl(emoji.getUrl());
		fbuilder.setValue(emoji.getValue());
		IMMessage.Builder mbuilder = IMMessage.newBuilder();
		mbuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		// new22 true selects ITEM_TYPE_DFACE and false selects ITEM_TYPE_DFACE2; the body layout
		// is the same.
		mbuilder.setItemType(new22?IMItemType.ITEM_TYPE_DFACE:IMItemType.ITEM_TYPE_DFACE2);
		mbuilder.setBody(fbuilder.build().toByteString());
		return mbuilder.build();
	}
	
	
	private static IMMessage buildChatRoomMicEmoji(GameUCMessageCustom.DynFace showFace) {
		IMChatRoomMicEmojiResult.Builder fbuilder = IMChatRoomMicEmojiResult.newBuilder();
		// A null res or title becomes "". value is a string parsed to int by NumberParser, so "3"
		// gives 3.
		fbuilder.setRes(showFace.res==null?"":showFace.res);
		fbuilder.setValue(NumberParser.getInstance().toInt(showFace.value));
		fbuilder.setContent(showFace.title==null?"":showFace.title);
		IMMessage.Builder mbuilder = IMMessage.newBuilder();
		mbuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		mbuilder.setItemType(IMItemType.ITEM_TYPE_CHATROOM_MIC_EMOJI_RESULT);
		mbuilder.setBody(fbuilder.build().toByteString());
		return mbuilder.build();
	}
	
	
	
	private static IMMessage buildAt(String content,String at) {
		IMAt.Builder fbuilder = IMAt.newBuilder();
		// TextUtils.isEmpty catches both null and "", so either becomes "" before reaching the
		// protobuf setter.
		fbuilder.setContent(TextUtils.isEmpty(content)?"":content);
		fbuilder.setAt(TextUtils.isEmpty(at)?"":at);
		IMMessage.Builder mbuilder = IMMessage.newBuilder();
		mbuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		mbuilder.setItemType(IMItemType.ITEM_TYPE_AT);
		mbuilder.setBody(fbuilder.build().toByteString());
		return mbuilder.build();
	}
	/**
	 * 构建单个道具消息
	 * @param propBean
	 * @return
	 */
	private static IMMessage buildPropSingle(StoreTools propBean) {
		// sendType is fixed to 1, and each StoreTools field is copied without null mapping.
		IMPropSendSingle sendSingle = IMPropSendSingle.newBuilder()
				.setPropId(propBean.getId())
				.setPropType(propBean.getType())
				.setPropImg(propBean.getImg())
				.setPropSvga(propBean.getSvga())
				.setPrice(propBean.getPrice())
				.setDays(propBean.getValidTime())
				.setPropName(propBean.getName())
				.setFromUid(propBean.getFromUid())
				.setFromNickName(propBean.getFromNickname())
				.setSendType(1)
				.setNum(propBean.getNum())
				.build();

		IMMessage.Builder custBuilder = IMMessage.newBuilder();
		custBuilder.setMessageType(IMMessageType.MSG_TYPE_NORMAL);
		custBuilder.setItemType(IMItemType.ITEM_TYPE_PROPS_SEND_PUSH_SINGLE);
		custBuilder.setBody(sendSingle.toByteString());
		return  custBuilder.build();
	}
	/**
	 * 构建聊天室音乐背景信息
	 * @param info
	 * @return
	 */
	private static IMMessage buildMusicPlay(RoomMusicPlayInfo info) {
		// roomId is a string parsed to int by NumberParser, and startTime is cast from long to
		// int, so values above Integer.MAX_VALUE wrap around.
		IMChatRoomMusicPlay builder = IMChatRoomMusicPlay
				.newBuilder()
				.setDuration(info.getDuration())
				.setMid(info.getMid())
				.setPath(info.getPath())
				.setRefMId(info.getRefMid())
				.setRoomId(NumberParser.getInstance().toInt(info.getRoomId()))
				.setSeq(info.getSeq())
				.setStartTime((int)info.getStartTime())
				.setUid(info.getUid())
				.build();
		IMMessage.Builder msgBuilder = IMMessage.newBuilder();
		msgBuilder.setMessageType(IMMessageType.MSG_TYPE_CHATROOM_MUSIC_PLAY);
		// Pairs the message type MSG_TYPE_CHATROOM_MUSIC_PLAY with the item type
		// ITEM_TYPE_GENERAL.
		msgBuilder.setItemType(IMItemType.ITEM_TYPE_GENERAL);
		msgBuilder.setBody(builder.toByteString());
		return msgBuilder.build();
	}
	/**
	 * 开始输入消息
	 * @return
	 */
	private static IMMessage buildMatchInputting(){
		// Stamps the current user's uid from UserSession.getUid and the current time in
		// milliseconds.
		IMMatchMessageIsInputting message = IMMatchMessageIsInputting
				.newBuilder()
				.setFromUid(UserSession.getUid())
				.setStartTimestamp(System.currentTimeMillis())
				.build();
		// No item type is set, so the IMMessage keeps the protobuf default for that field; the
		// message type alone marks it as typing started.
		IMMessage imMessage = IMMessage.newBuilder()
				.setMessageType(IMMessageType.MSG_TYPE_MATCH_MESSAGE_IS_INPUTTING)
				.setBody(message.toByteString())
				.build();
		return  imMessage;
	}
	/**
	 * 结束输入消息
	 * @return
	 */
	private static IMMessage buildMatchEndInput(){
		// Also stores the current time in the field named startTimestamp, here marking when typing
		// ended.
		IMMatchMessageEndInput message = IMMatchMessageEndInput
				.newBuilder()
				.setFromUid(UserSession.getUid())
				.setStartTimestamp(System.currentTimeMillis())
				.build();
		// Like the typing-started message, it sets only a message type and body, with no item
		// type.
		return IMMessage.newBuilder()
				.setMessageType(IMMessageType.MSG_TYPE_MATCH_MESSAGE_END_INPUT)
				.setBody(message.toByteString())
				.build();
	}
}
