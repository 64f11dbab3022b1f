/*
 * Holds one ranking entry of a PK game: game metadata, a single pair (a man and a woman, each with
 * uid, nickname and avatar URL), a creation time and one score. It mirrors the per-pair fields of
 * GameChallenge but has no state, no checked flag and no init(), so nothing needs calling after
 * loading. String getters return an empty string instead of null.
 */
package com.selvolio.needu.module.lover.model;

import java.io.Serializable;

public class GameChallengeRank implements Serializable {
	
	/**
	 * Fixes the serialized version; keep it unchanged across compatible field edits, or earlier
	 * serialized instances will fail to load.
	 */
	private static final long serialVersionUID = 6225797888824045922L;
	
	private int pkgame_id;
	private int game_id;
	private String game_name;
	private long game_start_time;
	private long game_over_time;
	private String game_url;
	private String game_share;
	/**
	 * The uids are primitives, so a missing player reads as 0.
	 */
	private int men_uid;
	private String men_headImgIconUrl;
	private String men_nickname;
	private int women_uid;
	private String women_headImgIconUrl;
	private String women_nickname;
	private long create_date;
	/**
	 * One score for the whole pair, unlike GameChallenge's separate per-player scores and totals;
	 * it is 0 when unset.
	 */
	private int score;

	public int getPkgame_id() {
		return pkgame_id;
	}

	public void setPkgame_id(int pkgame_id) {
		this.pkgame_id = pkgame_id;
	}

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

	public long getGame_start_time() {
		return game_start_time;
	}

	public void setGame_start_time(long game_start_time) {
		this.game_start_time = game_start_time;
	}

	public long getGame_over_time() {
		return game_over_time;
	}

	public void setGame_over_time(long game_over_time) {
		this.game_over_time = game_over_time;
	}

	public String getGame_url() {
		return game_url == null ? "" : game_url;
	}

	public void setGame_url(String game_url) {
		this.game_url = game_url;
	}

	public String getGame_share() {
		return game_share == null ? "" : game_share;
	}

	public void setGame_share(String game_share) {
		this.game_share = game_share;
	}

	public int getMen_uid() {
		return men_uid;
	}

	public void setMen_uid(int men_uid) {
		this.men_uid = men_uid;
	}

	public String getMen_headImgIconUrl() {
		// Returns the stored URL unchanged apart from null becoming empty; no small-image
		// conversion is applied.
		return men_headImgIconUrl == null ? "" : men_headImgIconUrl;
	}

	public void setMen_headImgIconUrl(String men_headImgIconUrl) {
		this.men_headImgIconUrl = men_headImgIconUrl;
	}

	public String getMen_nickname() {
		return men_nickname == null ? "" : men_nickname;
	}

	public void setMen_nickname(String men_nickname) {
		this.men_nickname = men_nickname;
	}

	public int getWomen_uid() {
		return women_uid;
	}

	public void setWomen_uid(int women_uid) {
		this.women_uid = women_uid;
	}

	public String getWomen_headImgIconUrl() {
		return women_headImgIconUrl == null ? "" : women_headImgIconUrl;
	}

	public void setWomen_headImgIconUrl(String women_headImgIconUrl) {
		this.women_headImgIconUrl = women_headImgIconUrl;
	}

	public String getWomen_nickname() {
		return women_nickname == null ? "" : women_nickname;
	}

	public void setWomen_nickname(String women_nickname) {
		this.women_nickname = women_nickname;
	}

	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
}
