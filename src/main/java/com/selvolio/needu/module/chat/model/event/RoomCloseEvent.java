package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 房间关闭
 */
public class RoomCloseEvent implements Serializable {
}
