/*
 * Launch-ad screen shown before the app moves on through the presenter's autoLogin. It reads the
 * launch-ad config and finds the media file cached earlier under a name made from the ad URL. The
 * file is shown as a looping video or as a webp, gif or still image, with a skip label counting
 * down the configured seconds. Every exit calls presenter.autoLogin: missing config or file, the
 * timer ending, a tap on the skip label, or a tap on the media. The jumpTo methods then let the
 * presenter open the next page. cancelCountDown and the cancelled flag stop the timer from calling
 * autoLogin again after a tap has done so.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.contract.SwitchContract;
import com.selvolio.needu.module.common.presenter.SplashPresenter;
import com.selvolio.needu.module.common.helper.BannerStatReporter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.FullScreenVideoView;
import com.selvolio.needu.module.user.ui.PersonComplete;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动广告页
 */
public class AdActivity extends BaseActivity implements SwitchContract.SwitchView {
    /**
     * Key under which the ad's href is stored with MmkvUtils.putString3 when a media tap is
     * allowed to follow the link.
     */
    public static final String AD_URL_EXTRA     = "adUrl";
    @BindView(R.id.video_view)  FullScreenVideoView videoView;
    @BindView(R.id.image_view)  ImageView           imageView;
    @BindView(R.id.text_view) TextView textView;
    SwitchContract.SwitchPresenter presenter;
    ConfigTable.Config.AndroidLaunchAd adConfig;
    File    adFile;
    /**
     * Replaced on each startCountDown and set to null by cancelCountDown.
     */
    CountDownTimer countDownTimer;
    // 倒计时已取消
    boolean cancelled = false;

    @Override
    public void setPresenter(SwitchContract.SwitchPresenter presenter) {
        setPresenterImpl(presenter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        CcpLogHelper.error("wx", "AdActivity");
        // The presenter is created here, so every autoLogin call below relies on init having run
        // first.
        this.presenter = new SplashPresenter(this);
        adConfig = ConfigTable.config.getAndroid_launch_ad();
        String filePath = getAdLocalPath();
        // Any missing piece skips the ad and goes straight to autoLogin: no config, an id of zero
        // or less, no ad URL, or no cache path.
        if (adConfig == null || adConfig.getId() <= 0 || TextUtils.isEmpty(adConfig.getAd_url()) || TextUtils.isEmpty(filePath)) {
            this.presenter.autoLogin();
            return;
        }
        adFile = new File(filePath);
        // The ad is shown only from a file already cached; if it is not on disk, the page is
        // skipped rather than waiting.
        if (!adFile.exists()) {
            this.presenter.autoLogin();
            return;
        }
        // The media type is chosen by a substring of the URL, not the file contents: a URL such as
        // ".../a.mp4?v=2" contains ".mp4" and plays as video.
        if (adConfig.getAd_url().contains(".mp4")) {
            showVideo();
        } else {
            showImage();
        }
        // Shows the full duration before the first tick arrives.
        textView.setText(getString(R.string.jump_,adConfig.getDuration()));
        startCountDown();
    }

    private void startCountDown() {
        cancelCountDown();
        cancelled = false;
        // The duration is in seconds, so a duration of 5 gives a 5000 ms timer that ticks every
        // 1000 ms.
        countDownTimer = new CountDownTimer(adConfig.getDuration() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Tick and finish callbacks can arrive after a tap or while the page closes; these
                // checks drop them.
                if (isContextFinish()) return;
                if(textView==null||cancelled)return;
                CcpLogHelper.error("wx", "is main thread:" + AppInitializer.isMainThread() + ", " + millisUntilFinished);
                // Whole seconds left by integer division: 3400 ms left shows 3.
                textView.setText(getString(R.string.jump_,millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                if (isContextFinish()) return;
                if (textView==null||cancelled) return;
                CcpLogHelper.error("wx", "countDown finish!");
                textView.setText(getString(R.string.jump_,0));
                // Only the timer's natural end reaches here, because a tap cancels the timer and
                // sets cancelled before calling autoLogin itself.
                presenter.autoLogin();
            }
        };
        countDownTimer.start();
    }

    private void showVideo() {
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(getContext());
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        try {
            // The cached file path is passed as the URI string.
            Uri uri = Uri.parse(getAdLocalPath());
            videoView.setVideoURI(uri);
            // VideoView.setOnInfoListener exists from API 17, so on older devices the background
            // colour is never cleared.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // 视频开始渲染后去掉背景色
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                            return true;
                        }
                        return false;
                    }
                });
            }
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Loops the ad so it keeps playing until the countdown ends or the user taps.
                    mp.setLooping(true);
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // 记录播放错误日志
                    CcpLogHelper.writeToFile(AdActivity.class.getSimpleName()+" video play error:" + what + "," + extra);
                    // On a playback error the video is stopped and the failure is written to the
                    // log file; the countdown keeps running, so the page still moves on.
                    videoView.stopPlayback();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // start is called even when setting the URI threw, since the catch block only prints the
        // trace.
        videoView.start();
    }

    private void showImage() {
        imageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        // The same URL-substring rule picks the loader for the cached file: ".webp" first, then
        // ".gif", else a plain image.
        if (adConfig.getAd_url().indexOf(".webp") != -1) {
            ImageLoader.displayWebpFile(imageView, adFile, 0);
        } else if (adConfig.getAd_url().indexOf(".gif") != -1) {
            ImageLoader.displayGifFile(imageView, adFile, 0);
        } else {
            ImageLoader.displayImageWithPlaceholder(imageView, adFile, 0);
        }
    }

    /**
     * Sets cancelled even when no timer exists, so a callback already queued is ignored.
     */
    private void cancelCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        cancelled = true;
    }

    @OnClick(R.id.image_view)
    public void clickImageView(View v){
        // Without a link the tap does nothing and the countdown goes on.
        if (adConfig ==null || TextUtils.isEmpty(adConfig.getHref_url())){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id",adConfig.getId());
        map.put("deviceId", CommonUtils.getSignKey());
        BannerStatReporter.getInstance().reportStat("open_page_st",map);
        // Cancelled before autoLogin so onFinish cannot call autoLogin a second time.
        cancelCountDown();
        // When the ad requires login and no user session exists, the link is not stored and only
        // autoLogin runs. Otherwise the link is saved under AD_URL_EXTRA before autoLogin.
        if (adConfig.getRequire_login() > 0 && !UserSession.hasUserSession()) {//需要登录的情况下，没有登录
        } else {
            MmkvUtils.putString3(AD_URL_EXTRA , adConfig.getHref_url());
        }
        presenter.autoLogin();
    }


    @OnClick(R.id.video_view)
    public void clickVideoView(View v) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getHref_url())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("id", adConfig.getId());
        map.put("deviceId", CommonUtils.getSignKey());
        BannerStatReporter.getInstance().reportStat("open_page_st", map);
        cancelCountDown();
        if (adConfig.getRequire_login() > 0 && !UserSession.hasUserSession()) {//需要登录的情况下，没有登录
        } else {
            MmkvUtils.putString3(AD_URL_EXTRA , adConfig.getHref_url());
        }
        presenter.autoLogin();
    }
    @OnClick(R.id.text_view)
    public void clickTextView(View v) {
        // The skip label stops the countdown and leaves at once, without reporting a stat or
        // storing the link.
        cancelCountDown();
        presenter.autoLogin();
    }


    private String getAdLocalPath() {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getAd_url()))
            return null;
        // The file name is the MD5 hex of the ad URL inside the "ad" folder, so a changed URL maps
        // to a different file and the old cache is not reused.
        return ImageUtil.buildFilePath(CodecUtil.md5Hex(adConfig.getAd_url()), new String[]{"ad"});
    }


    @Override
    public boolean isContextFinish() {
        // Reports isFinishing for the SwitchView contract; the countdown callbacks use it too.
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    public void setPresenterImpl(SwitchContract.SwitchPresenter presenter) {
        // Also reached from setPresenter, where it replaces the presenter created in init.
        this.presenter = presenter;
    }

    @Override
    public void jumpToMain(boolean finish) {
        // finish decides whether this page is closed through PageStack or left on the back stack;
        // the two jump methods below work the same way.
        startActivity(new Intent(this, Main.class));
        if (finish) {
            PageStack.finishActivity(this);
        }
    }

    @Override
    public void jumpToPersonComplete(boolean finish) {
        startActivity(new Intent(this, PersonComplete.class));
        if (finish) {
            PageStack.finishActivity(this);
        }
    }

    @Override
    public void jumpToGuide(boolean finish) {
        startActivity(new Intent(this, SplashMain.class));
        if (finish) {
            PageStack.finishActivity(this);
        }
    }



}
