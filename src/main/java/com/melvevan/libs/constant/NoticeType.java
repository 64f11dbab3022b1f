/*
 * Notice kinds with non-contiguous codes 1 to 9, 31, 34 and 35; fromValue scans every constant, so
 * fromValue(10) or fromValue(33) returns null, and a null Integer throws. pageRecTips has an empty
 * label.
 */
package com.melvevan.libs.constant;

public enum NoticeType {
    subjectlist(1, "话题列表"),
    announcement(2, "公告"),
    treasureRank(3, "财富榜"),
    charmRank(4, "魅力榜"),
    allTreasureRank(5, "土豪总榜"),
    allCharmRank(6, "魅力总榜"),
    pageRecTips(7, ""),
    music(8, "添加的音乐"),
    getRedTime(9, "领取红包剩余时间"),
    localMusic(31, "本地音乐"),
    roomDayRank(34, "日榜"),
    roomTotalRank(35, "总榜");

    public Integer value;
    public String label;

    NoticeType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static NoticeType fromValue(Integer value) {
        for (NoticeType t : NoticeType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
