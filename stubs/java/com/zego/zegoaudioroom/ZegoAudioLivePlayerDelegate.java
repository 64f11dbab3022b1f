// Stand-in for the ZegoAudioRoom player delegate.
package com.zego.zegoaudioroom;

public interface ZegoAudioLivePlayerDelegate {
    void onPlayStateUpdate(int stateCode, ZegoAudioStream stream);
}
