/*
 * A GridView that measures at the full height of its content, so it shows every row instead of
 * scrolling itself.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	  public NoScrollGridView(Context context, AttributeSet attrs) {
		    super(context, attrs);
	}

  public NoScrollGridView(Context context) {
	    super(context);
  }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    

		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size a measure spec can carry, lets the
		// grid take all the height its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

	}


}
