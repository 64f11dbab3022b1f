/*
 * Shortens text with a trailing ellipsis in two passes. One pass works by character count, using
 * the max of an InputFilter.LengthFilter read through reflection; the other works by lines, using
 * getMaxLines once a layout exists. Every call to the public setText runs both passes, and a
 * one-shot global layout listener runs the line pass after the first layout, when line ends are
 * known. Truncated text is written back through setTextInner, which calls the superclass directly
 * so the passes do not run again on their own output.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 让TextView 以 InputFilter.LengthFilter 长度的方式显示后面的省略号
 */
public class EllipsizeTextView extends AppCompatTextView {
    /**
     * Line limit; it stays -1 until updateGlobalLayout copies getMaxLines, and is kept from then
     * on.
     */
    private int maxDefineLines = -1;
    /**
     * Character limit taken from a LengthFilter's mMax field; it stays -1 when no such filter is
     * found.
     */
    private int maxDefineLength = -1;
    /**
     * tidyText keeps maxDefineLength - LEN + 1 characters before the ellipsis; a limit of 10 gives
     * 9 characters plus the ellipsis, 10 in all.
     */
    private static final int LEN = 2;

    public EllipsizeTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Trims text supplied during construction now that the filters are in place.
        tidyText();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the line pass runs once, after the first layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateGlobalLayout();
            }
        });
    }


    public void updateGlobalLayout() {
        // Without a layout, line counts and line ends are unknown, so the pass waits for the
        // listener after layout.
        if (getLayout() == null) return;
        maxDefineLines = maxDefineLines == -1 ? getMaxLines() : maxDefineLines;
        if (maxDefineLines == -1) return;
        CharSequence charSequence = getText();
        // Trims only when the text reaches the line limit and the last allowed line either ends
        // before the text does or was ellipsized by the layout.
        if (charSequence.length() > 0 && charSequence.length() >= maxDefineLength &&
                getLineCount() >= maxDefineLines &&
                (getLayout().getLineEnd(maxDefineLines - 1) < charSequence.length() ||
                        getLayout().getEllipsisCount(maxDefineLines - 1) > 0)) {
            // Drops the last character of the last allowed line to make room for the ellipsis; a
            // line end of 30 keeps characters 0 to 28 and then appends the ellipsis.
            int endPos = getLayout().getLineEnd(maxDefineLines - 1) - 1;
            if (endPos > charSequence.length() - 1) {
                endPos = charSequence.length() - 1;
            }
            // Any exception from slicing leaves the current text unchanged.
            try {
                setTextInner(charSequence.subSequence(0, endPos) + "…");
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // The superclass runs first so getText and the layout reflect the new text; the length
        // pass then runs before the line pass.
        super.setText(text, type);
        tidyText();
        updateGlobalLayout();
    }


    /**
     * Calls super.setText directly, bypassing the override, so trimmed text is not trimmed again.
     */
    private void setTextInner(CharSequence text) {
        setTextInner(text, BufferType.NORMAL);
    }

    private void setTextInner(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    /**
     * 整理字符
     */
    private void tidyText() {
        CharSequence charSequence = getText();
        int len = charSequence.length();
        // The reflective lookup runs only while the limit is unknown, so a found limit is cached;
        // if several LengthFilters exist, the last one wins.
        if (maxDefineLength == -1) {
            InputFilter[] inputFilters = getFilters();
            if (inputFilters != null) {
                for (InputFilter item : inputFilters) {
                    if (item instanceof InputFilter.LengthFilter) {
                        try {
                            Class<? extends InputFilter> aClass = item.getClass();
                            Field field = aClass.getDeclaredField("mMax");
                            field.setAccessible(true);
                            if (field.isAccessible()) {
                                maxDefineLength = field.getInt(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Text whose length reaches the limit is cut; shorter or empty text is left as is.
        if (maxDefineLength != -1 && len >= maxDefineLength &&
                len > 0) {
            String str = getText().toString();
            try {
                setTextInner((str.substring(0, maxDefineLength - LEN + 1)) + "…", BufferType.NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

}
