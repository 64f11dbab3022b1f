package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * The user's own room changed; its lists reload.
 */
public class RoomMyRoomUpdateEvent implements Serializable {
}
