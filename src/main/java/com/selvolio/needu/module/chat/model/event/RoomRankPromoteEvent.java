package com.selvolio.needu.module.chat.model.event;

/**
 * 房间推广
 */
public class RoomRankPromoteEvent {

}
