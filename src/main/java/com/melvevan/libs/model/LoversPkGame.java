/*
 * Serializable record of a couple's game challenge: game id, name, addresses, icon, score, the
 * partner's uid and share text. Every String getter returns "" in place of null, so callers can
 * concatenate or display values without null checks. toString renders the bean as JSON through
 * fastjson.
 */
package com.melvevan.libs.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 情侣pk信息
 */
public class LoversPkGame implements Serializable {

	private static final long serialVersionUID = 3281995067862664270L;

	private int game_id;// 游戏id
	private String game_name;// 游戏名
	private String game_addr;// 游戏地址
	private String game_icon_url;// 游戏图标地址
	/**
	 * The score is kept as text, so an unset score reads as "" rather than 0.
	 */
	private String game_score;// 游戏分数
	private int other_half_uid;// 另一半id
	private String share_content;// 分享内容
	private int pkgame_id;
	private int gid;
	private String game_secure_addr;

	public int getGame_id() {
		return game_id;
	}

	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name == null ? "" : game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_addr() {
		return game_addr == null ? "" : game_addr;
	}

	public void setGame_addr(String game_addr) {
		this.game_addr = game_addr;
	}

	public String getGame_icon_url() {
		return game_icon_url == null ? "" : game_icon_url;
	}

	public void setGame_icon_url(String game_icon_url) {
		this.game_icon_url = game_icon_url;
	}

	public String getGame_score() {
		return game_score == null ? "" : game_score;
	}

	public void setGame_score(String game_score) {
		this.game_score = game_score;
	}

	public int getOther_half_uid() {
		return other_half_uid;
	}

	public void setOther_half_uid(int other_half_uid) {
		this.other_half_uid = other_half_uid;
	}

	public String getShare_content() {
		return share_content == null ? "" : share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public int getPkgame_id() {
		return pkgame_id;
	}

	public void setPkgame_id(int pkgame_id) {
		this.pkgame_id = pkgame_id;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGame_secure_addr() {
		// ModelHelper.getString returns "" for both null and empty, which gives the same result as
		// the null checks in the other getters.
		return ModelHelper.getString(game_secure_addr);
	}

	public void setGame_secure_addr(String game_secure_addr) {
		this.game_secure_addr = game_secure_addr;
	}

	@Override
	public String toString() {
		// fastjson serializes the object's bean properties into a JSON object and prints it.
		return JSONObject.toJSON(this).toString();
	}

}
