package com.selvolio.needu.lib.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;

/**
 * Reads the audio track of a music file with the platform's extractor.
 */
public class AudioFileReader {

    /** The first audio track's info, or null if the file has none or can't be read. */
    public TrackInfo read(File file) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(file.getAbsolutePath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    long duration = format.containsKey(MediaFormat.KEY_DURATION)
                            ? format.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
                    return new TrackInfo(format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                            format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), duration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return null;
    }
}
