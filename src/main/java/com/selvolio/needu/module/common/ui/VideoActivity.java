/*
 * Full-screen player for the URL or file path passed in the video_url extra. readIntent works out
 * a local path: the extra itself when it is not an http URL, or the cached file path when it is
 * one. onStart checks the network before playing and shows a play prompt on non-Wi-Fi connections
 * when there is no local file. VideoView listeners drive the loading spinner, export a streamed
 * video when it finishes, and on error delete the cached file and close the page. onPause saves
 * the position that onResume seeks back to. With the complete option, a bottom bar sends long
 * videos to trimming and posts a VideoEvent for shorter ones.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.MediaStoreHelper;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.event.VideoEvent;
import com.selvolio.needu.module.bbs.ui.VideoLocalActivity;
import com.selvolio.needu.module.bbs.ui.VideoTrimmerNewActivity;
import com.selvolio.needu.module.common.widget.WeMediaController;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 播放页自定义
 */
public class VideoActivity extends BaseActivity {

    public static final String SHOW_COMPLETE_EXTRA = "INTENT_SHOW_COMPLETE";

    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.loadingicon)
    ProgressBar loadingIcon;
    @BindView(R.id.quit_act)
    Button mBtnQuit;
    @BindView(R.id.play_video)
    Button mBtnPlay;
    @BindView(R.id.fl_video_bottom)
    View bottomView;
    @BindView(R.id.unwifi_ly)
    View unWifiView;

    private int savedPosition = -1;
    private WeMediaController mediaController;
    private String videoUrl = "";
    private String localPath = "";
    private boolean showComplete = false;

    @Override
    protected void beforeSetContentView() {
        // The keep-screen-on flag is added before the layout is set, so the display stays on
        // during playback.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        readIntent();
        setupListeners();
    }

    private void setupListeners() {
        setupVideoView();
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadingIcon.setVisibility(View.VISIBLE);
                unWifiView.setVisibility(View.GONE);
                startPlayback();
            }
        });
        mBtnQuit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PageStack.finishActivity(VideoActivity.this);
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // An empty or non-http value is used as the local path itself. For an http URL, localPath
        // comes from the media cache, and an empty result there means the video is streamed from
        // videoUrl.
        this.videoUrl = intent.getStringExtra("video_url");
        if (TextUtils.isEmpty(this.videoUrl) || !CommonUtils.isHttpUrl(this.videoUrl)) {
            this.localPath = this.videoUrl;
        } else {
            this.localPath = MediaStoreHelper.getInstance().getCachedFilePath(this.videoUrl);
        }
        showComplete = intent.getBooleanExtra(SHOW_COMPLETE_EXTRA, false);
    }

    private void setupVideoView() {
        mediaController = new WeMediaController(this);
        mediaController.setTitle(getString(R.string.preview));
        mediaController.setAnchorView(videoView);
        // The bottom bar appears only with the complete option, and the controller is then raised
        // 48 dp from the bottom.
        if (showComplete) {
            mediaController.setControllerBottomMargin(ViewUtils.dpToPx(getContext(), 48.0F));
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
        mediaController.setFullScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 and 1 are the landscape and portrait orientation constants, so each tap flips
                // the screen between them.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(0);
                    return;
                }
                setRequestedOrientation(1);
            }
        });

        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                if (mediaController != null) {
                    mediaController.resertVideo();
                }
                // Only a streamed http video, one with no local file, is passed to exportToPublic
                // after it plays to the end.
                if (!hasLocalFile() && CommonUtils.isHttpUrl(VideoActivity.this.videoUrl)) {
                    MediaStoreHelper.getInstance().exportToPublic(videoUrl);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int what, int extra) {
                videoView.stopPlayback();

                // An http video that was playing from its cached file has that file deleted on
                // error.
                if (CommonUtils.isHttpUrl(VideoActivity.this.videoUrl) && hasLocalFile()) {
                    new File(VideoActivity.this.localPath).delete();
                }
                VideoActivity.this.onBack();
                CommonUtils.showToastRes(R.string.video_url_null);
                // Returning true marks the error as handled, so the player does not call the
                // completion listener afterwards.
                return true;
            }
        });
        // The info listener is registered only on API 17 and above, so older devices keep the
        // spinner until onPrepared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                public boolean onInfo(MediaPlayer player, int what, int extra) {
                    // On buffering end, the spinner hides only if playback is running.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        loadingIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (what != MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            return true;
                        }
                        if (player.isPlaying()) {
                            loadingIcon.setVisibility(View.GONE);
                        }
                    }
                    return true;
                }
            });
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {

                // The spinner hides as soon as the player is prepared.
                loadingIcon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @OnClick({R.id.tv_video_complete})
    void clickComplete() {
        if (videoView == null) {
            return;
        }
        CcpLogHelper.error("xx", "videoView.getDuration()=" + videoView.getDuration());
        // The limit is 181000 ms: a 181000 ms video goes to trimming, while a 180500 ms one posts
        // a VideoEvent with 180 seconds.
        if (videoView.getDuration() >= (3 * 60 + 1) * 1000) {
            Intent intent = new Intent(this, VideoTrimmerNewActivity.class);
            intent.putExtra("INTENT_VIDEO_PATH", localPath);
            startActivity(intent);
            onBack();
        } else {
            EventBus.getDefault().post(new VideoEvent(localPath, videoView.getDuration() / 1000));
            onBack();
            PageStack.finishByClass(VideoLocalActivity.class);
        }

    }

    @Override
    protected void onStart() {
        // Runs every time the activity becomes visible, which restarts playback after onPause has
        // stopped it.
        checkNetworkAndPlay();
        super.onStart();
    }

    private void checkNetworkAndPlay() {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToastRes(R.string.video_nonetwork_hint);
            loadingIcon.setVisibility(View.GONE);
        } else if (!CommonUtils.isWifiConnected(this) && !this.hasLocalFile()) {
            loadingIcon.setVisibility(View.GONE);
            unWifiView.setVisibility(View.VISIBLE);
        } else {
            this.startPlayback();
        }
    }

    private void startPlayback() {
        // Nothing plays without videoUrl. For a local file, localPath is copied from videoUrl, so
        // an empty videoUrl leaves both empty.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (this.hasLocalFile()) {
            videoView.setVideoPath(this.localPath);
        } else {
            videoView.setVideoURI(Uri.parse(this.videoUrl));
        }
        videoView.start();
        videoView.requestFocus();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AudioServiceContext.wrap(newBase));
    }

    private boolean hasLocalFile() {
        return !TextUtils.isEmpty(localPath);
    }

    @Override
    protected void onPause() {
        // The position is read before stopPlayback; onResume seeks to it and resets it to -1,
        // which means no position is waiting.
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // onStart runs before onResume, so when checkNetworkAndPlay has started playback, this
        // seek moves it back to where the user left off.
        if (savedPosition >= 0) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }
        if (mediaController != null) {
            mediaController.hideController();
            mediaController.hideCenterView();
        }

        super.onResume();
    }

}
