// Stand-in for the ZegoAudioRoom live event kinds.
package com.zego.zegoaudioroom;

public enum ZegoAudioLiveEvent {
    Audio_Play_BeginRetry,
    Audio_Play_RetrySuccess,
    Audio_Publish_BeginRetry,
    Audio_Publish_RetrySuccess
}
