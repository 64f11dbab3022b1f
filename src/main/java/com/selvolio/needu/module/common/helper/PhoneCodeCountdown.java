/*
 * Requests an SMS verification code for a phone number, then turns a TextView into a countdown
 * button. requestCode disables the view and sends the request. On success, a java.util.Timer runs
 * CountdownTask once a second; the task decrements secondsLeft on the timer thread and posts text,
 * color and clickable changes to the main handler. When the count reaches zero the timer is
 * cancelled and the text captured in the constructor is restored.
 */
package com.selvolio.needu.module.common.helper;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneCodeCountdown {

    public static final String PHONE_LOGIN_SMS = "phone_login_sms";
    public static final String PHONE_BIND_NEW = "phone_bind_new";
    public static final String PHONE_BIND_OLD = "phone_bind_old";
    public static final String PHONE_REMOVE_USER = "phone_remove_user";
    public static final String PHONE_REGISTER = "phone_register";
    public static final String FIND_PASSWD = "find_passwd";
    public static final String PHONE_UNBIND_THIRD = "phone_unbind_third";

    public static final String PHONE_REMOVE_USER_LEGACY = "phone_remove_user";

    boolean running = false;
    TextView codeButton;
    BaseActivity activity;
    int secondsLeft = 0;
    int disabledColor;
    int enabledColor;
    String defaultText;
    Timer timer;
    TimerTask timerTask;

    public PhoneCodeCountdown(BaseActivity act, TextView textView) {
        codeButton = textView;
        activity = act;
        enabledColor = ContextCompat.getColor(activity, R.color.main_qv);
        disabledColor = ContextCompat.getColor(activity, R.color.main_qv);
        // The text the view holds at construction is the text it shows again after every
        // countdown, so it must be set before this object is created.
        defaultText = textView.getText().toString();
    }

    public void setColors(int enabled, int disabled) {
        enabledColor = enabled;
        disabledColor = disabled;
    }

    private boolean isViewGone() {
        return activity == null || codeButton == null;
    }

    private void startCountdown(int seconds) {
        secondsLeft = seconds;
        timer = new Timer();
        timerTask = new CountdownTask(this);
        // The first tick comes after 100 ms, then one every 1000 ms. With seconds = 60, the first
        // tick shows "59s", and the sixtieth tick, about 59.1 s after start, re-enables the view.
        timer.schedule(timerTask, 100, 1000);
        running = true;
    }

    /**
     * TimerTask runs on the timer's own thread, so view changes are posted to the main handler
     * rather than applied directly.
     */
    private void updateButton(final String text, final int color, final boolean clickable) {
        AppInitializer.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                codeButton.setText(text);
                codeButton.setTextColor(color);
                codeButton.setClickable(clickable);
            }
        });
    }

    /**
     * The running guard means a call made before any countdown starts, while timer is still null,
     * does nothing.
     */
    private void stopTimer() {
        if (running && timer != null) {
            timer.cancel();
        }
    }

    /**
     * An empty phone returns before the view is touched. Otherwise the view stays unclickable
     * until the request fails or a started countdown ends. With seconds of zero or less, a success
     * starts no countdown and nothing here makes the view clickable again.
     */
    public void requestCode(String phone, String type, final int seconds) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        codeButton.setClickable(false);

        RequestParams params = new RequestParams();
        params.setPath("system.phoneCode");
        params.addSignKey("smDeviceId");
        params.putParam("phone", phone)
                .putParam("smDeviceId", AppInitializer.getDeviceFingerprint())
                .putParam("type", type);

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                if (seconds > 0) {
                    startCountdown(seconds);
                }
            }

            @Override
            public void onFail(JSONObject response, int code, String msg) throws Exception {
                // A failure re-enables the view so the user can retry, and shows the server's
                // message.
                codeButton.setClickable(true);
                CommonUtils.showToast(msg);
            }
        };
        handler.useLoading(false).useDependContext(true, activity);

        RequestManager.getInstance().send(params, handler);
    }

    public void onCleared() {
    }

    /**
     * Holds its owner through a WeakReference, so the scheduled task alone does not keep the
     * countdown, its activity or its view reachable.
     */
    static class CountdownTask extends TimerTask {
        WeakReference<PhoneCodeCountdown> ownerRef;

        public CountdownTask(PhoneCodeCountdown owner) {
            ownerRef = new WeakReference<PhoneCodeCountdown>(owner);
        }

        @Override
        public void run() {
            // If the owner has been collected, the task returns without cancelling the timer. If
            // the activity or view reference is null, it cancels the timer and stops.
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            if (ownerRef.get().isViewGone()) {
                ownerRef.get().stopTimer();
                return;
            }
            ownerRef.get().secondsLeft--;
            if (ownerRef.get().secondsLeft <= 0) {
                ownerRef.get().stopTimer();
                ownerRef.get().updateButton(ownerRef.get().defaultText,
                        ownerRef.get().enabledColor, true);
            } else {
                ownerRef.get().updateButton(ownerRef.get().secondsLeft + "s",
                        ownerRef.get().disabledColor, false);
            }
        }
    }
}
