/*
 * Vertical index bar that draws a list of labels in equal rows centred in the view and turns
 * touches into the label under the finger. onDraw derives the row height from the text size and
 * stores the top offset that centres the rows. dispatchTouchEvent reuses that offset to map a y
 * coordinate to a row; when the row changes it highlights it, shows it in an optional TextView and
 * notifies a listener. Lifting or cancelling clears the selection and hides the TextView.
 */
package com.melvevan.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvevan.libs.ResourceIds;

public class IndexWordView extends View {

    /**
     * Static, so every instance shares one label list, and setWords replaces it for all of them.
     */
    public static String[] words = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#",};
    private int normalColor;

    private int textSize;

    private int selectedColor;

    /**
     * -1 means no row is selected.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private int backgroundColor;
    private int pressedBackgroundColor;

    /**
     * Each row is textSize times this factor tall, which leaves space between labels.
     */
    private float lineSpacing = 1.3f;
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Written in onDraw and read on touch; it stays 0 until the first draw.
     */
    private int topOffset;

    public IndexWordView(Context context) {
        super(context);
        init();
    }

    public IndexWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IndexWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setWords(String[] words){
        this.words = words;
        // Sets the view height to fit all rows exactly: 27 labels at textSize 30 give 39 px rows
        // and a height of 1053. Layout params must already exist.
        float itemHeight = textSize * lineSpacing;
        ViewGroup.LayoutParams lp=getLayoutParams();
        lp.height= Math.round(itemHeight * getWordsLength());
        setLayoutParams(lp);
    }

    private int getWordsLength(){
        return words == null ? 0 : words.length;
    }

    private void init() {
        // Both background colours are fully transparent, so pressing does not change how the bar
        // looks.
        normalColor = Color.parseColor("#888888");
        textSize = getResources().getDimensionPixelSize(ResourceIds.DimenIds.text_small);
        selectedColor = 0xffff0000;
        backgroundColor = Color.parseColor("#00ffffff");
        pressedBackgroundColor = Color.parseColor("#00ffffff");
        setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getWordsLength() == 0){
            return;
        }

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // With textSize 30 a row is 39 px; with a height of 1200 and 27 rows the offset is (1200 -
        // 1053) / 2 = 73.
        int singleHeight = Math.round(textSize * lineSpacing);
        topOffset = (height - singleHeight * getWordsLength()) / 2;
        for (int i = 0; i < getWordsLength(); i++) {
            paint.setColor(normalColor);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);
            }
            // Centres each label horizontally; vertically, the baseline sits textSize below half
            // the row's spare space, so row 0 has its baseline at 73 + 4 + 30 = 107.
            float xPos = width / 2 - paint.measureText(words[i]) / 2;
            float yPos = topOffset + singleHeight * i + (singleHeight - textSize) / 2 + textSize;
            canvas.drawText(words[i], xPos, yPos, paint);
            // Reset clears the colour and bold, so the next label starts plain.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(getWordsLength() == 0){
            return false;
        }

        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedindex = selectedIndex;
        // Maps y into the band between the two offsets: with height 1200, offset 73 and 27 labels,
        // y = 300 gives floor(227 / 1054 * 27) = floor(5.81) = 5, the sixth label. Points outside
        // the band give indexes below 0 or past the end, which are rejected below.
        final int c = (int) Math.floor((y - topOffset) / (getHeight() - topOffset * 2) * getWordsLength());

        switch (action) {
            // ACTION_UP and ACTION_CANCEL end the touch; every other action is handled as a press
            // or move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(backgroundColor);
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(GONE);
                }
                break;

            default:
                setBackgroundColor(pressedBackgroundColor);
                // Only a change of row notifies and redraws, so moving within one row fires
                // nothing.
                if (oldSelectedindex != c) {
                    if (c >= 0 && c < getWordsLength()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(words[c]);
                        }
                        if (textView != null) {
                            textView.setVisibility(VISIBLE);
                            textView.setText(words[c]);
                        }
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed while labels exist, so the view receives the whole gesture.
        return true;
    }

    /**
     * Optional popup text that shows the current label while pressed and is hidden on release.
     */
    public void setShowTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {

        void onTouchingLetterChanged(String s);
    }
}
