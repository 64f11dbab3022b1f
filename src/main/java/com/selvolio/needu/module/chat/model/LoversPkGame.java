/*
 * Holds one couple PK game entry: game, PK and group ids, display strings, a score, the partner's
 * uid and share text. Most string getters return "" in place of null, so callers can show or join
 * the text without null checks, while int fields start at 0. toString renders the object as JSON
 * with fastjson, which reads the bean through its getters, so an unset text field comes out as an
 * empty string.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class LoversPkGame implements Serializable {
	private static final long serialVersionUID = 3281995067862664270L;

	/**
	 * game_id, pkgame_id and gid are separate int ids, each with its own accessor pair, and each
	 * is 0 until set.
	 */
	private int game_id;// 游戏ID

	private String game_name;// 游戏名称

	private String game_addr;// 游戏地址

	private String game_icon_url;// 游戏图标地址

	private String game_score;// 游戏积分

	/**
	 * Read through StringHelper.nullToEmpty, not the inline null check the other string getters
	 * use.
	 */
	private String game_secure_addr;
	private int other_half_uid;// 情侣对方UID

	private String share_content;// 分享的内容

	private int pkgame_id;// PK游戏ID

	private int gid;// 游戏分组ID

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
		return StringHelper.nullToEmpty(game_secure_addr);
	}

	public void setGame_secure_addr(String game_secure_addr) {
		this.game_secure_addr = game_secure_addr;
	}

	@Override
	public String toString() {
		// Builds a fastjson JSON tree from the getters and prints it, so the string changes
		// whenever a getter's output changes.
		return JSONObject.toJSON(this).toString();
	}

}
