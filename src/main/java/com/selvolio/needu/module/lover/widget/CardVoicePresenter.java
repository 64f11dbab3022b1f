/*
 * Updates a voice card's play icon, progress animation and seconds label as playback callbacks
 * arrive for an MUrl. Each handled callback asks the ViewProvider for the child view bound to that
 * url and does nothing when the provider or the view is null. onQueued and onCancel show the play
 * icon and the full length. onResume shows the stop icon, starts the animation and starts a
 * one-second countdown that writes to the shared timeView field. The length in seconds is the
 * second int of the url's parsed ext ids.
 */
package com.selvolio.needu.module.lover.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.phonetic.playback.UrlListener;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.module.common.widget.VoiceAnimView;

public class CardVoicePresenter implements UrlListener {

    /**
     * Supplies the card view for a url; when it is null every callback returns at once.
     */
    private ViewProvider listener;
    private CountDownTimer countDownTimer;
    /**
     * Label that the running countdown writes to. onResume points it at the current card, while
     * onQueued and onCancel use a local variable of the same name.
     */
    private TextView timeView;
    /**
     * Set by cancelTimer; onFinish calls cancelTimer only while this is still false.
     */
    private boolean cancelled = false;

    public CardVoicePresenter(ViewProvider listener) {
        this.listener = listener;
    }


    @Override
    public void onQueued(MUrl url) {
        if (listener == null) {
            return;
        }
        View view = listener.getPhoneticChildViews(url);
        if (view == null) {
            return;
        }
        ImageView playView = view.findViewById(R.id.iv_card_voice_play);
        VoiceAnimView voiceAnimView = view.findViewById(R.id.view_card_voice_progress);
        TextView timeView = view.findViewById(R.id.tv_card_voice_time);

        // UI
        playView.setImageResource(R.drawable.icon_cp_play_normal);
        // Whole seconds followed by a double quote mark, so a 15 second clip shows as 15".
        timeView.setText(getDuration(url) + "\"");
    }

    @Override
    public void onReady(MUrl url) {

    }

    @Override
    public void onStart(MUrl url) {
    }

    @Override
    public void onResume(MUrl url) {
        if (listener == null) {
            return;
        }
        View view = listener.getPhoneticChildViews(url);
        if (view == null) {
            return;
        }
        ImageView playView = view.findViewById(R.id.iv_card_voice_play);
        VoiceAnimView voiceAnimView = view.findViewById(R.id.view_card_voice_progress);
        timeView = view.findViewById(R.id.tv_card_voice_time);

        // UI
        playView.setImageResource(R.drawable.icon_cp_stop_pressed);
        // Seconds become milliseconds for both the animation and the timer, so 15 becomes 15000.
        int time = getDuration(url) * 1000;
        voiceAnimView.startAnim(time);


        // Only one countdown runs at a time; the previous card's timer is stopped before a new one
        // replaces it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so the division is an integer one and
                // truncates: 14600 ms left shows 14".
                timeView.setText((int) millisUntilFinished / 1000 + "\"");
            }

            @Override
            public void onFinish() {
                if (!cancelled) {
                    cancelTimer();
                }
            }
        };
        countDownTimer.start();

    }

    @Override
    public void onPause(MUrl url) {

    }


    @Override
    public void onCancel(MUrl url) {
        if (listener == null) {
            return;
        }
        View view = listener.getPhoneticChildViews(url);
        if (view == null) {
            return;
        }
        ImageView playView = view.findViewById(R.id.iv_card_voice_play);
        VoiceAnimView voiceAnimView = view.findViewById(R.id.view_card_voice_progress);
        TextView timeView = view.findViewById(R.id.tv_card_voice_time);

        // UI
        playView.setImageResource(R.drawable.icon_cp_play_normal);
        timeView.setText(getDuration(url) + "\"");
        voiceAnimView.stopAnim();
        cancelTimer();
    }

    private void cancelTimer() {
        cancelled = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onProgress(MUrl url, long position, int bufferPrecent) {

    }

    @Override
    public void onError(MUrl url) {
        if (listener == null) {
            return;
        }
        View view = listener.getPhoneticChildViews(url);
        if (view == null) {
            return;
        }
        CommonUtils.showToast("播放失败");
    }

    /**
     * 获取时长
     *
     * @param url 音频地址
     * @return 时长（秒）
     */
    private int getDuration(MUrl url) {
        int[] extInfo = PlayStateProgressListener.parseExtIds(url);
        // Index 1 is the length in seconds, so {7, 15} returns 15; a null array or one with fewer
        // than two values gives 0.
        if (extInfo != null && extInfo.length >= 2) {
            int playId = extInfo[0];
            return extInfo[1];
        }
        return 0;
    }
}
