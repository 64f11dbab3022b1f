package com.selvolio.needu.module.common.model.event;

import java.io.Serializable;

/**
 * 图片撤销消息
 */
public class RevocationImageEvent implements Serializable {

}
