/*
 * Probes microphone access by starting a short-lived AudioRecord and checking whether it actually
 * entered the recording state.
 */
package com.selvolio.needu.lib.permission.record;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordProbe {
    public static int SOURCE = MediaRecorder.AudioSource.MIC;
    public static int SAMPLE_RATE = 8000;
    public static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    public static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Shared by all callers and overwritten by every probe.
     */
    public static int bufferSize = 0;

    public static boolean isRecordAvailable(Context context) {
        bufferSize = 0;
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        AudioRecord mAudioRecord = new AudioRecord(SOURCE,
                SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        //检测是否可以开始录音
        try {
            // A start failure is printed rather than thrown, leaving getRecordingState to decide
            // the result.
            mAudioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both outcomes release the recorder; only the successful one stops it first.
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.release();
            return false;
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        return true;
    }
}
