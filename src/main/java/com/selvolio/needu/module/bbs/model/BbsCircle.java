package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;

/**
 * 广场里的圈子（circle.bbs.list 的一项）；调用方只把整表交给 BbsCirclePresenter 的视图
 */
public class BbsCircle implements Serializable {

    private static final long serialVersionUID = 1L;
}
