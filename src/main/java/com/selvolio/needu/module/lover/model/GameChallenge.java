/*
 * Models one PK game between our side and the other side. Each side has a man and a woman, each
 * with a uid, nickname, avatar URL and score. The game also holds side totals, friend scores,
 * serial numbers, game metadata and a state code. Every String getter returns an empty string
 * instead of null, while ints and longs default to 0. init() derives the public checked flag from
 * state, so it must run after state is set, and running it again overwrites any value written to
 * checked in between.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.lover.constant.BattleStatus;

import java.io.Serializable;

public class GameChallenge implements Serializable {
	
	/**
	 * Fixes the version of the serialized form; changing it makes earlier serialized instances
	 * fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 6225797888824045922L;
	
	/**
	 * Two separate int ids, both 0 until set.
	 */
	private int pkgame_id;
	private int game_id;
	private String game_name;
	/**
	 * The start and end times are longs with no unit fixed here; each stays 0 until set.
	 */
	private long game_start_time;
	private long game_over_time;
	/**
	 * The uids are primitives, so a player slot that was never filled reads as uid 0.
	 */
	private int our_men_uid;
	private String our_men_nickname;
	private int our_women_uid;
	private String our_women_nickname;
	private int other_men_uid;
	private String other_men_nickname;
	private int other_women_uid;
	private String other_women_nickname;
	/**
	 * Per-player scores. Nothing in this class sums them into our_all_score or other_all_score,
	 * which are set on their own.
	 */
	private int our_men_score; 
	private int our_women_score;
	private int other_men_score;
	private int other_women_score;
	/**
	 * Serial numbers are strings; their getters turn null into an empty string.
	 */
	private String our_serial_no;
	private String other_serial_no;
	/**
	 * Friend scores are kept apart from both the per-player scores and the side totals.
	 */
	private int our_friend_score;
	private int other_friend_score;
	private int state;
	private String game_url;
	private String game_share;
	/**
	 * Side totals are stored exactly as given, with no check against the per-player scores.
	 */
	private int our_all_score;
	private int other_all_score;
	
	/**
	 * The avatar URLs are returned as stored, apart from null becoming empty; unlike
	 * HaremRequestInfo, no small-image conversion happens here.
	 */
	private String our_men_headImgIconUrl;
	private String our_women_headImgIconUrl;
	private String other_men_headImgIconUrl;
	private String other_women_headImgIconUrl;
	
	private long create_date;
	
	private String game_icon_url;

	/**
	 * 由 init() 按状态是否为 PK 设置
	 */
	public boolean checked = false;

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
		// Null is turned into empty only on read. The field itself still holds null, so Java
		// serialization writes null.
		return game_name == null ? "" : game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	/**
	 * Returns 0 when no start time was set.
	 */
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

	public int getOur_men_uid() {
		return our_men_uid;
	}

	public void setOur_men_uid(int our_men_uid) {
		this.our_men_uid = our_men_uid;
	}

	public String getOur_men_nickname() {
		return our_men_nickname == null ? "" : our_men_nickname;
	}

	public void setOur_men_nickname(String our_men_nickname) {
		this.our_men_nickname = our_men_nickname;
	}

	public int getOur_women_uid() {
		return our_women_uid;
	}

	public void setOur_women_uid(int our_women_uid) {
		this.our_women_uid = our_women_uid;
	}

	public String getOur_women_nickname() {
		return our_women_nickname == null ? "" : our_women_nickname;
	}

	public void setOur_women_nickname(String our_women_nickname) {
		this.our_women_nickname = our_women_nickname;
	}

	public int getOther_men_uid() {
		return other_men_uid;
	}

	public void setOther_men_uid(int other_men_uid) {
		this.other_men_uid = other_men_uid;
	}

	public String getOther_men_nickname() {
		return other_men_nickname == null ? "" : other_men_nickname;
	}

	public void setOther_men_nickname(String other_men_nickname) {
		this.other_men_nickname = other_men_nickname;
	}

	public int getOther_women_uid() {
		return other_women_uid;
	}

	public void setOther_women_uid(int other_women_uid) {
		this.other_women_uid = other_women_uid;
	}

	public String getOther_women_nickname() {
		return other_women_nickname == null ? "" : other_women_nickname;
	}

	public void setOther_women_nickname(String other_women_nickname) {
		this.other_women_nickname = other_women_nickname;
	}

	public int getOur_men_score() {
		return our_men_score;
	}

	public void setOur_men_score(int our_men_score) {
		this.our_men_score = our_men_score;
	}

	public int getOur_women_score() {
		return our_women_score;
	}

	public void setOur_women_score(int our_women_score) {
		this.our_women_score = our_women_score;
	}

	public int getOther_men_score() {
		return other_men_score;
	}

	public void setOther_men_score(int other_men_score) {
		this.other_men_score = other_men_score;
	}

	public int getOther_women_score() {
		return other_women_score;
	}

	public void setOther_women_score(int other_women_score) {
		this.other_women_score = other_women_score;
	}

	public int getOur_friend_score() {
		return our_friend_score;
	}

	public void setOur_friend_score(int our_friend_score) {
		this.our_friend_score = our_friend_score;
	}

	public int getOther_friend_score() {
		return other_friend_score;
	}

	public void setOther_friend_score(int other_friend_score) {
		this.other_friend_score = other_friend_score;
	}

	/**
	 * Returns the raw code; checked matches it only after init() has run.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Does not refresh checked, so call init() afterwards if the flag must match the new state.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getGame_url() {
		// An empty string here means no game URL was set.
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

	public int getOur_all_score() {
		return our_all_score;
	}

	public void setOur_all_score(int our_all_score) {
		this.our_all_score = our_all_score;
	}

	public int getOther_all_score() {
		return other_all_score;
	}

	public void setOther_all_score(int other_all_score) {
		this.other_all_score = other_all_score;
	}

	public String getOur_men_headImgIconUrl() {
		return our_men_headImgIconUrl == null ? "" : our_men_headImgIconUrl;
	}

	public void setOur_men_headImgIconUrl(String our_men_headImgIconUrl) {
		this.our_men_headImgIconUrl = our_men_headImgIconUrl;
	}

	public String getOur_women_headImgIconUrl() {
		return our_women_headImgIconUrl == null ? "" : our_women_headImgIconUrl;
	}

	public void setOur_women_headImgIconUrl(String our_women_headImgIconUrl) {
		this.our_women_headImgIconUrl = our_women_headImgIconUrl;
	}

	public String getOther_men_headImgIconUrl() {
		return other_men_headImgIconUrl == null ? "" : other_men_headImgIconUrl;
	}

	public void setOther_men_headImgIconUrl(String other_men_headImgIconUrl) {
		this.other_men_headImgIconUrl = other_men_headImgIconUrl;
	}

	public String getOther_women_headImgIconUrl() {
		return other_women_headImgIconUrl == null ? "" : other_women_headImgIconUrl;
	}

	public void setOther_women_headImgIconUrl(String other_women_headImgIconUrl) {
		this.other_women_headImgIconUrl = other_women_headImgIconUrl;
	}

	public long getCreate_date() {
		return create_date;
	}

	public void setCreate_date(long create_date) {
		this.create_date = create_date;
	}
	
	public String getGame_icon_url() {
		return game_icon_url == null ? "" : game_icon_url;
	}

	public void setGame_icon_url(String game_icon_url) {
		this.game_icon_url = game_icon_url;
	}

	public String getOur_serial_no() {
		// Same null-to-empty rule as the other String getters.
		return our_serial_no==null?"":our_serial_no;
	}

	public void setOur_serial_no(String our_serial_no) {
		this.our_serial_no = our_serial_no;
	}

	public String getOther_serial_no() {
		return other_serial_no==null?"":other_serial_no;
	}

	public void setOther_serial_no(String other_serial_no) {
		this.other_serial_no = other_serial_no;
	}

	public void init() {
		// Compares plain ints after intValue(), so this tests numeric equality rather than Integer
		// identity. Any state other than PK's code sets checked to false, even if it was true
		// before.
		checked = this.state == BattleStatus.PK.code.intValue();
	}
}
