/*
 * Animates three horizontally offset wavy lines across the view, drawn with falling opacity.
 * onSizeChanged creates the paths and works out how many wavelengths to draw, so onDraw depends on
 * it having run. startAnimation drives a shared horizontal offset from 0 to one wavelength each
 * second, repeating, and each update redraws; onDestroy stops it.
 */
package com.selvolio.needu.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;

public class WaveView extends View {

	// 波形中心Y
	private int mCenterY;
	// 波纹的绘制范围
	private int mScreenWidth;
	private int mScreenHeight;
	// 波形个数
	private int mWaveCount;
	// 波形偏移量
	private int offset;
	// 波形画笔
	private Paint mPaint;

	private Path mPath;
	private Path mPath2;
	private Path mPath3;

	// 波形的宽度

	private int mWaveLength;
	// 波形相差
	public static int DISTANCE;

	private ValueAnimator mValueAnimatior;


	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// DISTANCE is static, so all instances share it and each construction through this
		// constructor rewrites it; it is the 30dp horizontal shift between the three lines.
		DISTANCE = CommonUtils.dpToPx(context, 30.0F);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(ContextCompat.getColor(context, R.color.main_qv));
		// Wavelength in pixels, not dp.
		mWaveLength = 800;
	}

	/**
	 * Calls only the superclass constructor, so the paint, wavelength and DISTANCE come only from
	 * the two-argument constructor.
	 */
	public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mPath = new Path();
		mPath2 = new Path();
		mPath3 = new Path();
		mScreenHeight = h;
		mScreenWidth = w;
		mCenterY = h / 2;
		// mScreenWidth / mWaveLength is integer division, so a 1080 px wide view gives 1 + 1.5 =
		// 2.5, rounded to 3 wavelengths; starting one wavelength left, they reach 1600 px plus the
		// offset, past the right edge.
		mWaveCount = (int) Math.round(mScreenWidth / mWaveLength + 1.5D);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPath.reset();
		mPath2.reset();
		mPath3.reset();
		// Starting one wavelength left of the view lets the offset push the line up to a full
		// wavelength right without its left end showing.
		mPath.moveTo(-mWaveLength, mCenterY);
		for (int i = 0; i < mWaveCount; i++) {
			// Each pass adds one wavelength as two quadratic curves: a dip with its control point
			// 60 px below center, then a rise with one 60 px above, so the line swings about 30 px
			// either side of center.
			mPath.quadTo(-mWaveLength * 3 / 4 + (i * mWaveLength) + offset,// 前控制点的x坐标
					mCenterY + 60,// 前控制点的y坐标
					-mWaveLength / 2 + (i * mWaveLength) + offset,// 结束点的x坐标
					mCenterY);// 结束点的y坐标
			mPath.quadTo(
					-mWaveLength / 4 + (i * mWaveLength) + offset,// 前控制点的x坐标
					mCenterY - 60, (i * mWaveLength) + offset,
					mCenterY);
		}
		// Same curve shifted right by DISTANCE; the third path is shifted by twice that.
		mPath2.moveTo(-mWaveLength + DISTANCE, mCenterY);
		for (int i = 0; i < mWaveCount; i++) {
			mPath2.quadTo(-mWaveLength * 3 / 4 + (i * mWaveLength) + offset + DISTANCE, mCenterY + 60,
					-mWaveLength / 2 + (i * mWaveLength) + offset + DISTANCE, mCenterY);
			mPath2.quadTo(-mWaveLength / 4 + (i * mWaveLength) + offset + DISTANCE, mCenterY - 60, (i * mWaveLength) + offset + DISTANCE, mCenterY);
		}
		mPath3.moveTo(-mWaveLength + DISTANCE * 2, mCenterY);
		for (int i = 0; i < mWaveCount; i++) {
			mPath3.quadTo(-mWaveLength * 3 / 4 + (i * mWaveLength) + offset + DISTANCE * 2, mCenterY + 60,
					-mWaveLength / 2 + (i * mWaveLength) + offset + DISTANCE * 2, mCenterY);
			mPath3.quadTo(-mWaveLength / 4 + (i * mWaveLength) + offset + DISTANCE * 2, mCenterY - 60, (i * mWaveLength) + offset + DISTANCE * 2,
					mCenterY);
		}
		// Opacity falls from full to about half across the three lines.
		mPaint.setAlpha(255);
		canvas.drawPath(mPath, mPaint);
		mPaint.setAlpha(190);
		canvas.drawPath(mPath2, mPaint);
		mPaint.setAlpha(127);
		canvas.drawPath(mPath3, mPaint);
	}

	public void startAnimation() {
		// Clears any previous animator first, so repeated calls leave only one running.
		if (mValueAnimatior != null) {
			mValueAnimatior.removeAllUpdateListeners();
			mValueAnimatior.cancel();
		}
		// Because the wave repeats every wavelength, sweeping the offset from 0 to mWaveLength and
		// restarting looks continuous.
		mValueAnimatior = ValueAnimator.ofInt(0, mWaveLength);
		mValueAnimatior.setDuration(1000);
		mValueAnimatior.setInterpolator(new LinearInterpolator());
		mValueAnimatior.setRepeatCount(ValueAnimator.INFINITE);
		mValueAnimatior.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (int) animation.getAnimatedValue();
				invalidate();
			}
		});
		mValueAnimatior.start();
	}

	public void onDestroy() {
		// This detaches the listener so the view stops invalidating, and cancels the animator.
		if(mValueAnimatior != null) {
			mValueAnimatior.removeAllUpdateListeners();
			mValueAnimatior.cancel();
		}
	}
}
