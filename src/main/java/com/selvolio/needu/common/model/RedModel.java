/*
 * Carries one red-dot badge entry (a key, its display text and a sequence number) and turns it
 * into a RedPointCount for the badge views. The count is parsed from the text, and the circle flag
 * is either passed in by the caller or, in showRedPoint, derived from whether the text is empty.
 */
package com.selvolio.needu.common.model;

import android.text.TextUtils;
import android.widget.TextView;

import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.module.common.helper.BadgeViewHelper;

import java.io.Serializable;

/**
 * @ClassName RedModel
 * @Description 红点数据模型
 */
public class RedModel implements Serializable {

    public static final String KEY_ACT_CENTER = "act_center";// 活动中心key
    public static final String KEY_HAREM_ENTRY = "harem_entry";// 后宫入口key

    private String redKey;
    private String redText; // 显示的文案
    private long seq;

    public String getRedKey() {
        return redKey;
    }

    public void setRedKey(String redKey) {
        this.redKey = redKey;
    }

    public String getRedText() {
        return redText;
    }

    public void setRedText(String redText) {
        this.redText = redText;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    /**
     * The caller decides the circle flag: isPoint is copied as is into the circle count, beside
     * the count parsed from redText.
     */
    public RedPointCount toRedPointValue(int isPoint) {
        RedPointCount redPointCount = new RedPointCount();
        redPointCount.setCount(NumberParser.getInstance().parseInt(getRedText()));
        redPointCount.setCircleCount(isPoint);
        return redPointCount;
    }

    /**
     * A null model leaves the view untouched. An empty or null text sets the circle count to 1,
     * asking for a plain dot; any other text sets it to 0, so the parsed number is shown.
     */
    public static void showRedPoint(TextView textView, RedModel redModel) {
        if (redModel == null) {
            return;
        }
        RedPointCount redPointCount = new RedPointCount();
        redPointCount.setCount(NumberParser.getInstance().parseInt(redModel.getRedText()));
        redPointCount.setCircleCount(TextUtils.isEmpty(redModel.getRedText()) ? 1 : 0);
        BadgeViewHelper.bindUnreadBadge(textView, redPointCount);
    }
}
