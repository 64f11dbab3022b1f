/*
 * Holds the state of one voice match room as read from JSON: timing values, like and dislike
 * counts, the friend-request state, tip lists and a list of seats. initSeats builds a two-seat
 * list from the signed-in user and a blank seat, and updateMatchSeat later fills seats whose uid
 * is -1 from an IM confirm message. getMatchUser, hasTwoSeat and getSeat read that list. The
 * stream id used for the own seat is one static value shared by every instance.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceMatchRoomInfo implements Serializable {
    public static final int ADD_FRIEND_STATE_ADD = 1;
    public static final int ADD_FRIEND_STATE_APPLYED = 2;
    public static final int ADD_FRIEND_STATE_AGREE = 3;
    public static final int ADD_FRIEND_STATE_BECOME_FRIEND = 4;

    public static final int SHOW_ADD_FRIEND_SECOND = 30;
    public static final int SHOW_LAST_TIPS_SECOND = 60;
    private int zegoRoomId;

    private long lesTime;           //匹配剩余时间
    private long serverTimestamp;
    private long endTime;

    private int praise, dislike;
    private int leftTime;
    private List<VoiceMatchSeat> seats;
    /**
     * Static, so every room object shares it and Java serialization does not write it.
     * getMySeatInfo copies it into the own seat, so setMyStreamId must run before initSeats for
     * the seat to carry the new id.
     */
    private static String streamId ="";
    private int addFriendState;  //0 没申请(都没超过30s和60s) 1：可申请  2：申请中  3:申请成功  4:有好友
    /**
     * fastjson reads and writes this field under the JSON key "times" instead of the field name.
     */
    @JSONField(name = "times")
    private int surplusCount;  //剩余进度总数，

    private long startTime;
    private List<VoiceMatchTipInfo> callTips;

    private List<VoiceMatchTipInfo> matchTips;

    public long getLesTime() {
        return lesTime;
    }

    public void setLesTime(long lesTime) {
        this.lesTime = lesTime;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getDislike() {
        return dislike;
    }

    public void setDislike(int dislike) {
        this.dislike = dislike;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public void setSeats(List<VoiceMatchSeat> seats) {
        this.seats = seats;
    }

    /**
     * Returns the second seat, the one initSeats leaves for the other user, only when the list
     * holds exactly two seats; with no list, or with one or three seats, it returns null.
     */
    public VoiceMatchSeat getMatchUser() {
        if (seats != null && seats.size() == 2) {
            return seats.get(1);
        }
        return null;
    }

    public int getAddFriendState() {
        return addFriendState;
    }

    public void setAddFriendState(int addFriendState) {
        this.addFriendState = addFriendState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSurplusCount() {
        return surplusCount;
    }

    public void setSurplusCount(int surplusCount) {
        this.surplusCount = surplusCount;
    }

    public List<VoiceMatchTipInfo> getCallTips() {
        return callTips;
    }

    public void setCallTips(List<VoiceMatchTipInfo> callTips) {
        this.callTips = callTips;
    }

    public List<VoiceMatchTipInfo> getMatchTips() {
        return matchTips;
    }

    public void setMatchTips(List<VoiceMatchTipInfo> matchTips) {
        this.matchTips = matchTips;
    }

    /**
     * Maps each tip to its content text and keeps positions: [tipA, null] gives [contentA of tipA,
     * ""]. A null or empty tip list gives null, not an empty list, so callers must check for null.
     */
    public List<String> getMatchTipsStr() {
        if (matchTips == null || matchTips.isEmpty())
            return null;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < matchTips.size(); i++) {
            list.add(matchTips.get(i) != null ? matchTips.get(i).getContent() : "");
        }
        return list;
    }

    /**
     * Same mapping as getMatchTipsStr, applied to callTips.
     */
    public List<String> getCallTipsStr() {
        if (callTips == null || callTips.isEmpty())
            return null;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < callTips.size(); i++) {
            list.add(callTips.get(i) != null ? callTips.get(i).getContent() : "");
        }
        return list;
    }

    public static String getMyStreamId() {
        return streamId;
    }

    public static void setMyStreamId(String streamId) {
        VoiceMatchRoomInfo.streamId = streamId;
    }
    public int getZegoRoomId() {
        return zegoRoomId;
    }

    public void setZegoRoomId(int zegoRoomId) {
        this.zegoRoomId = zegoRoomId;
    }
    /**
     * Reuses the existing list object if there is one, so any holder of the old reference sees the
     * reset. Afterwards index 0 is the own seat and index 1 a blank seat, which is the layout
     * getMatchUser and hasTwoSeat expect.
     */
    public void initSeats(){
        if (seats == null){
            seats = new ArrayList<>();
        }
        seats.clear();
        // This is null when no user is signed in, and then a null entry goes in at index 0;
        // getSeat and updateMatchSeat skip null entries.
        VoiceMatchSeat mySeat = getMySeatInfo();
        seats.add(mySeat);
        VoiceMatchSeat emptySeat = new VoiceMatchSeat();
        emptySeat.setEmpty(true);
        seats.add(emptySeat);
    }

    /**
     * Builds the own seat from UserSession and takes praise and dislike from this room's current
     * counts, so those must be set before initSeats to appear on the seat.
     */
    private VoiceMatchSeat getMySeatInfo() {
        if (UserSession.currentUser == null)
            return null;
        VoiceMatchSeat splaySeat = new VoiceMatchSeat();
        splaySeat.setSex(UserSession.getSex());
        splaySeat.setName(UserSession.getNickname());
        splaySeat.setAvatarUrl(UserSession.getHeadIconUrl());
        splaySeat.setUid(UserSession.getUid());
        splaySeat.setPraise(praise);
        splaySeat.setDislike(dislike);
        splaySeat.setStreamId(getMyStreamId());
        return splaySeat;
    }

    public List<VoiceMatchSeat> getSeats() {
        return seats;
    }

    public boolean hasTwoSeat() {
        return seats != null && seats.size() == 2;
    }

    /**
     * Linear search that returns the first non-null seat with the given uid, or null if none
     * matches or seats is unset.
     */
    public VoiceMatchSeat getSeat(int uid) {
        if (getSeats() == null)
            return null;
        int size = getSeats().size();
        for (int i = 0; i < size; i++) {
            VoiceMatchSeat seat = getSeats().get(i);
            if (seat != null && seat.getUid() == uid)
                return seat;
        }
        return null;
    }

    /**
     * Every non-null seat whose uid is -1 takes the matched user's stream id (as text), counts,
     * uid, avatar, name and sex from confirm; the loop does not stop at the first hit. Nothing
     * happens when seats is null or empty, so the seat list must exist before this call.
     */
    public void updateMatchSeat(Message.IMMatchVoiceConfirm confirm){
        if (seats == null || seats.isEmpty()){
            return;
        }
        for (int i = 0; i < seats.size(); i++) {
            VoiceMatchSeat seat = seats.get(i);
            if (seat!= null && seat.getUid() == -1){
                seat.setStreamId(String.valueOf(confirm.getMatchStreamId()));
                seat.setPraise(confirm.getMatchPraise());
                seat.setDislike(confirm.getMatchDislike());
                seat.setUid(confirm.getMatchUid());
                seat.setAvatarUrl(confirm.getMatcHeadImgUrl());
                seat.setName(confirm.getMatchNickname());
                seat.setSex(confirm.getMatchSex());
            }
        }

    }

}
