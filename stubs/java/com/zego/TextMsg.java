// Stand-in for the Zego AVKit broadcast text message (com.zego.TextMsg).
package com.zego;

public class TextMsg {
    public String Msg;
    public RoomUser SendUser;
}
