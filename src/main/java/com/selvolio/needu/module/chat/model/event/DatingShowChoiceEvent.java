package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 相亲游戏房间的返回时调查问卷
 */
public class DatingShowChoiceEvent implements Serializable {
}
