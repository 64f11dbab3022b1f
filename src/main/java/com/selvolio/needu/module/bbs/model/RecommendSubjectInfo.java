/*
 * Holds the recommended subject lists: a guide list, a recommendation list and a count of followed
 * subjects. The two emptiness checks treat a null list the same as an empty one.
 */
package com.selvolio.needu.module.bbs.model;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐话题 实体
 */
public class RecommendSubjectInfo implements Serializable {
    /**
     * A plain count that defaults to 0 when absent.
     */
    private int follow_subject_cnt;

    private List<BbsSubject> guide_list;
	private List<BbsSubject> recom_list;


    public int getFollow_subject_cnt() {
        return follow_subject_cnt;
    }

    public void setFollow_subject_cnt(int follow_subject_cnt) {
        this.follow_subject_cnt = follow_subject_cnt;
    }

    public List<BbsSubject> getGuide_list() {
        return guide_list;
    }

    public void setGuide_list(List<BbsSubject> guide_list) {
        this.guide_list = guide_list;
    }

    public List<BbsSubject> getRecom_list() {
        return recom_list;
    }

    public void setRecom_list(List<BbsSubject> recom_list) {
        this.recom_list = recom_list;
    }

    /**
     * Looks only at recom_list, so it can report empty while guide_list still has entries;
     * isGuideEmpty covers that list.
     */
    public boolean isEmpty(){
		return recom_list == null || recom_list.isEmpty();
	}
    public boolean isGuideEmpty(){
        return guide_list == null || guide_list.isEmpty();
    }
}
