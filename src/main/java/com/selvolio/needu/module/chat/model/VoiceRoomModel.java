/*
 * Abstract base for a voice room model that exposes a name and an image.
 */
package com.selvolio.needu.module.chat.model;

import java.io.Serializable;

/**
 * 语音房间model
 */

public abstract class VoiceRoomModel implements Serializable {

    abstract public String getName();

    abstract public String getImage();

}
