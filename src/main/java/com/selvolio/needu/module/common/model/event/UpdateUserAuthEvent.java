package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

/**
 * 更新认证状态
 */
public class UpdateUserAuthEvent implements Serializable{
}
