/*
 * Collects request-body bytes in an in-memory okio Buffer through an OutputStream, then copies
 * them into OkHttp's outgoing sink when writeTo is called. The constructor points the stream at
 * the body's own buffer. initSink records that sink's timeout and an expected length, and the
 * stream checks byte counts against that length on each write and on close. The closed flag is
 * shared between the body and the stream.
 */
package com.selvolio.needu.common.http.body;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Timeout;

public class StreamingRequestBody extends RequestBody {
    /**
     * Holds every byte written through the stream; writeTo copies from it without consuming it.
     */
    final Buffer buffer = new Buffer();
    /**
     * Once set by the stream's close, further writes throw and flush does nothing.
     */
    boolean closed;
    private OutputStream sink;
    private long expectedLength;
    private Timeout timeout;

    /**
     * An expectedLength of -1 turns off both the overflow check and the short-body check.
     */
    StreamingRequestBody(long expectedLength) {
        initSink(buffer, expectedLength);
    }

    public final Timeout getTimeout() {
        return timeout;
    }

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // copyTo leaves the buffer intact, so repeated calls send the same bytes again.
        buffer.copyTo(sink.buffer(), 0, buffer.size());
    }

    protected void initSink(final BufferedSink bufferedSink, long expectedLength) {
        timeout = bufferedSink.timeout();
        this.expectedLength = expectedLength;
        // Final copy that the anonymous stream captures for its length checks.
        final long length = expectedLength;
        this.sink = new OutputStream() {
            private long bytesWritten;

            @Override public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override public void write(byte[] source, int offset, int byteCount) throws IOException {
                if (closed) throw new IOException("closed");
                // Checked before the count is updated, so a rejected write is not counted; with
                // length 10 and 8 bytes written, a 3-byte write gives 11 and throws.
                if (length != -1L && bytesWritten + byteCount > length) {
                    throw new ProtocolException("expected " + length + " bytes but received " +
                            (bytesWritten + byteCount));
                }
                bytesWritten += byteCount;
                try {
                    bufferedSink.write(source, offset, byteCount);
                } catch (InterruptedIOException e) {
                    throw new SocketTimeoutException(e.getMessage());
                }
            }

            @Override public void flush() throws IOException {
                if (closed) return;
                bufferedSink.flush();
            }

            @Override public void close() throws IOException {
                // The body is marked closed before the length check, so a short body still blocks
                // later writes even though close throws and the sink stays open.
                closed = true;
                // With length 10 and 7 bytes written, this throws "expected 10 bytes but received
                // 7".
                if (length != -1L && bytesWritten < length) {
                    throw new ProtocolException(
                            "expected " + length + " bytes but received " + bytesWritten);
                }
                bufferedSink.close();
            }
        };
    }
}
