/*
 * Encodes queued PCM frames to AMR in MR122 mode on an executor thread and hands each result to
 * the callback. feed queues full frames from the capture loop and maps the START and STOP actions
 * onto the loop's state. The loop waits while running, drains the queue after a stop, and then
 * releases the encoder and calls onFinished.
 */
package com.selvolio.needu.lib.audio.encode;

import com.melvevan.jni.amr.AmrEncoder;
import com.selvolio.needu.lib.audio.AudioRecorder;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AmrEncodeThread implements Runnable {
	public static final int ACTION_START = 1;
	public static final int ACTION_STOP = -1;
	public static final int ACTION_IDLE = 0;

	public static final short STATE_RUNNING = 0;
	public static final short STATE_STOPPING = 1;

    private EncoderCallback callback;

    private ConcurrentLinkedQueue<short[]> pending = new ConcurrentLinkedQueue<>();
	private volatile short state = STATE_RUNNING;
	private volatile boolean running = false;
	private volatile Future task;
    private ExecutorService executor;


    public AmrEncodeThread(ExecutorService executor) {
        this.executor = executor;
    }

    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
    }

    public EncoderCallback getCallback() {
        return callback;
    }

	/**
	 * The action is applied before the frame is queued, so a START frame is encoded by the very
	 * loop it starts.
	 */
	public void feed(short[] buffer, int size, int action) {
		switch (action) {
			case ACTION_START:
				start();
				break;
			case ACTION_STOP:
				stop(false);
				break;
			case ACTION_IDLE:
			default:
				break;
		}

        // only whole frames are queued for encoding
        if (size != AudioRecorder.FRAME_SIZE || buffer == null) {
            return;
        }


        short[] chunk = new short[size];
        System.arraycopy(buffer, 0, chunk, 0, size);

        pending.add(chunk);
	}


	private void start() {
		if (isRunning()) {
			return;
		}

		running = true;
		// The native encoder is reset before the loop is submitted, so each recording begins from
		// a fresh state.
		AmrEncoder.initOrReset();
		state = STATE_RUNNING;
		task = executor.submit(this);
	}

	private void stop(boolean force) {
		if (!isRunning()) return;

		// Without force, the loop encodes the frames still queued before it releases.
		state = STATE_STOPPING;
		if (force) {
			task.cancel(true);
			task = null;
			release();
		}
	}

    private void release() {
        try {
            AmrEncoder.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
		if (callback != null) callback.onFinished();
        running = false;
    }

	@Override
	public void run() {
		try {
			while (true) {
				// wait for data while running, drain the queue once stopping
				if (pending.isEmpty() && state == STATE_RUNNING) {
					Thread.sleep(10);
					continue;
				}

				if (pending.isEmpty() && state == STATE_STOPPING) {
					break;
				}

				short[] buffer = pending.poll();

				// One output byte is reserved per input sample. encode returns how many bytes it
				// filled, and a zero or negative result writes nothing.
				byte[] outBuffer = new byte[buffer.length];
				int encoded = AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), buffer, outBuffer);
				if (encoded > 0 && callback != null) {
                    callback.onEncoded(outBuffer, encoded);
                }
			}
		} catch (InterruptedException e) {

		} catch (Exception e) {
            if (callback != null) callback.onFailed(e);
		}


		// A null task means a forced stop has already released, so the release is not repeated.
		// After onFailed, this release still runs.
		if (task != null) {
            task = null;
            release();
        }

	}

    public boolean isRunning() {
        return running;
    }
}
