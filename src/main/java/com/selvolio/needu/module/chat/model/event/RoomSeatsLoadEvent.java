package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 麦位加载结束
 **/
public class RoomSeatsLoadEvent implements Serializable {

}
