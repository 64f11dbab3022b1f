package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 相亲找男女发起交友的时候广播给观众
 */
public class RoomDatingUpMicroEvent implements Serializable {
}
