package com.selvolio.needu.module.chat.model.event;

import java.io.Serializable;

/**
 * 是不是管理， 震动更新UI， 以及有的点击事件要禁用
 */
public class RoomHasAdminEvent implements Serializable {
}
