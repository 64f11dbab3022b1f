/*
 * Shows room-join notices one at a time in a container. addMessage queues a message and starts a
 * Timer for the first one. Every SHOW_INTERVAL ms the timer posts flushRunnable to the UI thread,
 * which clears the container, shows the head of the queue with a slide-in animation and removes it
 * from the queue. For example, with A and B queued, A appears at 0 ms and B at 2000 ms; at 4000 ms
 * the container is empty and the timer cancels itself, and the next addMessage starts a new one.
 */
package com.selvolio.needu.module.chat.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 房间提示: xxx进入房间，按固定间隔逐条显示
 */
public class RoomJoinBanner {
	private Context context;
	private LinearLayout container;
	private Timer timer;
	/**
	 * Queue shared by addMessage and flushRunnable; the head is shown first.
	 */
	private List<JoinMessage> pendingMessages = new ArrayList<JoinMessage>();
	public static final long SHOW_INTERVAL = 2000;

	private int iconSize;
	private int padding;

	/**
	 * textColor is a hex value without #, and an empty value uses the gray default; suffixText is
	 * appended after a space.
	 */
	public static class JoinMessage{
		public int userId;
		public String avatarUrl;
		public String nickname;

		public String suffixText;
		public String textColor;	// 不带#的颜色值，如 ffffff
		public int joinType;
	}

	public RoomJoinBanner(Context mContext, LinearLayout mContainer) {
		this.context = mContext;
		this.container = mContainer;
		// The 28dp avatar size and 3dp padding are converted to pixels once.
		iconSize = ViewUtils.dpToPx(context, 28);
		padding = ViewUtils.dpToPx(context, 3);
	}

	/**
	 * The timer starts with delay 0, so the first message is shown on the first tick.
	 */
	public void addMessage(JoinMessage message) {
		pendingMessages.add(message);
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new FlushTask(), 0, SHOW_INTERVAL);
		}
	}

	/**
	 * Timer ticks run on a background thread, so view work is posted to the UI thread: through
	 * runOnUiThread for a BaseActivity, through the main handler otherwise.
	 */
	private class FlushTask extends TimerTask {

		@Override
		public void run() {
			if (context instanceof BaseActivity) {
				((Activity) context).runOnUiThread(flushRunnable);
			} else {
				AppInitializer.getInstance().mainHandler.post(flushRunnable);
			}
		}
	}

	private void showMessage(JoinMessage message) {
		View view = createMessageView(message);
		container.addView(view);
		Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_tr_right_in);
		view.startAnimation(inAnimation);
	}

	private View createMessageView(JoinMessage message) {
		LinearLayout ll = new  LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setBackgroundResource(R.drawable.layout_top_bottom_left_corner_black_tr);
		ll.setPadding(padding, padding, padding, padding);

		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams param = new  ViewGroup.LayoutParams(iconSize,iconSize);
		iv.setLayoutParams(param);

		TextView tv = new TextView(context);
		String text = "";
		if(TextUtils.isEmpty(message.suffixText)){
			text = context.getString(R.string.room_join_member, message.nickname);
		}else{
			text = context.getString(R.string.room_join_member, message.nickname) + " " + message.suffixText;
		}
		tv.setText(text);
		// Color.parseColor throws IllegalArgumentException on a value it cannot parse.
		int textColor = TextUtils.isEmpty(message.textColor) ? ContextCompat.getColor(context,R.color.text_gray) : Color.parseColor("#"+message.textColor);
		tv.setTextColor(textColor);
		tv.setPadding(padding * 2, padding, padding * 2, padding);
		tv.setTextSize(13);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		ll.addView(iv);
		ll.addView(tv);
		ImageLoader.displayImageWithScaleType(iv, message.avatarUrl, R.drawable.default_portrait);
		return ll;
	}

	private View findViewByTag(String tag) {
		for (int i = 0; i < container.getChildCount(); i++) {
			if (TextUtils.equals((String) container.getChildAt(i).getTag(), tag)) {
				return container.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Cancels the timer but keeps queued messages; a later addMessage restarts it and shows them.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private Runnable flushRunnable = new Runnable() {

		@Override
		public void run() {
			// A missing container or context, or a finishing activity, skips this tick while the
			// timer keeps running.
			if (container == null) {
				return;
			}
			if (context == null) {
				return;
			}
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					return;
				}
			}
			container.removeAllViews();

			if (!pendingMessages.isEmpty()) {
				showMessage(pendingMessages.get(0));
				pendingMessages.remove(0);
			}

			// Stops only after an empty tick, so the last message stays one interval before the
			// container is cleared and the timer is cancelled.
			if (pendingMessages.isEmpty()) {
				if (timer != null && container.getChildCount() == 0) {
					timer.cancel();
					timer = null;
				}
			}
		}
	};
}
