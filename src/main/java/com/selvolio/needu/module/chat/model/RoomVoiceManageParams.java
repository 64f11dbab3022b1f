/*
 * Serializable bundle of parameters: room type, pk seat index and pk type, a VoiceRoomSeat, the
 * master's uid and URL, the room id, and a flag for hiding the hold-up option. Serializing this
 * object also serializes the VoiceRoomSeat it holds, so that object has to be Serializable
 * whenever it is non-null.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

public class RoomVoiceManageParams implements Serializable{

    private int roomType;

    /**
     * Starts at -2, and pkType starts at 2, not 0; callers that never set them read these values.
     */
    private int pkSeatIndex = -2;

    private int pkType = 2;

    /**
     * Reached only through getNewVoiceRoomMember and setNewVoiceRoomMember; it is null until set.
     */
    private VoiceRoomSeat mVoiceRoomSeat;

    private int masterUid;

    private String masterUrl;

    private String roomId;

    /**
     * False unless the caller turns it on.
     */
    private boolean hideHoldUpMirco = false;

    public boolean isHideHoldUpMirco() {
        return hideHoldUpMirco;
    }

    public void setHideHoldUpMirco(boolean hideHoldUpMirco) {
        this.hideHoldUpMirco = hideHoldUpMirco;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getPkSeatIndex() {
        return pkSeatIndex;
    }

    public void setPkSeatIndex(int pkSeatIndex) {
        this.pkSeatIndex = pkSeatIndex;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public VoiceRoomSeat getNewVoiceRoomMember(){
        return mVoiceRoomSeat;
    }

    public void setNewVoiceRoomMember(VoiceRoomSeat mVoiceRoomSeat){
        this.mVoiceRoomSeat = mVoiceRoomSeat;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public int getMasterUid() {
        return masterUid;
    }

    public void setMasterUid(int masterUid) {
        this.masterUid = masterUid;
    }

    public String getMasterUrl() {
        return masterUrl;
    }

    public void setMasterUrl(String masterUrl) {
        this.masterUrl = masterUrl;
    }
}
