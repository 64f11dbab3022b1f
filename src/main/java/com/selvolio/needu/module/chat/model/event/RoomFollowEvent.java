package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 房间内是否关注当前房主
 **/
public class RoomFollowEvent implements Serializable {
}
