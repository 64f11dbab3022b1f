/*
 * A full-screen dialog holding a 0 to 100 volume SeekBar. The caller passes the starting value,
 * and onCreate inflates the layout sized to the screen and seeds the bar. The bar's listener keeps
 * volumeProgress current. Any touch release inside the dialog reports that value through the
 * optional listener and then dismisses the dialog.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;

import java.lang.ref.SoftReference;

public class MusicVolumeDialog extends Dialog {
    /**
     * The Context is held through a SoftReference, and onCreate inflates with whatever it refers
     * to at that time.
     */
    private SoftReference<Context> mContextRef;
    /**
     * Starts as the caller's value and is overwritten by every bar change. This is the number the
     * listener receives.
     */
    private int volumeProgress;
    private OnClickCallbcakVolumeListener mOnClickCallbcakVolumeListener;
    private SeekBar mSeekBar;

    public MusicVolumeDialog(Context context, int volumeProgress) {
        super(context, R.style.DialogStyle);
        this.volumeProgress = volumeProgress;
        mContextRef = new SoftReference<>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LinearLayout.inflate(mContextRef.get(), R.layout.dialog_music_volume, null);
        // The layout params take the full screen width and height from AppInitializer, so the
        // content covers the screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppInitializer.getInstance().screenWidth,
                AppInitializer.getInstance().screenHeight);
        lp.gravity = Gravity.TOP;
        setContentView(rootView, lp);

        mSeekBar = (SeekBar) findViewById(R.id.seekbar_music_volume);
        // With a max of 100 the range is 0 to 100, and SeekBar clamps a starting value outside it.
        mSeekBar.setMax(100);
        mSeekBar.setProgress(volumeProgress);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Records every change, whether from the user or from code.
                volumeProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Any ACTION_UP counts, including the end of a drag on the bar. The event is still passed
        // to super afterwards, so the bar sees the release before the dialog closes.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mOnClickCallbcakVolumeListener != null) {
                mOnClickCallbcakVolumeListener.volume(volumeProgress);
            }
            dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnClickCallbcakVolumeListener(OnClickCallbcakVolumeListener mOnClickCallbcakVolumeListener) {
        this.mOnClickCallbcakVolumeListener = mOnClickCallbcakVolumeListener;
    }

    public interface OnClickCallbcakVolumeListener {
        void volume(int volume);
    }
}
