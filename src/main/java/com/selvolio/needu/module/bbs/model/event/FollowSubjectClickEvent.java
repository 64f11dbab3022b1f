package com.selvolio.needu.module.bbs.model.event;

import java.io.Serializable;

/**
 * 关注来源
 */
public class FollowSubjectClickEvent implements Serializable {
}
