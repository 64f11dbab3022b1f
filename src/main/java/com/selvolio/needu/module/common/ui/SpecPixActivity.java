package com.selvolio.needu.module.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.selvolio.needu.PageStack;

import java.lang.ref.WeakReference;

/**
 * One-pixel page kept in front while the screen is off, so the process keeps foreground priority.
 * Opened on screen-off (WeBroadcastReceiver) and by the services' page check; closed on screen-on.
 * It is not a BaseActivity, so it needs no logged-in user.
 */
public class SpecPixActivity extends Activity implements PageStack.Page {

    private static WeakReference<SpecPixActivity> instanceRef;

    /**
     * Opens the page. Extras: "checkScreen" (default true) closes it at once when the screen is on.
     */
    public static void start(Context context, Bundle data) {
        Intent intent = new Intent(context, SpecPixActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }

    /**
     * Closes the page if it is open.
     */
    public static void close() {
        SpecPixActivity activity = instanceRef == null ? null : instanceRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceRef = new WeakReference<>(this);
        PageStack.push(this);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (getIntent().getBooleanExtra("checkScreen", true) && isScreenOn()) {
            finish();
        }
    }

    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isScreenOn();
    }

    @Override
    protected void onDestroy() {
        PageStack.remove(this);
        if (instanceRef != null && instanceRef.get() == this) {
            instanceRef = null;
        }
        super.onDestroy();
    }

    @Override
    public void finishThisPage() {
        finish();
    }
}
