// Stand-in for the Zego AVKit room user (com.zego.RoomUser): an id and a name.
package com.zego;

public class RoomUser {
    public String strID;
    public String strName;
}
