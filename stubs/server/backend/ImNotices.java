// Stand-in for the app's backend: the server's own notices to voice rooms and circles, in the app's IM
// format. Each one is a relay message from "admin" to the room's or circle's IM group ("chatroom" +
// roomId, "circle" + circleId) or to one user (an ask for a prop: from the asker, in their chat), holding
// one Custom element whose data is the Base64 of an IMMessage protobuf (the app's generated model
// com.selvolio.needu.lib.im.model.Message, from src/main/proto/message.proto), as MessageParser reads it.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;
import com.selvolio.needu.lib.im.model.Message;

import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Seat changes, room enter/leave and kicks go as MSG_TYPE_CHATROOM_MIC_UP_DOWN with an IMString whose
 * content is the room message JSON {type, seq, data} (GameUCMessageCustom: CHATROOM_MICRO_UPORDOWN,
 * CHATROOM_MICRO_ENABLE, CHATROOM_USER_ENTER_ROOM, CHATROOM_USER_OUT_ROOM, CHATROOM_KICK_USER);
 * the seats' gift income after a gift in a room as MSG_TYPE_MICRO_INCOME_CHANGED.
 */
final class ImNotices {
    private ImNotices() { }

    /** Rising sequence numbers: the app drops a notice whose seq is not above the last of its kind. */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    static String group(JSONObject room) { return "chatroom" + room.getLongValue("id"); }

    /** The relay payload of an IMMessage: one Custom element, data = Base64 of its bytes, desc = notification text. */
    static JSONObject payload(Message.IMMessage m, String desc) {
        JSONObject custom = new JSONObject(true).fluentPut("type", "Custom")
                .fluentPut("data", Base64.getEncoder().encodeToString(m.toByteArray())).fluentPut("desc", desc).fluentPut("ext", "");
        return new JSONObject(true).fluentPut("elements", new JSONArray().fluentAdd(custom)).fluentPut("priority", "Normal").fluentPut("online", false);
    }

    static void toRoom(BackendServer s, JSONObject room, Message.IMMessageType type, ByteString body) {
        Message.IMMessage m = Message.IMMessage.newBuilder().setMessageType(type).setBody(body).build();
        s.relay.send("admin", null, group(room), payload(m, ""), null);
    }

    static Message.IMMessage im(Message.IMMessageType type, ByteString body) {
        return Message.IMMessage.newBuilder().setMessageType(type).setBody(body).build();
    }

    static void toCircle(BackendServer s, long circleId, Message.IMMessageType type, ByteString body, String desc) {
        s.relay.send("admin", null, SocialApi.imGroup(circleId), payload(im(type, body), desc), null);
    }

    static void toUser(BackendServer s, long uid, Message.IMMessageType type, ByteString body, String desc) {
        s.relay.send("admin", String.valueOf(uid), null, payload(im(type, body), desc), null);
    }

    // ------------------------------------------------------------------ circles

    /** The user joined the circle: the user's app adds it (JoinCircleHandler), the members see a tip. */
    static void circleJoined(BackendServer s, JSONObject c, JSONObject view, JSONObject u) {
        long id = c.getLongValue("id");
        toUser(s, u.getLongValue("id"), Message.IMMessageType.MSG_TYPE_CIRCLE_JOIN_NOTIFY, Message.IMCircleJoinNotify.newBuilder().setCircleId((int) id)
                .setCircleName(str(c.getString("circle_name"))).setCircleHeadImg(str(c.getString("circle_head_img"))).setCircleHeadImgIcon(str(c.getString("circle_head_img")))
                .setManCnt(view.getIntValue("man_cnt")).setWomanCnt(view.getIntValue("woman_cnt")).setCircleCategory(c.getIntValue("type_id"))
                .setVoiceRoomId("").setVoiceUserCnt(0).build().toByteString(), "你已加入圈子" + str(c.getString("circle_name")));
        toCircle(s, id, Message.IMMessageType.MSG_TYPE_CIRCLE_JOIN_TIPS, Message.IMCircleJoinTips.newBuilder().setUid((int) u.getLongValue("id"))
                .setContent(str(u.getString("nickname")) + "加入了圈子").setCircleId((int) id).build().toByteString(), "");
    }

    /** The user is put out of the circle (sent to the group before the user leaves it). */
    static void circleKick(BackendServer s, long circleId, long uid, String content) {
        toCircle(s, circleId, Message.IMMessageType.MSG_TYPE_CIRCLE_KICK_NOTIFY, Message.IMCircleKickNotify.newBuilder().setKickUid((int) uid)
                .setCircleId((int) circleId).setContent(content).build().toByteString(), content);
    }

    /** A join request (msgType 1, to the circle's admins) or an invitation (2, to the invitee): GroupNotifyInfo. */
    static void circleNotify(BackendServer s, long to, JSONObject c, JSONObject req, JSONObject from, String desc) {
        toUser(s, to, Message.IMMessageType.MSG_TYPE_CIRCLE_NOTIFY, Message.IMCircleNotify.newBuilder().setCircleId((int) c.getLongValue("id"))
                .setName(str(from.getString("nickname"))).setCreateDate(req.getLongValue("ctime")).setHandleType(0).setHeadImgUrl(str(from.getString("headimgurl")))
                .setNotifyId((int) req.getLongValue("id")).setReason(str(req.getString("reason"))).setRemark(str(c.getString("circle_name"))).setStatus(0)
                .setUid((int) from.getLongValue("id")).setMsgType("invite".equals(req.getString("type")) ? 2 : 1).build().toByteString(), desc);
    }

    /** A gift given in a room or a circle, to everyone there (MSG_TYPE_CIRCLE_SEND_GIFT_SINGLE). */
    static void gift(BackendServer s, JSONObject room, JSONObject circle, JSONObject log, JSONObject from, JSONObject to, JSONObject gift) {
        ByteString body = Message.IMCircleSendGiftSingle.newBuilder().setUniqueId((int) log.getLongValue("id"))
                .setCircleId((int) (room != null ? room : circle).getLongValue("id")).setFromUid((int) from.getLongValue("id"))
                .setFromNickname(str(from.getString("nickname"))).setFromHeadImgUrl(str(from.getString("headimgurl"))).setToUid((int) to.getLongValue("id"))
                .setToNickname(str(to.getString("nickname"))).setToHeadImgUrl(str(to.getString("headimgurl"))).setGiftId(gift.getIntValue("vg_id"))
                .setGiftName(str(gift.getString("vg_name"))).setGiftUrl(str(gift.getString("img_url"))).setGiftCount(log.getIntValue("count"))
                .setGiftBean(String.valueOf(log.getLongValue("value"))).build().toByteString();
        if (room != null) toRoom(s, room, Message.IMMessageType.MSG_TYPE_CIRCLE_SEND_GIFT_SINGLE, body);
        else toCircle(s, circle.getLongValue("id"), Message.IMMessageType.MSG_TYPE_CIRCLE_SEND_GIFT_SINGLE, body, "");
    }

    /** A gift packet sent to a circle, for its members to grab (CircleGiftAllHandler). */
    static void giftPack(BackendServer s, JSONObject circle, JSONObject pack, JSONObject from, JSONObject gift) {
        toCircle(s, circle.getLongValue("id"), Message.IMMessageType.MSG_TYPE_CIRCLE_SEND_GIFT_ALL, Message.IMCircleSendGiftAll.newBuilder()
                .setUniqueId((int) pack.getLongValue("id")).setCircleId((int) circle.getLongValue("id")).setFromUid((int) from.getLongValue("id"))
                .setFromNickname(str(from.getString("nickname"))).setFromHeadImgUrl(str(from.getString("headimgurl"))).setGiftId(gift.getIntValue("vg_id"))
                .setGiftName(str(gift.getString("vg_name"))).setGiftUrl(str(gift.getString("img_url"))).setGiftCount(pack.getIntValue("total"))
                .setCircleVgsId((int) pack.getLongValue("id")).setGiftBean(String.valueOf(pack.getLongValue("value"))).setCreateTime(pack.getLongValue("ctime"))
                .setValidTime((int) (GiftApi.PACK_MS / 1000)).build().toByteString(), str(from.getString("nickname")) + "给大家送了礼物");
    }

    /** A prop packet sent to a circle (GroupPropHandler). */
    static void propPack(BackendServer s, JSONObject circle, JSONObject pack, JSONObject from, JSONObject prop) {
        toCircle(s, circle.getLongValue("id"), Message.IMMessageType.MSG_TYPE_PROP_SEND_GROUP_ALL, Message.IMPropSendGroupAll.newBuilder()
                .setCircleId((int) circle.getLongValue("id")).setFromUid((int) from.getLongValue("id")).setFromNickname(str(from.getString("nickname")))
                .setFromHeadImgUrl(str(from.getString("headimgurl"))).setPropId(prop.getIntValue("id")).setPropName(str(prop.getString("name")))
                .setPropImg(str(prop.getString("img"))).setNum(pack.getIntValue("total")).setGrabId((int) pack.getLongValue("id"))
                .setBean(String.valueOf(pack.getLongValue("value"))).build().toByteString(), str(from.getString("nickname")) + "给大家送了道具");
    }

    /** Love-god matching: the matched user is asked (pop, with a countdown), the asker told the answer. */
    static void matchLeadPop(BackendServer s, long to, JSONObject from, int countdown) {
        toUser(s, to, Message.IMMessageType.MSG_TYPE_MATCH_LEAD_MATCH_POP, Message.IMMatchLeadMatchPop.newBuilder().setFromUid((int) from.getLongValue("id"))
                .setFromNickName(str(from.getString("nickname"))).setFromHeadImgURL(str(from.getString("headimgurl"))).setFromSex(from.getIntValue("sex"))
                .setCountdown(countdown).build().toByteString(), str(from.getString("nickname")) + "想认识你");
    }

    static void matchLeadAnswer(BackendServer s, long to, long from, boolean agree) {
        toUser(s, to, agree ? Message.IMMessageType.MSG_TYPE_MATCH_LEAD_AGREE : Message.IMMessageType.MSG_TYPE_MATCH_LEAD_REFUSE,
                agree ? Message.IMMatchLeadAgree.newBuilder().setFromUid((int) from).build().toByteString()
                        : Message.IMMatchLeadRefuse.newBuilder().setFromUid((int) from).build().toByteString(), "");
    }

    /** A CP or harem request (DirectionMatchRequestHandler): the asker's nickname, uid and sex; the inboxes refresh. */
    static void matchRequest(BackendServer s, long to, JSONObject from) {
        toUser(s, to, Message.IMMessageType.MSG_TYPE_DIRECTION_MATCH_REQ, Message.IMDirectionMatchReq.newBuilder().setNickname(str(from.getString("nickname")))
                .setFriendUid((int) from.getLongValue("id")).setSex(from.getIntValue("sex")).build().toByteString(), "收到来自" + str(from.getString("nickname")) + "的情侣匹配请求");
    }

    /** The love god paired the two (DirectionMatchAcceptHandler): each is told of the other, its new lover friend. */
    static void matchLeadPaired(BackendServer s, JSONObject a, JSONObject b) {
        for (JSONObject[] p : new JSONObject[][]{{a, b}, {b, a}}) matchAccepted(s, p[0], p[1]);
    }

    /** A paired user (or a CP/harem asker whose request was taken) is told of the other, its new lover friend (DirectionMatchAcceptHandler). */
    static void matchAccepted(BackendServer s, JSONObject to, JSONObject other) {
        toUser(s, to.getLongValue("id"), Message.IMMessageType.MSG_TYPE_DIRECTION_MATCH_ACCEPT, Message.IMDirectionMatchAccept.newBuilder()
                .setUserInfo(lover(other)).build().toByteString(), "你和" + str(other.getString("nickname")) + "配对成功");
    }

    static Message.IMLoversUserInfo lover(JSONObject u) {
        return Message.IMLoversUserInfo.newBuilder().setUid((int) u.getLongValue("id")).setNickname(str(u.getString("nickname")))
                .setHeadImgUrl(str(u.getString("headimgurl"))).setSex(u.getIntValue("sex")).build();
    }

    /** The voice match peer asks to be friends (MatchVoiceFriendApplyHandler): the match's voice room. */
    static void voiceMatchFriendApply(BackendServer s, JSONObject m, long to) {
        toUser(s, to, Message.IMMessageType.MSG_TYPE_MATCH_VOICE_FRIEND_APPLY, Message.IMMatchVoiceFriendApply.newBuilder()
                .setRoomId(m.getIntValue("zegoRoomId")).build().toByteString(), "");
    }

    /** The voice match peer took the friend request (MatchVoiceBecomeFriendHandler): the peer, now a lover friend, and the room. */
    static void voiceMatchFriends(BackendServer s, JSONObject m, long to, JSONObject peer) {
        toUser(s, to, Message.IMMessageType.MSG_TYPE_MATCH_VOICE_BECOME_FRIEND, Message.IMMatchVoiceBecomeFriend.newBuilder().setUserInfo(lover(peer))
                .setRoomId(m.getIntValue("zegoRoomId")).build().toByteString(), "你和" + str(peer.getString("nickname")) + "成为了好友");
    }

    /** A prop asked of the user (PropSendHandler, send type 2): a chat message from the asker with the prop, its count and the asker's words. */
    static void propAskFor(BackendServer s, JSONObject from, long to, JSONObject prop, int num, String msg) {
        ByteString body = Message.IMPropSendSingle.newBuilder().setPropId(prop.getIntValue("id")).setPropType(prop.getIntValue("type")).setPropImg(str(prop.getString("img")))
                .setPropSvga("").setPrice(prop.getIntValue("price")).setDays(prop.getIntValue("validTime")).setPropName(str(prop.getString("name")))
                .setFromUid((int) from.getLongValue("id")).setFromNickName(str(from.getString("nickname"))).setSendType(2).setMsg(str(msg)).setNum(num).build().toByteString();
        Message.IMMessage m = im(Message.IMMessageType.MSG_TYPE_NORMAL, body).toBuilder().setItemType(Message.IMItemType.ITEM_TYPE_PROPS_SEND_PUSH_SINGLE).build();
        s.relay.send(String.valueOf(from.getLongValue("id")), String.valueOf(to), null, payload(m, str(from.getString("nickname")) + "向你索要道具"), null);
    }

    /** A dating room's host invites the user up a seat (DatingInviteUpMicroHandler): the room, the invitee's uid and nickname. */
    static void datingInvite(BackendServer s, JSONObject room, JSONObject u) {
        toUser(s, u.getLongValue("id"), Message.IMMessageType.MSG_TYPE_DATING_INVITE_UP_MICRO, Message.IMDatingInvitePush.newBuilder()
                .setRoomId((int) room.getLongValue("id")).setSeq(SEQ.incrementAndGet()).setNickName(str(u.getString("nickname")))
                .setUid((int) u.getLongValue("id")).build().toByteString(), "");
    }

    /** The user is put into a game room (JoinGroupRoomHandler): the hall opens the room's group chat. */
    static void joinGroupRoom(BackendServer s, long uid, JSONObject room) {
        JSONObject g = GameApi.gameRoom(room);
        toUser(s, uid, Message.IMMessageType.MSG_TYPE_JOIN_GROUP_ROOM, Message.IMJoinGroupRoom.newBuilder().setRoomID((int) room.getLongValue("id"))
                .setGameType(g.getString("gameType")).setRoomName(g.getString("roomName")).setKey(g.getString("key")).setVoiceRoomId(g.getString("voiceRoomId"))
                .build().toByteString(), "");
    }

    // ------------------------------------------------------------------ voice match (a user's stream id is the uid)

    /** The waiting user is paired (MatchVoiceNotifyHandler): the match's voice room and the user's own stream. */
    static void voiceMatched(BackendServer s, JSONObject m, long uid) {
        toUser(s, uid, Message.IMMessageType.MSG_TYPE_MATCH_VOICE_NOTIFY, Message.IMMatchVoiceNotify.newBuilder()
                .setRoomId(m.getIntValue("zegoRoomId")).setStreamId(String.valueOf(uid)).build().toByteString(), "");
    }

    /** The call is on (MatchVoiceConfirmHandler): the peer's seat and the call's times. */
    static void voiceMatchConfirm(BackendServer s, JSONObject m, long uid, JSONObject peer) {
        toUser(s, uid, Message.IMMessageType.MSG_TYPE_MATCH_VOICE_CONFIRM, Message.IMMatchVoiceConfirm.newBuilder()
                .setMatchStreamId((int) peer.getLongValue("id")).setMatchUid((int) peer.getLongValue("id")).setMatcHeadImgUrl(str(peer.getString("headimgurl")))
                .setMatchNickname(str(peer.getString("nickname"))).setMatchSex(peer.getIntValue("sex")).setTimestamp(m.getLongValue("startTime"))
                .setLeftTime((int) Math.max(0, (m.getLongValue("endTime") - System.currentTimeMillis()) / 1000)).setEndTimestamp(m.getLongValue("endTime"))
                .setRoomId(m.getIntValue("zegoRoomId")).build().toByteString(), "");
    }

    /** The peer hung up (MatchVoiceCallOverHandler). */
    static void voiceMatchOver(BackendServer s, JSONObject m, long uid) {
        toUser(s, uid, Message.IMMessageType.MSG_TYPE_MATCH_VOICE_CALL_OVER, Message.IMMatchVoiceCallOver.newBuilder()
                .setSeq(SEQ.incrementAndGet()).setReason(1).setRoomId(m.getIntValue("zegoRoomId")).build().toByteString(), "");
    }

    static String str(String v) { return v == null ? "" : v; }

    /** A room message JSON {type, seq, data} to every member of the room's group. */
    static void roomJson(BackendServer s, JSONObject room, String type, JSONObject data) {
        String json = new JSONObject(true).fluentPut("type", type).fluentPut("seq", SEQ.incrementAndGet()).fluentPut("data", data).toJSONString();
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_CHATROOM_MIC_UP_DOWN, Message.IMString.newBuilder().setContent(json).build().toByteString());
    }

    /** A user went up (up) or down a seat: type 1 / -1, the seat's index and stream. */
    static void seat(BackendServer s, JSONObject room, JSONObject seat, long uid, boolean up) {
        JSONObject u = s.store.get("user", uid);
        roomJson(s, room, "CHATROOM_MICRO_UPORDOWN", new JSONObject(true).fluentPut("type", up ? 1 : -1).fluentPut("uid", uid)
                .fluentPut("stream_id", up ? seat.getString("stream_id") : "").fluentPut("roomId", room.getLongValue("id"))
                .fluentPut("micro_index", seat.getString("micro_index")).fluentPut("sex", u == null ? 0 : u.getIntValue("sex"))
                .fluentPut("headImgIconUrl", u == null ? "" : u.getString("headimgurl")).fluentPut("nickname", u == null ? "" : u.getString("nickname")));
    }

    /** A seat opened (type 1) or locked (0). */
    static void seatEnable(BackendServer s, JSONObject room, String index, boolean open) {
        roomJson(s, room, "CHATROOM_MICRO_ENABLE", new JSONObject(true).fluentPut("type", open ? 1 : 0).fluentPut("roomId", room.getLongValue("id"))
                .fluentPut("micro_index", index));
    }

    static void enter(BackendServer s, JSONObject room, JSONObject u) {
        long uid = u.getLongValue("id");
        roomJson(s, room, "CHATROOM_USER_ENTER_ROOM", new JSONObject(true).fluentPut("friendUid", uid).fluentPut("nickname", u.getString("nickname"))
                .fluentPut("headImgUrl", u.getString("headimgurl")).fluentPut("sex", u.getIntValue("sex")).fluentPut("joinTime", System.currentTimeMillis())
                .fluentPut("sessionId", room.getString("session_" + uid)).fluentPut("roomId", room.getLongValue("id"))
                .fluentPut("isMaster", room.getLongValue("uid") == uid ? 1 : 0).fluentPut("index", -2)
                .fluentPut("treasureDesc", String.valueOf(Api.level(u.getLongValue("treasure")))).fluentPut("beans", u.getLongValue("coins")));
    }

    static void out(BackendServer s, JSONObject room, long uid, String session) {
        roomJson(s, room, "CHATROOM_USER_OUT_ROOM", new JSONObject(true).fluentPut("uid", uid).fluentPut("session_id", session)
                .fluentPut("tips", "").fluentPut("room_id", room.getLongValue("id")));
    }

    /** The user is put out of the room (the user is still in the group, so it hears it too). */
    static void kick(BackendServer s, JSONObject room, long uid, String session, String tips) {
        roomJson(s, room, "CHATROOM_KICK_USER", new JSONObject(true).fluentPut("roomId", room.getLongValue("id")).fluentPut("uid", uid)
                .fluentPut("sessionId", session).fluentPut("tips", tips));
    }

    /** The room's name, password or notice changed (RoomInfoUpdateHandler). */
    static void roomInfo(BackendServer s, JSONObject room) {
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_ROOM_INFO_UPDATE, Message.IMGroupInfo.newBuilder().setRoomId((int) room.getLongValue("id"))
                .setRoomName(str(room.getString("room_name"))).setMemberMax(1000).setPwd(str(room.getString("pwd")))
                .setRoomNotice(str(room.getString("room_notice"))).build().toByteString());
    }

    /** A PK started (the room's "pk" object). */
    static void pkStart(BackendServer s, JSONObject room, JSONObject pk) {
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_CHATROOM_PK_GAME_START, Message.IMChatRoomPKGameStart.newBuilder()
                .setRoomId((int) room.getLongValue("id")).setSeq(SEQ.incrementAndGet()).setMode(pk.getIntValue("mode")).setPkId(pk.getIntValue("pkId"))
                .setHolderJoin(pk.getIntValue("holderJoin")).setType(pk.getIntValue("type")).setVotes(0).build().toByteString());
    }

    /** The seconds a PK has left, from its start. */
    static void pkCountDown(BackendServer s, JSONObject room, JSONObject pk) {
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_CHATROOM_PK_GAME_COUNT_DOWN, Message.IMChatRoomPKGameCountDown.newBuilder()
                .setRoomId((int) room.getLongValue("id")).setSeq(SEQ.incrementAndGet()).setCountDown(pk.getIntValue("count_down"))
                .setCountDownText("PK倒计时").setStartTimestamp(pk.getLongValue("start_timestamp")).setPkId(pk.getIntValue("pkId")).build().toByteString());
    }

    /** The teams' votes after a vote (a gift to a seated user during a PK). */
    static void pkVotes(BackendServer s, JSONObject room, JSONObject pk) {
        Message.IMChatRoomPKGameVote.Builder b = Message.IMChatRoomPKGameVote.newBuilder().setRoomId((int) room.getLongValue("id"))
                .setBlueVotes(pk.getIntValue("blue_votes")).setRedVotes(pk.getIntValue("red_votes")).setVgType(1);
        for (Object v : pk.getJSONArray("micro_votes")) b.addMicroVotes(Api.toLong(v) > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Api.toLong(v));
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_CHATROOM_PK_GAME_VOTE, b.build().toByteString());
    }

    /** The end of a PK: the teams' users and votes, and the winner (1 blue, 2 red, 0 a draw). */
    static void pkResult(BackendServer s, JSONObject room, JSONObject pk, JSONArray blue, JSONArray red) {
        Message.IMChatRoomPKGameResult.Builder b = Message.IMChatRoomPKGameResult.newBuilder().setRoomId((int) room.getLongValue("id"))
                .setSeq(SEQ.incrementAndGet()).setBlueVotes(pk.getIntValue("blue_votes")).setRedVotes(pk.getIntValue("red_votes"))
                .setWins(Integer.compare(pk.getIntValue("blue_votes"), pk.getIntValue("red_votes")) > 0 ? 1 : pk.getIntValue("blue_votes") < pk.getIntValue("red_votes") ? 2 : 0)
                .setPkId(pk.getIntValue("pkId")).setType(pk.getIntValue("type"));
        for (Object o : blue) b.addBlueUsers(pkUser((JSONObject) o));
        for (Object o : red) b.addRedUsers(pkUser((JSONObject) o));
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_CHATROOM_PK_GAME_RESULT, b.build().toByteString());
    }

    private static Message.IMChatRoomPKUserInfo pkUser(JSONObject u) {
        return Message.IMChatRoomPKUserInfo.newBuilder().setUid(u.getIntValue("uid")).setNickname(u.getString("nickname") == null ? "" : u.getString("nickname"))
                .setHeadimgurl(u.getString("headimgurl") == null ? "" : u.getString("headimgurl")).setVotes(u.getIntValue("votes")).build();
    }

    /** A user joined (add) or left the dating room's mic queue (DatingWaitListChangedHandler): type 0 men, 1 women. */
    static void datingWait(BackendServer s, JSONObject room, JSONObject u, boolean add) {
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_DATING_WAIT_LIST_CHANGED, Message.IMDatingWaitListChanged.newBuilder()
                .setRoomId((int) room.getLongValue("id")).setSeq(SEQ.incrementAndGet()).setType(u.getIntValue("sex") == 2 ? 1 : 0).setOperate(add ? 0 : 1)
                .addChangedList(Message.DatingWaitInfo.newBuilder().setUid((int) u.getLongValue("id")).setSex(u.getIntValue("sex"))
                        .setNickName(str(u.getString("nickname"))).setHeadImgURL(str(u.getString("headimgurl")))).build().toByteString());
    }

    /** The blind date's stage changed (DatingNextStageHandler): its start, length and the seats whose light is on. */
    static void datingStage(BackendServer s, JSONObject room) {
        Message.IMDatingNextStage.Builder b = Message.IMDatingNextStage.newBuilder().setRoomId((int) room.getLongValue("id")).setSeq(SEQ.incrementAndGet())
                .setNextStage(room.getIntValue("stage")).setStartTimestamp(room.getLongValue("stageStart"))
                .setTime(room.getIntValue("stage") == 0 ? 0 : RoomApi.STAGE_SECONDS + room.getIntValue("stageExtra"));
        for (String k : RoomApi.seats(room).keySet())
            if (RoomApi.seats(room).getJSONObject(k).getLongValue("uid") != 0 && RoomApi.seats(room).getJSONObject(k).getIntValue("lightOn") != -1) b.addLightOnIndexList(k);
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_DATING_NEXT_STAGE, b.build().toByteString());
    }

    /** The gift income of every seated user of the room. */
    static void income(BackendServer s, JSONObject room) {
        Message.IMMicroIncomeChanged.Builder b = Message.IMMicroIncomeChanged.newBuilder();
        JSONObject income = room.getJSONObject("income");
        for (String k : RoomApi.seats(room).keySet()) {
            long uid = RoomApi.seats(room).getJSONObject(k).getLongValue("uid");
            if (uid != 0) b.addIncomeList(Message.MicroIncome.newBuilder().setUid((int) uid)
                    .setIncome(income == null ? 0 : income.getLongValue(String.valueOf(uid))));
        }
        toRoom(s, room, Message.IMMessageType.MSG_TYPE_MICRO_INCOME_CHANGED, b.build().toByteString());
    }

    // ------------------------------------------------------------------ games

    /** The other liked back in the card match (NewMatchApproveHandler, from type 4 and a card tip, as the liker's own app saves it). */
    static void cardMatch(BackendServer s, long to, JSONObject from, String tips) {
        toUser(s, to, Message.IMMessageType.MSG_TYPE_NEW_MATCH_APPROVE, Message.IMCallLoverNotify.newBuilder().setUserInfo(lover(from)).setFromType(4).setMsgTips(new JSONObject().fluentPut("type", "card").fluentPut("data", new JSONObject().fluentPut("tips", tips).toJSONString()).toJSONString())
                .build().toByteString(), tips);
    }

    /** A PK game score, to the other half (GameResultHandler): it shows in the chat with the scorer. */
    static void gameScore(BackendServer s, long to, long from, long game, long score) {
        toUser(s, to, Message.IMMessageType.MSG_TYPE_GAME_RESULT, Message.IMSendGameRet.newBuilder().setUid((int) from).setFriendUid((int) to)
                .setGameName("游戏" + game).setGameScore((int) score).build().toByteString(), "");
    }
}
