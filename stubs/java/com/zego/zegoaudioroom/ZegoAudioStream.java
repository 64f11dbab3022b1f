// Stand-in for the ZegoAudioRoom stream entity.
package com.zego.zegoaudioroom;

public class ZegoAudioStream {
    public String streamID;
}
