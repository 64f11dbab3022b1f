/*
 * Event describing a chosen user: the uid, the nickname, a long verfyCode and the BaseActivity it
 * belongs to, all filled through setters after construction.
 */
package com.selvolio.needu.module.common.model.event;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.StringHelper;

public class ChooseUserEvent {
    private int chooseUid;
    private String nickname;
    private long verfyCode;

    /**
     * Holds a direct reference to the activity, so keeping this event alive also keeps that
     * activity alive.
     */
    private BaseActivity activity;

    public BaseActivity getActivity() {
        return activity;
    }


    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setChooseUid(int chooseUid) {
        this.chooseUid = chooseUid;
    }

    public int getChooseUid() {
        return chooseUid;
    }

    /**
     * A null nickname comes back as an empty string, wrapped by BidiFormatter with the LTR
     * heuristic, the same way as WebUserInfo.getNickname.
     */
    public String getNickname() {
        return BidiFormatter.getInstance().unicodeWrap(
                StringHelper.nullToEmpty(nickname),
                TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getVerfyCode() {
        return verfyCode;
    }

    public void setVerfyCode(long verfyCode) {
        this.verfyCode = verfyCode;
    }
}
