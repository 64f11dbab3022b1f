/*
 * Schedules one delayed "match.lead.autoRequestMatch" request for the signed-in user, within
 * limits kept in MMKV under per-user keys. schedule checks, in order: the gap since the last
 * counted attempt, how recently the user registered, today's attempt count and the shared pending
 * flag. If all pass, it posts this Runnable to the main thread after RETRY_DELAY_MS. run sends the
 * request. Success, or a failure with a positive error code, stores the attempt time and raises
 * today's count, and every outcome clears pending.
 */
package com.selvolio.needu.module.lover.helper;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 恋爱神匹配触发，注册三天内的用户，延迟5秒后请求，每天最多2次
 */
public class LoveGodMatchTask implements Runnable {
    public static final int MAX_DAILY_COUNT = 2;
    public static final long RETRY_DELAY_MS = 5000L;
    public static final String KEY_PREFIX = "loveGodMatch_";
    public static final long THREE_DAYS_MS = 259200000L;
    /**
     * Static, so it is shared by every instance. It blocks a second schedule while any instance is
     * waiting to run or has a request in flight.
     */
    public static boolean pending;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The key includes the formatted current date, so the count starts again at 0 on a new date.
     */
    private String getDailyCountKey() {
        return KEY_PREFIX + UserSession.getUidString() + "_"
                + DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
    }

    private String getLastTimeKey() {
        return KEY_PREFIX + UserSession.getUidString() + "_lastTime";
    }

    public void schedule() {
        if (UserSession.currentUser == null) {
            return;
        }
        long lastTime = MmkvUtils.getLong3(getLastTimeKey(), 0);
        // Math.abs also treats a clock set backwards as too recent. A stored time of 0, meaning
        // nothing recorded, passes this check.
        if (Math.abs(System.currentTimeMillis() - lastTime) < 305000L) {
            return;
        }
        // The registration time is formatted to a date string and parsed back, so the window is
        // measured from that parsed date. A user outside the window is logged and skipped.
        String date = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), UserSession.currentUser.getRegister_time());
        long time = DateTimeUtils.parseDateMillis(date);
        if (System.currentTimeMillis() >= time && System.currentTimeMillis() <= time + THREE_DAYS_MS) {
        } else {
            CcpLogHelper.error("wx", "老用户注册时间：" + date);
            return;
        }
        int count = MmkvUtils.getInt3(getDailyCountKey(), 0);
        if (count >= MAX_DAILY_COUNT) {
            CcpLogHelper.error("wx", "今天已经上报的次数：" + count);
            return;
        }
        if (pending) {
            return;
        }
        // Set before posting, so repeated schedule calls during the delay post nothing more.
        pending = true;
        handler.postDelayed(this, RETRY_DELAY_MS);
    }


    /**
     * Removes only a post that has not yet run. A request already sent still completes and updates
     * the counters.
     */
    public void cancel() {
        pending = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        CcpLogHelper.error("wx", "三天内新用户开始执行：loveGod run - ");
        RequestParams params = new RequestParams();
        params.setPath("match.lead.autoRequestMatch");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject rsp, Object bindObj) throws Exception {
                CcpLogHelper.error("wx", "loveGod success");
                MmkvUtils.putLong3(getLastTimeKey(), System.currentTimeMillis());
                // Reads, increments and writes the current date's key. With a stored 1 this writes
                // 2, after which schedule stops for that date.
                MmkvUtils.putInt3(getDailyCountKey(), MmkvUtils.getInt3(getDailyCountKey(), 0) + 1);
                pending = false;
            }

            @Override
            public void onFail(JSONObject rsp, int errCode, String errMsg) throws Exception {
                CcpLogHelper.error("wx", "loveGod fail:" + errCode + "," + errMsg);
                // Failures with a code of zero or less are not counted, so they neither start the
                // gap nor use up the daily limit.
                if (errCode > 0) {
                    MmkvUtils.putLong3(getLastTimeKey(), System.currentTimeMillis());
                    MmkvUtils.putInt3(getDailyCountKey(), MmkvUtils.getInt3(getDailyCountKey(), 0) + 1);
                }
                pending = false;

            }
        }.useDependContext(false, null).useLoading(false));
    }
}
