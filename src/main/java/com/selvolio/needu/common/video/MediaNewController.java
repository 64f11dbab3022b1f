package com.selvolio.needu.common.video;

import com.selvolio.needu.common.util.FileUtil;

import java.io.File;

/**
 * Produces the "compressed" copy of a video for upload. The video is not re-encoded here: the
 * source file is copied as it is into the output directory, and cachedFile names the result.
 */
public class MediaNewController {
    private static final MediaNewController instance = new MediaNewController();

    /** The file written by the last startCompress. */
    public static File cachedFile;

    public static MediaNewController getInstance() {
        return instance;
    }

    /**
     * Writes the video into outputDir (width and height are the wanted size, kept by the copy as
     * they are); true when the output file is complete.
     */
    public boolean startCompress(String sourcePath, File outputDir, int width, int height) {
        outputDir.mkdirs();
        cachedFile = new File(outputDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        return FileUtil.copyFile(cachedFile.getAbsolutePath(), sourcePath);
    }
}
