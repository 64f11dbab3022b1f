/*
 * Replaces the standard MediaController popup with a custom bar that is added to and removed from
 * the activity's content view. setAnchorView inflates the bar and a centre play icon and reads the
 * superclass's private player and pause-listener fields by reflection. It must therefore run after
 * the player is attached and after setFullScreenClickListener. showController adds the bar, starts
 * a handler loop that refreshes progress and time labels each second while playing, and schedules
 * an auto-hide after mHideTime; hideController removes the bar. The seek bar uses a 0–1000 scale
 * mapped to the player's duration, and dragging suspends refresh and auto-hide until the touch
 * ends.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.common.model.event.UpdateVideoPlayIconEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class WeIdVideoController extends MediaController {

    /**
     * Copied from the superclass's private field in initControllerView. It stays null if no player
     * was attached before setAnchorView or the reflection fails.
     */
    private MediaPlayerControl mPlayer;

    private SeekBar mMySeekBar;

    private LinearLayout mView;

    private ImageButton mPauseButton;

    private ViewGroup mContentView;

    private TextView mMyCurrentTime;

    protected TextView mMyTotalTime;

    private Activity mContext;

    private View.OnClickListener mFullScreenClickListener;

    /**
     * Target time in milliseconds of the current drag, computed from the seek bar progress.
     */
    private long mNewposition;

    private Button mFullScreenButton;

    private ImageView mCenterIcon;

    /**
     * True while the bar is attached; showOrHideController and the progress loop read it.
     */
    boolean isShow = false;

    private boolean mDragging = false;

    /**
     * Both this and mGravity are applied at each showController, so a change takes effect the next
     * time the bar is shown.
     */
    private int mTopMargin = 0;

    private int mGravity = Gravity.BOTTOM;

    /**
     * Milliseconds before the bar hides itself after being shown or after a drag ends.
     */
    private long mHideTime = 2000;

    private boolean isCenterShow = false;

    private float startX, startY, x, y, mPosX, mPosY, mCurPosX, mCurPosY;

    private LinearLayout mCenterLayout;

    public void setHideTime(int hideTime){
        this.mHideTime = hideTime;
    }

    private static final int FADE_OUT = 0;

    private static final int SHOW_PROGRESS = 1;

    /**
     * The handler holds the controller only weakly, so delayed messages left in the queue do not
     * keep it alive.
     */
    private Handler mHandler = new ProgressHandler(this);

    private static class ProgressHandler extends Handler{

        WeakReference<WeIdVideoController> reference;

        public ProgressHandler(WeIdVideoController controller){
            reference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            if(reference.get() == null)
                return;
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    reference.get().hideController();
                    break;
                case SHOW_PROGRESS:
                    pos = reference.get().setProgress();
                    // The loop goes on only while the bar is shown, not dragging and playing. The
                    // delay lands on the next whole second: position 12345 ms waits 655 ms.
                    if (!reference.get().mDragging && reference.get().isShow
                            && reference.get().mPlayer != null
                            && reference.get().mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    public WeIdVideoController(Activity context) {
        super(context);
        this.mContext = context;
    }

    /**
     * 重写mediacontroller，setAnchorView
     */
    @Override
    public void setAnchorView(View view) {
        // Each call inflates fresh bar and centre views, so earlier references are replaced.
        super.setAnchorView(view);
        initControllerView();
        initCenterView();
    }

    public void setControllerGravity(int gravity) {this.mGravity = gravity;}

    /**
     * 控制控制器距离父布局的距离
     */
    public void setControllerMargin(int margin){this.mTopMargin = margin;}

    private void initCenterView(){
        // Inflated with no parent, so showCenterView supplies the layout params.
        mCenterLayout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.video_play_controller_center_layout, null);
        mCenterIcon = (ImageView)mCenterLayout.findViewById(R.id.center_icon);
        mCenterIcon.setImageResource(R.drawable.white_play);
        mCenterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlayViewState();
            }
        });
    }

    public void showCenterView() {
        if(mContentView == null || mCenterLayout == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Removing first lets the view be re-added; addView throws if the view already has a
        // parent.
        mContentView.removeView(mCenterLayout);
        mContentView.addView(mCenterLayout, lp);
        isCenterShow = true;
    }

    public void hideCenterView(){
        if(mContentView == null || mCenterLayout == null) {
            return;
        }
        mContentView.removeView(mCenterLayout);
        isCenterShow = false;
    }

    /**
     * 初始化控制器数据、绑定监听器
     */
    private void initControllerView() {
        try {
            //得到MediaController的父布局，因为MediaController是通过addview方式
            //将控制器布局添加到父布局上
            mContentView = (ViewGroup) mContext.findViewById(android.R.id.content);
            //通过xml文件得到控制器布局
            LayoutInflater inflater = LayoutInflater.from(getContext());
            mView = (LinearLayout) inflater.inflate(R.layout.video_play_controller, null);
            //得到暂停/开始按钮
            mPauseButton = (ImageButton) mView.findViewById(R.id.mediacontroller_play_pause);

            //同样的，通过反射，MediaController将onClickListener封装到内部类PauseListener中，强制修改状态
            //绑定暂停播放监听器
            Field field = MediaController.class.getDeclaredField("mPauseListener");
            field.setAccessible(true);
            mPauseButton.setOnClickListener((View.OnClickListener) field.get(this));
            //得到seekbar
            mMySeekBar = (SeekBar) mView.findViewById(R.id.videoview_seek);
            // Progress is in thousandths of the duration, independent of video length.
            mMySeekBar.setMax(1000);
            mMyCurrentTime = (TextView) mView.findViewById(R.id.current_time);
            mMyTotalTime = (TextView) mView.findViewById(R.id.total_time);

            //绑定全屏监听器
            mFullScreenButton = (Button) mView.findViewById(R.id.mediacontroller_fullscreen);
            // The listener is read now, so setFullScreenClickListener must be called before
            // setAnchorView to reach the button.
            mFullScreenButton.setOnClickListener(mFullScreenClickListener);

            //绑定播放暂停按钮
            mPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPlayViewState();
                }
            });
            //绑定seekbar监听器，当拖动停止时，变成原先状态，并且seekbar继续滚动
            mMySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    CcpLogHelper.debug("chin", "start");
                    show(3600000);
                    // show(int) is empty here, so cancel the pending auto-hide directly.
                    mHandler.removeMessages(FADE_OUT);
                    mDragging = true;
                    // Stops the refresh loop so it does not move the thumb under the finger.
                    mHandler.removeMessages(SHOW_PROGRESS);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Ignores changes made by setProgress, so only user drags seek.
                    if (!fromUser) {
                        return;
                    }
                    long duration = mPlayer.getDuration();
                    // With a 200000 ms video, progress 250 gives 50000 ms.
                    mNewposition = (duration * progress) / 1000L;
                    // While paused, only the label follows the drag, and the seek happens when the
                    // touch ends.
                    if (mPlayer.isPlaying()) {
                        mPlayer.seekTo((int) mNewposition);
                    }
                    if (mMyCurrentTime != null)
                        //实时更新当前播放时间
                        mMyCurrentTime.setText(generateTime((int) mNewposition));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    CcpLogHelper.debug("chin", "stop");
                    mDragging = false;
                    // Seeks to the released position. For example, progress 500 of a 60000 ms
                    // video goes to 30000 ms.
                    if (!mPlayer.isPlaying()) {
                        mPlayer.seekTo((int) ((mPlayer.getDuration() * (long) seekBar.getProgress()) / 1000L));
                    }
                    setProgress();
                    if (!mPlayer.isPlaying()) {
                        mPlayer.start();
                        mPauseButton.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.icon_pause));
                        hideCenterView();
                    }
                    // Restarts the refresh loop stopped at touch start and schedules a fresh
                    // auto-hide.
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    mHandler.removeMessages(FADE_OUT);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), mHideTime);
                }
            });
            //获取mediacontroller中的播放器引用
            Field f = MediaController.class.getDeclaredField("mPlayer");
            f.setAccessible(true);
            mPlayer = (MediaPlayerControl) f.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制视频播放与暂停使界面进入相应状态
     */
    public void setPlayViewState(){
        if(mPlayer == null || mPauseButton == null)
            return;
        //当前为播放时，设为暂停,否则反之
        boolean showCenterIcon = true;
        // Toggles playback. The posted event carries true when the player is now paused, so
        // listeners can show the centre icon.
        if (mPlayer.isPlaying()) {

            mPlayer.pause();
            mPauseButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.icon_play));
        } else {

            mPlayer.start();
            mPauseButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.icon_pause));
            showCenterIcon = false;
        }
        EventBus.getDefault().post(new UpdateVideoPlayIconEvent(showCenterIcon));
    }

    /**
     * 设置全屏监听器
     */
    public void setFullScreenClickListener(View.OnClickListener onClickListener) {
        mFullScreenClickListener = onClickListener;
    }

    public void resertVideo() {
        if(mPlayer == null) {
            return;
        }
        // Seeks to the start and shows the play icon only if playback is stopped.
        mPlayer.seekTo(0);
        if (!mPlayer.isPlaying()) {
            mPauseButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.icon_play));
        }
    }

    public void showOrHideController() {
        if (isShow) {
            hideController();
        } else {
            showController();
        }
    }

    public void showController(){
        // Cancels an older pending hide so it cannot remove the freshly shown bar early.
        mHandler.removeMessages(FADE_OUT);
        if (mView != null && mContentView != null) {
            mContentView.removeView(mView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(mContext, 50));
            lp.gravity = mGravity;
            lp.topMargin = mTopMargin;
            mContentView.addView(mView, lp);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), mHideTime);
            isShow = true;
        }
    }

    /**
     * 隐藏控制器
     */
    public void hideController() {
        if (mView != null && mContentView != null) {
            //注：此时直接调用removeView，不用修改其他的东西，系统会自动替我们实现显示与隐藏。关键原因在于这个view是通过addView显示的
            //而不像android原生的windowManager去addview，否则需要修改许多东西，再解决控制器布局不规则问题。
            mContentView.removeView(mView);
            isShow = false;
        }
    }

    @Override
    public void show(int timeout) {
    }

    /**
     * 重新设置进度条
     * 设置已播放时间
     *
     * @return 当前播放时间
     */
    private long setProgress() {
        // Returns 0 while dragging so the labels and thumb keep the user's drag values.
        if (mPlayer == null || mDragging)
            return 0;
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mMySeekBar != null) {
            if (duration > 0) {
                // Maps time to the 0–1000 scale: 50000 of 200000 ms gives 250. The guard skips a
                // zero or unknown duration.
                long pos = 1000L * position / duration;
                mMySeekBar.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // Buffer percent 0–100 is scaled by 10 to match the 0–1000 range.
            mMySeekBar.setSecondaryProgress(percent * 10);
        }
        //设置总共时间，用generateTime转换毫秒数为字符串
        mMyTotalTime.setText(generateTime(duration));
        //设置当前时间
        mMyCurrentTime.setText(generateTime(position));
        return position;
    }

    /**
     * 转换毫秒数为字符串
     */
    public static String generateTime(long milliseconds) {
        // Fractions of a second are dropped. 3725000 ms gives "01:02:05" and 65000 ms gives
        // "01:05", the hours field appearing only from one hour up.
        int totalSeconds = (int) (milliseconds / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format(
                "%02d:%02d", minutes, seconds);
    }
}
