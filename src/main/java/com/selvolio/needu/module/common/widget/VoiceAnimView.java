/*
 * Draws a row of rounded vertical bars that drift left and change color from left to right as
 * playback progresses. Sizes and colors come from layout attributes. The bars are built once, on
 * the first measure with a nonzero width, and then laid out evenly. startAnim runs a one-shot
 * Animation whose frames shift, wrap and recolor every bar and then redraw. On its last frame, or
 * on stopAnim, the bars return to their starting layout.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selvolio.needu.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import me.czhd.venus.R;

/**
 * 声音动画view
 */
public class VoiceAnimView extends View {
	/**
	 * Pixels each bar moves left per animation frame, so the scroll speed follows the frame rate,
	 * not the duration.
	 */
	private static final int ANIM_MOVE = 2;
	private List<Line> lineList;
	private Animation progressAnim;
	private Paint paint;
	/**
	 * Scales bar height, gap and width, but is read only on the first measure, so it must be set
	 * before layout.
	 */
	private float rate = 1.0f;

	/** 线的高度 */
	private int unitHeight;
	/** 线的间隔 */
	private int lineDiv;
	private int lineWidth;
	private int unPlayColor = Color.WHITE;
	private int playedColor = Color.YELLOW;

	// 控制线的高度
	private List<Integer> unitHeightArgs;
	/** 用于单位线高的随机算法 */
	private Set<Integer> unitHeightSet = new HashSet<Integer>();
	private int dp;
	private boolean isInit = false;

	public VoiceAnimView(Context context) {
		super(context);
		initStyleParameters(context, null);
		init();
	}

	public VoiceAnimView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initStyleParameters(context, attrs);
		init();
	}

	public VoiceAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initStyleParameters(context, attrs);
		init();
	}

	@RequiresApi(api = 21)
	public VoiceAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initStyleParameters(context, attrs);
		init();
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	private void init() {
		lineList = new LinkedList<>();
		progressAnim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation) {
				super.applyTransformation(interpolatedTime, transformation);
				float w = getMeasuredWidth();
				// Progress boundary: with a width of 300 at half progress, bars whose right edge
				// is at or left of 150 take the played color.
				float playedX = w * interpolatedTime;
				int lineSize = lineList.size();
				for (int i = 0; i < lineSize; i++) {
					Line line = lineList.get(i);
					line.left -= ANIM_MOVE;
					line.right = line.left + lineWidth;
					// A bar that has fully passed the left edge wraps to the right edge, so the
					// row scrolls endlessly.
					if (line.right <= 0) {
						float d = w - lineWidth;
						line.left = d;
						line.right = line.left + lineWidth;
					}
					if (line.right <= playedX) {
						line.paintColor = playedColor;
					} else {
						line.paintColor = unPlayColor;
					}
				}
				if (interpolatedTime >= 1) {
					resetLines();
				}
				invalidate();
			}
		};
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	private void initStyleParameters(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Without attributes every size stays 0 and no bars are created. The defaults are a
			// 6dp height unit, a 3dp gap and a 3dp width, read by styleable index.
			dp = ViewUtils.dpToPx(context, 1.0f);
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoiceAnimView);
			unitHeight = ta.getDimensionPixelSize(4, 6 * dp);
			lineDiv = ta.getDimensionPixelSize(0, 3 * dp);
			lineWidth = ta.getDimensionPixelSize(1, 3 * dp);
			unPlayColor = ta.getColor(3, Color.WHITE);
			playedColor = ta.getColor(2, Color.YELLOW);
			ta.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getMeasuredWidth() > 0) {
			// Measure runs many times, so this guard makes sure bars are built and scaled by rate
			// only once.
			if (!isInit) {
				isInit = true;
				initLines();
				// 动画初始化位置
				resetLines();
			}
		}
	}

	private void initLines() {
		unitHeight = (int) (unitHeight * rate);
		lineDiv = (int) (lineDiv * rate);
		lineWidth = (int) (lineWidth * rate);
		unitHeightArgs = new ArrayList<>();
		unitHeightArgs.add(unitHeight);
		unitHeightArgs.add(2 * unitHeight);
		unitHeightArgs.add(3 * unitHeight);
		// Example: a width of 300 with a bar width of 3 and a gap of 3 gives 6px slots and 50
		// bars. A zero slot yields no bars instead of dividing by zero.
		float lineSpace = lineWidth + lineDiv;
		int lineCount = lineSpace > 0 ? (int) (getMeasuredWidth() / lineSpace) : 0;
		for (int i = 0; i < lineCount; i++) {
			Line line = new Line();
			line.value = getRandomUnitHeight();
			lineList.add(line);
		}
	}

	/**
	 * Hands out the three heights without repeats until all are used, then clears the set and
	 * reshuffles, so the first three bars get 1x, 2x and 3x in order. If the heights are equal (a
	 * unit of 0), the set never fills and the fallback returns the first entry.
	 */
	private int getRandomUnitHeight() {
		if (unitHeightSet.size() == unitHeightArgs.size()) {
			unitHeightSet.clear();
			Collections.shuffle(unitHeightArgs);
		}
		for (int i = 0; i < unitHeightArgs.size(); i++) {
			int h = unitHeightArgs.get(i);
			if (!unitHeightSet.contains(h)) {
				unitHeightSet.add(h);
				return h;
			}
		}
		return unitHeightArgs.get(0);
	}

	// 重置到初始位置
	private void resetLines() {
		// Centres each bar in an equal slot: 300px with 50 bars gives 6px slots and left edges at
		// 3, 9, 15 and so on. Each bar is also centred at half the measured height.
		float space = (float) getMeasuredWidth() / lineList.size();
		float centerY = getMeasuredHeight();
		int lineSize = lineList.size();
		for (int i = 0; i < lineSize; i++) {
			Line line = lineList.get(i);
			line.left = space * i + space / 2.0f;
			line.right = line.left + lineWidth;
			line.top = centerY / 2.0f - line.value / 2;
			line.bottom = line.top + line.value;
			line.paintColor = unPlayColor;
		}
	}

	/**
	 * Each call restarts the animation from progress 0, with the duration in milliseconds.
	 */
	public void startAnim(int duration) {
		progressAnim.setDuration(duration);
		startAnimation(progressAnim);
	}

	public void stopAnim() {
		clearAnimation();
		resetLines();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画出当前进度和后面的所有
		if (lineList == null || lineList.isEmpty()) {
			return;
		}
		int lineSize = lineList.size();
		for (int i = 0; i < lineSize; i++) {
			Line line = lineList.get(i);
			paint.setColor(line.paintColor);
			// The left edge is clamped to 0, so a bar partly off-screen is drawn flush with the
			// left side.
			canvas.drawRoundRect(new RectF(line.left < 0 ? 0 : line.left, line.top, line.right, line.bottom), 2 * dp,
					2 * dp, paint);
		}
	}

	private class Line {
		private int value;
		private float left;
		private float top;
		private float right;
		private float bottom;
		private int paintColor;
	}
}
