/*
 * Shows a random string from a list in a TextView, sliding it in from the right edge of the
 * screen, holding it, then sliding it out to the left, on a repeating cycle. Message 0 on the
 * handler drives each cycle and schedules the next one. The end of the slide-in posts
 * slideOutRunnable on the app-wide main handler. pause drops queued cycle messages; release also
 * drops the handler and any pending slide-out, and a later setTexts builds a new handler and
 * starts again.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.module.BaseActivity;

import java.util.List;

public class MarqueeTextHelper {
	private BaseActivity activity;
	private TextView textView;
	private List<String> texts;
	private long intervalMs = 10000;
	/**
	 * One cycle is 5 s in, 10 s held after the slide-in ends, and 5 s out, which is 20 s, the 2 ×
	 * intervalMs delay. The handler built after release uses the same delay.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing the queue first keeps at most one cycle pending, even when setTexts sends
			// an extra message while one is already queued.
			handler.removeCallbacksAndMessages(null);
			showRandomText();
			handler.sendEmptyMessageDelayed(0, intervalMs * 2);
		}
	};
	Runnable slideOutRunnable = new Runnable() {

		@Override
		public void run() {
			slideText(0, -AppInitializer.getInstance().screenWidth, false);
		}
	};

	public MarqueeTextHelper(BaseActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	/**
	 * 设置滚动显示的文字并开始显示
	 *
	 * @param texts
	 */
	public void setTexts(List<String> texts) {
		this.texts = texts;
		// The handler is null only after release, so a new one is built here to let the cycle
		// restart.
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					handler.removeCallbacksAndMessages(null);
					showRandomText();
					handler.sendEmptyMessageDelayed(0, intervalMs * 2);
				}
			};
		}
		// Sent with no delay, so the first text appears at once instead of after a full cycle.
		handler.sendEmptyMessage(0);
	}

	private void showRandomText() {
		if (textView == null || texts == null || texts.isEmpty()) {
			return;
		}
		// Math.random() is in [0, 1), so the index runs from 0 to size - 1; e.g. 0.7 with 3 texts
		// gives index 2.
		int randomIndex = (int) (Math.random() * texts.size());
		textView.setVisibility(View.VISIBLE);
		textView.setText(texts.get(randomIndex));
		slideText(AppInitializer.getInstance().screenWidth, 0, true);
	}

	private void slideText(int fromXDelta, int toXDelta, final boolean repeat) {

		if (textView == null) {
			return;
		}
		TranslateAnimation eachAnimation = new TranslateAnimation(fromXDelta,
				toXDelta, 0, 0);
		// Each slide takes half the interval, 5000 ms with the default 10000.
		eachAnimation.setDuration(intervalMs / 2);

		eachAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				textView.setVisibility(View.VISIBLE);
				// Only the slide-in schedules a slide-out. The slide-out passes repeat false, so
				// it stops there and the handler's next message brings the next text.
				if (repeat) {
					AppInitializer.getInstance().mainHandler.postDelayed(
							slideOutRunnable, intervalMs);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});// 动画监听函数
		textView.startAnimation(eachAnimation);
	}

	/**
	 * Only the handler's queue is cleared; slideOutRunnable sits on the main handler, so a text
	 * already shown still slides out.
	 */
	public void pause() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public void release() {
		if (handler != null) {
			handler.removeMessages(0);
			handler = null;
		}
		AppInitializer.getInstance().mainHandler
				.removeCallbacks(slideOutRunnable);
	}
}
