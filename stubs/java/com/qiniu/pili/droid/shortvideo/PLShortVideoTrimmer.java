// Stand-in for the Qiniu short-video SDK's PLShortVideoTrimmer: cuts [begin, end] out of a video
// into a new MP4, with the framework's MediaExtractor and MediaMuxer, on a worker thread. FAST
// starts at the key frame before begin. Results come on the main thread.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

public class PLShortVideoTrimmer {
    private static final int ERROR_TRIM_FAILED = -1;

    public enum TRIM_MODE {
        ACCURATE,
        FAST
    }

    private final String srcPath;
    private final String destPath;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public PLShortVideoTrimmer(Context context, String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void trim(final long beginMs, final long endMs, final TRIM_MODE mode, final PLVideoSaveListener listener) {
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                try {
                    result = cut(beginMs * 1000L, endMs * 1000L, mode, listener) ? 0 : 1;
                } catch (Exception e) {
                    result = ERROR_TRIM_FAILED;
                }
                final int outcome = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (outcome == 0) {
                            listener.onSaveVideoSuccess(destPath);
                        } else if (outcome == 1) {
                            listener.onSaveVideoCanceled();
                        } else {
                            listener.onSaveVideoFailed(outcome);
                        }
                    }
                });
            }
        }, "video-trimmer").start();
    }

    /** Returns false when cancelled. */
    private boolean cut(long beginUs, long endUs, TRIM_MODE mode, final PLVideoSaveListener listener) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            for (int i = 0; i < trackCount; i++) {
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            muxer.start();
            extractor.seekTo(beginUs, mode == TRIM_MODE.FAST ? MediaExtractor.SEEK_TO_PREVIOUS_SYNC : MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            long firstUs = -1;
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!cancelled) {
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                if (info.size < 0 || timeUs > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                info.offset = 0;
                info.presentationTimeUs = timeUs - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                final float progress = endUs > beginUs ? Math.min(1f, (timeUs - beginUs) / (float) (endUs - beginUs)) : 1f;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdate(progress);
                    }
                });
                extractor.advance();
            }
            muxer.stop();
            return !cancelled;
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    public void cancelTrim() {
        cancelled = true;
    }

    public void destroy() {
        cancelled = true;
    }
}
