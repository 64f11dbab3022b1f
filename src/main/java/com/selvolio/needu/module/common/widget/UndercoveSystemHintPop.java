/*
 * A popup that shows a title and a seconds countdown, held to the activity through a SoftReference
 * used while building the views. setDialogParams must come before showAsDropDown, which shows the
 * window, writes the title and starts a CountDownTimer that rewrites the countdown text every
 * second. When the timer ends it notifies the listener and dismisses the popup unless dismiss
 * already ran, and dismiss always cancels the timer.
 */
package com.selvolio.needu.module.common.widget;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.module.BaseActivity;

import java.lang.ref.SoftReference;

public class UndercoveSystemHintPop extends PopupWindow {

    private SoftReference<BaseActivity> mContextRef;
    private View rootView;
    private TextView tvTitle;
    private TextView tvCountDown;
    /**
     * Six tenths of the screen width, e.g. 1080px gives 648px.
     */
    private int rootWidth = (int) (AppInitializer.getInstance().screenWidth * 6 / 10f);

    private String title;
    private int second;

    private CountDownTimer mCountDownTimer;
    /**
     * Set to true by dismiss and reset to false on each show, so onFinish does not dismiss a popup
     * that is already closed.
     */
    private boolean dismissTag = false;
    private OnCountDownTimerOverListener mOnCountDownTimerOverListener;

    public void setOnCountDownTimerOverListener(OnCountDownTimerOverListener onCountDownTimerOverListener) {
        this.mOnCountDownTimerOverListener = onCountDownTimerOverListener;
    }

    public UndercoveSystemHintPop(BaseActivity context) {
        super(context);
        mContextRef = new SoftReference<>(context);
        initView();
    }

    private void initView() {
        rootView = LinearLayout.inflate(mContextRef.get(), R.layout.dialog_undercover_system_hint, null);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_uc_systemdialog_title);
        tvCountDown = (TextView) rootView.findViewById(R.id.tv_uc_systemdialog_countdown);
        setContentView(rootView);
        setWidth(rootWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setBackgroundDrawable(ContextCompat.getDrawable(mContextRef.get(), R.drawable.bg_corner_small_gray_qv));
    }

    public void setDialogParams(String title, int second) {
        this.title = title;
        this.second = second;
    }

    /**
     * Only this overload sets the title and starts the countdown.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        dismissTag = false;
        setDialogView();
        startCountDownTimer();
    }

    private void setDialogView() {
        if (tvTitle == null || tvCountDown == null) return;
        tvTitle.setText(title);
    }

    private void startCountDownTimer() {
        // Cancelling first keeps repeated shows from running two timers on the same text view.
        cancelCountDownTimer();
        // Runs for second × 1000 ms with 1s ticks; with second 0 the timer finishes right away.
        mCountDownTimer = new CountDownTimer(second * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 2999ms remaining shows "2s".
                if (tvCountDown != null) tvCountDown.setText((int) millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The listener runs before the popup is dismissed.
                if (mOnCountDownTimerOverListener != null) mOnCountDownTimerOverListener.timeOver();
                if (!dismissTag) dismiss();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Set before super.dismiss so a timer callback already in progress sees the popup as
        // closed.
        dismissTag = true;
        cancelCountDownTimer();
        super.dismiss();
    }

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

    public interface OnCountDownTimerOverListener {
        void timeOver();
    }
}
