// Stand-in for the ZegoAudioRoom publisher delegate.
package com.zego.zegoaudioroom;

import java.util.HashMap;

public interface ZegoAudioLivePublisherDelegate {
    void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> info);

    ZegoAuxData onAuxCallback(int dataLen);
}
