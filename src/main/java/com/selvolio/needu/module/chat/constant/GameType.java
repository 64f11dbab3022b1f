/*
 * Holds string game type keys and a check for their voice variants, each voice key being a base
 * key with the shared suffix appended.
 */
package com.selvolio.needu.module.chat.constant;

import android.text.TextUtils;

/**
 * @className GameType
 * @description 游戏类型
 */
public class GameType {

    public final static String voiceSuffix = "_voice";
    public final static String drawType = "draw";
    public final static String truthType = "truth";
    public final static String truth2Type = "truth2";
    public final static String pkgameType = "pkgame";
    public final static String adventureType = "adventure";
    public final static String drawVoiceType = drawType + voiceSuffix;
    public final static String truthVoiceType = truthType + voiceSuffix;
    public final static String truth2VoiceType = truth2Type + voiceSuffix;
    public final static String adventureVoiceType = adventureType + voiceSuffix;
    public final static String whoIsSpyType = "who_is_spy";
    public final static int luckyDrawId   = 1016;

    /**
     * 是否是多媒体语音播放类型
     */
    public static boolean isVoiceType(String gametype) {
        // TextUtils.isEmpty covers both null and the empty string, so either gives false;
        // otherwise the suffix decides, e.g. truth_voice gives true while truth or who_is_spy
        // gives false.
        return !TextUtils.isEmpty(gametype) && gametype.endsWith(voiceSuffix);
    }
}
