/*
 * Decides, after login, whether to send the user to the phone-binding page or on to the main page,
 * based on a per-user bind status kept in a cache. getBindStatus derives that status from the
 * session and the cache. handleForceBindConfig and handleForceBindValue write it from server data
 * through saveBindStatus. The two check methods read it to pick a route, and ask the server again
 * through BindPhoneHelper when the cached value is -1. Each route of the check methods ends by
 * finishing the calling activity and calling ConfigUtil.refreshDailyState.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.ui.StartActivity;
import com.selvolio.needu.module.user.ui.BindPhoneActivity;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.NumberParser;

public class BindPhoneNavigator {
    /**
     * 绑定状态缓存键前缀
     */
    public static final String STATUS_NOT_LOGGED_IN = "check_phone_";
    /**
     * Values read by the check methods: 1 sends the user to binding, -1 (also the fallback when
     * nothing is cached) triggers a server query, -2 means no logged-in user, and 2 means the
     * account already has a phone.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_NEED_BIND = -2;
    public static final int STATUS_BOUND = -1;

    /**
     * 0 leads to the binding page only when it is read after the server query in the check
     * methods; read beforehand, it goes to the main page like any other value.
     */
    public static final int STATUS_FORCE_BIND = 0;
    public static final int STATUS_HAS_PHONE = 2;

    /**
     * A cached 1 goes straight to binding with mode 1, a -1 runs the server query and then reads
     * the status again, and any other value (0, -2, 2) goes to the main page.
     */
    public static void bindPhoneCheck(final BaseActivity activity) {
        int status = getBindStatus();
        if (status == STATUS_PENDING) {
            redirectToBindPhone(activity, true, STATUS_PENDING);
        } else if (status == STATUS_BOUND) {
            // The callback re-reads the cached status once the query is done, so it acts on
            // whatever value is stored by then; 0 at that point opens binding with mode 2.
            BindPhoneHelper.checkBindPhoneWithLoading(null, new BindPhoneHelper.BindPhoneNextAction(null) {
                @Override
                public void action() {
                    int status = getBindStatus();
                    if (status == STATUS_PENDING) {
                        redirectToBindPhone(activity, true, STATUS_PENDING);
                    } else if (status == STATUS_FORCE_BIND) {
                        redirectToBindPhone(activity, true, 2);
                    } else {
                        navigateToMainAndFinish(activity, true);
                    }
                }
            }, false);
        } else {
            navigateToMainAndFinish(activity, true);
        }
    }

    /**
     * 与 {@link #bindPhoneCheck} 相同，但查询时传入当前页面
     */
    public static void bindPhoneCheckInActivity(final BaseActivity activity) {
        int status = getBindStatus();
        if (status == STATUS_PENDING) {
            redirectToBindPhone(activity, true, STATUS_PENDING);
        } else if (status == STATUS_BOUND) {
            // Unlike bindPhoneCheck, the current activity is handed to both the query and its
            // callback; the routing around it is the same.
            BindPhoneHelper.checkBindPhoneWithLoading(activity, new BindPhoneHelper.BindPhoneNextAction(activity) {
                @Override
                public void action() {
                    int status = getBindStatus();
                    if (status == STATUS_PENDING) {
                        redirectToBindPhone(activity, true, STATUS_PENDING);
                    } else if (status == STATUS_FORCE_BIND) {
                        redirectToBindPhone(activity, true, 2);
                    } else {
                        navigateToMainAndFinish(activity, true);
                    }
                }
            }, false);
        } else {
            navigateToMainAndFinish(activity, true);
        }
    }

    /**
     * True for 1 and -1, so a logged-in user without a phone and with no cached entry counts as
     * needing binding.
     */
    public static boolean needsBindPhone() {
        int status = getBindStatus();
        return status == STATUS_PENDING || status == STATUS_BOUND;
    }

    private static void navigateToMainAndFinish(BaseActivity activity, boolean needFinish) {
        navigateToMain(activity, needFinish);
        ConfigUtil.refreshDailyState();
    }

    private static void navigateToMain(BaseActivity activity, boolean needFinish) {
        // When Main is already in the page stack, the current page is finished first and the
        // existing Main is brought forward. Otherwise a new Main is started and the current page
        // is finished after it.
        if (PageStack.containsClass(Main.class)) {
            if (needFinish) {
                PageStack.finish(activity);
            }
            StartActivity.bringToFrontOrStart(activity);
        } else {
            activity.startActivity(new Intent(activity, Main.class));
            if (needFinish) {
                PageStack.finish(activity);
            }
        }
    }

    /**
     * Opens the binding page in the given mode (or Main if a phone is present), finishes the
     * current page, then refreshes daily state.
     */
    private static void redirectToBindPhone(BaseActivity activity, boolean needFinish, int status) {
        openBindPhoneOrMain(activity, true, status);
        ConfigUtil.refreshDailyState();
    }

    public static int getBindStatus() {
        // Without a uid or user object, the result is -2 and the cache is not read at all.
        if (UserSession.userUid == 0 || UserSession.currentUser == null) {
            return STATUS_NEED_BIND;
        } else if (UserSession.hasPhone()) {
            return STATUS_HAS_PHONE;
        } else {
            // The lookup passes a 24-hour window (86,400,000 ms). An empty result falls back to
            // "-1", which is STATUS_BOUND.
            String sb = CacheHelper.getInstance().loadCacheWithinKey(BbsSection.bindPhoneTag.code,
                    new TypeReference<String>() {
                    }, 24 * 60 * 60 * 1000L,
                    STATUS_NOT_LOGGED_IN + UserSession.getUidString());
            if (TextUtils.isEmpty(sb)) sb = STATUS_BOUND + "";
            // Example: a cached "1" parses to 1 and sends the user to binding.
            return NumberParser.getInstance().parseInt(sb);
        }
    }

    public static boolean saveBindStatus(int status) {
        // Returns false and stores nothing without a logged-in user, since the key needs the uid.
        if (UserSession.userUid == 0 || UserSession.currentUser == null) {
            return false;
        }
        // The int is stored as its JSON text, e.g. 1 becomes "1", which getBindStatus parses back.
        CacheHelper.getInstance().saveCacheWithKey(BbsSection.bindPhoneTag.code,
                JSONObject.toJSONString(status), STATUS_NOT_LOGGED_IN + UserSession.getUidString());
        return true;
    }

    public static void handleForceBindConfig(JSONObject jsonObject, String bindPhoneToken) {
        if (jsonObject == null) {
            return;
        }
        // A missing force_bind key counts as 0.
        int forceBind = 0;
        if (jsonObject.containsKey("force_bind")) {
            forceBind = jsonObject.getIntValue("force_bind");
        }
        handleForceBindValue(forceBind, bindPhoneToken);
    }

    public static void handleForceBindValue(int forceBind, String bindPhoneToken) {
        int status = forceBind;
        // A non-empty bind token overrides the server flag: force_bind 1 with a token stores 2,
        // and without a token stores 1.
        if (!TextUtils.isEmpty(bindPhoneToken)) {
            status = STATUS_HAS_PHONE;
        }
        saveBindStatus(status);
    }

    public static void openBindPhoneOrMain(BaseActivity activity, boolean needFinish, int status) {
        // If the session already has a phone, the mode is ignored and Main opens instead of the
        // binding page.
        if (UserSession.hasPhone()) {
            Intent intent = new Intent(activity, Main.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            intent.putExtra("mode", status);
            activity.startActivity(intent);
        }
        if (needFinish) {
            PageStack.finish(activity);
        }
    }
}
