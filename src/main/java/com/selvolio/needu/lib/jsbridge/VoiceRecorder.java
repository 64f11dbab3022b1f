/*
 * Wraps the recorder from AudioRecorder.getInstance() for one caller. startRecord checks the
 * record permission and hands a path and a MainThreadCallback to that recorder. The callback
 * reports cancellation during games, calls, rooms or matching, and forwards level progress. On
 * completion it either rejects short clips or passes the file to upload. Upload goes through
 * QiNiuManager when autoUpload is set, replacing the local path with the returned URL. Results
 * reach the weakly held RecordListener as a code: 0 success, -101 recorder error, -102 too short,
 * -103 upload failure. release sets a cancelled flag that keeps later callbacks from reaching the
 * listener.
 */
package com.selvolio.needu.lib.jsbridge;

import android.Manifest;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.PermissionUtils;
import com.selvolio.needu.lib.audio.AudioRecorder;
import com.selvolio.needu.lib.task.MainThreadCallback;
import com.selvolio.needu.lib.task.TaskCallback;
import com.selvolio.needu.lib.audio.error.AudioException;
import com.selvolio.needu.lib.audio.error.RecordStartException;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.model.JSRecord;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.service.UndercoverService;

import java.io.File;
import java.lang.ref.WeakReference;

public class VoiceRecorder {

    /**
     * Receives results as code, message and record, plus progress values forwarded from the
     * recorder's double onValue.
     */
    public interface RecordListener {
        void onResult(int code, String message, JSRecord record);
        void onProgress(double value);
    }

    /**
     * Held weakly so the recorder does not keep the caller alive; each callback checks for a
     * cleared reference before use.
     */
    private WeakReference<RecordListener> listener;
    private Context context;
    /**
     * Obtained from AudioRecorder.getInstance(); start, stop, isRecording and getDuration all go
     * through this object.
     */
    private AudioRecorder recordManager;
    private TaskCallback recordCallback;
    private WeAlertDialog dialog;
    /**
     * Clips shorter than this many milliseconds end as -102 instead of being uploaded; with 1000,
     * a 950 ms clip is rejected.
     */
    private int minDuration = 1000;
    /**
     * When false, a completed clip is reported with its local path and code 0, without uploading.
     */
    private boolean autoUpload = true;
    /**
     * Set by release and never cleared, so it silences the listener for the rest of this
     * instance's life.
     */
    private boolean cancelled = false;


    public VoiceRecorder(Context context, RecordListener recordListener) {
        this.listener = new WeakReference<>(recordListener);
        this.context = context;
        this.recordManager = AudioRecorder.getInstance();
        // One callback object is built per VoiceRecorder and passed to every start call.
        this.recordCallback = new MainThreadCallback() {

            // Checks run in order and the first match wins; each refusal passes an AudioException
            // with a localized message to dispatchError and returns true. Any call room id whose
            // string form is not "0" counts as an active call, so an id of 12 blocks recording
            // while 0 allows it.
            @Override
            public boolean isCancelled() {
                if (UndercoverService.isLogin) {
                    dispatchError(
                            "",
                            new AudioException(
                                    VoiceRecorder.this.context.getString(
                                            R.string.tips_need_exit_undercover)));
                    return true;
                } else if (InteractiveMicManager.getInstance().isActive()) {
                    dispatchError(
                            "",
                            new AudioException(
                                    VoiceRecorder.this.context.getString(
                                            R.string.tips_interactive_mic_game_room_has)));
                    return true;
                } else if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().getRoomId()))) {
                    dispatchError(
                            "",
                            new AudioException(
                                    VoiceRecorder.this.context.getString(
                                            R.string.tips_interactive_mic_game_room_has)));
                    return true;
                } else if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
                    dispatchError(
                            "",
                            new AudioException(
                                    VoiceRecorder.this.context.getString(
                                            R.string.tips_need_exit_room)));
                    return true;
                } else if (VoiceMatchService.hasLoveState()) {

                    //不能边录音边匹配，当前匹配中不能录音
                    dispatchError(
                            "",
                            new AudioException(
                                    VoiceRecorder.this.context.getString(
                                            R.string.tips_need_exit_room)));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onStart(String filename) {
                // Removes any existing file at the target path before recording into it.
                deleteFile(filename);
            }

            @Override
            public void onComplete(String filename) {
                // Stops here if the caller is gone or release was called, so the stop triggered by
                // release produces no result.
                if (listener == null || listener.get() == null || cancelled) return;
                // Duration is read from the recorder at completion; the -102 record keeps the
                // local file name and is never uploaded.
                if (recordManager.getDuration() < minDuration) {
                    listener.get().onResult(-102, null, new JSRecord(filename, recordManager.getDuration()));
                }
                else {
                    JSRecord record = new JSRecord(filename, recordManager.getDuration());
                    upload(record);
                }
            }

            @Override
            public void onError(String filename, Exception ex) {
                // The partial file is deleted first. Security or start failures show the
                // permission tip, AudioException shows its own message, and anything else shows a
                // generic failure text.
                deleteFile(filename);
                if (ex instanceof SecurityException || ex instanceof RecordStartException) {
                    showPermissionDialog();
                } else if (ex instanceof AudioException) {
                    showMessageDialog(ex.getMessage());
                } else {
                    showMessageDialog(VoiceRecorder.this.context.getString(R.string.tips_record_failed));
                }
                // Dialogs appear even after release; only the listener call is suppressed. -101
                // carries a record with a null path and zero duration.
                if (listener == null || listener.get() == null || cancelled) return;
                listener.get().onResult(-101, ex.getMessage(), new JSRecord(null, 0));
            }

            @Override
            public void onValue(double value) {
                // Level progress is forwarded only while the listener is alive and release has not
                // been called.
                if (listener == null || listener.get() == null || cancelled) return;
                listener.get().onProgress(value);
            }

            @Override
            public void onValue(long value) {
                // Receives elapsed milliseconds and does nothing once the limit is reached.
                // Remaining seconds round up, so with 4500 ms left the toast shows 5, and the
                // phone then vibrates for 200 ms.
                if (VoiceRecorder.this.context == null || value >= AudioRecorder.MAX_DURATION_MS)
                    return;
                CommonUtils.showToast("还能再录" + (int) Math.ceil((AudioRecorder.MAX_DURATION_MS - value) / 1000.0F) + "秒");
                // 震动
                Vibrator vibrator = (Vibrator) VoiceRecorder.this.context.getSystemService(
                        Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }
        };
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    public void startRecord(String path) {
        // A start while already recording is ignored rather than restarting.
        if (recordManager.isRecording()) return;
        // 检查录音权限
        if (PermissionUtils.lacksAnyPermission(context, new String[]{Manifest.permission.RECORD_AUDIO})) {
            // Without RECORD_AUDIO only a dialog is shown; the listener gets no result in this
            // case.
            PermissionUtils.showPermissionDeniedDialog(
                    this.context, this.context.getString(R.string.permission_audio_tip), null);
        } else {
            recordManager.start(path, recordCallback);
        }
    }

    public void stopRecord() {
        // Calling this while idle does nothing; after a stop, the completion arrives through
        // onComplete.
        if (!recordManager.isRecording()) return;
        recordManager.stop();
    }

    public void release() {
        // The flag is set before stopping so the completion caused by this stop is not delivered.
        cancelled = true;
        stopRecord();
    }

    /**
     * Both dialog helpers share one lazily created dialog and reset title, content and close
     * button on each show, so a second message replaces the first.
     */
    private void showPermissionDialog() {
        if (dialog == null) {
            dialog = new WeAlertDialog(context, false);
        }
        dialog.setTitle(context.getString(R.string.tips_meessage));
        dialog.setContent(CommonUtils.getRecordPermissionTip());
        dialog.setLeftButton(context.getString(R.string.close), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showMessageDialog(String message) {
        if (dialog == null) {
            dialog = new WeAlertDialog(context, false);
        }
        dialog.setTitle(context.getString(R.string.tips_meessage));
        dialog.setContent(message);
        dialog.setLeftButton(context.getString(R.string.close), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * filename must be non-null, since new File(null) throws NullPointerException; a missing file
     * is skipped.
     */
    private void deleteFile(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
    }

    private void upload(final JSRecord record) {
        // Without auto upload, the local path is reported as success at once.
        if (!autoUpload) {
            listener.get().onResult(0, null, record);
        } else {
            String[] paths = {record.getPath()};
            // Only the single recorded file is uploaded.
            QiNiuManager.getInstance().upload(paths, new MainThreadUploadListener() {
                @Override
                public void uiThreadSuccess(QiNiuResponse response) {
                    if (listener == null || listener.get() == null || cancelled) return;
                    // Success needs at least one returned URL; the first replaces the local path,
                    // so the listener receives a remote address. A missing or empty list is
                    // reported as -103 with the local record.
                    if (response != null && response.getSrcUrls() != null && response.getSrcUrls().length != 0) {
                        record.setPath(response.getSrcUrls()[0]);
                        listener.get().onResult(0, null, record);
                    } else {
                        listener.get().onResult(-103, "url length is null", record);
                    }
                }

                @Override
                public void uiThreadFailure(int code, String error) {
                    if (listener == null || listener.get() == null || cancelled) return;
                    // Upload failures keep the local record and pass the uploader's error text.
                    listener.get().onResult(-103, error, record);
                }

                @Override
                public void uiThreadProgress(String path, double progress) {

                }
            });
        }
    }
}
