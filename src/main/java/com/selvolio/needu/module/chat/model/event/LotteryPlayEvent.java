package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 闪送盲盒玩法界面
 */

public class LotteryPlayEvent implements Serializable {
}
