// Stand-in for ToastUtils (com.hjq.toast): one shared toast with a text view, shown on the main
// thread, whose view, gravity and text the app sets.
package com.hjq.toast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static TextView textView;

    private ToastUtils() {
    }

    public static View getView() {
        ensureToast();
        return textView;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ensureToast();
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public static void show(int resId) {
        show(application().getText(resId));
    }

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable showIt = new Runnable() {
            @Override
            public void run() {
                ensureToast();
                toast.cancel();
                textView.setText(text);
                toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            MAIN.post(showIt);
        }
    }

    private static synchronized void ensureToast() {
        if (toast != null) {
            return;
        }
        Context context = application();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setBackgroundColor(0xCC000000);
        toast = new Toast(context);
        toast.setView(textView);
    }

    /** The app never hands its context over, so the running application is looked up. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
