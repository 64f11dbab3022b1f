/*
 * Holds one task shown to a pair of users and tracks which side has clicked it. init turns the
 * medias list into Voice entries in media_voices_set, and addMediaVoicesSet appends more.
 * whoChooseClick records the current user's click and marks the task done once both sexes have
 * clicked.
 */
package com.selvolio.needu.module.lover.model;

import android.text.TextUtils;

import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.Media;
import com.selvolio.needu.module.common.model.Voice;
import com.selvolio.needu.module.lover.constant.ActivityStatus;
import com.selvolio.needu.module.lover.constant.GenderCheckStatus;

import java.util.ArrayList;
import java.util.List;

public class LoversTaskMenu {

	private int task_id;
	private String task_content;
	private String task_tips;
	private int task_type;
	private int task_state;
	private int who_choose;
	private long create_time;
	private float task_process;
	private List<Voice> media_voices_set;
	private List<Media> medias;
	private int task_day;
	private String ext;


	public int getTask_id() {
		return task_id;
	}

	public void setTask_id(int task_id) {
		this.task_id = task_id;
	}

	public String getTask_content() {
		// The String getters return an empty string instead of null, while the list getters return
		// the stored list, which is null until it is set or built.
		return task_content == null ? "" : task_content;
	}

	public void setTask_content(String task_content) {
		this.task_content = task_content;
	}

	public String getTask_tips() {
		return task_tips == null ? "" : task_tips;
	}

	public void setTask_tips(String task_tips) {
		this.task_tips = task_tips;
	}

	public int getTask_type() {
		return task_type;
	}

	public void setTask_type(int task_type) {
		this.task_type = task_type;
	}

	public int getTask_state() {
		return task_state;
	}

	public void setTask_state(int task_state) {
		this.task_state = task_state;
	}

	public float getTask_process() {
		return task_process;
	}

	public void setTask_process(float task_process) {
		this.task_process = task_process;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getWho_choose() {
		return who_choose;
	}

	public void setWho_choose(int who_choose) {
		this.who_choose = who_choose;
	}

	public List<Voice> getMedia_voices_set() {
		return media_voices_set;
	}

	public void setMedia_voices_set(List<Voice> media_voices_set) {
		this.media_voices_set = media_voices_set;
	}

	public List<Media> getMedias() {
		return medias;
	}

	public void setMedias(List<Media> medias) {
		this.medias = medias;
	}

	public int getTask_day() {
		return task_day;
	}

	public void setTask_day(int task_day) {
		this.task_day = task_day;
	}

	public String getExt() {
		return ext == null ? "" : ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * Rebuilds media_voices_set from scratch, so call it before addMediaVoicesSet or earlier
	 * additions are dropped. When medias is null it returns at once and leaves the voice list
	 * untouched. Entries with null or empty data are skipped, and each kept entry gets state 0.
	 * medias must hold no null element.
	 */
	public void init() {
		if (medias == null) {
			return;
		}
		media_voices_set = new ArrayList<>();
		for (Media media: medias) {
			if (TextUtils.isEmpty(media.getData())) {
				continue;
			}
			addMediaVoicesSet(media, 0);
		}
	}

	/**
	 * Copies only the data of media into a new Voice with state isplay, and creates the list on
	 * first use.
	 */
	public void addMediaVoicesSet(Media media, int isplay) {
		Voice voice = new Voice();
		voice.setData(media.getData());
		voice.setState(isplay);
		if (media_voices_set == null) {
			media_voices_set = new ArrayList<>();
		}
		media_voices_set.add(voice);
	}

	/**
	 * who_choose holds the click state. UNCHECKED becomes the clicker's sex. A later click by the
	 * other sex sets ALL_CHECKED and sets task_state to DONE. A repeat click by the same sex, or
	 * any click after ALL_CHECKED, changes nothing. UserSession.currentUser must be set, and only
	 * this object's fields change.
	 */
	public void whoChooseClick() {
		int sex = UserSession.currentUser.getSex();
		if (who_choose == GenderCheckStatus.UNCHECKED.code) {
			who_choose = sex;
		} else if (who_choose != sex && who_choose != GenderCheckStatus.ALL_CHECKED.code){
			who_choose = GenderCheckStatus.ALL_CHECKED.code;
			task_state = ActivityStatus.DONE.code; //当双方都已经点击
		}
	}
}
