/*
 * A dialog for recording a voice clip, playing it back and handing it to a listener. onCreate
 * plays a hint clip through one VoiceCardHelper and wires a VoiceRecordHelper to the long-press
 * button. When a recording finishes, its path and its length rounded up to seconds are stored, and
 * a second VoiceCardHelper shows the clip in place of the hint. Reset clears the clip and brings
 * the hint back. Complete dismisses the dialog and passes the length and path to the
 * VoiceCompleteListener. The recorder's static cap is set to 30000 ms in onCreate and to 60000 ms
 * in dismiss, where both helpers are also released.
 */
package com.selvolio.needu.module.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.audio.AudioRecorder;
import com.selvolio.needu.module.bbs.helper.VoiceRecordHelper;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.lover.constant.InterestTag;

import java.io.File;
import java.lang.ref.SoftReference;

public class CreateVoiceCardDialog extends Dialog implements View.OnClickListener {
    private SoftReference<Context> contextRef;
    /**
     * The constructor only changes this for the kge code, to the same drawable, so every code
     * shows this picture. hintVoiceRes stays 0 for any other code.
     */
    private int backgroundRes = R.drawable.bg_kge_card;
    private int hintVoiceRes;

    private ImageView ruleView;
    private ImageView closeView;
    private FrameLayout hintGroup;
    private TextView completeView;
    private TextView resetView;
    private FrameLayout voiceGroup;
    private View hintLayout;
    private View voiceContent;
    private View voiceButton;
    private TextView voiceHintView;

    private VoiceRecordHelper recorder;
    // 录音完成后的本地音频路径
    private String filePath;
    // 时长
    private int duration;
    private MediaPlayNewHelper mediaHelper;
    // 录音文件播放解析器
    private VoiceCardHelper recordPlayer;
    // 提示语播放解析器
    private VoiceCardHelper hintPlayer;
    /**
     * Receives the length and path on complete; when it is null, complete only dismisses the
     * dialog.
     */
    private VoiceCompleteListener callback;

    public CreateVoiceCardDialog(Context context, MediaPlayNewHelper mediaHelper, int code) {
        super(context, R.style.FullDialogStyle);
        contextRef = new SoftReference<>(context);
        this.mediaHelper = mediaHelper;
        if (code == InterestTag.kge.code) {
            backgroundRes = R.drawable.bg_kge_card;
            hintVoiceRes = R.raw.hint_voice;
        }
    }

    public void setCallback(VoiceCompleteListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LinearLayout.inflate(contextRef.get(), R.layout.dialog_create_voice_card, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppInitializer.getInstance().screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, layoutParams);
        setCanceledOnTouchOutside(false);

        ruleView = findViewById(R.id.iv_create_voice_card_rule);
        closeView = findViewById(R.id.iv_create_voice_card_close);
        hintGroup = findViewById(R.id.fl_voice_hint_group);
        completeView = findViewById(R.id.tv_create_voice_card_complete);
        resetView = findViewById(R.id.tv_create_voice_card_resert);
        hintLayout = findViewById(R.id.ly_create_voice_hint);
        voiceContent = findViewById(R.id.fl_create_voice_card_voice_content);
        voiceGroup = findViewById(R.id.voice_group);
        voiceButton = findViewById(R.id.iv_voice_btn);
        voiceHintView = findViewById(R.id.tv_voice_hint);

        ruleView.setImageResource(backgroundRes);

        recordPlayer = new VoiceCardHelper(contextRef.get(), mediaHelper);
        // Both players get half the screen width and text size 16.
        recordPlayer.setProgressWidth(AppInitializer.getInstance().screenWidth / 2);
        recordPlayer.setTextSize(16);

        hintPlayer = new VoiceCardHelper(contextRef.get(), mediaHelper);
        hintPlayer.setProgressWidth(AppInitializer.getInstance().screenWidth / 2);
        hintPlayer.setTextSize(16);

        // The raw resource id is passed as a string in place of a path. 15 uses the same unit as
        // duration, which recordDone stores in seconds.
        hintPlayer.showVoiceCard(hintGroup, hintVoiceRes + "", 15L);


        // MAX_DURATION_MS is a static field, so while this dialog is open the 30000 ms cap also
        // applies to any other AudioRecorder use.
        AudioRecorder.MAX_DURATION_MS = 30000;
        recorder = new VoiceRecordHelper((ViewGroup) contentView);
        // Set alongside the 30000 ms cap, so the minimum is taken as milliseconds.
        recorder.setMinDuration(5000);
        int[] hints = new int[]{R.string.record_voice_long_press, R.string.voice_down, R.string.voice_cancel};
        recorder.bindTouch(voiceButton, voiceHintView, hints);
        recorder.setListener(new VoiceRecordHelper.RecordListener() {
            // Each finished recording bumps this, so the next one is written under a new name:
            // 0.mp3, then 1.mp3, and so on. Reset does not rewind it.
            int fileIndex = 0;

            @Override
            public String getFilePath() {
                return ImageUtil.getVoicePath(fileIndex + ".mp3");
            }

            @Override
            public void recordDone(String filePath) {
                fileIndex++;
                CreateVoiceCardDialog.this.filePath = filePath;
                // getDuration is in milliseconds and is rounded up: 5200 becomes 5.2, which
                // becomes 6 seconds.
                CreateVoiceCardDialog.this.duration = (int) Math.ceil(recorder.getDuration() / 1000.0f);
                showRecordedState();
            }

            @Override
            public boolean intercepteStart() {
                onRecordStart();
                // Returning false lets the recording go ahead; onRecordStart first hides the hint
                // and stops playback of an earlier clip.
                return false;
            }
        });

        closeView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        getWindow().setWindowAnimations(R.style.window_anim_translate_bottom);
    }

    private void onRecordStart() {
        ruleView.setVisibility(View.INVISIBLE);
        hintLayout.setVisibility(View.GONE);
        // 停止播放录音
        recordPlayer.stopPlaying();
    }

    private void showRecordedState() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The card is shown only for an http URL or an existing local file; otherwise the screen
        // stays as it is.
        if (CommonUtils.isHttpUrl(filePath) || new File(filePath).exists()) {
            showVoiceContent();
            recordPlayer.showVoiceCard(voiceGroup, filePath, duration);
        }
    }

    private void showVoiceContent() {
        ruleView.setVisibility(View.INVISIBLE);
        hintLayout.setVisibility(View.GONE);
        voiceButton.setVisibility(View.GONE);
        voiceHintView.setVisibility(View.GONE);
        voiceContent.setVisibility(View.VISIBLE);
    }

    private void showHintState() {
        ruleView.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.VISIBLE);
        voiceHintView.setVisibility(View.VISIBLE);
        voiceContent.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null checks cover a dismiss before onCreate has created the players.
        if (hintPlayer != null) {
            hintPlayer.release();
        }
        if (recordPlayer != null) {
            recordPlayer.release();
        }

        // Puts back the 60000 ms cap after the 30000 ms one set in onCreate.
        AudioRecorder.MAX_DURATION_MS = 60000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_create_voice_card_close:
                dismiss();
                break;
            case R.id.tv_create_voice_card_resert:
                resetRecording();
                break;
            case R.id.tv_create_voice_card_complete:
                // If nothing was recorded, or after a reset, duration is 0 and filePath is null or
                // empty, and they are passed on as they are.
                dismiss();
                if (callback != null) {
                    callback.onVoiceComplete(duration, filePath);
                }
                break;
        }
    }

    private void resetRecording() {
        // voiceGroup is only set in onCreate, so a reset before then does nothing.
        if (voiceGroup == null) {
            return;
        }
        // After this, a complete with no new recording reports an empty path and 0 seconds.
        filePath = "";
        duration = 0;
        voiceGroup.removeAllViews();
        showHintState();
        recordPlayer.stopPlaying();
    }

    public interface VoiceCompleteListener {
        void onVoiceComplete(int duration, String filePath);
    }

}
