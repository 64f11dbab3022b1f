/*
 * Shows a full-screen transparent dialog that plays a bundled success video and overlays two
 * users' info. setInfo must be called before showInfoViews runs, 1200 ms after play, or the text
 * and avatars are empty. play starts the video and posts showDelayRunnable. showInfoViews reveals
 * the layouts, loads avatars with sex-coloured rings, scales them in and starts a pulsing heart.
 * Video completion dismisses the dialog. dismiss removes the pending runnable, hides the info and
 * stops the heart.
 */
package com.selvolio.needu.module.common.widget.anim.date;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.BaseDialogFragment;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.common.widget.FullScreenVideoView;
import com.melvevan.libs.constant.work.Gender;

public class DateSuccessDialog extends BaseDialogFragment {

    private ImageView userIconBg1, userIconBg2, userIcon1, userIcon2, aixinView;
    private FullScreenVideoView videoView;
    private TextView contentView;
    private View userLayout, extLayout;
    /**
     * Filled by setInfo and read later by showInfoViews.
     */
    private String userIconUrl1, userIconUrl2, content;
    private int userSex1, userSex2;
    MediaController mediaController;
    /**
     * Raw resource played by playVideo through an android.resource URI.
     */
    int resId = R.raw.date_succ2;
    Runnable showDelayRunnable;
    /**
     * Kept so a running pulse is not restarted and dismiss can stop it.
     */
    private AnimatorSet aixinAnimSet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.custom_dialog_fragment_top);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        showDelayRunnable = new Runnable() {
            @Override
            public void run() {
                showInfoViews();
            }
        };

        videoView = rootView.findViewById(R.id.video_view);
        extLayout = rootView.findViewById(R.id.ext_info_layout);
        contentView = rootView.findViewById(R.id.content_view);
        userLayout = rootView.findViewById(R.id.user_layout);
        userIcon1 = rootView.findViewById(R.id.user_icon_1);
        userIcon2 = rootView.findViewById(R.id.user_icon_2);
        userIconBg1 = rootView.findViewById(R.id._user_icon_1_bg);
        userIconBg2 = rootView.findViewById(R.id._user_icon_2_bg);
        aixinView = rootView.findViewById(R.id.iv_aixin);

        // 0.5625 equals 9/16.
        videoView.setRatio(0.5625f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Info stays hidden until the delayed showInfoViews.
        extLayout.setVisibility(View.INVISIBLE);
        userLayout.setVisibility(View.INVISIBLE);
        rootView.setLayoutParams(layoutParams);
        play();
    }


    @Override
    protected void setWindowAttrs() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Transparent background and top gravity let the full-screen video itself form the
        // backdrop.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_video;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        play();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void dismiss() {
        if (rootView != null) {
            rootView.removeCallbacks(showDelayRunnable);
            // extLayout and userLayout are set in initView alongside rootView, so they are only
            // touched when rootView exists.
            extLayout.setVisibility(View.INVISIBLE);
            userLayout.setVisibility(View.INVISIBLE);
        }
        stopAixinAnim();
        super.dismissAllowingStateLoss();
    }

    private void play() {
        if (rootView != null) {
            // Info appears 1200 ms into the video.
            rootView.postDelayed(showDelayRunnable, 1200);
            playVideo();
        }
    }

    public void setInfo(DatingUser datingUser1, DatingUser datingUser2) {
        // Each name longer than 4 characters is cut to its first 4 plus "..."; an empty or null
        // name becomes "". Both users must be non-null.
        content = "恭喜" + (TextUtils.isEmpty(datingUser1.getNickName()) ? "" : datingUser1.getNickName().length() > 4 ? datingUser1.getNickName().substring(0, 4) + "..." : datingUser1.getNickName())
                + "和" + (TextUtils.isEmpty(datingUser2.getNickName()) ? "" : datingUser2.getNickName().length() > 4 ? datingUser2.getNickName().substring(0, 4) + "..." : datingUser2.getNickName())
                + "！";
        userIconUrl1 = datingUser1.getImg();
        userIconUrl2 = datingUser2.getImg();
        userSex1 = datingUser1.getSex();
        userSex2 = datingUser2.getSex();
    }

    private void showInfoViews() {
        // The delayed post may arrive after dismissal.
        if (isOver()) return;
        extLayout.setVisibility(View.VISIBLE);
        userLayout.setVisibility(View.VISIBLE);
        contentView.setText(content);
        ImageLoader.displayImageWithPlaceholder(userIcon1, userIconUrl1, R.drawable.default_portrait);
        ImageLoader.displayImageWithPlaceholder(userIcon2, userIconUrl2, R.drawable.default_portrait);
        // The ring drawable is chosen from each user's sex.
        userIconBg1.setImageResource(getIconOutSideColor(userSex1));
        userIconBg2.setImageResource(getIconOutSideColor(userSex2));
        startAixinAnim();
        startScaleInAnim(getContext(), extLayout);
        startScaleInAnim(getContext(), userIcon1);
        startScaleInAnim(getContext(), userIcon2);
        startScaleInAnim(getContext(), userIconBg1);
        startScaleInAnim(getContext(), userIconBg2);
    }

    private boolean isOver() {
        return rootView == null || getContext() == null;
    }

    private int getIconOutSideColor(int sex) {
        // Any value other than the male one, including unknown values, gets the female ring.
        return sex == Gender.male.value ? R.drawable.bg_dating_result_male : R.drawable.bg_dating_result_female;
    }

    public static void startScaleInAnim(Context context, View view) {
        // A detached fragment has no context to load the animation with.
        if (context == null) return;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_in);
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    private void playVideo() {
        // A new controller is attached but hidden, so no playback controls appear.
        mediaController = new MediaController(getContext());
        String uriString = "android.resource://" + getContext().getPackageName() + "/" + resId;
        Uri uri = Uri.parse(uriString);
        videoView.setMediaController(mediaController);
        mediaController.setVisibility(View.GONE);
        videoView.setVideoURI(uri);
        // Starts from the beginning when play runs again.
        videoView.seekTo(0);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Muting instead of skipping keeps the video, and its completion-driven dismiss,
                // running with the speaker off.
                if (!RoomBaseService.speakerOn)
                    mediaPlayer.setVolume(0, 0);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The dialog closes when the video ends.
                DateSuccessDialog.this.dismiss();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                CcpLogHelper.writeToFile("video play error:" + i + "," + i1);
                // Returning false lets VideoView run its own error handling after playback is
                // stopped here.
                videoView.stopPlayback();
                return false;
            }
        });
        videoView.start();
    }

    private void startAixinAnim() {
        if (aixinView == null)
            return;
        // Avoids stacking a second infinite pulse on the running one.
        if (aixinAnimSet != null && aixinAnimSet.isRunning())
            return;
        aixinAnimSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(aixinView, "scaleX", 1.0f, 0.85f, 1.0f);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(aixinView, "scaleY", 1.0f, 0.85f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(aixinView, "alpha", 0.0f, 1.0f);

        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(600);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        animator1.setDuration(600);
        animator2.setRepeatCount(0);
        animator2.setDuration(600);

        aixinAnimSet.play(animator2);
        // The 600 ms fade-in plays first, then X and Y pulse 1.0 to 0.85 to 1.0 every 600 ms
        // without end.
        aixinAnimSet.play(animator).with(animator1).after(animator2.getDuration());
        aixinAnimSet.start();
    }

    private void stopAixinAnim() {
        // No view means the heart animation was never started.
        if (rootView == null) return;
        if (aixinAnimSet != null && aixinAnimSet.isRunning()) {
            aixinAnimSet.end();
            aixinAnimSet.cancel();
        }
    }

}
