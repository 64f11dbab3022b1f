/*
 * Runs press-and-hold voice recording on one view. Pressing starts the recorder into a path
 * supplied by the listener and shows a full-size record overlay in the container. Dragging up past
 * 100 dp marks the clip as cancelled, and releasing stops the recorder. The touch handler only
 * sets state; onComplete then reads it, discarding clips that are too short or cancelled and
 * passing the rest to listener.recordDone. setListener must come before any press, since it builds
 * the callback given to the recorder. The callback also refuses to record during a room, game,
 * call or voice match, and reports errors through one reused alert dialog.
 */
package com.selvolio.needu.module.bbs.helper;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.PermissionUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.audio.AudioRecorder;
import com.selvolio.needu.lib.task.MainThreadCallback;
import com.selvolio.needu.lib.task.TaskCallback;
import com.selvolio.needu.lib.audio.error.AudioException;
import com.selvolio.needu.lib.audio.error.RecordStartException;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.widget.RecordView;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.service.UndercoverService;

import java.io.File;

public class VoiceRecordHelper {

    /**
     * Carries a recorded file's path and duration.
     */
    public static class RecordResult {
        public String filePath;
        public float duration;
    }

    /**
     * intercepteStart can veto a press, getFilePath names the output file before each start, and
     * recordDone receives each clip that is kept.
     */
    public interface RecordListener {
        boolean intercepteStart();
        String getFilePath();
        void recordDone(String filePath);
    }

    /**
     * Set when the finger lifts and read afterwards in onComplete, which is where a clip is kept
     * or discarded.
     */
    public static final short STATE_NORMAL = 0;
    public static final short STATE_TOO_SHORT = 1;
    public static final short STATE_CANCEL = 2;

    /**
     * Set when the listener vetoes a press, so the move and up events of that same gesture are
     * ignored.
     */
    private boolean intercepted = false;
    /**
     * Upward drag distance, in pixels, beyond which the clip is cancelled; 100 dp is 300 px at
     * density 3.
     */
    private float cancelDistance = 0;
    private float touchStartY;
    /**
     * Clips shorter than this many milliseconds are discarded as too short.
     */
    private int minDuration = 1000;

    private View touchTarget;
    private TextView hintText;
    private ViewGroup container;
    private WeAlertDialog alertDialog;
    private View recordLayout;
    private RecordView recordView;
    private AudioRecorder recorder;
    private RecordListener listener;
    private Context context;

    private TaskCallback voiceCallback;

    private short state = STATE_NORMAL;
    /**
     * Hint string ids by index: 0 idle, 1 recording, 2 release to cancel; bindTouch may replace
     * them.
     */
    private int[] hintTexts = {R.string.voice_nomarl, R.string.voice_down, R.string.voice_cancel};

    public VoiceRecordHelper(ViewGroup container) {
        this.container = container;
        this.context = this.container.getContext();
        this.recorder = AudioRecorder.getInstance();
        cancelDistance = ViewUtils.dpToPx(context, 100);
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setListener(final RecordListener listener) {
        this.listener = listener;
        voiceCallback = new MainThreadCallback() {

            @Override
            public boolean isCancelled() {
                // 判断是否在房间、游戏房间或者声音匹配中，是则提示退出
                boolean showTips = true;
                String errorMsg = null;
                if (UndercoverService.isLogin) {
                    errorMsg = context.getString(R.string.tips_need_exit_undercover);
                } else if (InteractiveMicManager.getInstance().isActive()) {
                    errorMsg = context.getString(R.string.tips_interactive_mic_game_room_has);
                } else if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().getUid()))) {
                    errorMsg = context.getString(R.string.tips_interactive_mic_game_room_has);
                } else if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
                    errorMsg = context.getString(R.string.tips_need_exit_room);
                } else if (VoiceMatchService.hasLoveState()) {
                    errorMsg = context.getString(R.string.tips_need_exit_room);
                } else {
                    showTips = false;
                }
                if (showTips) {
                    dispatchError("", new AudioException(errorMsg));
                }
                return showTips;
            }

            @Override
            public void onStart(String filePath) {
                // Removes any file left at this path, so a reused name starts from an empty file.
                File oldFile = new File(filePath);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }

            @Override
            public void onComplete(String filePath) {

                // Without the hint view and overlay there is nothing to report to, so the clip is
                // discarded.
                if (hintText == null || recordLayout == null) {
                    deleteFile(filePath);
                    return;
                }

                hideRecordView();
                // The state comes from the finger-up; e.g. a 600 ms press with the default 1000 ms
                // minimum is too short and gets the toast.
                if (state == STATE_TOO_SHORT) {
                    CommonUtils.showToast("录音时间过短，请重试");
                    deleteFile(filePath);
                } else if (state == STATE_CANCEL) {
                    deleteFile(filePath);
                } else {
                    if (listener != null) {
                        listener.recordDone(filePath);
                    }
                }
            }

            @Override
            public void onError(String filePath, Exception cause) {
                deleteFile(filePath);

                if (hintText == null || recordLayout == null) {
                    return;
                }

                hideRecordView();
                // Permission and start failures open the permission dialog, an AudioException such
                // as the one from isCancelled shows its own text, and anything else shows a
                // generic failure.
                if (cause instanceof SecurityException || cause instanceof RecordStartException) {
                    showRecordError();
                } else if (cause instanceof AudioException){
                    showError(cause.getMessage());
                } else {
                    showError(context.getString(R.string.tips_record_failed));
                }
            }

            @Override
            public void onValue(double volume) {
                // Volume is mapped to six levels in steps of 8: 50 or less is 1, 58 is 2, 60 is 3,
                // and anything above 82 is 6.
                int level = 1;
                if (volume > 50 && volume <= 58) {
                    level = 2;
                } else if (volume > 58 && volume <= 66) {
                    level = 3;
                } else if (volume > 66 && volume <= 74) {
                    level = 4;
                } else if (volume > 74 && volume <= 82) {
                    level = 5;
                } else if (volume > 82) {
                    level = 6;
                }
                if (recordView != null)
                    recordView.updateVolume(level);
            }

            @Override
            public void onValue(long duration) {
                // Given elapsed milliseconds below the maximum, it toasts the seconds left rounded
                // up (7,500 ms left shows 8) and vibrates for 200 ms.
                if (context != null && duration < AudioRecorder.MAX_DURATION_MS) {
                    CommonUtils.showToast("还能再录"+ (int) Math.ceil((AudioRecorder.MAX_DURATION_MS - duration) / 1000f) + "秒");
                    Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(200);
                }
            }
        };
    }

    /**
     * 绑定录音点击事件
     */
    public void bindTouch(final View touchView, final TextView text, int[] texts) {
        // A replacement array is used only if it has exactly three entries; otherwise the defaults
        // stay.
        if (texts != null && texts.length == hintTexts.length) {
            this.hintTexts = texts;
        }
        this.touchTarget = touchView;
        this.touchTarget.setClickable(true);
        this.hintText = text;
        this.touchTarget.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchTarget == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // With no listener a press records nothing.
                        if (listener == null) {
                            break;
                        }
                        if (listener.intercepteStart()) {
                            intercepted = true;
                            break;
                        }
                        intercepted = false;
                        touchStartY = event.getY();
                        state = STATE_NORMAL;
                        hintText.setText(hintTexts[1]);

                        // Starts only when the recorder is idle; a second press during a recording
                        // just resets the hint and the state.
                        if (!recorder.isRecording()) {
                            String[] permissions = new String[] {
                                    Manifest.permission.RECORD_AUDIO};
                            // 没有录音权限
                            if (PermissionUtils.lacksAnyPermission(context, permissions)) {
                                PermissionUtils.showPermissionDeniedDialog(context,
                                        context.getString(R.string.permission_audio_tip), null);
                                break;
                            }
                            showRecordView();
                            String filePath = listener.getFilePath();
                            recorder.start(filePath, voiceCallback);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // A gesture vetoed on press never reaches stop.
                        if (intercepted) {
                            break;
                        }
                        hintText.setText(hintTexts[0]);
                        hideRecordView();
                        if (!recorder.isRecording()) {
                            break;
                        }
                        recorder.stop();
                        long duration = recorder.getDuration();
                        // The too-short check comes before the cancel check, so a quick upward
                        // flick counts as too short and gets that toast instead of being cancelled
                        // silently.
                        if (duration < minDuration) {
                            state = STATE_TOO_SHORT;
                        } else if (touchStartY - event.getY() > cancelDistance) {
                            state = STATE_CANCEL;
                        } else {
                            state = STATE_NORMAL;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (intercepted) {
                            break;
                        }

                        if (touchStartY - event.getY() > cancelDistance) {
                            hintText.setText(hintTexts[2]);
                        } else {
                            hintText.setText(hintTexts[1]);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Consuming every event keeps the view receiving the moves and the final up or
                // cancel.
                return true;
            }
        });

    }

    public void showRecordView() {
        if (container == null) {
            return;
        }

        // Inflated once and reused, and added back to the container if an earlier hide removed it.
        if (recordLayout == null) {
            recordLayout = LayoutInflater.from(context).inflate(R.layout.record, null);
            recordView = (RecordView)recordLayout.findViewById(R.id.record_voice_record_view);
        }

        if (recordLayout.getParent() == null) {
            container.addView(recordLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        recordLayout.setVisibility(View.VISIBLE);
    }

    public void hideRecordView() {
        if (container == null || recordLayout == null) {
            return;
        }
        recordLayout.setVisibility(View.GONE);
        // Also removed from the container, so showRecordView adds it back the next time.
        if (recordLayout.getParent() != null) {
            container.removeView(recordLayout);
        }
    }

    /**
     * Shares one dialog with showError, resetting its title, content and button on each call.
     */
    public void showRecordError() {
        if (this.alertDialog == null) {
            this.alertDialog = new WeAlertDialog(this.context, false);
        }
        this.alertDialog.setTitle(context.getString(R.string.tips_meessage));
        this.alertDialog.setContent(CommonUtils.getRecordPermissionTip());
        this.alertDialog.setRightButton(context.getString(R.string.close), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        this.alertDialog.show();
    }

    public void showError(String error) {
        if (this.alertDialog == null) {
            this.alertDialog = new WeAlertDialog(this.context, false);
        }
        this.alertDialog.setTitle(context.getString(R.string.tips_meessage));
        this.alertDialog.setContent(error);
        this.alertDialog.setRightButton(context.getString(R.string.close), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        this.alertDialog.show();
    }

    /**
     * Delegates to the recorder and is read after stop, so in recordDone it gives the length of
     * the clip that just finished.
     */
    public long getDuration() {
        return this.recorder.getDuration();
    }

    public boolean isIntercepted() {
        return intercepted;
    }

    /**
     * A failed delete is not reported.
     */
    private void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
}
