/*
 * Runs the microphone loop on the executor. It reads 16-bit mono frames, passes a copy through the
 * audio processing module, and feeds it to the AMR encoder, starting the encoder on the first
 * frame. Along the way it reports the input level every LEVEL_INTERVAL_MS and, near the duration
 * limit, the elapsed time. The loop ends on a stop request, the limit or an error. Its finally
 * block then sends the encoder a stop and releases the recorder, which clears the running flag
 * that start and isBusy check.
 */
package com.selvolio.needu.lib.audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.melvevan.jni.apm.Apm;
import com.selvolio.needu.lib.audio.AudioFileWriter;
import com.selvolio.needu.lib.audio.AudioRecorder;
import com.selvolio.needu.lib.audio.encode.AmrEncodeThread;
import com.selvolio.needu.lib.audio.error.AlreadyRunningException;
import com.selvolio.needu.lib.audio.error.RecordStartException;
import com.selvolio.needu.lib.task.TaskCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class CaptureThread implements Runnable {
	public static final int LEVEL_INTERVAL_MS = 300;

	private String filePath;
	private ExecutorService executor;
	private AudioRecord recorder;
	private Apm apm;
	private Future task;
	/**
	 * This is volatile because stop sets it from another thread while run polls it on each frame.
	 */
	private volatile boolean stopRequested = false;
	private boolean running = false;
	private int bufferSize;

	private WeakReference<TaskCallback> listenerRef;

	public AmrEncodeThread encoder;

	/**
	 * Milliseconds captured so far, summed from the wall-clock gaps between loop passes and reset
	 * to zero by each start.
	 */
	private long elapsedMs;


	public CaptureThread(ExecutorService executor) {
		this.executor = executor;
		encoder = new AmrEncodeThread(this.executor);
		encoder.setCallback(new AudioFileWriter(this));
	}

	public void start(String filePath, TaskCallback listener) {
		// A callback that is already cancelled gets no start, no error and no events.
		if (listener != null && listener.isCancelled())
			return;

		listenerRef = new WeakReference<>(listener);
		this.filePath = filePath;


		if (isRunning()) {
			if (listenerRef != null && listenerRef.get() != null)
				listenerRef.get().dispatchError(filePath, new AlreadyRunningException("thread is running"));
			return;
		}

		stopRequested = false;
		running = true;
		elapsedMs = 0;

		if (listenerRef != null && listenerRef.get() != null)
			listenerRef.get().dispatchStart(filePath);

		this.task = executor.submit(this);
	}

	public void stop(boolean force) {
		if (!isRunning()) {
			return;
		}

		stopRequested = true;
		// A forced stop also cancels the task with interruption. Without force, only the flag ends
		// the loop, after the current frame.
		if (force && this.task != null && !this.task.isDone()) {
			this.task.cancel(true);
			this.task = null;
		}
	}

	public long getDuration() {
		// The value is clamped because the last pass can overshoot the limit; for example, 60,020
		// ms reads as 60,000.
		return elapsedMs > AudioRecorder.MAX_DURATION_MS ? AudioRecorder.MAX_DURATION_MS : elapsedMs;
	}


	@Override
	public void run() {
		double db;

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		initApm();
		initRecorder();

		short[] buffer = new short[AudioRecorder.FRAME_SIZE];
		short[] copy;
		int size;

		int seconds = AudioRecorder.MAX_DURATION_MS;
		int second;

		long m, n, interval, lastInterval, intervalLevel = LEVEL_INTERVAL_MS;

		try {
			startRecording();
			// startRecording can return without actually recording, so the state is checked and
			// treated as a permission failure.
			if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
				throw new SecurityException("permission failed");

			m = n = System.currentTimeMillis();
			lastInterval = System.currentTimeMillis();

			while (!stopRequested) {
				size = readFrames(buffer);
				if (size <= 0) {
					throw new SecurityException("read size 0, maybe permission failed");
				}

				// The audio module processes this copy in place and leaves buffer raw, so the
				// level below is measured on unprocessed samples.
				copy = new short[buffer.length];
				System.arraycopy(buffer, 0, copy, 0, buffer.length);

				apm.ProcessCaptureStream(copy, 0);

				// The first frame starts the encoder, and later frames are only queued while it
				// runs.
				int flag = encoder.isRunning() ? AmrEncodeThread.ACTION_IDLE : AmrEncodeThread.ACTION_START;
				encoder.feed(copy, size, flag);

				// report the input level at most once per interval
				n = System.currentTimeMillis();
				interval = n - lastInterval;
				if (interval >= intervalLevel) {
					db = calculateDb(buffer, size);

					if (listenerRef != null && listenerRef.get() != null)
						listenerRef.get().dispatchValue(db);


					lastInterval = n;
				}

				// notify once per second during the final countdown
				elapsedMs += n - m;
				// Seconds left, rounded up. At 50,500 ms elapsed, 9.5 rounds to 10 and the first
				// notice fires, because seconds starts at the limit. At 51,000 ms the result is 9
				// and a notice fires again.
				second = (int) Math.ceil((AudioRecorder.MAX_DURATION_MS - elapsedMs) / 1000.0F);
				if (second <= AudioRecorder.WARN_SECONDS && second != seconds) {
					if (listenerRef != null && listenerRef.get() != null) {
						listenerRef.get().dispatchValue(getDuration());
					}
					seconds = second;
				}


				if (elapsedMs >= AudioRecorder.MAX_DURATION_MS) {
					break;
				}


				m = n;
			}
		} catch (Exception e) {
			// An interruption from a forced stop is not reported as an error.
			if (listenerRef != null && listenerRef.get() != null && !(e instanceof InterruptedException))
				listenerRef.get().dispatchError(this.filePath, e);
		} finally {
			encoder.feed(null, 0, AmrEncodeThread.ACTION_STOP);
			release();
		}
	}


	/**
	 * Mean power in decibels relative to a full scale of one: the squares are summed over the
	 * whole buffer and divided by the read count. A full-scale 32767 square wave gives about 90.3,
	 * and a silent frame gives negative infinity.
	 */
	private double calculateDb(short[] buffer, int size) {
		long value = 0;
		for (int i = 0; i < buffer.length; i++) {
			value += buffer[i] * buffer[i];
		}

		return 10 * Math.log10(value / (double) size);
	}

	private void initApm() {
		try {
			apm = new Apm(false, false, false, false, false, true, true);

			apm.HighPassFilter(true);

			apm.NS(true);
			apm.NSSetLevel(Apm.NS_Level.values()[3]);

			apm.AGC(true);
			apm.AGCSetAnalogLevelLimits(0, 255);
			apm.AGCSetMode(Apm.AGC_Mode.values()[1]);
			apm.AGCSetTargetLevelDbfs(6);
			apm.AGCSetcompressionGainDb(9);
			apm.AGCEnableLimiter(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initRecorder() {
		bufferSize = AudioRecord.getMinBufferSize(AudioRecorder.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The buffer is raised to at least 8000 bytes, which is half a second of 16-bit mono audio
		// at 8 kHz.
		if (bufferSize < AudioRecorder.SAMPLE_RATE) bufferSize = AudioRecorder.SAMPLE_RATE;
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				AudioRecorder.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
	}

	private int startRecording() throws RecordStartException {
		try {
			recorder.startRecording();
		} catch (Exception e) {
			throw new RecordStartException(e);
		}
        return 0;
	}

	private int readFrames(short[] buffer) throws Exception {
		return recorder.read(buffer, 0, AudioRecorder.FRAME_SIZE);
	}

	private int release() {
		if (apm != null) {
			apm.close();
			apm = null;
		}
		int result;
		try {
			if (recorder != null) {
				try {
					recorder.stop();
				} finally {
					recorder.release();
					recorder = null;
				}
			}
			recorder = null;
			result = 0;
		} catch (Exception e) {
			e.printStackTrace();
            result = -1;
		}


		// Clearing running here is what lets start accept a new recording, once the encoder is
		// idle as well.
		stopRequested = true;
		running = false;


        return result;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	/**
	 * Stays true until both loops have ended, so a new start waits until the encoder has drained
	 * and the file is written.
	 */
	public boolean isBusy() {
		return (this.isRunning() || encoder.isRunning());
	}

	public String getFilePath() {
		return filePath;
	}

	public TaskCallback getListener() {
		return listenerRef != null && listenerRef.get() != null ? listenerRef.get() : null;
	}

}
