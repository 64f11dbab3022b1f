package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 分享房间
 **/
public class RoomShareEvent implements Serializable {

}
