package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表的一页（评论索引、回复我的、我的评论等接口的返回）
 */
public class IndexComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Comment> list;

    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }
}
