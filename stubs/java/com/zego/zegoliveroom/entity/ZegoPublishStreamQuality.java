// Stand-in for the ZegoLiveRoom entity ZegoPublishStreamQuality (publish-quality report); the app only passes it on.
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
}
