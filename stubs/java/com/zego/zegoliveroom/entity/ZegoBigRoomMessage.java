// Stand-in for the ZegoLiveRoom big-room message entity.
package com.zego.zegoliveroom.entity;

public class ZegoBigRoomMessage {
    public int messageType;
    public String content;
}
