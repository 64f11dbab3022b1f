package com.selvolio.needu.module.chat.helper;

import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.module.BaseActivity;

/**
 * 抽奖与召唤礼物的统计：每一步（打开、开始、结果、关闭）记一条 Analytics 事件。
 * position 为 -1 表示不区分位置，value 为奖池类型或次数，step 为步骤编号。
 */
public class LotteryStatHelper {

    public static void report(BaseActivity activity, int position, int value, int step) {
        track("lottery", activity, position, value, String.valueOf(step));
    }

    public static void statSummon(BaseActivity activity, int position, int summonType, int step) {
        track("summon", activity, position, summonType, String.valueOf(step));
    }

    public static void statSummonResult(BaseActivity activity, int position, int summonType, int step, int success) {
        track("summon_result", activity, position, summonType, step + "," + success);
    }

    private static void track(String ctype, BaseActivity activity, int position, int value, String step) {
        String page = activity == null ? "" : activity.getClass().getSimpleName();
        Analytics.getInstance().track("stat", ctype, page + "," + position + "," + value + "," + step, 1);
    }
}
