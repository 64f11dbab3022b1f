// Stand-in for the ZegoAudioRoom custom-command send result.
package com.zego.zegoaudioroom.callback;

public interface ZegoCustomCommandDelegate {
    void onSendCustomCommand(int errorCode, String roomId);
}
