// Stand-in for the Zego AVKit room callback (com.zego.AVRoomCallback): every event does nothing
// unless the app overrides it.
package com.zego;

public class AVRoomCallback {
    public void OnGetInResult(int result, int roomId) {
    }

    public void OnSendBroadcastTextMsgResult(int errorCode, String text, long timestamp) {
    }

    public void OnRoomUsersUpdate(RoomUser[] joined, RoomUser[] left) {
    }

    public void OnRoomUserUpdateAll(RoomUser[] users) {
    }

    public void OnReceiveBroadcastTextMsg(TextMsg msg) {
    }

    public void OnReceiveCustomBroadcastMsg(CustomMsg msg) {
    }

    public void OnDisconnected(int roomId) {
    }

    public void OnError(int errorCode, String deviceName) {
    }

    public void OnSelfBeginTalking() {
    }

    public void OnSelfKeepTalking() {
    }

    public void OnSelfEndTalking() {
    }

    public void OnOthersBeginTalking(RoomUser user) {
    }

    public void OnOthersKeepTalking(RoomUser user) {
    }

    public void OnOthersEndTalking(RoomUser user) {
    }

    public void OnKickOut(int errorCode, String description) {
    }

    public AuxData OnAuxCallback(int size) {
        return null;
    }

    public void OnRecorderCallback(byte[] data, int dataLen, int bytesPerSample, int channels, int sampleRate) {
    }
}
