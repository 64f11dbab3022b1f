/*
 * Forum board tags, each mapping an integer code and a short tag string to a constant; fromCode
 * looks up by code and fromName by tag, both by linear scan returning null on no match.
 */
package com.melvevan.libs.forum;

import android.text.TextUtils;

//板块标签ID
public enum ChannelTag {

    baPiBa(0, "kbg"),
    xinRenBaoDao(1, "xrbd"),
    baoZhaoZhuanQu(2, "bzzq"),
    tuCaoQianRen(3, "tcqr"),
    lianAiKeTang(4, "lakt"),
    woYaoTuoDan(5, "wytd"),
    shiLianJiZhongYing(6, "sljzy"),
    xiuEnAi(7, "xeabps"),
    paPaPa(8, "pppnxs"),
    qingGanWenDa(9, "qgwd"),
    shengKong(10, "sk"),
    tongXingCaiYouAi(11, "txcya"),
    youXi(12, "yx"),
    dongMan(13, "dm"),
    gouDaJiQiao(14, "gdjq"),
    guiGuShi(15, "ggs"),
    jqqd(16, "jqqd"),
    /**
     * Codes jump from 16 to 19, so fromCode(17) and fromCode(18) return null.
     */
    jzdm(19, "jzdm");

    public int code;
    public String tag;

    ChannelTag(int code, String tag) {
        this.code = code;
        this.tag = tag;
    }

    public static ChannelTag fromCode(int code) {
        for (ChannelTag type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    public static ChannelTag fromName(String name){
        for (ChannelTag channelTag : values()){
            // TextUtils.equals tolerates null, and every tag is non-null, so a null name falls
            // through to null.
            if (TextUtils.equals(name,channelTag.tag)){
                return channelTag;
            }
        }
        return null;
    }
}
