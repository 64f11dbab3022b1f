// Stand-in for the ZegoLiveRoom entity ZegoAudioFrame (an audio frame handed to the pre-processing callback); the app only passes it on.
package com.zego.zegoliveroom.entity;

public class ZegoAudioFrame {
}
