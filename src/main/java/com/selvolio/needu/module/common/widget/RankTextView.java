/*
 * Shows a ranking position as text, sized and styled by rank. Ranks 1, 2 and 3 get a fixed 48 by
 * 48 dp box with their own background drawable; any other rank uses a transparent background,
 * measures at the text's natural size and is then made square if taller than wide. setRank sets
 * the text to the number, or "-" for zero or less, and asks for a new layout because the size
 * depends on the rank.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;

public class RankTextView extends AppCompatTextView {
    private int defaultHeight = 48;
    private int defaultWidth = 48;
    private int rank = 0;

    public RankTextView(Context context) {
        super(context);
    }

    public RankTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RankTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRank(int rank) {
        this.rank = rank;
        String text = rank <= 0 ? "-" : String.valueOf(this.rank);
        setText(text);
        // A layout pass is needed as well as a redraw, since the rank decides both size and
        // background in onMeasure.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = 0;
        int heightSize = 0;
        // The parent's measure specs are ignored for ranks 1 to 3, which are always measured at
        // exactly 48 dp in each direction.
        switch (rank) {
            case 1:
                widthSize = MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), defaultWidth), MeasureSpec.EXACTLY);
                heightSize = MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), defaultHeight), MeasureSpec.EXACTLY);
                setBackgroundResource(R.drawable.top1);
                super.onMeasure(widthSize, heightSize);
                break;
            case 2:
                widthSize = MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), defaultWidth), MeasureSpec.EXACTLY);
                heightSize = MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), defaultHeight), MeasureSpec.EXACTLY);
                setBackgroundResource(R.drawable.top2);
                super.onMeasure(widthSize, heightSize);
                break;
            case 3:
                widthSize = MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), defaultWidth), MeasureSpec.EXACTLY);
                heightSize = MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), defaultHeight), MeasureSpec.EXACTLY);
                setBackgroundResource(R.drawable.top3);
                super.onMeasure(widthSize, heightSize);
                break;
            default:
                setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                        getDefaultSize(0, heightMeasureSpec));
                // An AT_MOST bound of Integer.MAX_VALUE >> 2 fits in a measure spec's size bits
                // and lets the text measure without the parent's limits.
                widthSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                heightSize = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                setBackgroundResource(R.color.transparent);
                super.onMeasure(widthSize, heightSize);
                int testWidth = getMeasuredWidth();
                int testHeight = getMeasuredHeight();
                // Keep the view at least square
                if (testHeight > testWidth) {
                    int makeMeasureSpec = (testHeight);
                    widthSize = MeasureSpec.makeMeasureSpec(makeMeasureSpec, MeasureSpec.EXACTLY);
                    heightSize = MeasureSpec.makeMeasureSpec(makeMeasureSpec, MeasureSpec.EXACTLY);
                    super.onMeasure(widthSize, heightSize);
                }
                break;
        }

    }
}
