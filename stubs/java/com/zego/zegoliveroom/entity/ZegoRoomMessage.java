// Stand-in for the ZegoLiveRoom room message entity.
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
    public int messageType;
    public String content;
}
