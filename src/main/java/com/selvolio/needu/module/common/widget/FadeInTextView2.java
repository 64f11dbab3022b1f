/*
 * Draws a rectangle in a background colour over the text and shrinks it from the left, so the text
 * is uncovered left to right. setParams sets the timings and creates the paint. setMText sets the
 * text and runs a linear animator whose progress is stored in fraction. getRealFraction turns that
 * progress into a reveal amount that stays at 0 through the delay. draw paints the cover, and does
 * nothing until setParams has created the paint, so setParams must come first for the effect.
 */
package com.selvolio.needu.module.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class FadeInTextView2 extends AppCompatTextView {
	
	private long duration = 5000l;
	private long delayDuration = 1000l;
	private int bgColor;
	private float fraction;
	private ValueAnimator animator;
	private Paint paint;
	
	
	public FadeInTextView2(Context context) {
		super(context);
	}
	
	public FadeInTextView2(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FadeInTextView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Reuses an existing paint, so calling this again only changes its colour and the timings.
	 */
	public void setParams(long duration, long delayDuration, int bgColor) {
		this.bgColor = bgColor;
		this.duration = duration;
		this.delayDuration = delayDuration;
		if (paint == null) {
			paint = new Paint();
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.bgColor);
	}
	
	public void setMText(CharSequence text ) {
		this.setText(text);
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// Kept per animator, so each setMText call starts again from -1 and redraws on its
			// first frame.
			private float lastFraction = -1f;
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (float) animation.getAnimatedValue();
				float realFraction = getRealFraction();
				// Through the whole delay the reveal stays at 0, so repeated frames are skipped
				// instead of redrawn.
				if (realFraction == lastFraction) return;
				lastFraction = realFraction;
				invalidate();
			}
		});
		animator.setDuration(duration);
		animator.start();
	}
	
	
	private RectF getRect() {
		
		// The cover runs from the revealed width to the right edge: on a view 200 px wide at
		// reveal 0.5 it spans x 100 to 200.
		return new RectF( (int) (getMeasuredWidth() * getRealFraction()), 0, getMeasuredWidth(), getMeasuredHeight());
	}
	
	// Progress after the delay, rescaled to the remaining part of the duration
	private float getRealFraction() {
		// Example with duration 5000 and delay 1000: raw progress 0.6 gives 0.6 - 0.2 = 0.4, then
		// 5000 / 4000 * 0.4 = 0.5; raw progress 1 gives 1.
		float fraction2 = (fraction -  (float)delayDuration / duration);
		float realFraction = fraction2 <= 0  ? 0 :  duration / (float)(duration - delayDuration) * (fraction2);
		
		
		return realFraction;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Without setParams there is no paint, so the text shows with no cover.
		if (paint == null) return;
		canvas.drawRect(getRect(), paint);
		canvas.save();
		canvas.restore();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping a running animator here keeps it from driving redraws of a view that is no
		// longer attached.
		if (animator != null && animator.isRunning()) {
			animator.end();
		}
	}
}
