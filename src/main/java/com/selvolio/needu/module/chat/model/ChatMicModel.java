/*
 * Describes one interactive chat item, identified by its type string, and turns it into a
 * GameUCMessageCustom.DynFace for sending. getClickListener hands out one cached listener that
 * forwards each tap, together with this model, to the MenuClickListener set by
 * setMenuClickListener. getDynFace fills the face from the type. Game types get a value from a
 * helper or a random result, and any other type gets the image URL.
 */
package com.selvolio.needu.module.chat.model;

import android.view.View;

import com.selvolio.needu.module.chat.helper.DefineMessageHelper;
import com.selvolio.needu.module.chat.helper.DefineCmxHelper;
import com.selvolio.needu.module.chat.helper.MatchCodeHelper;
import com.selvolio.needu.module.chat.helper.anim.BubbleAnimation;
import com.selvolio.needu.module.chat.helper.anim.RockPaperScissorsAnimation;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;

public class ChatMicModel {

	private String title;
	private String type;
	private int[] drawableReses;
	private String imgUrl;
	private String listUrl;

	private View.OnClickListener clickListener;
	private MenuClickListener menuClickListener;

	public ChatMicModel() {

	}

	public ChatMicModel(String title, String type, int[] drawableReses) {
		this.title = title;
		this.drawableReses = drawableReses;
		this.type = type;
	}

	public void setMenuClickListener(MenuClickListener listener) {
		menuClickListener = listener;
	}

	public View.OnClickListener getClickListener() {
		if (clickListener == null) {
			// Created once and reused. It looks up menuClickListener at click time, so the
			// listener may be set after this is attached to a view.
			clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuClickListener != null) {
						menuClickListener.onClick(v, ChatMicModel.this);
					}
				}
			};
		}
		return clickListener;
	}

	/**
	 * type must be non-null, because a switch on a null String throws NullPointerException. For
	 * example, type caiquan gives an empty url and the value of
	 * RockPaperScissorsAnimation.randomResult as a string. An unlisted type gives getImgUrl and an
	 * empty value.
	 */
	public GameUCMessageCustom.DynFace getDynFace() {
		GameUCMessageCustom.DynFace dynFace = new GameUCMessageCustom.DynFace();
		// The uid is read from UserSession.userUid each time this is called.
		dynFace.uid = UserSession.userUid;
		dynFace.res = type;
		dynFace.title = title;
		switch (type) {
			case "saizi":
				dynFace.url = "";
				dynFace.value = DefineMessageHelper.takePendingValue();
				break;
			case "caiquan":
				dynFace.url = "";
				dynFace.value = "" + RockPaperScissorsAnimation.randomResult();
				break;
			case "paoyingbi":
				dynFace.url = "";
				dynFace.value = "" + BubbleAnimation.randomResult();
				break;
			// These two types carry neither a value nor a url.
			case "qiuliwu":
				dynFace.url = "";
				dynFace.value = "";
				break;
			case "qiugouda":
				dynFace.url = "";
				dynFace.value = "";
				break;
			case "zhangyuji":
				dynFace.url = "";
				dynFace.value = MatchCodeHelper.takePendingCode();
				break;
			case "choumaixu":
				dynFace.url = "";
				dynFace.value = DefineCmxHelper.takePendingV();
				break;
			default:
				dynFace.url = getImgUrl();
				dynFace.value = "";
				break;
		}

		return dynFace;
	}

	public int[] getDrawableReses() {
		return drawableReses;
	}

	public void setDrawableReses(int[] drawableReses) {
		this.drawableReses = drawableReses;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public interface MenuClickListener {
		void onClick(View v, ChatMicModel model);
	}
}
