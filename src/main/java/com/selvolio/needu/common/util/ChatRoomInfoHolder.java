/*
 * Holds the process-wide state of the current chat room in one lazily created instance: the
 * current, pending and voice-match rooms, a mode number, flags, a key and four grouped string
 * values. Any caller writes and reads the fields directly through getters and setters. Nothing
 * here validates the values or links one field to another, so callers must keep them consistent
 * themselves. For example, setInRoom does not touch currentRoom.
 */
package com.selvolio.needu.common.util;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;

public class ChatRoomInfoHolder {
    /**
     * The nested holder class is loaded, and the instance built, only on the first getInstance
     * call; JVM class initialisation makes sure exactly one instance is created.
     */
    private static class InstanceHolder {
        private static final ChatRoomInfoHolder INSTANCE = new ChatRoomInfoHolder();
    }

    public static ChatRoomInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A private constructor keeps getInstance as the only way to reach the shared state.
     */
    private ChatRoomInfoHolder() {
    }

    // Room data
    private RoomInfo currentRoom;
    /**
     * A second room slot kept alongside currentRoom; nothing here moves it into currentRoom, so
     * any switch-over is done by callers.
     */
    private RoomInfo pendingRoom;
    private VoiceMatchRoomInfo voiceMatchRoom;

    // Room state
    private int roomMode = 0;
    /**
     * Like roomMode, this starts at its default and changes only through its setter.
     */
    private boolean inRoom = false;

    // Room keys and extra data
    private String roomKey;

    /**
     * value0 to value3 are written together only by setValues and have no individual setters.
     */
    private String value0;
    private String value1;
    private String value2;
    private String value3;
    private String extra;

    // Ready flag
    private boolean ready = false;

    /**
     * A plain flag that callers set and test; nothing in this class changes it.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    // Getter and Setter for currentRoom
    public RoomInfo getCurrentRoom() {
        return currentRoom;
    }

    public void setCurrentRoom(RoomInfo currentRoom) {
        this.currentRoom = currentRoom;
    }

    // Getter and Setter for pendingRoom
    public RoomInfo getPendingRoom() {
        return pendingRoom;
    }

    public void setPendingRoom(RoomInfo pendingRoom) {
        this.pendingRoom = pendingRoom;
    }

    // Getter and Setter for voiceMatchRoom
    public VoiceMatchRoomInfo getVoiceMatchRoom() {
        return voiceMatchRoom;
    }

    public void setVoiceMatchRoom(VoiceMatchRoomInfo voiceMatchRoom) {
        this.voiceMatchRoom = voiceMatchRoom;
    }

    // Getter and Setter for roomMode
    public int getRoomMode() {
        return roomMode;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    // Getter and Setter for inRoom
    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    // Getter and Setter for roomKey
    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    // Getter and Setter for extra
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * All four values are replaced only when exactly four are given. A null array, or one of
     * length 3 or 5, returns silently and leaves every earlier value in place. The array's
     * elements are stored, not the array itself, so changing the array later does not affect the
     * stored values.
     */
    public void setValues(String[] values) {
        if (values == null || values.length != 4) {
            return;
        }
        this.value0 = values[0];
        this.value1 = values[1];
        this.value2 = values[2];
        this.value3 = values[3];
    }

    public String getValue0() {
        return value0;
    }


    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }

}
