/*
 * Lets the encoder hand off encoded bytes, report a failure and signal its end.
 */
package com.selvolio.needu.lib.audio.encode;

public interface EncoderCallback {

	void onFinished();

	void onFailed(Exception e);

	void onEncoded(byte[] buffer, int size);
}
