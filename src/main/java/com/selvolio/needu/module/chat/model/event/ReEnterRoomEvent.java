package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 房间切换房间类型，重新进入当前房间
 */
public class ReEnterRoomEvent implements Serializable {
}
