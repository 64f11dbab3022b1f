/*
 * Plays the first video attached to a Bbs post with an ExoPlayer bound to a PlayerView, looping it
 * endlessly. A cover image, a loading animation and a play icon are layered over the player.
 * setupOnFirstCreate registers for EventBus events, builds a dialog for metered networks, creates
 * the player and then starts playback, and that order matters because startPlayback needs the
 * player and data source factories made in initPlayer. The player's state callback switches the
 * overlays, for example showing the cover until the first READY state and the spinner while
 * buffering. onUnload pauses the player, and onDestroy releases it and unregisters from EventBus.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsVideo;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.UpdateVideoPlayIconEvent;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoPlayFragment extends SmartBaseFragment  {
    public static final String POSITION_KEY = "position";
    public static final String BBS_KEY = "bbs";

    @BindView(R.id.videoView)
    PlayerView videoView;
    @BindView(R.id.iv_loading)
    ImageView ivLoading;
    @BindView(R.id.iv_playvideo_cover)
    ImageView ivVideoCover;
    @BindView(R.id.play_icon)
    ImageView ivPlay;
    @BindView(R.id.tv_playvideo_report)
    View tvReport;

    /**
     * Holds the post being shown. Every method reads only its first video.
     */
    private Bbs bbs;
    private SimpleExoPlayer player;
    private Uri videoUri;

    /**
     * Becomes true on the first READY state and is never reset. After that, later buffering no
     * longer brings back the cover.
     */
    private boolean playbackStarted = false;
    private boolean autoPlay = false;

    private Handler handler;
    private BandwidthMeter bandwidthMeter;
    private TrackSelection.Factory trackSelectionFactory;
    private TrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    private MediaSource mediaSource;

    /**
     * If the view is not built yet, only the post is stored, and initViews binds it later.
     * Otherwise the views are refreshed at once.
     */
    public void setBbs(Bbs bbs, int position) {
        this.bbs = bbs;
        if (contentView == null || ivPlay == null)
            return;

        autoPlay = true;
        bindBbsView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_video;
    }

    private WeAlertDialog meterDialog;

    @Override
    protected void setupOnFirstCreate() {
        // Registration makes onEventMainThread receive UpdateVideoPlayIconEvent posts, and
        // onDestroy undoes it.
        EventBus.getDefault().register(this);

        meterDialog = new WeAlertDialog(getContext(), true);
        meterDialog.setTitle(getString(R.string.meter_hint_title));
        meterDialog.setContent(getString(R.string.meter_hint_content));
        // Choosing to play on the metered network sets the app-wide state flag and then calls
        // startPlayback again. Aborting dismisses the dialog and finishes the activity.
        meterDialog.setLeftButton(getString(R.string.play_via_meter_network), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                AppInitializer.getInstance().setStateFlag(true);
                startPlayback();
                meterDialog.dismiss();
            }
        });

        meterDialog.setRightButton(getString(R.string.play_abort), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                meterDialog.dismiss();
                getActivity().finish();
            }
        });
        initPlayer();
        // The loading view's drawable is cast to AnimationDrawable and started, so the layout must
        // give it a frame animation.
        if (ivLoading != null)
            ((AnimationDrawable) ivLoading.getDrawable()).start();

        startPlayback();
    }

    @Override
    protected void initViews() {
        bindBbsView();
    }

    @Override
    public void onDestroyView() {
        if (ivPlay != null)
            ivPlay.setVisibility(View.GONE);
        super.onDestroyView();
    }

    /**
     * 方法： 绑定bbs到view
     */
    private void bindBbsView() {
        // Without a post or without any video there is nothing to show, and the views keep their
        // current state.
        if (bbs == null || bbs.getVideos() == null || bbs.getVideos().isEmpty())
            return;
        List<BbsVideo> videos = bbs.getVideos();
        BbsVideo video = videos.get(0);
        User user = bbs.getUser();
        ivPlay.setImageResource(R.drawable.community_posting_icon_suspended_big);
        adjustCoverForOrientation(getResources().getConfiguration().orientation);
        if (ivVideoCover != null) {
            ivVideoCover.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(ivVideoCover, video.getVideo_image_url());
        }
        if (tvReport != null)
            tvReport.setVisibility(user == null || TextUtils.equals("" + user.getUid(), "" + UserSession.userUid) ? View.GONE : View.VISIBLE);
    }

    /**
     * 方法：调整封面，适应横、竖屏幕
     * */
    private void adjustCoverForOrientation(int orientation) {
        if (bbs == null || bbs.getVideos() == null || bbs.getVideos().isEmpty()
                || videoView == null || ivVideoCover == null)
            return;
        // The cover's size comes from width and height parsed out of the image URL. If parsing
        // yields nothing, the ratio stays 0 and the layout falls back to MATCH_PARENT and
        // WRAP_CONTENT.
        int[] frame = ImageUtil.parseWidthHeightFromUrl(bbs.getVideos().get(0).getVideo_image_url());
        int width =  frame != null ? frame[0] : 0;
        int height = frame != null ? frame[1] : 0;
        float ratio = height > 0 ? (float) width / height : 0;

        ViewGroup.LayoutParams lp = ivVideoCover.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.setResizeMode(1);
            // In portrait the cover is screenWidth wide and screenWidth / ratio tall. For example,
            // a 720x1280 image gives a ratio of 0.5625, so on a screenWidth of 1080 the cover is
            // 1080x1920.
            lp.width = ratio != 0 ? AppInitializer.getInstance().screenWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ratio != 0 ? (int)(AppInitializer.getInstance().screenWidth / ratio)  : ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoView.setResizeMode(0);
            // In landscape the same 0.5625 ratio with a screenWidth of 1080 gives a width of
            // (int)(1080 * 0.5625) = 607 and a height of 1080.
            lp.width = ratio != 0 ? (int)(AppInitializer.getInstance().screenWidth * ratio) : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ratio != 0 ? AppInitializer.getInstance().screenWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ivVideoCover.setLayoutParams(lp);
    }

    public boolean isPlaying() {
        // Returns true only when the player is ready and set to play, so a paused or buffering
        // player reports false. It needs initPlayer to have run.
        return player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }

    private void initPlayer() {
        handler = new Handler();
        bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection uses the bandwidth meter's estimates to choose among available
        // tracks.
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
        // Repeat-all mode makes the single media source play in a loop.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        videoView.setPlayer(player);
        videoView.setUseArtwork(true);
        videoView.setUseController(true);

        // The play icon starts hidden and later appears through the state callback or through
        // UpdateVideoPlayIconEvent.
        ivPlay.setVisibility(View.GONE);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrResume();
            }
        });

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
                // 当第一次加载视频时，显示cover图片， 其他状态，则让其隐藏
                if (ivVideoCover == null)
                    return;
                // The READY latch has to be set before the visibility line below reads
                // playbackStarted.
                if (playbackState == Player.STATE_READY)
                    playbackStarted = true;

                // 状态为bufferling并且，之前不是ready状态，则显示cover图片
                ivVideoCover.setVisibility(playbackState == Player.STATE_ENDED
                        || (playbackState == Player.STATE_BUFFERING && !playbackStarted) ? View.VISIBLE : View.GONE);

                // While buffering, only the spinner shows. In every other state the spinner is
                // hidden and the play icon shows unless the player is READY and set to play, as
                // when it is paused, ended or idle.
                if (playbackState == Player.STATE_BUFFERING) {
                    ivPlay.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.VISIBLE);
                } else {
                    ivLoading.setVisibility(View.GONE);
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        ivPlay.setVisibility(View.GONE);
                    } else {
                        ivPlay.setVisibility(View.VISIBLE);
                    }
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
                // Every playback error is reported with a toast and nothing else, and the player
                // is not re-prepared.
                CommonUtils.showToast("视频播放出错!");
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
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // The video surface is cast to TextureView, so the PlayerView must be set up with
                // a texture surface. The rotation the decoder did not apply is undone by rotating
                // the view the opposite way.
                if (!httpContextIsFinish() && videoView != null) {
                    setTextureRotation((TextureView) videoView.getVideoSurfaceView(), -unappliedRotationDegrees);
                }
            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });

        dataSourceFactory = new DefaultDataSourceFactory(getContext(), "we");
        extractorsFactory = new DefaultExtractorsFactory();
    }

    /**
     * Rotates the texture about its centre and then scales it so that the rotated content fills
     * the view's original box. A zero-sized view or a rotation of 0 resets the transform instead.
     */
    public static void setTextureRotation(TextureView textureView, int rotation) {
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();
        if (viewWidth == 0 || viewHeight == 0 || rotation == 0) {
            textureView.setTransform(null);
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, viewWidth / 2.0F, viewHeight / 2.0F);

            RectF textureRectF = new RectF(0, 0, viewWidth, viewHeight);
            RectF previewRectF = new RectF();

            // mapRect gives the bounding box of the rotated view, which is used to compute the
            // scale that brings the content back to the view's size.
            matrix.mapRect(previewRectF, textureRectF);
            // 重点是下面这一行
            matrix.postScale(textureRectF.width() / previewRectF.width(), textureRectF.height() / previewRectF.height(), viewWidth / 2.0F, viewHeight / 2.0F);
            textureView.setTransform(matrix);
        }
    }

    /**
     * Uses the same rotate-then-rescale computation as setTextureRotation, but writes the result
     * into the matrix returned by the SurfaceView's getMatrix.
     */
    public static void setSurfaceRotation(SurfaceView surfaceView, int rotation) {
        float viewWidth = surfaceView.getWidth();
        float viewHeight = surfaceView.getHeight();
        if (viewWidth == 0 || viewHeight == 0 || rotation == 0) {
            surfaceView.getMatrix().set(null);
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, viewWidth / 2.0F, viewHeight / 2.0F);

            RectF textureRectF = new RectF(0, 0, viewWidth, viewHeight);
            RectF previewRectF = new RectF();

            matrix.mapRect(previewRectF, textureRectF);
            // 重点是下面这一行
            matrix.postScale(textureRectF.width() / previewRectF.width(), textureRectF.height() / previewRectF.height(), viewWidth / 2.0F, viewHeight / 2.0F);
            surfaceView.getMatrix().set(matrix);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cover is resized for the new orientation. This only has an effect while the fragment
        // receives configuration changes rather than being recreated.
        adjustCoverForOrientation(newConfig.orientation);
    }

    private void startPlayback() {
        // The player view is made visible before either early return, including when the
        // metered-network dialog is shown.
        videoView.setVisibility(View.VISIBLE);

        // Without Wi-Fi, playback only continues if the app-wide allowance is set. Otherwise the
        // dialog is shown and mediaSource stays null, which makes playOrResume call this method
        // again later.
        if (!CommonUtils.isWifiConnected(getContext()) && !AppInitializer.getInstance().isAllowed()) {
            meterDialog.show();
            return;
        }
        if (bbs == null || bbs.getVideos() == null || bbs.getVideos().isEmpty()) {
            return;
        }

        AnalyticsUtil.reportEventValue("BBS_VIDEO_PLAY", "BBS_VIDEO_PLAY", "1");

        String streamString = "";
        BbsVideo video = bbs.getVideos().get(0);
        streamString = video.getVideo_url();

        videoUri = Uri.parse(streamString);
        // A URL ending in .m3u8 is played as an HLS stream, and any other URL as a single
        // progressive file that the default extractors parse.
        if (streamString.endsWith(".m3u8"))
            mediaSource = new HlsMediaSource(videoUri, dataSourceFactory, null, null);
        else
            mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, handler, null);

        // playWhenReady is set before prepare, so playback begins as soon as enough data is
        // buffered.
        player.setPlayWhenReady(true);
        player.prepare(mediaSource);
    }

    private void playOrResume() {
        // A null mediaSource means playback was never prepared, for example because of the network
        // dialog, so the full start path runs. Otherwise the player is only resumed.
        if (mediaSource == null) {
            startPlayback();
        }else {
            player.setPlayWhenReady(true);
            // An ended player is moved back to the default position of its current window, and
            // C.TIME_UNSET means the window's default start.
            if (player.getPlaybackState() == Player.STATE_ENDED)
                player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
        }
    }

    private void pausePlayback() {
        player.setPlayWhenReady(false);
    }

    @OnClick(R.id.tv_playvideo_report)
    void clickReport() {
        // A post without a user is not reported, because the report needs the author's uid as a
        // string.
        if (bbs.getUser() == null)
            return;
        ReportHelper.reportBbs(mActivity, bbs.getBbs_id(), "" + bbs.getUser().getUid());
    }

    @OnClick(R.id.iv_playvideo_left)
    void clickLeft() {
        PageStack.finishCurrent(mActivity);
    }

    @Override
    public void onLoad() {
        super.onLoad();
    }

    @Override
    public void onUnload() {
        super.onUnload();
        // Leaving the page pauses but keeps the player, and the player is only released in
        // onDestroy.
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        // player is null when setupOnFirstCreate never ran. The EventBus check avoids
        // unregistering a subscriber that was never registered.
        if (player != null) {
            player.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * By EventBus naming rules, this handler runs on the main thread for each posted
     * UpdateVideoPlayIconEvent. The event sets the play icon's visibility and hides the cover if
     * it is currently showing.
     */
    public void onEventMainThread(UpdateVideoPlayIconEvent event) {
        if (event == null)
            return;
        CcpLogHelper.error("wx", "UpdateVideoPlayIconEvent=" + JSONObject.toJSONString(event));
        if (ivPlay != null) {
            ivPlay.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        }
        if (ivVideoCover != null && ivVideoCover.isShown())
            ivVideoCover.setVisibility(View.GONE);
    }

}
