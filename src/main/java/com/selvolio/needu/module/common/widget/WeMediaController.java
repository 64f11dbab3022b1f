/*
 * Replaces the stock MediaController popup with its own views added to the activity's content
 * frame. These are a bottom bar with play/pause, seek bar, times and full-screen button, a top bar
 * whose icon finishes the activity, and a centre play icon shown while paused. setAnchorView
 * builds the views and reads the base class's player by reflection, so setMediaPlayer and
 * setFullScreenClickListener must be called before it. A tap on the content frame toggles the
 * bars; ProgressHandler refreshes the seek bar about once a second while shown and playing, and a
 * delayed message hides the bar after mHideTime milliseconds.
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
import com.selvolio.needu.common.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class WeMediaController extends MediaController {
	private LinearLayout mView;
	private ViewGroup mContentView;
	boolean isShow = false;
	private Activity mContext;
	private TextView mMyCurrentTime;
	protected TextView mMyTotalTime;
	private SeekBar mMySeekBar;
	private Button mFullScreenButton;
	private ImageButton mPauseButton;
	private View.OnClickListener mFullScreenClickListener;
	private boolean mDragging = false;
	private int mTopMargin = 0;
	private int mBottomMargin = 0;
	private long mNewposition;
	private String title;
	private int mGravity = Gravity.BOTTOM;
	private Handler mHandler = new ProgressHandler(this);
	/**
	 * Milliseconds before the bar hides itself after showController or after a seek ends.
	 */
	private long mHideTime = 2000;
	private FrameLayout mTopLayout;
	private LinearLayout mCenterLayout;
	private ImageView mCenterIcon;
	private MediaPlayerControl mPlayer;
	private boolean isCenterShow = false;
	
	/**
	 * Message codes for ProgressHandler: hide the bars, or refresh progress and reschedule.
	 */
	private static final int FADE_OUT = 0;
	private static final int SHOW_PROGRESS = 1;

	/**
	 * Static, so queued messages carry no implicit reference to the controller.
	 */
	private static class ProgressHandler extends Handler{
		 //弱引用指向WeMediaController对象
		 WeakReference<WeMediaController> reference;
		 
		 public ProgressHandler(WeMediaController act){
			 reference = new WeakReference<WeMediaController>(act);
		 }
		 
		 @Override
		 public void handleMessage(Message msg) {
		  //若WeMediaController已被回收则忽略
		  if(reference.get()==null)
		  	return ;
		  switch (msg.what) {
			case FADE_OUT:
				reference.get().hideController();
				break;
			case SHOW_PROGRESS:
				long pos = reference.get().setProgress();
				// Reschedules only while shown, not dragging and playing; the delay targets the
				// next whole second of playback, e.g. at 12345 ms it waits 1000 - 345 = 655 ms.
				if (!reference.get().mDragging && reference.get().isShow && reference.get().mPlayer != null && reference.get().mPlayer.isPlaying()) {
					Message msgSend = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msgSend, 1000 - (pos % 1000));
				}
				break;
			default:
				break;
			}
		 }
	}
	
	public WeMediaController(Activity context) {
		super(context);
		mContext = context;
	}
	/**
	 * Takes milliseconds; applies to hide timers armed after this call.
	 */
	public void setHideTime(int time){
		mHideTime = time;
	}
	
	/**
	 * Each call rebuilds all three view groups and re-reads the player and full-screen listener.
	 */
	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		initControllerView();
		initCenterView();
		initTopView();
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	public void setControllerGravity(int gravity){
		mGravity = gravity;
	}
	/**
	 * Margins are read in showController, so changes take effect the next time the bar is shown.
	 */
	public void setControllerMargin(int topMargin){
		mTopMargin = topMargin;
	}
	public void setControllerBottomMargin(int bottomMargin){
		mBottomMargin = bottomMargin;
	}

	private void initTopView(){
		mTopLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_play_controller_top_layout, null);
		ImageView iv = (ImageView) mTopLayout.findViewById(R.id.controller_top_left);
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The top bar's icon closes the whole activity, not just the controller.
				mContext.finish();
			}
		});
	}

	public void showTopView(){
		if(mContentView!=null && mTopLayout!=null){
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.gravity = Gravity.TOP;
			// Removed before adding because a view that has a parent cannot be added again; this
			// also makes repeated calls harmless.
			mContentView.removeView(mTopLayout);
			mContentView.addView(mTopLayout, layoutParam);

		}
	}
	
	public void hideTopView(){
		if(mContentView!=null && mTopLayout!=null){
			mContentView.removeView(mTopLayout);
		}
	}
	
	private void initCenterView(){
		mCenterLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_play_controller_center_layout, null);
		mCenterIcon = (ImageView) mCenterLayout.findViewById(R.id.center_icon);
		mCenterIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles playback like the pause button, which also removes this icon once
				// playback resumes.
				setPlayViewState();
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void showCenterView(){
		if(mContentView!=null && mCenterLayout!=null){
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.gravity = Gravity.CENTER;
			mContentView.removeView(mCenterLayout);
			mContentView.addView(mCenterLayout, layoutParam);
			isCenterShow = true;
		}
	}
	public void hideCenterView(){
		if(mContentView!=null && mCenterLayout!=null){
			mContentView.removeView(mCenterLayout);
			isCenterShow = false;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initControllerView() {
		try {
			mContentView = ((ViewGroup) mContext.findViewById(android.R.id.content));
			mView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_play_controller, null);
			mPauseButton = (ImageButton) mView.findViewById(R.id.mediacontroller_play_pause);
			// Reads the base class's private pause listener by name; if a field is missing, the
			// exception is caught and the rest of setup, including the player lookup, is skipped.
			Field field = android.widget.MediaController.class.getDeclaredField("mPauseListener");
			field.setAccessible(true);
			mPauseButton.setOnClickListener( (android.view.View.OnClickListener) field.get(this));
			mMySeekBar = (SeekBar) mView.findViewById(R.id.videoview_seek);
			// The seek bar works in thousandths of the duration, so progress 250 means a quarter
			// of the way through.
			mMySeekBar.setMax(1000);
			mMyCurrentTime = (TextView)mView.findViewById(R.id.current_time);
			mMyTotalTime = (TextView)mView.findViewById(R.id.total_time);
			mFullScreenButton = (Button)mView.findViewById(R.id.mediacontroller_fullscreen);
			OnClickListener fullScreenClick = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShow){
						hideController();
					}else {
						showController();
					}
				}
			};
			mContentView.setOnClickListener(fullScreenClick);
			// Read now, so a listener set after setAnchorView is not attached.
			mFullScreenButton.setOnClickListener(mFullScreenClickListener);
			// Replaces the listener set above, routing the button through setPlayViewState so the
			// icons and centre view stay in step.
			mPauseButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setPlayViewState();
				}
			});
			mMySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStartTrackingTouch(SeekBar bar) {
					CcpLogHelper.debug("chin", "start");
					// show is overridden to do nothing, so this call has no effect; the bar stays
					// up because the pending hide is cancelled next.
					show(3600000);
					mHandler.removeMessages(FADE_OUT);
                    // While dragging, setProgress returns early and the progress loop is stopped,
                    // so the thumb is not pulled back under the finger.
                    mDragging = true;
                    mHandler.removeMessages(SHOW_PROGRESS);
				}
				
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
					if (!fromuser) {
						return;
					} else {
						long duration = mPlayer.getDuration();
						// Maps 0-1000 progress to milliseconds, e.g. progress 250 of a 120000 ms
						// clip seeks to 30000 ms; the player seeks on every user move, not only on
						// release.
						mNewposition = (duration * progress) / 1000L;
						mPlayer.seekTo( (int) mNewposition);
						if (mMyCurrentTime != null) {
							mMyCurrentTime.setText(generateTime( (int) mNewposition));
						}
					}
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar bar) {
					CcpLogHelper.debug("chin", "stop");
					mDragging = false;
					setProgress();
					// Releasing the thumb resumes playback if paused, switching the icon and
					// removing the centre play icon.
					if (!mPlayer.isPlaying()) {
						mPlayer.start();
						mPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pause));
						hideCenterView();
					}
					// Restarts the progress loop and arms a fresh hide timer in place of any
					// pending one.
					mHandler.sendEmptyMessage(SHOW_PROGRESS);
					mHandler.removeMessages(FADE_OUT);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), mHideTime);
				}
			});
			
			// The player is copied from the base class's private field, so it is only present if
			// setMediaPlayer ran first; otherwise mPlayer stays null and the paths that check it
			// do nothing.
			Field playField = android.widget.MediaController.class.getDeclaredField("mPlayer");
			playField.setAccessible(true);
			mPlayer = (MediaController.MediaPlayerControl) playField.get(this);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * While paused, the pause button shows the play icon and the centre icon is overlaid.
	 */
	private void setPlayViewState(){
		if(mPlayer==null || mPauseButton==null)
			return;
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			mPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_play));
			showCenterView();
		} else {
			mPlayer.start();
			mPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_pause));
			hideCenterView();
		}
	}
	
	public void setFullScreenClickListener(View.OnClickListener listener) {
		mFullScreenClickListener = listener;
	}
	
	/**
	 * Seeks to the start without starting playback; when not playing it also shows the play icon
	 * and centre view.
	 */
	public void resertVideo(){
		if(mPlayer==null)
			return;
		mPlayer.seekTo(0);
		if(!mPlayer.isPlaying()) {
			mPauseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_play));
			showCenterView();
		}
	}
	@SuppressWarnings("deprecation")
	public void showController() {
		// Cancelling the pending hide first keeps an earlier timer from hiding the bar just after
		// it is re-shown.
		mHandler.removeMessages(FADE_OUT);
		if(mView == null || mContentView == null)
			return;
		// Re-added each time so the current gravity and margins apply; the bar's height is fixed
		// at 50dp.
		mContentView.removeView(mView);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				ViewUtils.dpToPx(mContext, 50));
		layoutParam.gravity = mGravity;
		layoutParam.topMargin = mTopMargin;
		layoutParam.bottomMargin = mBottomMargin;
		mContentView.addView(mView, layoutParam);
		showTopView();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), mHideTime);
		isShow = true;
	}
	
	public void hideController() {
		if(mView == null || mContentView == null)
			return;
		hideTopView();
		mContentView.removeView(mView);
		isShow = false;
	}
	
	private long setProgress() {
		// Returns 0 without touching the views when there is no player or the user is dragging.
		if (mPlayer == null || mDragging) {
			return 0;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (mMySeekBar != null) {
			if (duration > 0) {
				// Scales position to the 0-1000 bar, e.g. 30000 of 120000 ms gives 250; a zero or
				// unknown duration leaves the bar unchanged.
				long pos = 1000L * position / duration;
				mMySeekBar.setProgress( (int) pos);
			}
			int percent = mPlayer.getBufferPercentage();
			// Buffer percentage 0-100 is scaled by 10 to the same range, e.g. 40% becomes 400.
			mMySeekBar.setSecondaryProgress(percent * 10);
		}
		mMyTotalTime.setText(generateTime(duration));
		mMyCurrentTime.setText(generateTime(position));
		return position;
	}
	
	public static String generateTime(long time) {
		// Formats milliseconds as mm:ss, or hh:mm:ss from one hour up, e.g. 3725000 gives 01:02:05
		// and 125000 gives 02:05; the sub-second part is dropped.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
	}
	
	/**
	 * Left empty, so any show(int) call, including the one in onStartTrackingTouch, displays
	 * nothing; the bar appears only through showController.
	 */
	@Override
	public void show(int timeout) {
	}
}
