/*
 * Represents one microphone seat in a voice room, mapped to and from JSON by fastjson under the
 * key names given on each field. The seat position is stored as text in jsonIndex and exposed as a
 * number through getIndex and setIndex, which translate "master", "admin" and "host" to -1, 0 and
 * 100. A seat counts as empty when its uid is 0 or below. setEmpty, setUid and the two update
 * methods keep the user fields in step with that uid.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.module.chat.model.event.RoomSeatChangeEvent;

import java.io.Serializable;

/**
 * 语音房间麦位信息
 */
public class VoiceRoomSeat implements Serializable, Cloneable {

    public static final int DATING_CHOICE_GIVE_UP = -1;
    public static final int DATING_CHOICE_HANDS = 1;
    public static final int DATING_MIC_LIGHT_CLOSED = -1;
    public static final int DATING_MIC_LIGHT_NORMAL = 1;
    public static final String INDEX_ADMIN = "admin";
    public static final int INDEX_ADMIN_INT = 0;
    public static final int INDEX_ERROR = -2;
    public static final int INDEX_GUEST_INT = 7;
    public static final String INDEX_HOST = "host";
    public static final int INDEX_HOST_INT = 100;
    public static final String INDEX_OWNER = "master";
    public static final int INDEX_OWNER_INT = -1;
    public static final int MICRO_IS_CLOSED = -1;
    public static final int MICRO_IS_NORMAL = 0;
    public static final int MICRO_SPERK_CLOSED = -1;
    public static final int MICRO_SPERK_NORMAL = 0;
    @JSONField(name = "headImgIconUrl")
    private String avatarUrl;
    private long income;
    private boolean isChecked;
    private int isMaster;
    @JSONField(name = "micro_index")
    private String jsonIndex;
    @JSONField(name = "lightOn")
    private int lightState;
    @JSONField(name = "micro_state")
    private int micPosState;
    @JSONField(name = "nickname")
    private String name;
    private boolean micOpen;
    @JSONField(name = "sex")
    private int sex;
    @JSONField(name = "speak_state")
    private int speakPosState;
    private String streamId;
    @JSONField(name = "uid")
    private int uid;

    public VoiceRoomSeat() {
        this.micOpen = false;
    }

    public int getIsMaster() {
        return this.isMaster;
    }

    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    public String getStreamId() {
        return this.streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Copies every field except isChecked from another seat. The index passes through getIndex and
     * setIndex, so the stored text is rebuilt from its parsed number and not copied as is.
     */
    public void update(VoiceRoomSeat seat) {
        this.uid = seat.getUid();
        this.speakPosState = seat.getSpeakPosState();
        this.micPosState = seat.getMicPosState();
        this.avatarUrl = seat.getAvatarUrl();
        this.name = seat.getName();
        this.sex = seat.getSex();
        this.isMaster = seat.getIsMaster();
        this.micOpen = seat.micOpen;
        this.streamId = seat.streamId;
        this.lightState = seat.getLightState();
        this.income = seat.getIncome();
        setIndex(seat.getIndex());
    }

    @Deprecated
    public String getJsonIndex() {
        return jsonIndex;
    }

    @Deprecated
    public void setJsonIndex(String jsonIndex) {
        this.jsonIndex = jsonIndex;
    }

    /**
     * Takes only the user and stream fields from the event. A uid of 0 or more marks the mic
     * position normal, while a negative uid turns the mic off. Index, light, income and speak
     * state are left unchanged.
     */
    public void update(RoomSeatChangeEvent eventObj) {
        this.uid = eventObj.getUid();
        this.avatarUrl = eventObj.getAvatarUrl();
        this.name = eventObj.getNickname();
        this.sex = eventObj.getSex();
        this.streamId = eventObj.getStreamId();
        if (this.uid >= 0) {
            this.micPosState = MICRO_IS_NORMAL;
        } else {
            this.micOpen = false;
        }
    }

    public int getIndex() {
        return parseIndex(this.jsonIndex);
    }

    /**
     * Inverse of parseIndex: -1 becomes "master", 0 "admin", 100 "host", and any other value of 1
     * or more its decimal text, so setIndex(3) followed by getIndex() gives 3. Values below -1
     * store an empty string.
     */
    public void setIndex(int index) {
        if (index < -1) {
            this.jsonIndex = "";
        } else if (index == 100) {
            this.jsonIndex = "host";
        } else {
            switch (index) {
                case -1:
                    this.jsonIndex = "master";
                    return;
                case 0:
                    this.jsonIndex = "admin";
                    return;
                default:
                    this.jsonIndex = String.valueOf(index);
                    return;
            }
        }
    }

    public int getMicPosState() {
        return this.micPosState;
    }

    public void setMicPosState(int micPosState) {
        this.micPosState = micPosState;
    }

    public int getSpeakPosState() {
        return this.speakPosState;
    }

    public void setSpeakPosState(int speakPosState) {
        this.speakPosState = speakPosState;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
        // Only uid 0 clears name, avatar and stream id; other values, including -1, leave them as
        // they are.
        if (uid == 0) {
            setName("");
            setAvatarUrl("");
            setStreamId("");
        }
    }

    public boolean isEmpty() {
        return this.uid <= 0;
    }

    /**
     * The argument is ignored, and the seat is always reset to the blank state with uid -1. Name,
     * avatar and stream id are cleared here because setUid(-1) does not clear them.
     */
    public void setEmpty(boolean isEmpty) {
        setAvatarUrl(null);
        setStreamId("");
        setName(null);
        setUid(-1);
        setSex(0);
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates a blank seat with uid -1 at the given position.
     */
    public static VoiceRoomSeat getNew(int index) {
        VoiceRoomSeat seat = new VoiceRoomSeat();
        seat.setIndex(index);
        seat.setName("号麦");
        seat.setEmpty(true);
        return seat;
    }

    /**
     * The three names are checked first. Any other text that NumberParser does not turn into 1 or
     * more gives INDEX_ERROR (-2).
     */
    public static int parseIndex(String jsonIndex) {
        if ("master".equals(jsonIndex)) {
            return -1;
        }
        if ("admin".equals(jsonIndex)) {
            return 0;
        }
        if ("host".equals(jsonIndex)) {
            return 100;
        }
        int value = NumberParser.getInstance().parseInt(jsonIndex);
        if (value >= 1) {
            return value;
        }
        return -2;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isMicOpen() {
        return this.micOpen;
    }

    public void setMicOpen(boolean micOpen) {
        this.micOpen = micOpen;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public int getLightState() {
        return this.lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public long getIncome() {
        return this.income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    @Override
    public VoiceRoomSeat clone() {
        VoiceRoomSeat voiceRoomSeat = null;
        try {
            return (VoiceRoomSeat) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return voiceRoomSeat;
        }
    }
}
