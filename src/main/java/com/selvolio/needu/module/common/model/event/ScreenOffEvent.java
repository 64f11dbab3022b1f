package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

/**
 * 屏幕关闭事件
 */
public class ScreenOffEvent implements Serializable{
}
