/*
 * Shows a centred penalty notice whose title counts down the remaining seconds, and closes it when
 * the count reaches zero. Callers set the duration with setUploadImagePenaltyTime before show().
 * Each show() clears the dismissed flag, rewrites both texts and starts a fresh timer. dismiss(),
 * whether called from the button, the timer or elsewhere, sets the flag and cancels the timer, so
 * a timer that finishes later does not dismiss the dialog again.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.DateTimeUtils;

import java.lang.ref.SoftReference;

public class UploadImagePenaltyTimeDialog extends Dialog {

    private int rootWidth = (int) (AppInitializer.getInstance().screenWidth * 8.0f / 10.0f);
    private SoftReference<Context> mContextRef;

    /**
     * Penalty length in seconds; the timer runs for time * 1000 ms, so 90 gives a 90 000 ms
     * countdown ticking once a second.
     */
    private long time;
    private TextView tvTitle, tvContent;
    private Button btnKnow;
    private CountDownTimer mCountDownTimer;
    /**
     * Set by dismiss and cleared by show, so onFinish does nothing once the dialog has already
     * been closed.
     */
    private boolean dismissTag = false;

    public UploadImagePenaltyTimeDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContextRef = new SoftReference<Context>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LinearLayout.inflate(mContextRef.get(),
                R.layout.dialog_upload_image_penalty_time, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                rootWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(contentView, params);
        contentView.setBackgroundResource(R.drawable.common_layout_stroke_corner_white);

        tvTitle = (TextView) findViewById(R.id.tv_penalty_time_title);
        tvContent = (TextView) findViewById(R.id.tv_penalty_time_content);
        btnKnow = (Button) findViewById(R.id.btn_penalty_time);

        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setUploadImagePenaltyTime(long time) {
        this.time = time;
    }

    @Override
    public void show() {
        // super.show() comes first because on the first show it runs onCreate, which creates the
        // text views that setDialogView writes to.
        super.show();
        dismissTag = false;
        setDialogView();
        startCountDownTimer();
    }

    private void setDialogView() {
        if (tvTitle != null) {
            tvTitle.setText(mContextRef.get().getString(R.string.hint_upload_image_penalty_time_title_, DateTimeUtils.formatSecondsToClock((int) time)));
        }
        if (tvContent != null) {
            tvContent.setText(mContextRef.get().getString(R.string.hint_upload_image_penalty_time_content));
        }
    }

    private void startCountDownTimer() {
        // Cancels the timer left from an earlier show before a new one replaces it, so only one
        // countdown updates the title.
        cancelCountDownTimer();
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvTitle != null) {
                    // Remaining seconds are truncated, so 89 500 ms shows as 89.
                    tvTitle.setText(mContextRef.get().getString(R.string.hint_upload_image_penalty_time_title_, DateTimeUtils.formatSecondsToClock((int) (millisUntilFinished / 1000))));
                }
            }

            @Override
            public void onFinish() {
                if (dismissTag) {
                    return;
                }
                dismiss();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        dismissTag = true;
        cancelCountDownTimer();
        super.dismiss();
    }

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

}
