package com.selvolio.needu.lib.audio.util;

import com.selvolio.needu.lib.audio.AudioFileReader;

import java.io.File;

/**
 * Picks the reader for an audio file.
 */
public class AudioUtil {

    /** A reader for the file, or null when there is no such file. */
    public static AudioFileReader getAudioFileReaderByFilePath(String path) {
        return path != null && new File(path).isFile() ? new AudioFileReader() : null;
    }
}
