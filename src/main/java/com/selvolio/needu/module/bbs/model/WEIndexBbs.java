package com.selvolio.needu.module.bbs.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面 讨论数据
 */
public class WEIndexBbs implements Serializable {

	/**
	 * Fixed so serialized data stays readable after fields change. Changing it breaks reading data
	 * saved before.
	 */
	private static final long serialVersionUID = -9161949386249064759L;

	/**
	 * fastjson fills this from the "data" key. It starts empty, but setList can still store null.
	 */
	@JSONField(name = "data")
	private List<Bbs> list = new ArrayList<Bbs>();

	/** 网络请求的辅助信息 */
	private String extra;

	private TopicInfo topic;

	/**
	 * @return the extra
	 */
	public String getExtra() {
		return StringHelper.nullToEmpty(extra);
	}

	/**
	 * @param mExtra
	 *            the extra to set
	 */
	public void setExtra(String mExtra) {
		this.extra = mExtra;
	}

	public TopicInfo getTopic() {
		return topic;
	}

	public void setTopic(TopicInfo topic) {
		this.topic = topic;
	}

	/**
	 * @return the list
	 */
	public List<Bbs> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public void setList(List<Bbs> list) {
		this.list = list;
	}

}
