/*
 * A full-screen activity that plays one video, whose URL comes from the intent, with ExoPlayer.
 * init reads the extras and leaves if the URL is empty. Otherwise it builds the player and data
 * factories, prepares the metered-network dialog and reports the play to the server when asked.
 * Playback starts at once on Wi-Fi or if metered playback was already allowed, and otherwise after
 * the dialog's confirm button. playVideo builds the media source on first use and reuses it.
 * onStop stops the player and onStart prepares that source again. When playback ends it restarts
 * if looping was requested and closes the activity otherwise.
 */
package com.selvolio.needu.common.view;

import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.ui.fragment.VideoPlayFragment;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

public class ExoPlayerActivity extends SmartBaseActivity {

    /**
     * Intent extra keys read in init; the video id is read only when the report flag is true.
     */
    public static final String INTENT_VIDEO_URL = "videoUrl";
    public static final String INTENT_REPORT_PLAY_TO_SERVER = "report";
    public static final String INTENT_VIDEO_ID = "video_id";
    public static final String INTENT_VIDEO_LOOP = "loop";

    @BindView(R.id.exo_thread_video)
    PlayerView exoVideo;
    @BindView(R.id.iv_thread_video_loading)
    ImageView ivLoading;

    private String videoUrl;
    private boolean reportToServer;
    private long videoId;
    private boolean loop = false;

    /**
     * The player and its factories are all created in initPlayer; playVideo needs
     * dataSourceFactory and extractorsFactory to exist before it builds a source.
     */
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    private TrackSelection.Factory videoTrackSelectionFactory;
    private BandwidthMeter bandwidthMeter;
    private MediaSource videoSource;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    private WeAlertDialog meterDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exo_player;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        loop = getIntent().getBooleanExtra(INTENT_VIDEO_LOOP, false);
        videoUrl = getIntent().getStringExtra(INTENT_VIDEO_URL);
        reportToServer = getIntent().getBooleanExtra(INTENT_REPORT_PLAY_TO_SERVER, false);
        if (reportToServer) {
            // When reporting is off, videoId stays 0 and is never sent.
            videoId = getIntent().getLongExtra(INTENT_VIDEO_ID, 0);
        }
        // A null or empty URL shows a toast and leaves before initPlayer, so player is still null
        // here, which onBack and onDestroy check for.
        if (TextUtils.isEmpty(videoUrl)) {
            CommonUtils.showToast("无法播放视频：视频地址错误");
            onBack();
            return;
        }
        // Order matters: initPlayer creates the player and data factories that playVideo needs,
        // and the dialog must exist before tryPlayVideo may show it.
        initPlayer();
        initMeterDialog();
        // The report is sent before the network check, so a play is reported even if the user then
        // aborts in the dialog.
        report();
        tryPlayVideo();
    }

    private void initMeterDialog() {
        meterDialog = new WeAlertDialog(getContext(), true);
        meterDialog.setTitle(getString(R.string.meter_hint_title));
        meterDialog.setContent(getString(R.string.meter_hint_content));
        // Confirming sets the shared flag, so later tryPlayVideo calls skip the dialog and play at
        // once.
        meterDialog.setLeftButton(getString(R.string.play_via_meter_network), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                // 记住用户已允许使用流量播放
                AppInitializer.getInstance().setStateFlag(true);
                playVideo();
                meterDialog.dismiss();
            }
        });
        // Aborting closes the dialog and leaves the activity without ever preparing the player.
        meterDialog.setRightButton(getString(R.string.play_abort), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                meterDialog.dismiss();
                onBack();
            }
        });
    }

    private void tryPlayVideo() {
        // Either Wi-Fi or the flag set by the dialog's confirm button lets playback start without
        // asking.
        if (CommonUtils.isWifiConnected(getContext())
                || AppInitializer.getInstance().isStateFlagSet()) {
            playVideo();
            return;
        }
        // 无wifi，弹框提示用户
        meterDialog.show();
    }

    private void report() {
        if (!reportToServer) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("bbs.video.play")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        params.putParam("video_id", String.valueOf(videoId));
        // Both callbacks are empty, so the report's outcome never affects playback.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject response, int err, String msg) throws Exception {

            }

            @Override
            public void onSuccess(JSONObject response, Object object) throws Exception {

            }
        }.useDependContext(false, null));
    }

    private void playVideo() {
        // The source is built once and then reused by loop restarts and by onStart.
        if (videoSource == null) {
            videoSource = buildMediaSource(Uri.parse(videoUrl), null);
        }
        // buildMediaSource returns null for a type it does not handle; then nothing is prepared
        // and no message is shown.
        if (videoSource == null) {
            return;
        }
        // The one-argument prepare resets position and state, so a loop restart begins from the
        // start of the video.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // The type is inferred from the last path segment unless an extension override is given;
        // playVideo always passes null. Example: a URL ending in .m3u8 selects the HLS source,
        // while one ending in .mp4 falls to TYPE_OTHER and the extractor source.
        int type = Util.inferContentType(TextUtils.isEmpty(overrideExtension) ? uri.getLastPathSegment()
                : "." + overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource(uri, dataSourceFactory,
                        new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
            case C.TYPE_SS:
                return new SsMediaSource(uri, dataSourceFactory,
                        new DefaultSsChunkSource.Factory(dataSourceFactory), null, null);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, dataSourceFactory, null, null);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory,
                        null, null);
            default:
                return null;
        }
    }

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // Keeps the screen awake during playback and hides the status bar; these window flags are
        // added before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initPlayer() {
        ((AnimationDrawable) ivLoading.getDrawable()).start();
        bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection uses the bandwidth meter's estimates to choose track quality.
        videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(ExoPlayerActivity.this, trackSelector);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // ivLoading is set to null by the binding's unbind, so a late callback may find it
                // null.
                if (ivLoading != null) {
                    // The loading indicator is visible only while the player is buffering.
                    ivLoading.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
                }
                // On STATE_ENDED with loop set, playVideo prepares the same source again from the
                // start; without loop the activity closes.
                if (loop && playbackState == Player.STATE_ENDED) {
                    playVideo();
                } else if (playbackState == Player.STATE_ENDED) {
                    onBack();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                           float pixelWidthHeightRatio) {
                // Rotates the texture by the negative of the rotation the decoder left unapplied;
                // the cast needs the player view's video surface to be a TextureView.
                VideoPlayFragment.setTextureRotation((TextureView) exoVideo.getVideoSurfaceView(), -unappliedRotationDegrees);
            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        // Starts in portrait mode; onConfigurationChanged adjusts it when the orientation changes.
        updateVideoViewMode(Configuration.ORIENTATION_PORTRAIT);

        // Set the simple player as the view's player
        exoVideo.setUseArtwork(false);
        exoVideo.setUseController(true);
        exoVideo.setPlayer(player);
        // Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "we"));
        // Produces Extractor instances for parsing the media data.
        extractorsFactory = new DefaultExtractorsFactory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVideoViewMode(newConfig.orientation);
    }

    /**
     * Portrait fixes the width and derives the height from the video's aspect ratio, while
     * landscape fits the whole video inside the view; other orientation values leave the mode
     * unchanged.
     */
    private void updateVideoViewMode(int orientation) {
        if (exoVideo == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            exoVideo.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            exoVideo.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // release frees the player's resources; the player is not used after this point.
            player.release();
        }
        super.onDestroy();
    }

    @OnClick(R.id.iv_thread_video_close)
    void onCloseClicked() {
        onBack();
    }

    @Override
    protected void onBack() {
        if (player != null) {
            // Stopping first halts audio and video at once, before the base class leaves.
            player.stop();
        }
        super.onBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Prepares the source again after onStop left the player idle, keeping the position.
        if (player != null && videoSource != null && player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare(videoSource, false, false);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStop() {
        if (player != null) {
            // stop puts the player into STATE_IDLE, which is the state onStart checks before
            // preparing again.
            player.stop();
        }
        super.onStop();
    }
}
