// Stand-in for the ZegoLiveRoom user entity.
package com.zego.zegoliveroom.entity;

public class ZegoUser {
    public String userID;
    public String userName;
}
