/*
 * Models one truth question with up to four answer texts, an answered flag and a type code. String
 * getters pass through StringHelper.nullToEmpty, and getAnswerId maps a chosen answer text back to
 * its 1-based option number.
 */
package com.selvolio.needu.module.chat.model;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.helper.StringHelper;

/**
 * 情侣真心话模型
 */
public class LoversTruth {

	/** 情侣真心话ID */
	private int question_id;
	/** 问题内容 */
	private String question_content;
	/** 答案1 */
	private String answer1;
	/** 答案2 */
	private String answer2;
	/** 答案3 */
	private String answer3;
	/** 答案4 */
	private String answer4;
	/** 是否回复答案，默认没有回答(0未回答、1已回答) */
	private int isAnswer = 0;
	/** 类型 0是恋人真心话 1是好友真心话，默认是恋人类型*/
	private int type;

	public int getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_content() {
		return StringHelper.nullToEmpty(question_content);
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public String getAnswer1() {
		return StringHelper.nullToEmpty(answer1);
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return StringHelper.nullToEmpty(answer2);
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return StringHelper.nullToEmpty(answer3);
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return StringHelper.nullToEmpty(answer4);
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
		// Serialized by fastjson through the getters, so getAnswerId is not a bean property and
		// does not appear.
		return JSONObject.toJSON(this).toString();
	}

	/**
	 * Compares against the raw fields with case-sensitive equals, checking option 1 first, so a
	 * duplicate text resolves to the lower number. For example, answer2 "Yes" and answer4 "Yes"
	 * with input "Yes" give 2. A null input or an unmatched text gives 0, and an unset option
	 * never matches.
	 */
	public int getAnswerId(String answer) {
		if (answer == null) {
			return 0;
		} else if (answer.equals(answer1)) {
			return 1;
		} else if (answer.equals(answer2)) {
			return 2;
		} else if (answer.equals(answer3)) {
			return 3;
		} else if (answer.equals(answer4)) {
			return 4;
		}
		return 0;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
