package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 盲盒时间到了要休息的时候
 */

public class LotteryRestEvent implements Serializable {
}
