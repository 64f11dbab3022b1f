/*
 * One question with up to four answer texts, a type and an answered flag. getAnswerId maps a
 * chosen answer text back to its slot number from 1 to 4, with 0 for no match. Text getters return
 * "" in place of null.
 */
package com.melvevan.libs.model;

import com.alibaba.fastjson.JSONObject;

public class LoversTruth {

	private int question_id;
	private String question_content;
	private String answer1;
	private String answer2;
	private String answer3;
	private String answer4;
	private int type;
	/**
	 * Starts at 0, meaning unanswered.
	 */
	private int isAnswer = 0;// 0 未答 1 已经答了

	public int getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_content() {
		return ModelHelper.getString(question_content);
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public String getAnswer1() {
		return ModelHelper.getString(answer1);
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return ModelHelper.getString(answer2);
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return ModelHelper.getString(answer3);
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return ModelHelper.getString(answer4);
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public int getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(int isAnswer) {
		this.isAnswer = isAnswer;
	}

	@Override
	public String toString() {
		// Rendered as JSON through fastjson's bean serialization.
		return JSONObject.toJSON(this).toString();
	}

	/**
	 * 获取答案的id，没有匹配时返回0
	 */
	public int getAnswerId(String answer) {
		// A null answer can never match a slot, so it returns 0 at once.
		if (answer == null) {
			return 0;
		}
		// Compares against the raw fields, so an unset slot never matches. Slots are checked from
		// 1 to 4 and the first equal text wins: if answer1 and answer3 are both "yes", "yes" gives
		// 1.
		if (answer.equals(answer1)) {
			return 1;
		} else if (answer.equals(answer2)) {
			return 2;
		} else if (answer.equals(answer3)) {
			return 3;
		} else if (answer.equals(answer4)) {
			return 4;
		} else {
			return 0;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
