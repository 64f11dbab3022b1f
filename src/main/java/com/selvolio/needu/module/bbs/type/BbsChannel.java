/*
 * Maps each board channel between a numeric code and a short string key. fromCode and fromKey scan
 * values() in declaration order and return the first match, or null when nothing matches. Codes
 * run 0 to 16, then 19 and 21, so 17, 18, 20 and every other number return null from fromCode.
 */
package com.selvolio.needu.module.bbs.type;

import android.text.TextUtils;

public enum BbsChannel {

    baPiBa(0, "kbg"), xinRenBaoDao(1, "xrbd"), baoZhaoZhuanQu(2, "bzzq"), tuCaoQianRen(3, "tcqr"), lianAiKeTang(4, "lakt"), woYaoTuoDan(5, "wytd"), shiLianJiZhongYing(6, "sljzy"),
    xiuEnAi(7, "xeabps"), paPaPa(8, "pppnxs"), qingGanWenDa(9, "qgwd"), shengKong(10, "sk"), tongXingCaiYouAi(11, "txcya"), youXi(12, "yx"), dongMan(13, "dm"), gouDaJiQiao(14, "gdjq"),
    guiGuShi(15, "ggs"), jqqd(16, "jqqd"), jzdm(19, "jzdm"), videoProfile(21, "zx");

    public int code;

    public String key;

    private BbsChannel(int code, String key) {
        this.code = code;
        this.key = key;
    }

    public static BbsChannel fromCode(int code) {
        BbsChannel[] types = values();
        for (BbsChannel type : types) {
            if (type.code == code) return type;
        }
        return null;
    }

    public static BbsChannel fromKey(String key) {
        BbsChannel[] types = values();
        for (BbsChannel type : types) {
            // TextUtils.equals accepts null, and no key is null, so fromKey(null) returns null
            // rather than throwing.
            if (TextUtils.equals(key, type.key)) return type;
        }
        return null;
    }

}
