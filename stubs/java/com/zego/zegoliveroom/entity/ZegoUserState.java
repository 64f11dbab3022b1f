// Stand-in for the ZegoLiveRoom entity ZegoUserState (a user-state update); the app only passes it on.
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
}
