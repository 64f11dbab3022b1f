/*
 * Records microphone audio as AMR narrow-band at 8000 Hz into the file at the given path, using
 * one MediaRecorder per instance. The caller calls start, reads getAmplitude while recording, and
 * then calls stop. stop releases the MediaRecorder and clears the reference, so a finished or
 * failed instance is not reused for a second recording. A recorder error runs stop first and then
 * passes the error to the caller's listener.
 */
package com.selvolio.needu.common.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private MediaRecorder recorder;
    private String outputPath;
    private MediaRecorder.OnErrorListener errorListener;
    /**
     * Becomes true only after prepare and start both succeed, and stop checks it so that stopping
     * twice, or before a start, does nothing.
     */
    private boolean recording;
    private static int sampleRate = 8000;

    public AudioRecorder(String path, MediaRecorder.OnErrorListener l) {
        recorder = new MediaRecorder();
        outputPath = path;
        errorListener = l;
    }

    /**
     * 开始录制
     * @throws IllegalStateException
     * @throws IOException
     */
    public void start() throws IllegalStateException, IOException {
        String state = android.os.Environment.getExternalStorageState();//返回目录的状态
        // Recording still goes ahead when storage is not mounted; the toast is only a warning, and
        // any real failure surfaces from prepare or start below.
        if(!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            CommonUtils.showToast("SD卡未就绪,状态[" + state + "]");
        }
        File file = new File(this.outputPath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            // A failed mkdirs also only warns, so a missing directory shows up later as an
            // IOException from prepare.
            if (!parent.mkdirs()) {
                CommonUtils.showToast("不能创建音频文件，路径[" + parent + "]");
            }
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioSamplingRate(sampleRate);
        recorder.setOutputFile(outputPath);
        // Internal errors stop and release the recorder before the caller hears of them, so the
        // caller's listener sees an instance that is already stopped.
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                stop();
                if(errorListener != null)
                    errorListener.onError(mr, what, extra);
            }
        });
        boolean started = false;
        try {
            recorder.prepare();
            recorder.start();
            started = true;
        } finally {
            // When prepare or start throws, the recorder is released here and the exception still
            // reaches the caller, with recording left false.
            if (!started) {
                recorder.release();
                recorder = null;
            }
        }
        recording = true;
    }

    public void stop() {
        if (recording) { //如果处于正在录制的状态
            // MediaRecorder.stop throws a RuntimeException when it is called too soon after start;
            // that case is ignored so the release below still runs.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // No valid audio data was captured yet.
            }
            recorder.release();
            recorder = null;
            recording = false;
        }
    }

    //获取振幅
    public double getAmplitude() {
        // MediaRecorder.getMaxAmplitude reports the peak since the previous call, so polling it
        // gives a level per interval; after stop or a failed start the recorder is null and this
        // returns 0.
        if (recorder != null){
            return  (recorder.getMaxAmplitude());
        }
        else{
            return 0;
        }
    }
}
