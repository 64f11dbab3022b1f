/*
 * Groups three score figures with two pieces of tip text. The score getters return the stored
 * ints, and the text getters pass their field through StringHelper.nullToEmpty.
 */
package com.selvolio.needu.module.lover.model;

import com.selvolio.needu.module.common.helper.StringHelper;

public class LoversTaskMenuExt {
	private int score_all;
	private int score_plus;
	private int score_reduce;
	private String tips;
	/**
	 * tipsScoreVersion is kept as a String and, like tips, is only stored and returned here.
	 */
	private String tipsScoreVersion;

	public String getTipsScoreVersion() {
		return StringHelper.nullToEmpty(tipsScoreVersion);
	}

	public void setTipsScoreVersion(String tipsScoreVersion) {
		this.tipsScoreVersion = tipsScoreVersion;
	}

	public String getTips() {
		return StringHelper.nullToEmpty(tips);
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getScore_all() {
		return score_all;
	}

	public void setScore_all(int score_all) {
		this.score_all = score_all;
	}

	public int getScore_plus() {
		return score_plus;
	}

	public void setScore_plus(int score_plus) {
		this.score_plus = score_plus;
	}

	public int getScore_reduce() {
		return score_reduce;
	}

	public void setScore_reduce(int score_reduce) {
		this.score_reduce = score_reduce;
	}
}
