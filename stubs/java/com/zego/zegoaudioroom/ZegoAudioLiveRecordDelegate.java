// Stand-in for the ZegoAudioRoom recorded-audio delegate.
package com.zego.zegoaudioroom;

public interface ZegoAudioLiveRecordDelegate {
    void onAudioRecord(byte[] data, int dataLen, int sampleRate, int channels, int bitDepth);
}
