/*
 * Lets the user choose a segment of a local video, previews it in a loop and saves that segment to
 * a new file with PLShortVideoTrimmer. init reads the path, sizes the thumbnail strip, builds the
 * RangeSeekBar and starts playback. The selection is held as leftProgress and rightProgress in
 * milliseconds of the whole video: each is a seek bar value plus scrollOffset, which comes from
 * how far the strip is scrolled. Both the scroll listener and the seek bar listener recompute
 * them, and the playback loop, the position indicator, the range text and the save all read them.
 * On a successful save a VideoEvent is posted on EventBus and this screen and the picker screens
 * are closed.
 */
package com.selvolio.needu.module.bbs.ui;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.video.SpaceItemDecoration;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.adapter.ThumbnailAdapter;
import com.selvolio.needu.module.bbs.model.event.VideoEvent;
import com.selvolio.needu.module.bbs.widget.RangeSeekBar;
import com.selvolio.needu.module.common.ui.VideoActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 视频裁剪 新版
 *
 * 缩略图列表的滚动偏移与 RangeSeekBar 选中的区间共同决定裁剪的起止时间。
 */
public class VideoTrimmerNewActivity extends BaseActivity {


    //Min duration of video clipping, the unit of millisecond
    public static final long MIN_DURATION_MS = 3000L;

    /**
     * Longest span that can be saved; for longer videos it is also the time the visible strip
     * width stands for.
     */
    public static final long MAX_DURATION_MS = 180000L;

    /**
     * Number of thumbnails that fill availableWidth, so each thumbnail is availableWidth / 9
     * pixels wide.
     */
    public static final int THUMBNAIL_COUNT = 9;

    public static final String VIDEO_PATH_EXTRA = "INTENT_VIDEO_PATH";
    public static final String SHORT_VIDEO_PATH_EXTRA = "INTENT_SHORT_VIDEO_PATH";
    public static final String DURATION_EXTRA = "INTENT_DURATION";

    @BindView(R.id.videoview_trimmer)
    VideoView mVideoView;

    @BindView(R.id.ly_trimmer_seekbarLayout)
    LinearLayout seekBarLayout;

    @BindView(R.id.iv_trimmer_position)
    ImageView positionView;

    @BindView(R.id.rv_videoview_trimmer)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_range)
    TextView rangeView;

    /**
     * Smallest change in scrollX, in pixels, that onScrolled treats as a real scroll.
     */
    private int touchSlop;
    /**
     * scrollX of the last scroll event that passed the touchSlop check.
     */
    private int lastScrollX;
    /**
     * Set by onScrolled and read by onScrollStateChanged to decide whether a drag pauses playback.
     */
    private boolean isScrolling;

    private String videoPath;
    private long videoDuration;

    private RangeSeekBar rangeSeekBar;
    private ThumbnailAdapter thumbnailAdapter;

    /**
     * Added to the seek bar values to get positions in the whole video; it is 0 while the strip
     * sits at its leftmost position.
     */
    private long scrollOffset = 0;//滑动时向左偏移的时间
    /**
     * Selection start and end in milliseconds of the whole video, not of the visible window.
     */
    private long leftProgress;
    private long rightProgress;

    private ValueAnimator positionAnimator;
    /**
     * While true, a finished seek does not restart playback; the seek-complete listener reads it.
     */
    private boolean isSeekingByUser;

    private int availableWidth; // 屏幕宽度减去两侧滑块及间距后的宽度
    private int rangeWidth; //缩略图列表的总宽度

    private int handlePadding; //滑块外侧的间距
    private int handleWidth;
    /**
     * Left margin, handle plus padding, at which both the indicator and the strip content begin.
     */
    private int positionOffset;

    /**
     * Opened in initViews to read the duration and extract thumbnails; released either by the
     * thumbnail task's onCancelled or by onDestroy.
     */
    private PLMediaFile frameExtractor;
    private AsyncTask<Void, PLVideoFrame, Void> thumbnailTask;

    private String outputPath;
    /**
     * Created for each save; the loading dialog's cancel calls cancelTrim on it and onDestroy
     * destroys it.
     */
    private PLShortVideoTrimmer videoSaver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_new_trimmer;
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void init() {
        // Order matters: initViews needs videoPath, initRangeSeekBar needs videoDuration and
        // availableWidth from initViews, and the indicator animation started by initVideoView uses
        // pixelPerMs from initRangeSeekBar.
        readIntentExtras();
        initViews();
        initRangeSeekBar();
        initVideoView();
    }

    /**
     * Reads the video duration through frameExtractor, works out the handle geometry and sets up
     * the horizontal thumbnail list.
     */
    private void initViews() {

        File file = new File(videoPath);
        if (!file.exists()) {
            CommonUtils.showToast("视频文件不存在");
            finish();
        }

        outputPath = ImageUtil.getTrimmedVideoPath();
        frameExtractor = new PLMediaFile(videoPath);
        videoDuration = frameExtractor.getDurationMs();

        handleWidth = ViewUtils.dpToPx(this, 35);
        handlePadding = ViewUtils.dpToPx(this, 10);
        positionOffset = handleWidth + handlePadding;
        // Example at 3x density: handles 105px and padding 30px on a 1080px screen leave 1080 -
        // 210 - 60 = 810px, so each thumbnail is 90px wide.
        availableWidth = AppInitializer.getInstance().screenWidth - 2 * handleWidth - 2 * handlePadding;

        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailAdapter = new ThumbnailAdapter(this, availableWidth / THUMBNAIL_COUNT);
        mRecyclerView.setAdapter(thumbnailAdapter);

        //添加滑动事件
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Without an intent, videoPath stays null.
     */
    private void readIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        videoPath = getIntent().getStringExtra(VIDEO_PATH_EXTRA);
        CcpLogHelper.error("xx","videoPath="+videoPath);
    }

    private void initVideoView() {
        mVideoView.setVideoPath(videoPath);
        // The seek-complete listener is attached only once the player is prepared; from then on,
        // every seek not marked as a user seek restarts playback, which is how onResume, ACTION_UP
        // and the trim-cancel path resume.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (!isSeekingByUser) {
                            playVideo();
                        }
                    }
                });
            }
        });
        // Called before preparation; VideoView begins playing once the player is ready.
        playVideo();
    }


    /**
     * Chooses the strip width and the initial selection from the video length, builds the seek bar
     * and derives the pixel/time scales used by scrolling and the indicator.
     */
    private void initRangeSeekBar() {

        /** 视频的起点为0 **/
        leftProgress = 0;

        final long videoLength = videoDuration;
        float averageMsPx;//每px所占的毫秒
        float pxPerMs; //每毫秒所占的px
        int thumbnailsCount;
        //情况1. 视频长度不超过3分钟,缩略图铺满可用宽度
        if (videoLength <= MAX_DURATION_MS) {
            rangeWidth = availableWidth;
            thumbnailsCount = THUMBNAIL_COUNT;
            this.rightProgress = videoLength;
        } else {//情况2.视频长度超过3分钟
            // Example: a 360000 ms video gives 360000 / 180000 * 9 = 18 thumbnails, rangeWidth =
            // 810 / 9 * 18 = 1620px, and the selection starts as 0 to 180000 ms.
            thumbnailsCount = (int) (videoLength * 1.0F / MAX_DURATION_MS * THUMBNAIL_COUNT);
            rangeWidth = availableWidth / THUMBNAIL_COUNT * thumbnailsCount;
            this.rightProgress = MAX_DURATION_MS;
        }
        // Insets the list ends by positionOffset; onScrolled treats scrollX == -positionOffset as
        // the leftmost position.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(handleWidth + handlePadding, thumbnailsCount));

        rangeSeekBar = new RangeSeekBar(this, leftProgress, rightProgress);
        rangeSeekBar.setSelectedMinValue(leftProgress);
        rangeSeekBar.setSelectedMaxValue(rightProgress);
        rangeSeekBar.setMinCutTime(MIN_DURATION_MS);
        rangeSeekBar.setNotifyWhileDragging(true); //拖动时实时回调
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeChangeListener);
        seekBarLayout.addView(rangeSeekBar);

        // msPerPixel converts strip scroll pixels to time and pixelPerMs converts seek bar time to
        // indicator pixels. For a 360000 ms video: 360000 / 1620 ≈ 222.2 ms/px and 810 / 180000 =
        // 0.0045 px/ms. For a 60000 ms video: 74.07 ms/px and 0.0135 px/ms.
        averageMsPx = (float) videoLength * 1.0f / rangeWidth * 1.0f;
        pxPerMs = (float) availableWidth * 1.0f / (this.rightProgress - leftProgress);

        this.pixelPerMs = pxPerMs;
        this.msPerPixel = averageMsPx;
        CcpLogHelper.error("xx", " | thumbnailsCount=" + thumbnailsCount + " | rangeWidth = " + rangeWidth + " | duration = " + videoLength
                + " | averageMsPx = " + msPerPixel + " | averagePxMs =" + pixelPerMs);
        loadThumbnails(thumbnailsCount);  // 加载缩略图

    }

    /**
     * After the first layout pass, extracts thumbnailCount frames at evenly spaced times on a
     * background thread and hands each one to the adapter on the UI thread. For 9 thumbnails of a
     * 90000 ms video the frames are taken at 0, 10000, …, 80000 ms.
     */
    private void loadThumbnails(final int thumbnailCount) {  // 加载缩略图
        final int slice_edge = availableWidth / THUMBNAIL_COUNT;
        final int thumbHeight = ViewUtils.dpToPx(this, 55f);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first keeps later layout passes from starting a
                        // second task.
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        CcpLogHelper.error("xx", "slice edge: " + slice_edge);
                        thumbnailTask = new AsyncTask<Void, PLVideoFrame, Void>() {
                            @Override
                            protected Void doInBackground(Void... nothing) {
                                // The isCancelled check stops extraction once onDestroy cancels
                                // the task.
                                for (int i = 0; i < thumbnailCount && !isCancelled(); i++) {
                                    PLVideoFrame thumbnail = frameExtractor.getVideoFrameByTime((long)((i * 1F / (float) thumbnailCount) * (float) videoDuration), true,
                                                    slice_edge, thumbHeight);
                                    publishProgress(thumbnail);
                                }
                                return null;
                            }

                            @Override
                            protected void onProgressUpdate(PLVideoFrame... list) {
                                super.onProgressUpdate(list);
                                // Null frames are skipped, so the adapter can end up with fewer
                                // than thumbnailCount bitmaps.
                                if (list[0] != null)
                                    thumbnailAdapter.addBitmap(list[0].toBitmap());
                            }

                            @Override
                            protected void onCancelled() {
                                // Runs once doInBackground has returned, so no frame is being read.
                                frameExtractor.release();
                            }
                        }.execute();
                    }
                });
    }

    //暂停，去除定时器
    private void pauseVideo() {
        CcpLogHelper.error("xx","----videoPause----->");
        // Clearing the flag means a following seek resumes playback; callers that want a silent
        // seek set it back to true after pausing.
        isSeekingByUser = false;
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            //销毁定时器
            handler.removeCallbacks(progressRunnable);
        }

        if (positionView != null) {
            positionView.clearAnimation();
        }
        // Cancelling the animator freezes the indicator where it is.
        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
    }

    //播放，启动定时器
    private void playVideo() {
        // Acts only when not already playing, so repeated calls from seek completion or scroll
        // idle don't restart the indicator.
        if (mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.start();
            if (positionView != null) {
                positionView.clearAnimation();
            }
            if (positionAnimator != null && positionAnimator.isRunning()) {
                positionAnimator.cancel();
            }
            startPositionAnimation();
            if (handler != null) {
                // Removing any pending run first keeps only one end-check loop alive.
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            }
        }
    }

    @OnClick({R.id.left_btn})
    void clickLeft() {
        onBack();
    }

    @OnClick({R.id.tv_media_complete})
    void saveTrimedMedia() {

        // Captured now, so later changes to the selection don't affect the running trim.
        final long startMs = leftProgress;
        final long endMs = rightProgress;
        CcpLogHelper.error("xx", "trim to file path: " + outputPath + "--range: " + startMs + " - " + endMs);
        long duration = endMs - startMs;
        if (duration < MIN_DURATION_MS) {
            return;
        }
        if (duration > MAX_DURATION_MS) {
            CommonUtils.showToast(getString(R.string.video_max_time, (int)(MAX_DURATION_MS / 1000)));
            return;
        }

        pauseVideo();
        CcpLogHelper.error("xx", "file duration: " + duration);
        showLoadingDialog(getString(R.string.video_trimming), cancelListener);
        CcpLogHelper.error("xx","onSaveVideoStart=" + DateTimeUtils.formatMillis(DateTimeUtils.getDateTimeSecondsFormat(), System.currentTimeMillis()));

        videoSaver = new PLShortVideoTrimmer(this, videoPath, outputPath);
        videoSaver.trim(startMs, endMs, PLShortVideoTrimmer.TRIM_MODE.FAST, new PLVideoSaveListener() {
            @Override
            public void onProgressUpdate(float v) {
            }

            @Override
            public void onSaveVideoCanceled() {
                hideLoadingDialog();
                if (mVideoView != null) {
                    // Seeking to leftProgress after pauseVideo lets the seek-complete listener
                    // resume the preview.
                    mVideoView.seekTo((int)leftProgress);
                }
            }

            @Override
            public void onSaveVideoSuccess(final String path) {
                // UI work is posted to the main thread whatever thread the callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CcpLogHelper.error("xx","onSaveVideoSuccess");
                        hideLoadingDialog();
                        onTrimSuccess(path, duration);
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        CommonUtils.showToast(getString(R.string.video_trim_fail));
                        CcpLogHelper.error("xx","onSaveVideoFailed.errorCode="+errorCode);
                    }
                });
            }

        });
    }



    /**
     * Sends the saved path and the length in whole seconds (15500 ms gives 15), then closes this
     * screen and the VideoActivity and VideoLocalActivity screens tracked by PageStack.
     */
    private void onTrimSuccess(final String path, long duration) {
        CcpLogHelper.error("xx","handleTrimSucc");
        EventBus.getDefault().post(new VideoEvent(path, (int) duration / 1000));
        onBack();

        PageStack.finishByClass(VideoActivity.class);
        PageStack.finishByClass(VideoLocalActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // Once the player is prepared, this seek restarts playback from the selection start
            // through the seek-complete listener.
            mVideoView.seekTo((int)leftProgress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            pauseVideo();
        }
    }

    /**
     * 计算缩略图列表的 scrollX
     */
    private int computeScrollX() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        int scrollFirstPos = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = layoutManager.findViewByPosition(scrollFirstPos);
        return scrollFirstPos * firstVisibleView.getWidth() - firstVisibleView.getLeft();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scrolling settled, so the preview resumes from the new selection.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isSeekingByUser = false;
                playVideo();
            } else {
                isSeekingByUser = true;
                // Pauses only if the last onScrolled moved past touchSlop.
                if (isScrolling) {
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        pauseVideo();
                    }
                }
            }
        }

        //缩略图列表滚动时更新裁剪区间
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isSeekingByUser = false;
            int scrollX = computeScrollX();

            // lastScrollX is not updated here, so small moves add up until they pass touchSlop.
            if (Math.abs(lastScrollX - scrollX) < touchSlop) {
                isScrolling = false;
                return;
            }

            isScrolling = true;
            CcpLogHelper.error("xx","-------scrollX:" + scrollX);

            if (scrollX == -positionOffset) {
                // 此时在最左边
                scrollOffset = 0;
            } else {
                // mVideoView在seeking
                if (mVideoView != null && mVideoView.isPlaying()) {
                    pauseVideo();
                }
                isSeekingByUser = true;
                // positionOffset + scrollX is the distance scrolled from the leftmost position.
                // Example: scrollX 300, offset 135 gives 435 × 222.2 ≈ 96666 ms.
                scrollOffset = (long)(msPerPixel * (positionOffset + scrollX));
                CcpLogHelper.error("xx","scrollPos.old =" + scrollOffset);
                // 如果在最大右边界时
                if (!mRecyclerView.canScrollHorizontally(1)) {
                    if (rangeSeekBar.getSelectedMaxValue() == MAX_DURATION_MS) {
                        scrollOffset = videoDuration - rangeSeekBar.getSelectedMaxValue(); //offset=当前视频的总长度-选中区间的终点
                        CcpLogHelper.error("xx","到达底部scrollPos =" + scrollOffset);
                    }
                }
            }
            leftProgress = rangeSeekBar.getSelectedMinValue() + scrollOffset; //真正的起点
            rightProgress = rangeSeekBar.getSelectedMaxValue() + scrollOffset; //真正的终点
            CcpLogHelper.error("xx"," | leftProgress:" + leftProgress + " | rightProgress:" + rightProgress
                    + " | MinValue:" + rangeSeekBar.getSelectedMinValue() + " | MaxValue:" + rangeSeekBar.getSelectedMaxValue());
            //video时间控制
            mVideoView.seekTo((int)leftProgress);
            lastScrollX = scrollX;
            updateRangeText();
        }
    };

    private Handler handler = new Handler();
    /**
     * Reposts itself every 1000 ms until removed by pauseVideo, playVideo or onDestroy, so
     * playback can run up to about a second past rightProgress before looping.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            checkPlaybackEnd();
            handler.postDelayed(progressRunnable, 1000);
        }
    };

    private void checkPlaybackEnd() {
        // The player is still playing when it loops, so the seek-complete listener's playVideo
        // does nothing and only the indicator is restarted.
        if (mVideoView.getCurrentPosition() >= rightProgress ) {
            mVideoView.seekTo((int)leftProgress);
            positionView.clearAnimation();
            if (positionAnimator != null && positionAnimator.isRunning()) {
                positionAnimator.cancel();
            }
            startPositionAnimation();
        }
    }

    /**
     * Animates the indicator's left margin from the selection start to its end over the selection
     * length in milliseconds. Example with pixelPerMs 0.0135, positionOffset 135, 4dp = 12px and a
     * visible selection of 15000 to 45000: margin goes from 337 to 730 over 30000 ms.
     */
    private void startPositionAnimation() {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)positionView.getLayoutParams();
        int offset = ViewUtils.dpToPx(this, 4);
        float x = (leftProgress - scrollOffset) * pixelPerMs;
        float y = (rightProgress - scrollOffset) * pixelPerMs;
        positionAnimator = ValueAnimator.ofInt((int)(x + positionOffset) , (int)(y + (positionOffset-offset)))
                .setDuration((rightProgress - scrollOffset) - (leftProgress - scrollOffset));
        positionAnimator.setInterpolator(new LinearInterpolator());
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator value) {
                lp.leftMargin = (int)value.getAnimatedValue();
                positionView.setLayoutParams(lp);
            }
        });
        positionAnimator.start();
    }

    /**
     * Both set in initRangeSeekBar; see the conversion there.
     */
    private float pixelPerMs;    // 每毫秒所占的px
    private float msPerPixel;     // 每px所占的毫秒
    /**
     * Seek bar values are relative to the visible window; adding scrollOffset places them in the
     * whole video.
     */
    private RangeSeekBar.OnRangeSeekBarChangeListener rangeChangeListener
            = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue,
                                                int action, boolean isDragging,
                                                RangeSeekBar.Thumb pressedThumb) {

            leftProgress = minValue + scrollOffset; //真正的起点
            rightProgress = maxValue + scrollOffset; //真正的终点
            CcpLogHelper.error("xx","SeekBarChange.minValue =" + minValue
                    + " |   maxValue = " + maxValue
                    + "leftProgress = " + leftProgress
                    + " | rightProgress = " + rightProgress);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //按下seekBar,video停止播放
                    isSeekingByUser = false;
                    // Pressing a handle stops playback and the end-check loop.
                    pauseVideo();
                    break;
                case MotionEvent.ACTION_MOVE:  // 拖动左右,重置起始位置
                    //拖动seekBar,video跳到对应位置
                    isSeekingByUser = true;
                    // Shows the frame under the handle being dragged, without resuming playback.
                    mVideoView.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN
                            ? leftProgress : rightProgress));
                    //只在滑动seekBar时改变指示条位置
                    FrameLayout.LayoutParams positionViewLp = (FrameLayout.LayoutParams)positionView.getLayoutParams();
                    // The indicator follows the left handle while dragging.
                    positionViewLp.leftMargin = (int) (minValue * pixelPerMs + positionOffset);
                    positionView.setLayoutParams(positionViewLp);
                    break;
                case MotionEvent.ACTION_UP:
                    //松开后seekBar,video从拖动的min开始播放
                    isSeekingByUser = false;
                    // With isSeekingByUser false, this seek restarts playback from the selection
                    // start.
                    mVideoView.seekTo((int)leftProgress);
                    break;
                default:
                    break;
            }
            //更新时间range
            updateRangeText();

        }
    };

    /**
     * Shows the selection length in seconds with one decimal; 45000 − 15000 ms gives "30.0".
     */
    private void updateRangeText() {
        String sLeft = NumberParser.getInstance().format(
                (double) ((rightProgress - leftProgress) / 1000.0F), "0.0");
        rangeView.setText(getString(R.string.range_time_, sLeft));
    }

    @Override
    protected void onDestroy() {
        // Stops the animation, playback, listeners, the end-check loop and any trim before the
        // activity goes away.
        if (positionAnimator != null) {
            positionAnimator.cancel();
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        if (positionView != null) {
            positionView.clearAnimation();
        }
        if (positionAnimator != null && positionAnimator.isRunning()) {
            positionAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (videoSaver != null) {
            videoSaver.destroy();
        }
        // A thumbnail task not yet finished is cancelled and releases frameExtractor itself, in
        // onCancelled.
        if (thumbnailTask != null && thumbnailTask.getStatus() != AsyncTask.Status.FINISHED) {
            thumbnailTask.cancel(false);
        } else if (frameExtractor != null) {
            frameExtractor.release();
        }
        super.onDestroy();
    }

    /**
     * Cancelling the loading dialog cancels the trim, which ends in onSaveVideoCanceled.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (videoSaver != null) {
                videoSaver.cancelTrim();
            }
        }
    };


}
