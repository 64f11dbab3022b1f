/*
 * Draws a text label with a colored rounded-corner outline and a translucent fill of the same
 * color over the text. setLabelColor builds the paints, paths and a ColorDrawable at alpha 100,
 * and must run before anything beyond the plain text is drawn. onDraw then strokes the outline,
 * fills an inner quadrilateral, clips to the outline and paints the drawable across the clipped
 * view bounds.
 */
package com.selvolio.needu.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melvevan.libs.util.DisplayUtils;

public class RoomKindLabel extends AppCompatTextView {

	private int mColor;

	private ColorDrawable mDrawable;

	private Paint mStrokePaint;

	private Paint mSolidPaint;

	private Path mStrokePath;

	private Path mSolidPath;

	private int mStrokeWidth;// 画笔宽度．

	public RoomKindLabel(Context context) {
		super(context);
	}

	public RoomKindLabel(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public RoomKindLabel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Corner radius in pixels, set to 4dp by setLabelColor; onDraw may lower it to half the
	 * height, and the lowered value stays until setLabelColor runs again.
	 */
	private int radius;

	/**
	 * 设置圆角文本的颜色. 会自动产生颜色.
	 */
	public void setLabelColor(@ColorInt int color) {
		this.mColor = color;
		mDrawable = new ColorDrawable(mColor);
		mDrawable.setAlpha(100);

		mStrokePaint = new Paint();
		mStrokePaint.setColor(mColor);
		mStrokePaint.setAntiAlias(true);
		mStrokePath = new Path();

		mSolidPaint = new Paint();
		mSolidPath = new Path();

		radius = DisplayUtils.dpToPx(getContext(), 4.0F);
		mStrokeWidth = DisplayUtils.dpToPx(getContext(), 1.0F);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null until setLabelColor runs, which also creates the paints and paths used below, so
		// until then the label shows only its text.
		if (mDrawable == null) {
			return;
		}

		mStrokePath.reset();
		mSolidPath.reset();

		// Keeps the corners from exceeding half the height; for example 4dp at density 2 is 8 px,
		// and a 12 px tall view clamps it to 6.
		radius = Math.min(radius, getHeight() / 2);
		//圆角矩形
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(mStrokeWidth);
		// Insets use integer halves of the stroke width, so a 1 px stroke gives 0 and a 2 px
		// stroke gives 1, pulling the centered stroke inside the view edges.
		mStrokePath.moveTo(mStrokeWidth / 2, radius + mStrokeWidth / 2);
		//矩形
		RectF tempRectF;
		tempRectF = new RectF(mStrokeWidth / 2, (mStrokeWidth / 2) + (mStrokeWidth / 2), radius * 2, radius * 2);
		// Each addArc adds a quarter circle for one corner, going clockwise from the top-left, and
		// the lineTo calls add the straight edges between them.
		mStrokePath.addArc(tempRectF, -180, 90);
		mStrokePath.lineTo(getWidth() - radius - (mStrokeWidth / 2), mStrokeWidth / 2);
		tempRectF = new RectF(getWidth() - radius * 2, (mStrokeWidth / 2), getWidth() - (mStrokeWidth / 2) - (mStrokeWidth / 2), radius * 2);
		mStrokePath.addArc(tempRectF, -90, 90);
		mStrokePath.lineTo(getWidth() - (mStrokeWidth / 2), getHeight() - radius - (mStrokeWidth / 2));
		tempRectF = new RectF(getWidth() - radius * 2, (getHeight() - radius * 2), getWidth() - (mStrokeWidth / 2), getHeight() - (mStrokeWidth / 2) - (mStrokeWidth / 2));
		mStrokePath.addArc(tempRectF, 0, 90);
		mStrokePath.lineTo(radius + (mStrokeWidth / 2), getHeight() - (mStrokeWidth / 2));
		tempRectF = new RectF((mStrokeWidth / 2) + (mStrokeWidth / 2), (getHeight() - radius * 2), radius * 2, getHeight() - (mStrokeWidth / 2));
		mStrokePath.addArc(tempRectF, 90, 90);
		mStrokePath.lineTo(mStrokeWidth / 2, radius + (mStrokeWidth / 2));

		canvas.drawPath(mStrokePath, mStrokePaint);

		// The fill color comes from the drawable, so it carries the drawable's reduced alpha.
		mSolidPaint.setColor(mDrawable.getColor());

		// Joins the points where the corner arcs meet the straight edges, giving a quadrilateral
		// rather than the full rounded shape.
		mSolidPath.moveTo(mStrokeWidth / 2, radius + (mStrokeWidth / 2));
		mSolidPath.lineTo(getWidth() - radius - (mStrokeWidth / 2), mStrokeWidth / 2);

		mSolidPath.lineTo(getWidth() - (mStrokeWidth / 2), getHeight() - radius - (mStrokeWidth / 2));

		mSolidPath.lineTo(radius + (mStrokeWidth / 2), getHeight() - (mStrokeWidth / 2));

		mSolidPath.close();

		canvas.drawPath(mSolidPath, mSolidPaint);

		canvas.clipPath(mStrokePath);//用于其他颜色不覆盖圆角．　

		// Bounds span the whole view; the clip set just above decides which part actually shows.
		mDrawable.setBounds(0, 0, getWidth(), getHeight());
		mDrawable.draw(canvas);
	}
}
