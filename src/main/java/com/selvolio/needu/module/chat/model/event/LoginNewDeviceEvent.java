package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 他人在新设备登录时的消息提醒
 */
public class LoginNewDeviceEvent implements Serializable {
}
