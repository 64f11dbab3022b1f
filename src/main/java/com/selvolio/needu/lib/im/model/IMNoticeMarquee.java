/*
 * Marquee entry for a lucky-draw notice, built from Message.IMLuckDrawNoticeMarquee. It copies the
 * user, gift name, amount, gift URL and timing, and sets key to "IMNoticeMarquee". It declares its
 * own private uniqueId, and the overridden uniqueId accessors read and write that field. The
 * inherited uniqueId is therefore left at 0.
 */
package com.selvolio.needu.lib.im.model;

import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;

import com.selvolio.needu.module.common.helper.StringHelper;

public class IMNoticeMarquee extends IMMarquee {

    /** 发送者Uid */
    private int uid;
    /** 发送者昵称 */
    private String nickname;
    /** vgName */
    private String vgName;
    /** giftAmt */
    private int giftAmt;
    /** 唯一标识 */
    private long uniqueId;

    private String giftUrl;

    public IMNoticeMarquee(Message.IMLuckDrawNoticeMarquee marquee) {
        this.uid = marquee.getUid();
        this.nickname = marquee.getNickname();
        vgName = marquee.getVgName();
        giftAmt = marquee.getGiftAmt();
        createTime = marquee.getCreateTime();
        aliveTime = marquee.getAliveTime();
        uniqueId = marquee.getUniqueId();
        key = getClass().getSimpleName();

        giftUrl = marquee.getGiftUrl();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Passes the nickname through StringHelper.nullToEmpty, then wraps it with BidiFormatter using
     * the LTR heuristic. The wrap adds direction marks so that a right-to-left name does not
     * reorder the text around it. The result can therefore differ from the string given to
     * setNickname.
     */
    public String getNickname() {
        BidiFormatter bidiFormatter = BidiFormatter.getInstance();
        return bidiFormatter.unicodeWrap(StringHelper.nullToEmpty(nickname), TextDirectionHeuristicsCompat.LTR);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getVgName() {
        return vgName;
    }

    public void setVgName(String vgName) {
        this.vgName = vgName;
    }

    public int getGiftAmt() {
        return giftAmt;
    }

    public void setGiftAmt(int giftAmt) {
        this.giftAmt = giftAmt;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long getAliveTime() {
        return aliveTime;
    }

    @Override
    public void setAliveTime(long aliveTime) {
        this.aliveTime = aliveTime;
    }

    /**
     * These use the private uniqueId declared here, not the one inherited from IMMarquee.
     */
    @Override
    public long getUniqueId() {
        return uniqueId;
    }

    @Override
    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }
}
