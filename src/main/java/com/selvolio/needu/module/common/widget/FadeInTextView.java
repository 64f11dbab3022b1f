/*
 * Shows a string typewriter-style: printString starts a linear animator from 0 to 1, and each
 * frame shows a longer prefix of the string until the whole text is visible when the duration
 * ends.
 */
package com.selvolio.needu.module.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class FadeInTextView extends AppCompatTextView {
	
	private long duration = 5000l;
	
	
	public FadeInTextView(Context context) {
		super(context);
	}
	
	public FadeInTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FadeInTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * The duration is stored before the empty check, so it is kept even when no animation starts.
	 */
	public void printString(String fullString, long duration) {
		this.duration = duration;
		if (fullString == null || fullString == "") {
			return;
		}
		final int length = fullString.length();
		// The characters are copied into an array so that setText(char[], start, len) can show a
		// growing prefix without building new strings.
		final char chars[] = new char[fullString.length()];
		for (int i = 0; i < fullString.length(); i++) {
			chars[i] = fullString.charAt(i);
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Duration cancels out, so this is round(length * progress): for 10 characters at
				// progress 0.46, 4.6 rounds to 5 characters.
				int step = Math.round(length / (float)FadeInTextView.this.duration * (float)(animation.getAnimatedValue()) * FadeInTextView.this.duration);
				FadeInTextView.this.setText(chars, 0, step);
			}
		});
		animator.setDuration(this.duration);
		animator.start();
		
	}
}
