package com.selvolio.needu.module.chat.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.common.util.DateTimeUtils;

import java.lang.ref.WeakReference;

public class CountdownHelper {

	public interface CountdownCallback {
		void onFinish();

		void onTick(int remain);
	}

	private TextView label;
	private int remainingSeconds;
	private CountdownCallback callback;
	private Handler handler;

	public CountdownHelper(TextView view) {
		this.label = view;
		handler = new CountdownHelper.TickHandler(this);
	}

	public void setCallback(CountdownCallback callback) {
		this.callback = callback;
	}

	public CountdownCallback getCallback() {
		return this.callback;
	}

	private void showRemaining(int remaining) {
		remainingSeconds = remaining <= 0 ? 0 : remaining;

		if (label != null) {
			label.setVisibility(View.VISIBLE);
			label.setText("倒计时 " + DateTimeUtils.formatSecondsToClock(remaining));
		}
	}

	public void start(int seconds, boolean triggerTick) {
		showRemaining(seconds);

		if (triggerTick) {
			handler.removeMessages(1);
			Message msg = handler.obtainMessage(1);
			handler.sendMessageDelayed(msg, 1000L);
		}
	}

	public void reset() {
		remainingSeconds = 0;
		handler.removeMessages(1);
		if (label != null) {
			label.setVisibility(View.GONE);
		}
	}

	public void stop() {
		if (handler != null) {
			handler.removeMessages(1);
		}
	}

	private static class TickHandler extends Handler {
		WeakReference<CountdownHelper> ownerRef;

		public TickHandler(CountdownHelper owner) {
			this.ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void dispatchMessage(Message msg) {
			if (ownerRef.get() == null) {
				return;
			}

			if (msg.what == 1) {
				if (ownerRef.get().remainingSeconds <= 0) {
					ownerRef.get().remainingSeconds = 0;
				} else {
					ownerRef.get().remainingSeconds--;
				}

				if (ownerRef.get().label != null) {
					ownerRef.get().label.setText("倒计时 " + DateTimeUtils.formatSecondsToClock(ownerRef.get().remainingSeconds));
				}

				if (ownerRef.get().callback != null) {
					ownerRef.get().callback.onTick(ownerRef.get().remainingSeconds);
				}

				if (ownerRef.get().remainingSeconds > 0) {
					Message nextMsg = ownerRef.get().handler.obtainMessage(1);
					ownerRef.get().handler.sendMessageDelayed(nextMsg, 1000L);
				} else {
					if (ownerRef.get().label != null) {
						ownerRef.get().label.setVisibility(View.INVISIBLE);
					}
					if (ownerRef.get().callback != null) {
						ownerRef.get().callback.onFinish();
					}
				}
			}

			super.handleMessage(msg);
		}
	}
}
