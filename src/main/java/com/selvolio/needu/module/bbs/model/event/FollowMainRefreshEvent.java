package com.selvolio.needu.module.bbs.model.event;

import java.io.Serializable;

/**
 * 关注接口刷新数据
 */
public class FollowMainRefreshEvent implements Serializable {
}
