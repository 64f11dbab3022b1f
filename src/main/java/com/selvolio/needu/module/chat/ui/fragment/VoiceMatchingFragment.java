/*
 * Shows the waiting screen while a voice match is searched for: an animated background, a refresh
 * animation, a marquee of match tips loaded by the presenter, and a randomly chosen background
 * track. onLoad starts the animations, tip loading, music and a 65-second timeout; onUnload pauses
 * all of them and cancels the timeout, so the timeout can fire only while the page is loaded. When
 * it fires, the fail screen opens and the match room activity is finished. onDestroyView releases
 * the player and helpers. The fragment must be hosted by VoiceMatchRoomActivity, whose room info
 * receives the loaded tips.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.chat.contract.VoiceMatchResultContract;
import com.selvolio.needu.module.chat.helper.room.MarqueeTextHelper;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.presenter.VoiceMatchTipsPresenter;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchFailActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.widget.VoiceMatchBgView;
import com.selvolio.needu.module.lover.helper.VoiceMatchRefreshAnimHelper;

import java.util.Random;

public class VoiceMatchingFragment extends SmartBaseFragment implements VoiceMatchResultContract.View2 {

    @BindView(R.id.bg_start_voice_matching)
    VoiceMatchBgView voiceMatchBgView;
    //音频
    MediaPlayer mediaPlayer;
    /**
     * Raw resource id of the chosen track. 0 means none is chosen yet; once set, it is kept so a
     * replay uses the same track.
     */
    int bgRawResId;
    @BindView(R.id.tv_voice_matching_barrage)
    TextView messageView;

    VoiceMatchResultContract.Presenter presenter;
    VoiceMatchRefreshAnimHelper animHelper;
    MarqueeTextHelper roomMessageHelper;

    //匹配超时
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Skipped once the activity is gone or finishing. The PageStack check stops a second
            // timeout from opening another fail screen.
            if (!isContextFinish()) {
                if(PageStack.containsClass(VoiceMatchFailActivity.class)){
                    return;
                }
                Intent intent = new Intent(mActivity, VoiceMatchFailActivity.class);
                mActivity.startActivity(intent);
                VoiceMatchRoomActivity.requestMatchService(getMContext(),false,"VoiceMatchingFragment.close");
                PageStack.finishByClass(VoiceMatchRoomActivity.class);
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voice_matching;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((VoiceMatchResultContract.Presenter) presenter);
    }

    @Override
    protected void setupOnFirstCreate() {
        animHelper = new VoiceMatchRefreshAnimHelper(mActivity);
        // The presenter created here receives this fragment as its view; setPresenter may later
        // replace it through bindPresenter.
        presenter = new VoiceMatchTipsPresenter(this);
        roomMessageHelper = new MarqueeTextHelper(mActivity, messageView);
        // Music starts on first creation, before onLoad, and onLoad calls start again on the
        // already-prepared player.
        playBgMusic();
    }

    private void startMatching() {
        if (voiceMatchBgView != null) {
            voiceMatchBgView.startAnimation();
        }
        if (getContentView() != null) {
            animHelper.show((ViewGroup) getContentView());
        }
        presenter.loadMatchTips();
        // Posting on the shared main handler lets the task outlive this fragment's view unless
        // removed, so onUnload and onDestroyView both remove it. Each onLoad posts a fresh 65 000
        // ms delay, and removeCallbacks drops every pending copy.
        AppInitializer.getInstance().mainHandler.postDelayed(timeoutTask, 65 * 1000);
    }

    private void playBgMusic() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.reset();
        }
        AssetFileDescriptor afd = null;
        try {
            if (bgRawResId == 0) {
                Random random = new Random();
                // nextInt(3) returns 0, 1 or 2: 1 picks bg1, 2 picks bg2, and 0 falls through to
                // bg3, so each track has an equal chance.
                int step = random.nextInt(3);
                if (step == 1) {
                    bgRawResId = R.raw.voice_match_bg1;
                } else if (step == 2) {
                    bgRawResId = R.raw.voice_match_bg2;
                } else {
                    bgRawResId = R.raw.voice_match_bg3;
                }
            }
            afd = getContext().getResources().openRawResourceFd(bgRawResId);
            // The offset and declared length select the raw resource's bytes inside the package
            // file. prepare is synchronous, so this call blocks until the track is ready.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The descriptor may be closed once setDataSource has returned, so it is closed on
            // every path.
            if (afd != null) {
                try {
                    afd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void stopBgMusic() {
        // Only a playing player is stopped; a paused one is left as it is and released in
        // onDestroyView.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * 取消匹配
     */
    @OnClick(R.id.iv_left)
    void clickLeft() {
        AnalyticsUtil.reportEvent("VOICE_MATCH_BACK_5002");
        // Leaving closes the whole room activity, not just this fragment.
        PageStack.finishByClass(VoiceMatchRoomActivity.class);
    }


    @Override
    public void onLoad() {
        super.onLoad();
        startMatching();
        // Resumes the music that onUnload paused.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();
        if (voiceMatchBgView != null) {
            voiceMatchBgView.stopAnimation();
        }
        if (animHelper != null) {
            animHelper.hide();
        }
        if (roomMessageHelper != null) {
            roomMessageHelper.pause();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        AppInitializer.getInstance().mainHandler.removeCallbacks(timeoutTask);
    }

    @Override
    public BaseActivity getMContext() {
        return mActivity;
    }

    @Override
    public boolean isContextFinish() {
        return mActivity == null || mActivity.isFinishing();
    }


    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public void showMatchTips(VoiceMatchRoomInfo roomInfo) {
        // Nothing is stored once the activity is finishing, because getRoomInfo then returns null.
        if (getRoomInfo() == null) {
            return;
        }
        getRoomInfo().setMatchTips(roomInfo.getMatchTips());
        getRoomInfo().setCallTips(roomInfo.getCallTips());
        // The marquee is updated only when the match tips are non-empty; the call tips are copied
        // either way.
        if (messageView != null && getRoomInfo().getMatchTips() != null && !getRoomInfo().getMatchTips().isEmpty()) {
            if (roomMessageHelper == null) {
                roomMessageHelper = new MarqueeTextHelper(mActivity, messageView);
            }
            roomMessageHelper.setTexts(getRoomInfo().getMatchTipsStr());
        }
    }

    public void bindPresenter(VoiceMatchResultContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public VoiceMatchRoomInfo getRoomInfo() {
        // Returns null while the activity is missing or finishing, so callers must check the
        // result before use.
        return !isContextFinish() ? getRoomActivity().getRoomInfo() : null;
    }

    @Override
    public void onDestroyView() {
        if (roomMessageHelper != null) {
            roomMessageHelper.release();
        }
        if (animHelper != null) {
            animHelper.hide();
        }
        AppInitializer.getInstance().mainHandler.removeCallbacks(timeoutTask);
        stopBgMusic();
        if (mediaPlayer != null) {
            // Releasing and nulling the player makes the next playBgMusic build a new instance
            // instead of resetting a released one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // super runs last so the helpers and player are torn down while the views still exist.
        super.onDestroyView();
    }

    private VoiceMatchRoomActivity getRoomActivity() {
        // Throws ClassCastException if the fragment is hosted by any other activity.
        return (VoiceMatchRoomActivity)getActivity();
    }
}
