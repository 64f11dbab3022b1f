/*
 * Vertical layout with an image above a text label, built in code with 5 dp padding and both
 * children centred horizontally. The checked state picks the image resource and the text colour
 * from two-element arrays: index 0 when unchecked, index 1 when checked. The setters for those
 * arrays do not refresh the views, so setChecked must be called after them for the choice to show.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.common.util.ViewUtils;

public class VImageTextView extends LinearLayout {

    private int padding = ViewUtils.dpToPx(getContext(), 5.0f);
    /**
     * Used as the image's bottom margin and as the text's top margin, so the gap between the two
     * children is 4 dp.
     */
    private int divMargin = ViewUtils.dpToPx(getContext(), 2.0f);
    /**
     * setTextSize(float) reads this value as sp.
     */
    private int textSize = 12;

    private boolean checked = false;
    /**
     * Drawable ids, unchecked first; only an array of length 2 is used, and any other value leaves
     * the image unchanged.
     */
    private int[] checkedImageResIds;
    /**
     * Colour resource ids, resolved through ContextCompat.getColor; the same length-2 rule
     * applies.
     */
    private int[] checkedTextResIds;

    private ImageView imageView;
    private TextView textView;

    public VImageTextView(Context context) {
        this(context, null);
    }

    public VImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshCheckedViewState();
    }

    public void setTextView(String text) {
        this.textView.setText(text);
    }

    public void setCheckedImageResIds(int[] checkedImageResIds) {
        this.checkedImageResIds = checkedImageResIds;
    }

    public void setCheckedTextResIds(int[] checkedTextResIds) {
        this.checkedTextResIds = checkedTextResIds;
    }

    private void init() {

        setOrientation(VERTICAL);
        setPadding(padding, padding, padding, padding);

        /*image*/
        LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams.bottomMargin = divMargin;
        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.imageView = new ImageView(getContext());
        this.imageView.setLayoutParams(imageLayoutParams);

        /*TextView*/
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = divMargin;
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.textView = new TextView(getContext());
        this.textView.setLayoutParams(textLayoutParams);
        this.textView.setTextSize(textSize);

        // Both arrays are still null here, so this call only sets the flag to false.
        setChecked(false);
        addView(this.imageView);
        addView(this.textView);
    }

    private void refreshCheckedViewState() {
        if (checkedImageResIds != null && checkedImageResIds.length == 2) {
            this.imageView.setImageResource(checked ? checkedImageResIds[1] : checkedImageResIds[0]);
        }
        if (checkedTextResIds != null && checkedTextResIds.length == 2) {
            this.textView.setTextColor(ContextCompat.getColor(getContext(), checked ? checkedTextResIds[1] : checkedTextResIds[0]));
        }
    }
}
