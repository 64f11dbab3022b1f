// Stand-in for the ZegoLiveRoom entity ZegoPlayStreamQuality (play-quality report); the app only passes it on.
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
}
