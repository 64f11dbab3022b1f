package com.selvolio.needu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;

/**
 * The room state that outlives the room pages and services: the voice room the user is in, the
 * mic room, the voice-match room, their states, and the device ids read once per process.
 * AppInitializer holds one instance (roomState).
 */
public class RoomStateHolder {
    private RoomInfo roomInfo;
    private RoomInfo micRoom;
    private VoiceMatchRoomInfo voiceMatchInfo;
    private String runningRoomId;
    private String loveState;
    private int roomState;
    private int roomStatus;
    private boolean roomKeepAlive;

    private String cachedImei;
    private String cachedDeviceId;
    private String cachedAndroidId;

    /** The voice room the user is in (RoomBaseService), or null. */
    public synchronized RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public synchronized void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /** Stores the voice-match room, read back by getVoiceMatchInfo. */
    public synchronized void setVoiceMatchInfo(VoiceMatchRoomInfo roomInfo) {
        this.voiceMatchInfo = roomInfo;
    }

    /** The mic room (RoomMicService), or null. */
    public synchronized RoomInfo getRoom() {
        return micRoom;
    }

    public synchronized void setRoom(RoomInfo room) {
        this.micRoom = room;
        if (room == null) {
            roomKeepAlive = false;
        }
    }

    /** True while the mic room runs on as a kept-alive service. */
    public synchronized boolean isMicRoomKeptAlive() {
        return micRoom != null && roomKeepAlive;
    }

    public synchronized void setRoomKeepAlive(boolean keepAlive) {
        this.roomKeepAlive = keepAlive;
    }

    public synchronized VoiceMatchRoomInfo getVoiceMatchInfo() {
        return voiceMatchInfo;
    }

    public synchronized String getRunningRoomId() {
        return runningRoomId;
    }

    public synchronized void setRunningRoomId(String roomId) {
        this.runningRoomId = roomId;
    }

    /** True while a new room is being entered but the old one is still current. */
    public synchronized boolean isSwitchingRoom() {
        return !TextUtils.isEmpty(runningRoomId) && roomInfo != null
                && !TextUtils.equals(runningRoomId, roomInfo.room_id);
    }

    public synchronized int getRoomState() {
        return roomState;
    }

    public synchronized void setRoomState(int roomState) {
        this.roomState = roomState;
    }

    /** 0 while the room page may hand the room to a background service, 1 once it was left. */
    public synchronized int getRoomStatus() {
        return roomStatus;
    }

    public synchronized void setRoomStatus(int roomStatus) {
        this.roomStatus = roomStatus;
    }

    /** The voice-match group id while matching, or null. */
    public synchronized String getLoveState() {
        return loveState;
    }

    public synchronized void setLoveState(String loveState) {
        this.loveState = loveState;
    }

    public boolean isMatching() {
        return !TextUtils.isEmpty(getLoveState());
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public synchronized String getCachedImei() {
        if (TextUtils.isEmpty(cachedImei) && canReadPhoneState()) {
            try {
                cachedImei = telephony().getDeviceId();
            } catch (Exception e) {
                cachedImei = null;
            }
        }
        return cachedImei;
    }

    public synchronized String getCachedDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = getCachedImei();
        }
        return cachedDeviceId;
    }

    @SuppressLint("HardwareIds")
    public synchronized String getCachedAndroidId() {
        if (TextUtils.isEmpty(cachedAndroidId)) {
            try {
                cachedAndroidId = Settings.Secure.getString(
                        AppInitializer.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                cachedAndroidId = null;
            }
        }
        return cachedAndroidId;
    }

    private static boolean canReadPhoneState() {
        Context context = AppInitializer.getApplication();
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppInitializer.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
