/*
 * Decides whether the app can record audio and reports onGranted, onDenied or onFailed to a
 * RecordListener. From API 26 it asks the permission system synchronously. Below that it records
 * to a file, stops after recordTimeDelay via a posted Runnable, and reads the verdict from the
 * recorder's callbacks. openSettings separately jumps to a ROM-specific permission page.
 */
package com.selvolio.needu.lib.permission.record;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.PermissionUtils;
import com.selvolio.needu.lib.audio.AudioRecorder;
import com.selvolio.needu.lib.task.MainThreadCallback;
import com.selvolio.needu.lib.audio.error.RecordStartException;
import com.selvolio.needu.lib.permission.rom.FlymeUtils;
import com.selvolio.needu.lib.permission.rom.HuaweiUtils;
import com.selvolio.needu.lib.permission.rom.MiuiUtils;
import com.selvolio.needu.lib.permission.rom.OppoUtils;
import com.selvolio.needu.lib.permission.rom.Qihoo360Utils;
import com.selvolio.needu.lib.permission.rom.RomCompat;
import com.selvolio.needu.lib.permission.rom.RomUtils;
import com.selvolio.needu.lib.permission.rom.VivoUtils;

/**
 * 录音权限检测
 *
 */

public class RecordPermissionTester {

    RecordListener listener;

    AudioRecorder recorder;

    public interface RecordListener {
        void onDenied();

        void onGranted();

        void onFailed(String msg);
    }

    public RecordPermissionTester(RecordListener listener) {
        recorder = AudioRecorder.getInstance();
        this.listener = listener;
    }

    private MainThreadCallback recordCallback = new MainThreadCallback() {
        @Override
        public void onStart(String path) {
        }

        @Override
        public void onComplete(String path) {
            // Any completed recording counts as granted; the recorded file is not inspected.
            if (listener != null) {
                listener.onGranted();
            }
        }

        @Override
        public void onError(String path, Exception exception) {
            // SecurityException and RecordStartException mean denied; every other error is
            // reported through onFailed with the tips_record_failed string from the application
            // context.
            if (exception instanceof SecurityException || exception instanceof RecordStartException) {
                if (listener != null) {
                    listener.onDenied();
                }
            } else {
                if (listener != null) {
                    listener.onFailed(AppInitializer.getInstance().getApplication().getString(R.string.tips_record_failed));
                }
            }
        }

        @Override
        public void onValue(long value) {
        }

        @Override
        public void onValue(double value) {
        }

        @Override
        public boolean isCancelled() {
            // Returning false means this callback never asks the recorder to cancel.
            return false;
        }
    };

    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the recording begun by checkRecordPermission; it is posted rather than called
            // so the recording lasts recordTimeDelay.
            recorder.stop();
        }
    };

    public void checkRecordPermission(Context context, long recordTimeDelay) {
        // From API 26 no recording is made, and the listener hears back before this method
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasLacking = PermissionUtils.lacksAnyPermission(context, new String[]{Manifest.permission.RECORD_AUDIO});
            if (hasLacking) {
                if (listener != null) {
                    listener.onDenied();
                }
            } else {
                if (listener != null) {
                    listener.onGranted();
                }
            }
        } else {
            // Below API 26 a real recording is started, and the result arrives later through
            // recordCallback rather than from this call.
            String file = ImageUtil.getVoicePath("a");
            recorder.start(file
                    , recordCallback);
            AppInitializer.getInstance().mainHandler.postDelayed(stopRunnable, recordTimeDelay);
        }
    }

    /**
     * 打开设置
     */
    public static void openSettings(Context context) {

        try {
            // ROM flags are tested in a fixed order, and the first match opens that helper's
            // permission page. Unmatched devices use RomCompat.applyPermission, and any exception
            // is printed and swallowed.
            if (RomUtils.isMiui()) {
                MiuiUtils.openPermissionSettings(context);
            } else if (RomUtils.isFlyme()) {
                FlymeUtils.openPermissionSettings(context);
            } else if (RomUtils.isHuawei()) {
                HuaweiUtils.openPermissionSettings(context);
            } else if (RomUtils.isQihoo360()) {
                Qihoo360Utils.openPermissionSettings(context);
            } else if (RomUtils.isOppo()) {
                OppoUtils.openPermissionSettings(context);
            } else if (RomUtils.isVivo()) {
                VivoUtils.openPermissionSettings(context);
            } else {
                RomCompat.applyPermission(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
