/*
 * Writes the AMR output file for a recording and reports the outcome to the capture's listener.
 * The first encoded frame creates the file and its header, and later frames are appended to it.
 * onFinished then closes the stream and dispatches completion, unless onFailed ran first during
 * that recording.
 */
package com.selvolio.needu.lib.audio;

import com.selvolio.needu.lib.audio.capture.CaptureThread;
import com.selvolio.needu.lib.audio.encode.EncoderCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioFileWriter implements EncoderCallback {
	// magic bytes that start every AMR file
	public static final byte[] AMR_HEADER = new byte[]{'#', '!', 'A', 'M', 'R', '\n'};
	private CaptureThread capture;
	private DataOutputStream output;
	// Set by onFailed, so the recording's onFinished dispatches no completion.
	private boolean failed;


	public AudioFileWriter(CaptureThread capture) {
		this.capture = capture;
	}


	@Override
	public void onFinished() {
		closeStream();
		if (!failed && capture.getListener() != null) {
			capture.getListener().dispatchComplete(capture.getFilePath());
		}
		// The flag is cleared because the next recording reuses this writer.
		failed = false;
	}

	@Override
	public void onFailed(Exception e) {
		// The encoder still runs its release after this, so onFinished follows, without completion.
		failed = true;
		// A forced stop interrupts the capture task, and its finally block then tells the encoder
		// to stop.
		capture.stop(true);
		if (capture.getListener() != null) {
			capture.getListener().dispatchError(capture.getFilePath(), e);
		}
	}

	private void closeStream() {
		if (output != null) {
			try {
				output.flush();
				output.close();
				output = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onEncoded(byte[] buffer, int size) {
		try {
			// A null stream marks the first frame of a recording, since closeStream nulls it each
			// time. Any old file is deleted, the file is opened for appending, and the header is
			// written before the frame.
			if (output == null) {
				File file = new File(capture.getFilePath());
				if (file.exists()) file.delete();
				else file.getParentFile().mkdirs();
				try {
					file.createNewFile();
					output = new DataOutputStream(new FileOutputStream(file, true));
					output.write(AMR_HEADER);
				} catch (IOException e) {
					if (!failed) onFailed(e);
				}
			}
			output.write(buffer, 0, size);
		} catch (Exception e) {
			if (!failed) onFailed(e);
		}
	}
}
