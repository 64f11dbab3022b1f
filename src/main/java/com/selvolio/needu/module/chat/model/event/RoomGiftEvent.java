package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 打开房间礼物界面
 **/
public class RoomGiftEvent implements Serializable {
}
