/*
 * Draws an animated backdrop: two star images pinned near opposite corners, and a meteor bitmap
 * painted at a position that moves along three straight segments. Visibility drives everything.
 * VISIBLE starts a repeating 9-second linear Animation that moves the meteor each frame, plus one
 * animator set per star that fades it in and then pulses its scale forever. Any other visibility
 * stops them all. Segment endpoints are rebuilt from the measured size on every measure. Detaching
 * stops a running animation and remembers to restart it on reattach.
 */
package com.selvolio.needu.module.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

public class VoiceMatchBgView extends FrameLayout {
	private ImageView starView;
	private ImageView starView2;
	/**
	 * Set by startAnimation and cleared by stopAnimation, so repeated starts do not stack
	 * animations.
	 */
	private boolean isAnimRunning;
	/** Whether the animations were running when the view was last detached. */
	private boolean restartAnimOnAttach;
	private Animation progressAnim;
	private AnimatorSet starAnimSet;
	private AnimatorSet star2AnimSet;

	/** 流星图片对象 */
	private Bitmap meteorBitmap;
	/** 流星当前位置 */
	private float[] meteorLoc;

	/**
	 * Length in milliseconds of one full meteor pass over all three segments.
	 */
	private long duration = 9000;
	/** 流星各段轨迹：起点x, 起点y, 终点x, 终点y */
	private float[][] defaultMeteorLoc;

	public VoiceMatchBgView(Context context) {
		super(context);
		init();
	}

	public VoiceMatchBgView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoiceMatchBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@RequiresApi(api = 21)
	public VoiceMatchBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		meteorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meteor);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ViewUtils.dpToPx(getContext(), 19.0f);
		lp.topMargin = ViewUtils.dpToPx(getContext(), 152.0f);

		starView = new ImageView(getContext());
		starView.setScaleType(ImageView.ScaleType.CENTER);
		starView.setImageResource(R.drawable.match_star);
		starView.setLayoutParams(lp);

		addView(starView);

		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The second star is anchored to the bottom-right, 18dp and 196dp in, while the first sits
		// 19dp and 152dp from the top-left.
		lp2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		lp2.rightMargin = ViewUtils.dpToPx(getContext(), 18.0f);
		lp2.bottomMargin = ViewUtils.dpToPx(getContext(), 196.0f);

		starView2 = new ImageView(getContext());
		starView2.setScaleType(ImageView.ScaleType.CENTER);
		starView2.setImageResource(R.drawable.match_star);
		starView2.setLayoutParams(lp2);
		addView(starView2);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			startAnimation();
		} else {
			stopAnimation();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (restartAnimOnAttach) {
			restartAnimOnAttach = false;
			startAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Captured before stopAnimation runs, because stopAnimation clears isAnimRunning.
		restartAnimOnAttach = isAnimRunning;
		if (isAnimRunning) {
			stopAnimation();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredWidth() > 0) {
			resetStarsLoc();
		}
	}

	private void resetStarsLoc() {
		float w = getMeasuredWidth();
		float h = getMeasuredHeight();
		// Each row holds start x, start y, end x and end y as fractions of the measured width and
		// height. Every end x is negative, so the meteor exits past the left edge. For a 1000×2000
		// view the first segment runs from (680, 40) to (-400, 800).
		defaultMeteorLoc = new float[][] {
				{w * 0.68f, h * 0.02f, -0.4f * w, 0.4f * h},
				{w * 0.73f, h * 0.2f, -0.3f * w, 0.7f * h},
				{w * 0.5f,  h * 0.5f,  -0.4f * w, 0.88f * h}
		};
		// A fresh array starts at (0, 0) until the next animation frame fills it.
		meteorLoc = new float[2];
	}

	public void startAnimation() {
		if (isAnimRunning) {
			return;
		}
		isAnimRunning = true;
		// Built lazily once and reused, so later starts keep the same duration, interpolator and
		// infinite restart.
		if (progressAnim == null) {
			progressAnim = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation transformation) {
					super.applyTransformation(interpolatedTime, transformation);
					// Before the first measure there is no position or segment table, so frames do
					// nothing.
					if (meteorLoc != null) {
						// At the 9000 ms duration these nodes give the three segments 3000, 3750
						// and 2250 ms.
						float nodeTime1 = 4.0f / 12.0f;
						float nodeTime2 = 9.0f / 12.0f;
						float nodeTime3 = 1.0f;
						float[] nodesTime = new float[]{nodeTime1, nodeTime2, nodeTime3};
						setMeteorAnimationLoc(interpolatedTime, nodesTime);
						invalidate();
					}
				}
			};
			progressAnim.setInterpolator(new LinearInterpolator());
			progressAnim.setDuration(duration);
			progressAnim.setRepeatMode(Animation.RESTART);
			progressAnim.setRepeatCount(Animation.INFINITE);
		}
		startAnimation(progressAnim);

		startStarAnimSet();
		startStar2AnimSet();
	}

	private void stopStarAnimSet() {
		if (starAnimSet != null) {
			if (starAnimSet.isRunning()) {
				starAnimSet.end();
				starAnimSet.cancel();
			}
		}
		if (star2AnimSet != null) {
			if (star2AnimSet.isRunning()) {
				star2AnimSet.end();
				star2AnimSet.cancel();
			}
		}
	}

	private void startStarAnimSet() {
		// A new set is made only when the previous one is absent or has stopped, so a star is
		// never animated twice at once.
		if (starAnimSet != null) {
			if (starAnimSet.isRunning()) {
				return;
			}
		}
		starAnimSet = new AnimatorSet();
		startAnimatorSet(starAnimSet, starView);
	}

	private void startStar2AnimSet() {
		if (star2AnimSet != null) {
			if (star2AnimSet.isRunning()) {
				return;
			}
		}
		star2AnimSet = new AnimatorSet();
		startAnimatorSet(star2AnimSet, starView2);
	}

	private void startAnimatorSet(AnimatorSet animatorSet, ImageView view) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1,0.4f,1);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1,0.4f,1);
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);

		animatorX.setRepeatCount(ObjectAnimator.INFINITE);
		animatorX.setDuration(2000);
		animatorY.setRepeatCount(ObjectAnimator.INFINITE);
		animatorY.setDuration(2000);
		animatorAlpha.setRepeatCount(0);
		animatorAlpha.setDuration(500);

		animatorSet.play(animatorAlpha);
		// The alpha animator plays once over 500 ms. The scale pair starts 500 ms after the set
		// starts and shrinks the star to 40% and back every 2 seconds, forever.
		animatorSet.play(animatorX).with(animatorY).after(animatorAlpha.getDuration());

		animatorSet.start();
	}

	public void stopAnimation() {
		clearAnimation();
		stopStarAnimSet();
		// Rebuilds the segment table and resets the meteor position for the next start.
		resetStarsLoc();
		invalidate();
		isAnimRunning = false;
	}

	/**
	 * Picks the segment whose time window holds currentTime and interpolates linearly within it;
	 * an exact node time jumps to the next segment's start. Example: at t = 1/6, halfway through
	 * the first window, x = 0.68w + (-1.08w)×0.5 = 0.14w and y = 0.02h + 0.38h×0.5 = 0.21h.
	 */
	private void setMeteorAnimationLoc(float currentTime, float[] animNodeTimes) {
		// 计算轨迹
		if (currentTime == 0) {
			meteorLoc[0] = defaultMeteorLoc[0][0];
			meteorLoc[1] = defaultMeteorLoc[0][1];
		} else if (currentTime > 0 && currentTime < animNodeTimes[0]) {
			meteorLoc[0] = defaultMeteorLoc[0][0] + (defaultMeteorLoc[0][2] - defaultMeteorLoc[0][0]) *
					currentTime / animNodeTimes[0];
			meteorLoc[1] = defaultMeteorLoc[0][1] + (defaultMeteorLoc[0][3] - defaultMeteorLoc[0][1]) *
					currentTime / animNodeTimes[0];
		} else if (currentTime == animNodeTimes[0]) {
			meteorLoc[0] = defaultMeteorLoc[1][0];
			meteorLoc[1] = defaultMeteorLoc[1][1];
		} else if (currentTime > animNodeTimes[0] && currentTime < animNodeTimes[1]) {
			meteorLoc[0] = defaultMeteorLoc[1][0] + (defaultMeteorLoc[1][2] - defaultMeteorLoc[1][0]) *
					(currentTime - animNodeTimes[0]) / (animNodeTimes[1] - animNodeTimes[0]);
			meteorLoc[1] = defaultMeteorLoc[1][1] + (defaultMeteorLoc[1][3] - defaultMeteorLoc[1][1]) *
					(currentTime - animNodeTimes[0]) / (animNodeTimes[1] - animNodeTimes[0]);
		} else if (currentTime == animNodeTimes[1]) {
			meteorLoc[0] = defaultMeteorLoc[2][0];
			meteorLoc[1] = defaultMeteorLoc[2][1];
		} else {
			meteorLoc[0] = defaultMeteorLoc[2][0] + (defaultMeteorLoc[2][2] - defaultMeteorLoc[2][0]) *
					(currentTime - animNodeTimes[1]) / (animNodeTimes[2] - animNodeTimes[1]);
			meteorLoc[1] = defaultMeteorLoc[2][1] + (defaultMeteorLoc[2][3] - defaultMeteorLoc[2][1]) *
					(currentTime - animNodeTimes[1]) / (animNodeTimes[2] - animNodeTimes[1]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制流星
		if (meteorLoc != null) {
			canvas.drawBitmap(meteorBitmap, meteorLoc[0], meteorLoc[1], null);
		}
		canvas.save();
	}
}
