package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 房间的相亲游戏介绍结束
 */
public class DatingCheckEvent implements Serializable {
}
