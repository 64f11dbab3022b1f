// Stand-in for the ZegoLiveRoom stream info entity.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String streamID;
}
