/*
 * Draws a row of equal circles in a resource colour, each with a radius equal to the view's height
 * and its centre on the top edge, so only their lower halves fall inside the view.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selvolio.needu.R;

public class RepeatCircleView extends View {
	private int color=getResources().getColor(R.color.main_bg_color);

	public RepeatCircleView(Context context) {
		super(context);
	}

	public RepeatCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RepeatCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Draws a row of circles centred on the top edge, radius equal to the view height
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);

		// paddingLeft holds the measured width and paddingTop the measured height.
		final int paddingLeft = getMeasuredWidth();
		final int paddingTop = getMeasuredHeight();
		int offset_x=paddingTop;
		int circleRadius=paddingTop;
		// Circles are 2 × height apart and touch; a 100 px wide, 10 px tall view gets ceil(100 /
		// 10) = 10 circles centred at 10, 30, up to 190, and drawing past the right edge is
		// clipped.
		int number=(int) Math.ceil(paddingLeft/(float)paddingTop);
		for (int j = 0; j < number; j++) {
			canvas.drawCircle(offset_x, 0, circleRadius, paint);
			offset_x = offset_x + 2* paddingTop;
			
		}
		
		 super.onDraw(canvas);
	}
}
