package com.selvolio.needu.module.bbs.model.event;

import java.io.Serializable;

/**
 * 发布笔记
 */

public class PublishNoteEvent implements Serializable{
}
