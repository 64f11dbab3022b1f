package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 声音渠道是否开启
 */

public class NotifyPermEvent implements Serializable {
}
