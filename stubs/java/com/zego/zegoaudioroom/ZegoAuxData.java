// Stand-in for the ZegoAudioRoom aux buffer (com.zego.zegoaudioroom.ZegoAuxData).
package com.zego.zegoaudioroom;

import com.zego.zegoliveroom.entity.AuxData;

public class ZegoAuxData extends AuxData {
}
