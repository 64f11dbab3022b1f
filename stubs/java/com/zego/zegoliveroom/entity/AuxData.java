// Stand-in for the ZegoLiveRoom aux buffer (com.zego.zegoliveroom.entity.AuxData): PCM mixed into
// the published stream.
package com.zego.zegoliveroom.entity;

public class AuxData {
    public byte[] dataBuf;
    public int sampleRate;
    public int channelCount;
}
