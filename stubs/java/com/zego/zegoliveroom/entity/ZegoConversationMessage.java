// Stand-in for the ZegoLiveRoom entity ZegoConversationMessage (a conversation message); the app only passes it on.
package com.zego.zegoliveroom.entity;

public class ZegoConversationMessage {
}
