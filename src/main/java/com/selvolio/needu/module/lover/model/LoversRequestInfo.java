/*
 * Describes one incoming request from another user: the sender's id, nickname and avatar, the
 * reason text and an acceptance state. Some getters adjust the stored values for display.
 */
package com.selvolio.needu.module.lover.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class LoversRequestInfo implements Serializable
{
    private int uid;

    private String nickname;

    /**
     * Starts at -1 rather than 0, so an object whose sex was never set can be told apart from one
     * set to 0.
     */
    private int sex = -1;

    private String headimgurl;

    private int accept_state;

    private String reason; //理由

    public String getNickname()
    {
        // Wraps the nickname with BidiFormatter using a left-to-right heuristic, so the returned
        // string can carry extra Unicode direction marks and may differ from what setNickname
        // stored.
        return BidiFormatter.getInstance().unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getHeadimgurl()
    {
        return StringHelper.nullToEmpty(headimgurl);
    }

    public void setHeadimgurl(String headimgurl)
    {
        this.headimgurl = headimgurl;
    }

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    public int getSex()
    {
        return sex;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public int getAccept_state()
    {
        return accept_state;
    }

    public void setAccept_state(int accept_state)
    {
        this.accept_state = accept_state;
    }

    public String getHeadimgSmallurl() {
        // indexOf returns -1 when "-icon" is absent, so a URL like a/b.jpg is converted by
        // WEUserInfo.getSmallHeadImageUrl, while a/b-icon.jpg (index 3) comes back as stored. A
        // null URL returns null, unlike getHeadimgurl.
        if (headimgurl != null && headimgurl.indexOf("-icon") <= 0) {
            return WEUserInfo.getSmallHeadImageUrl(headimgurl);
        }
        return headimgurl;
    }

    public String getReason()
    {
        return StringHelper.nullToEmpty(reason);
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

}
