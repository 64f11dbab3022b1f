/*
 * Decodes the audio track of a file into raw PCM chunks on one background thread and queues them
 * for a consumer to poll. start checks the path, records a seek position and submits run. Under
 * lock, run opens a MediaExtractor and MediaCodec, pumps samples through the codec in decodeLoop,
 * and releases both when done. writePcm regroups the decoded bytes into pcmBufferSize chunks, each
 * tagged with sample rate and channel count and appended to pcmList. pause, stop and reset only
 * flip flags, which the loop checks on its next pass.
 */
package com.selvolio.needu.module.chat.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.model.AudioPCMBean;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 用 MediaCodec 把音频文件解码为 PCM
 */
public class AudioDecoder implements Runnable {

    /**
     * Chunk size in bytes. Every chunk's data array has this length, since emitChunk hands over
     * the whole backing array.
     */
    public static int pcmBufferSize = 1764;
    public static final String decoderName = "decoder";
    /**
     * Shared between the decoding thread and consumers; inside this class, every access runs
     * synchronized on this.
     */
    public LinkedList<AudioPCMBean> pcmList;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private int sampleRate;
    private int channelCount;
    private boolean running;
    private boolean paused;
    private String filePath;
    /**
     * run holds this lock for a whole decode pass, so no two passes share the extractor and codec.
     */
    private final Object lock = new Object();
    private long seekTimeUs;
    /**
     * start stores the future here; decodeLoop continues only while it is non-null, and
     * reset(true) cancels and clears it.
     */
    private Future decodeTask;
    private ExecutorService executor;
    private boolean released = false;
    private ByteBuffer pcmBuffer;
    private boolean hasEmitted = false;
    boolean inputEnded = false;
    boolean outputEnded = false;

    private AudioDecoder() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

    }

    private static class SingletonHolder {
        private final static AudioDecoder instance = new AudioDecoder();
    }

    public static AudioDecoder getInstance() {
        return SingletonHolder.instance;
    }

    private void log(String msg) {
        CcpLogHelper.verboseAlways("music", msg);
    }

    /**
     * 开始自动解码
     *
     * @param songPath      音频文件路径
     * @param force         true的话强制重新解码(忽略是否解码中)
     * @param startDuration 开始解码的位置(秒)
     */
    public synchronized boolean start(String songPath, boolean force, long startDuration) {
        log("decode start:" + songPath);
        File f = new File(songPath);
        if (!f.exists() || !f.isFile()) {
            log("file not exist");
            return false;
        }
        // For example, a startDuration of 3 gives 3,000,000 µs. decodeLoop seeks there once, on
        // the first input buffer, and then resets the value to 0; a value of 0 means no seek.
        this.seekTimeUs = startDuration * 1000 * 1000; // 秒转微秒
        // Resuming the same file starts a new decode pass from the stored seek position, because
        // the paused pass has already released its codec.
        if (paused && TextUtils.equals(songPath, filePath)) {
            resume();//恢复
        } else if (force || !running) {
            filePath = songPath;
            if (paused) {
                resume();//恢复
                return false;
            }
            //防止上次资源没有释放
            if (running) {
                reset(false);
            }
            decodeTask = executor.submit(this);

        } else {
            log("over for isRunning ");
            return false;
        }


        return true;
    }

    /**
     * Setting both end flags makes decodeLoop leave at its next condition check, and run clears
     * them again at the start of the next pass. Dropping pcmBuffer discards any partly filled
     * chunk.
     */
    private void reset(boolean cancelTask) {
        log("reset decode:" + filePath);
        if (cancelTask && decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        setRunning(false);
        this.inputEnded = true;
        this.outputEnded = true;
        pcmBuffer = null;
    }

    /**
     * 结束自动解码
     */
    public void stop() {
        log("end decode:" + filePath);
        reset(true);
        // After a stop, any leftover paused state is cleared together with its seek position, so
        // the next start begins from scratch.
        if (paused) {
            this.seekTimeUs = 0;
            paused = false;
        }
    }

    /**
     * 暂停自动解码
     */
    public void pause() {
        // Pausing has an effect only while a pass is running; decodeLoop then flushes the pending
        // chunk and exits.
        if (running) {
            paused = true;
        }

    }

    public boolean isRunning() {
        return running;
    }

    public String getFilePath() {
        return filePath;
    }

    private void resume() {
        log("pause to resume:" + filePath);
        paused = false;
        if (running) {
            reset(false);
        }
        executor.submit(AudioDecoder.this);
    }

    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    private void setReleased(boolean released) {
        this.released = released;
    }

    @Override
    public void run() {
        log("run --go");
        synchronized (lock) {
            log("run start");
            inputEnded = false;
            outputEnded = false;
            setRunning(true);

            try {
                boolean prepare = prepare();
                if (prepare) {
                    decodeLoop();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            log("run end");
            finish();
        }
    }

    /**
     * 初始化解码器
     */
    private boolean prepare() {
        synchronized (this) {
            // The queue is emptied at the start of each pass, so chunks a consumer never polled
            // from a previous pass are dropped.
            if (pcmList == null) {
                pcmList = new LinkedList<>();
            } else {
                pcmList.clear();
            }
        }

        boolean init = initCodec();

        return init;
    }


    /**
     * 结束解码,并回收资源
     */
    private void finish() {
        release();
    }

    private boolean initCodec() {
        String error = null;
        try {
            // released is cleared first so that release frees the new objects. It is called here
            // on failure and again by finish; the second call returns early.
            setReleased(false);
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String type = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with "audio" is selected, and its
                // sample rate and channel count are copied into every chunk.
                if (type.startsWith("audio")) {
                    sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    extractor.selectTrack(i);//提供给MediaDecoder
                    codec = MediaCodec.createDecoderByType(type);
                    codec.configure(format, null, null, 0);
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            error = CommonUtils.getStackTraceString(e);
        }

        // With no codec, for example after setDataSource threw, the pass ends without decoding.
        if (null == codec) {
            log("media decode init error:" + error);
            release();
            return false;
        }
        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
        return true;
    }

    /**
     * 解码线程
     */
    private boolean decodeLoop() {
        log("audio format to pcm start：" + seekTimeUs);

        try {
            // Each pass of the loop offers at most one input buffer and takes at most one output
            // buffer, with each dequeue waiting up to 10 ms. Flag changes are therefore seen
            // within a few tens of milliseconds.
            while (!outputEnded && running && !released && decodeTask != null) {
                if (paused) {
                    log("audio format to pcm pause");
                    // The pending chunk is flushed and the loop exits; finish then releases the
                    // codec, and a later resume starts a new pass.
                    inputEnded = true;
                    outputEnded = true;
                    writePcm(null);
                    break;
                }
                if (!inputEnded && decodeTask != null) {
                    //取可用输入缓冲区的索引，最多等待10000微秒
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        ByteBuffer inputBuffer = inputBuffers[index];
                        ((Buffer) inputBuffer).clear();
                        // The seek happens here, once the codec accepts input, and lands on the
                        // nearest sync sample to seekTimeUs rather than exactly on it.
                        if (seekTimeUs != 0) {
                            extractor.seekTo(seekTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                            seekTimeUs = 0;
                        }

                        boolean isContinue = inputBuffer != null && !inputEnded && decodeTask != null;

                        if (isContinue) {
                            int readSampleData = extractor.readSampleData(inputBuffer, 0);
                            if (readSampleData < 0) {
                                // An empty buffer flagged END_OF_STREAM tells the codec no more
                                // input follows; output keeps draining until the codec returns
                                // that flag.
                                codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputEnded = true;
                            } else {
                                codec.queueInputBuffer(index, 0, readSampleData, 0, 0);
                                extractor.advance();
                            }
                        }
                    }
                }
                boolean isContinue = !outputEnded && running && !released && decodeTask != null && bufferInfo != null;
                if (isContinue) {
                    //取已解码输出缓冲区的索引，最多等待10000微秒
                    int res = codec.dequeueOutputBuffer(bufferInfo, 10000);
                    if (res >= 0) {
                        //传入MediaCodec.BUFFER_FLAG_CODEC_CONFIG表示这不是媒体数据，而是编解码器参数
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            codec.releaseOutputBuffer(res, false);
                            continue;
                        }

                        if (bufferInfo.size != 0) {
                            ByteBuffer buf = outputBuffers[res];
                            // The bytes are copied out because the codec reuses this buffer once
                            // it is released below.
                            byte[] data = new byte[bufferInfo.size];
                            buf.get(data);
                            ((Buffer) buf).clear();
                            writePcm(data);
                        }
                        //释放输出缓冲区，false 表示不渲染到 surface
                        codec.releaseOutputBuffer(res, false);
                        // At end of stream the last partly filled chunk is flushed, and
                        // outputEnded ends the loop.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            outputEnded = true;
                            writePcm(null);
                        }
                    } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = codec.getOutputBuffers();
                    } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        codec.getOutputFormat();
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }


        log("audio format to pcm end");
        return true;
    }

    private void release() {
        if (released) {
            return;
        }
        try {
            inputBuffers = null;
            outputBuffers = null;
            bufferInfo = null;

            if (codec != null) {
                try {
                    codec.flush();
                    codec.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                codec.release();
            }

            if (extractor != null) {
                extractor.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setReleased(true);
    }


    public synchronized void addPcm(AudioPCMBean pcm) {
        if (pcmList == null) {
            pcmList = new LinkedList<>();
        }
        pcmList.add(pcm);
    }

    /**
     * Packs decoded bytes into chunks of exactly pcmBufferSize bytes. For example, with 1,000
     * bytes already held, 764 are free. Adding 2,000 new bytes puts 764 in to fill and emit the
     * chunk. The remaining 1,236 recurse into a fresh buffer and wait there for more data.
     */
    private void writePcm(byte[] data) {
        // Null data means flush: the pending chunk is emitted, and when none is pending the
        // emitted bean carries null data.
        if (null == data) {
            emitChunk();
            return;
        }

        if (null == pcmBuffer) {
            pcmBuffer = ByteBuffer.allocate(pcmBufferSize);
        }

        int freeSize = pcmBuffer.remaining();
        if (data.length < freeSize) {
            pcmBuffer.put(data);
        } else if (data.length == freeSize) {
            pcmBuffer.put(data);
            emitChunk();
        } else if (data.length > freeSize) {
            pcmBuffer.put(data, 0, freeSize);
            emitChunk();
            byte[] leftData = new byte[data.length - freeSize];
            System.arraycopy(data, freeSize, leftData, 0, leftData.length);
            writePcm(leftData);
        }
    }

    private void emitChunk() {
        AudioPCMBean pcmBean = new AudioPCMBean();
        pcmBean.setChannelCount(channelCount);
        pcmBean.setSampleRate(sampleRate);
        // array() returns the whole backing array regardless of how much was written, so a partly
        // filled chunk carries zero bytes after its data.
        pcmBean.setData(pcmBuffer == null ? null : pcmBuffer.array());
        if (!hasEmitted) {
            hasEmitted = true;
        }
        addPcm(pcmBean);
        pcmBuffer = null;
    }

    /**
     * Returns the oldest chunk, or null when none is queued. A non-null bean may still hold null
     * data, emitted by writePcm(null).
     */
    public synchronized AudioPCMBean pollPcm() {
        if (null == pcmList || pcmList.isEmpty()) {
            return null;
        }

        AudioPCMBean pcmBean = null;
        try {
            pcmBean = pcmList.removeFirst();
        } catch (Exception ex) {

        }
        return pcmBean;
    }


    /**
     * Nulls the list as well as clearing it; addPcm and prepare create it again when needed.
     */
    public synchronized void clearPcm() {
        if (null == pcmList || pcmList.isEmpty()) {
            return;
        }
        pcmList.clear();
        pcmList = null;
    }


}
