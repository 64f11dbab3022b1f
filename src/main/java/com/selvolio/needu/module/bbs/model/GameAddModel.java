/*
 * Describes one game with its id, name, icon url and a list of GameAddInfo rows. It implements
 * CompatibleWheelDialog.IDialogContent, so a list of games can be offered in the wheel dialog by
 * name.
 */
package com.selvolio.needu.module.bbs.model;

import com.selvolio.needu.module.common.helper.StringHelper;
import com.selvolio.needu.module.common.widget.CompatibleWheelDialog;

import java.io.Serializable;
import java.util.List;

public class GameAddModel implements CompatibleWheelDialog.IDialogContent,Serializable {

	private int game_id;
	private String game_name;
	private String game_icon_url;
	private List<GameAddInfo> game_item_list;
	
	public int getGame_id() {
		return game_id;
	}
	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}
	
	public String getGame_name() {
		return StringHelper.nullToEmpty(game_name);
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	
	public String getGame_icon_url() {
		return StringHelper.nullToEmpty(game_icon_url);
	}
	public void setGame_icon_url(String game_icon_url) {
		this.game_icon_url = game_icon_url;
	}
	
	/**
	 * Returns the stored list itself, which may be null when the source had no rows.
	 */
	public List<GameAddInfo> getGame_item_list() {
		return game_item_list;
	}
	public void setGame_item_list(List<GameAddInfo> game_item_list) {
		this.game_item_list = game_item_list;
	}
	/**
	 * The wheel dialog shows the game name, passed through nullToEmpty by getGame_name.
	 */
	@Override
	public String getItemString() {
		return getGame_name();
	}
	/**
	 * Reads the raw fields, so a missing name prints as null here; the icon url is left out.
	 */
	@Override
	public String toString() {
		return "GameAddModel{" +
				"game_id=" + game_id +
				", game_name='" + game_name + '\'' +
				", game_item_list=" + game_item_list +
				'}';
	}
}
