/*
 * Builds lists of local music tracks from two sources: the MediaStore audio table and a recursive
 * walk of every storage volume. Both paths apply the same filter: a non-empty name, at least
 * 512,000 bytes, at least 30,000 ms and an mp3, flac, ogg or wav extension. Both also keep only
 * files an AudioFileReader can parse, taking sample rate and channel count from its TrackInfo.
 * fillAudioFormats and readAudioFormat can later refresh those two fields through MediaExtractor.
 * Durations are stored in whole seconds.
 */
package com.selvolio.needu.module.common.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melvevan.libs.model.MusicInfo;
import com.selvolio.needu.R;
import com.selvolio.needu.common.model.StorageInfo;
import com.selvolio.needu.common.util.FileUtil;
import com.selvolio.needu.common.util.StorageUtils;
import com.selvolio.needu.lib.audio.AudioFileReader;
import com.selvolio.needu.lib.audio.TrackInfo;
import com.selvolio.needu.lib.audio.util.AudioUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicScanner {

    /**
     * 512 * 1000 bytes, that is 512,000 rather than 524,288.
     */
    public static final long MIN_FILE_SIZE = 512 * 1000;    // 文件最小大小
    public static final long MIN_DURATION_MS = 30 * 1000;   // 音乐最短时长
    public static final String[] SUPPORTED_EXTENSIONS = new String[]{
            "mp3", "flac", "ogg", "wav"
    };
    /**
     * Directories whose path starts with this prefix are skipped by the walk, along with
     * everything below them.
     */
    public static final String[] EXCLUDED_PATHS = new String[]{
            "/storage/emulated/0/we"
    };

    public static List<MusicInfo> queryMediaStoreMusic(Context context) {
        String[] arrayOfString = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.AudioColumns.DATA};
        ContentResolver cr = context.getContentResolver();
        // The column indexes read below follow the order of this projection, e.g. index 5 is
        // DURATION in milliseconds and index 7 is the file path.
        Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOfString, null,
                null, null);
        List<MusicInfo> musics = new ArrayList<>();

        // A null cursor gives a count of 0, so the method returns an empty list.
        int count = (c == null ? 0 : c.getCount());
        for (int i = 0; i < count; i++) {
            try {
                c.moveToNext();
                c.getLong(0);
                String name = c.getString(1);
                c.getString(2);
                String file_name = c.getString(3);
                String singer = c.getString(4);
                int duration = c.getInt(5);
                long size = c.getLong(6);
                String path = c.getString(7);
                // A missing artist, or one containing the lower-case text "unknown", becomes "未知".
                if (singer == null || singer.indexOf("unknown") != -1) {
                    singer = "未知";
                }
                // MediaStore's own size and duration feed the filter, but the file must still be
                // parsed by an AudioFileReader to be kept.
                if (isValidMusic(file_name, size, duration)
                        && isSupportedExtension(FileUtil.getExtension(path))) {
                    AudioFileReader reader = AudioUtil.getAudioFileReaderByFilePath(path);
                    if (reader != null) {
                        TrackInfo trackInfo = reader.read(new File(path));
                        if (trackInfo != null){
                            MusicInfo musicInfo = new MusicInfo();
                            musicInfo.setPath(path);
                            // Milliseconds become whole seconds by truncation: 215,600 ms is
                            // stored as 215.
                            musicInfo.setDuration(duration / 1000);
                            musicInfo.setSinger(singer);
                            // The display name joins title and singer with a dash, e.g. "Song—未知"
                            // when no artist is known.
                            musicInfo.setMusicName(name + (TextUtils.isEmpty(singer) ? "" : "—" + singer));
                            musicInfo.setSize(size);
                            musicInfo.setSampleRate(trackInfo.getSampleRate());
                            musicInfo.setChannelCnt(trackInfo.getChannels());
                            musics.add(musicInfo);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (c != null) {
            c.close();
        }
        return musics;
    }

    private static boolean isValidMusic(String fileName, long size, long duration) {
        // Used by both sources; addMusicFile passes the title where the file name is expected.
        return !TextUtils.isEmpty(fileName) && size >= MIN_FILE_SIZE && duration >= MIN_DURATION_MS;
    }

    /**
     * Exact, case-sensitive match against the list; null matches nothing.
     */
    private static boolean isSupportedExtension(String key) {
        boolean flag = false;
        for (String extension : SUPPORTED_EXTENSIONS) {
            if (TextUtils.equals(extension, key)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private static boolean isExcludedPath(String path) {
        for (String extension : EXCLUDED_PATHS) {
            // A plain prefix test, so any path that begins with these characters is excluded,
            // including sibling folders whose names only share the prefix.
            if (path.startsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public static List<MusicInfo> scanStorageMusic(Context context) {
        List<MusicInfo> musics = new ArrayList<MusicInfo>();
        // A null or empty volume list returns the empty result.
        List<StorageInfo> vols = StorageUtils.listStorageVolumes(context);
        if (vols == null || vols.isEmpty()) {
            return musics;
        }
        for (int i = 0; i < vols.size(); ++i) {
            scanDirectory(context, musics, vols.get(i).getPath());
        }
        return musics;
    }

    private static void scanDirectory(Context context, List<MusicInfo> musics, String path) {
        // The exclusion is tested again at every level of the recursion.
        if (isExcludedPath(path)) return;

        File scanDir = new File(path);
        File[] childs = scanDir.listFiles();
        int childsLength = childs == null ? 0 : childs.length;
        // A directory that cannot be listed (listFiles returns null) or has no entries ends this
        // branch.
        if (childsLength <= 0) return;

        for (int i = 0; i < childsLength; ++i) {
            File children = childs[i];
            if (children.isFile()) {
                String fileName = children.getName();
                // The extension is the text after the last dot, lower-cased. A name with no dot is
                // taken whole, so "track" is tested as "track" and fails.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
                if (isSupportedExtension(extension)) {
                    addMusicFile(context, musics, children);
                }
            } else if (children.isDirectory()) {
                String childPath = children.getPath();
                // 跳过隐藏目录
                if (childPath.indexOf("/.") != -1) {
                    continue;
                }
                // Recurses depth-first, and all results accumulate in the shared musics list.
                scanDirectory(context, musics, children.getAbsolutePath());
            }
        }
    }

    private static void addMusicFile(Context context, List<MusicInfo> musics, File tempFile) {
        // Files found on disk get the localized "unknown" string as singer.
        String unknownName = context.getResources().getString(R.string.unknown);

        String title = FileUtil.getNameWithoutExtension(tempFile);
        // Names like "A - B" become "A-B". With more parts, e.g. "A - B - C", only the first two
        // are kept, giving "A-B".
        if (title.contains("-")) {
            String[] split = title.split("\\s*-\\s*");
            if (split.length >= 2) {
                title = split[0].trim() + "-" + split[1].trim();
            }
        }
        String path = tempFile.getPath();
        String  extension = FileUtil.getExtension(path);

        AudioFileReader reader = AudioUtil.getAudioFileReaderByFilePath(path);
        if(reader==null){
            return;
        }
        TrackInfo trackInfo = reader.read(tempFile);
        if(trackInfo==null){
            return;
        }
        long fileSize = tempFile.length();
        // The duration comes from the parsed track, and the size from the file itself, before the
        // shared filter is applied.
        int duration = (int) trackInfo.getDuration();
        if (!isValidMusic(title, fileSize, duration)) {
            return;
        }
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setExt(extension);
        musicInfo.setSize(fileSize);
        musicInfo.setDuration(duration / 1000);
        musicInfo.setPath(path);
        musicInfo.setSinger(unknownName);
        musicInfo.setMusicName(title);
        musicInfo.setChannelCnt(trackInfo.getChannels());
        musicInfo.setSampleRate(trackInfo.getSampleRate());
        musics.add(musicInfo);
    }

    /**
     * Returns the same list with sample rate and channel count overwritten for each item; a null
     * or empty list is returned as it came.
     */
    public static List<MusicInfo> fillAudioFormats(List<MusicInfo> cacheList) {
        if (cacheList == null || cacheList.isEmpty()) {
            return cacheList;
        }
        for (MusicInfo item : cacheList) {
            int[] ints = readAudioFormat(item);
            item.setSampleRate(ints[0]);
            item.setChannelCnt(ints[1]);
        }
        return cacheList;
    }

    public static boolean containsInt(final int[] ints, final int find) {
        // Linear search that stops at the first match; an empty array gives false.
        boolean found = false;
        for (int val : ints) {
            if (val == find) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * 返回 {采样率, 声道数}
     */
    public static int[] readAudioFormat(MusicInfo item) {
        // Stays {0, 0} when no audio track is found or the source fails with an IOException.
        int[] ints = new int[2];
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(item.getPath());
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with "audio" is used.
                if (mime.startsWith("audio")) {
                    ints[0] = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    ints[1] = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so the extractor is freed whether reading succeeded or threw.
            extractor.release();
        }
        return ints;
    }
}
