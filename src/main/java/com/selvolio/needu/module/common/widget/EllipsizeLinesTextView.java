/*
 * Shortens text that runs past the view's maximum line count so the last allowed line ends in an
 * ellipsis and, optionally, a colored tip string. Nothing happens on its own: after setting the
 * text, a caller invokes onLayoutUpdate with the available width. That width is stored in a field,
 * and createStaticLayout reads it to lay the current text out off-screen. When that layout has
 * more lines than getMaxLines, the text up to the end of the last allowed line is cut further,
 * optionally passed through the CharSequenceToSpannableHandler, given the suffixes and written
 * back with setText. Text that fits is left untouched.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

import java.lang.reflect.Field;

/**
 * 关于对TextView的布局改动，基本上大同小异
 * 这里讲的就是让TextView可以在指定显示的行数多一些灵活性
 * 1.当设置的TextView的内容不超过指定的行数，那么不对布局做处理
 * 2.当超出指定的行数，那么就让最后一行text显示不全，然后添加一些tip，当有需要的时候
 * 在指定的时候调用onLayoutUpdate方法（应该是在show数据的时候调用）
 */
public class EllipsizeLinesTextView extends AppCompatTextView {

    /**
     * Appended after the truncated text in every case; its length also counts toward the
     * characters freed from the last line.
     */
    String tag1 = "…";
    /**
     * Optional tip appended after tag1 when useTag2 is true and painted with color; its average
     * character width is the unit used to estimate line width.
     */
    String tag2 = "查看全部";
    /**
     * Tip color, resolved from the main_qv color resource in init.
     */
    int color;
    /**
     * Width in pixels last given to onLayoutUpdate, padding included; createStaticLayout subtracts
     * padding from it, so it must be set before a layout is built.
     */
    int width;
    boolean useTag2 = true;

    public EllipsizeLinesTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizeLinesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizeLinesTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        color = ContextCompat.getColor(getContext(), R.color.main_qv);
    }

    private int getTag2Length() {
        // Characters reserved for tag2 are its length plus two, so the four-character default
        // reserves six.
        return tag2.length() + 2;
    }

    /**
     * Reads getText at call time, so it must run after the text is set, and a repeated call works
     * on the already shortened text.
     */
    public void onLayoutUpdate(int width, boolean useTag2) {
        this.width = width;
        this.useTag2 = useTag2;
        Layout layout = createStaticLayout(getText());
        if (layout.getLineCount() > getMaxLines()) {
            //倒数第二个指定行的结束位置
            int index;
            // With at most one allowed line there is no previous line, so the last allowed line
            // starts at offset 0.
            if (getMaxLines() <= 1) {
                index = 0;
            } else {
                index = layout.getLineEnd(getMaxLines() - 2);
            }
            //当前指定的最后一行的index
            int lastIndex = layout.getLineEnd(getMaxLines() - 1);
            // Text from the start through the end of the last allowed line; everything after it is
            // dropped.
            CharSequence visibleText = getText().subSequence(0, lastIndex);
            //计算出单个字符的平均宽度
            float letterWidth = layout.getPaint().measureText(tag2) / tag2.length();
            //计算指定行到最后一行，新拼接的文案长度
            int letterCount = lastIndex - index + (useTag2 ? tag1.length() + getTag2Length() : tag1.length());
            //根据编排出来的新文案，计算出宽度，再与layout的宽度做对比
            //计算出新文案的宽度
            int textWidth = 0;

            // Each gap between characters adds spacing. From Lollipop, the paint's letter spacing
            // in ems times the text size gives pixels per gap; earlier versions assume 1dp per
            // gap. Padding on both sides is added to the estimate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textWidth = (int) (letterWidth * letterCount + (letterCount - 1) * layout.getPaint().getLetterSpacing() * layout.getPaint().getTextSize()) + getPaddingLeft() + getPaddingRight();
            } else {
                textWidth = (int) (letterWidth * letterCount + (letterCount - 1) * ViewUtils.dpToPx(getContext(), 1f)) + getPaddingLeft() + getPaddingRight();
            }


            SpannableStringBuilder spanBuilder;
            CharSequence ellipsizedText;
            // When the estimate overflows and the last line is not empty, tag1's length, tag2's
            // reserve and one more character are removed; 60 visible characters with useTag2 keep
            // 60 - 1 - 6 - 1 = 52. Otherwise only the final character is dropped.
            if (lastIndex > index && textWidth > layout.getWidth()) {
                ellipsizedText = visibleText.subSequence(0, visibleText.length() - tag1.length() -
                        (useTag2 ? getTag2Length() : 0) - 1);
            } else {
                ellipsizedText = visibleText.subSequence(0, visibleText.length() - 1);
            }

            // A handler can rebuild spans on the shortened text; without one, the text is wrapped
            // in a plain builder.
            if (charSequenceToSpannableHandler != null) {
                spanBuilder = charSequenceToSpannableHandler.charSequenceToSpannable(ellipsizedText);
            } else {
                spanBuilder = new SpannableStringBuilder(ellipsizedText);
            }
            spanBuilder.append(tag1);

            if (useTag2) {
                // The span covers exactly the appended tip, from the length before appending to
                // the length after, so earlier characters keep their own styling.
                int temp = spanBuilder.length();
                spanBuilder.append(tag2);
                final int temp1 = spanBuilder.length();
                spanBuilder.setSpan(new ForegroundColorSpan(color), temp, temp1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Replaces the full text through the normal setText, so the view no longer holds the
            // original content after truncation.
            setText(spanBuilder);
        }

    }

    private Layout createStaticLayout(CharSequence text) {
        // Padding is removed from the stored width so lines wrap at the content width.
        int textViewWidth = width - getPaddingLeft() - getPaddingRight();
        StaticLayout result;
        // From Android M the builder is used; older versions use the deprecated constructor with
        // the same alignment, spacing and font padding. Below Jelly Bean, the spacing values come
        // from getFloatField with defaults 1 and 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), textViewWidth);
            builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            builder.setIncludePad(getIncludeFontPadding());
            builder.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier());
            result = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            result = new StaticLayout(text, getPaint(), textViewWidth, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        } else {
            //noinspection deprecation
            result = new StaticLayout(text, getPaint(), textViewWidth, Layout.Alignment.ALIGN_NORMAL,
                    getFloatField("mSpacingMult", 1f), getFloatField("mSpacingAdd", 0.0f), getIncludeFontPadding());
        }
        return result;
    }

    /**
     * Searches fields declared on the runtime class and its superclasses. Returns defaultValue when the
     * name is empty, the field is not found, or access fails.
     */
    private float getFloatField(String fieldName, float defaultValue) {
        if (TextUtils.isEmpty(fieldName)) {
            return defaultValue;
        }
        try {
            // Walks from the runtime class up through every superclass, so a field declared on a
            // framework TextView class is found; the first match wins.
            for (Class<?> clazz = this.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                Field[] declaredFields = clazz.getDeclaredFields();
                for (Field declaredField : declaredFields) {
                    if (TextUtils.equals(fieldName, declaredField.getName())) {
                        // Private fields need this before getFloat can read them.
                        declaredField.setAccessible(true);
                        return declaredField.getFloat(this);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }


    /**
     * Lets the owner restyle the truncated text before the suffixes are added; the suffixes are
     * appended to the returned builder, so it must not be null.
     */
    public interface CharSequenceToSpannableHandler {
        @NonNull
        SpannableStringBuilder charSequenceToSpannable(CharSequence charSequence);
    }

    /**
     * Null by default, in which case onLayoutUpdate wraps the text in a plain
     * SpannableStringBuilder.
     */
    CharSequenceToSpannableHandler charSequenceToSpannableHandler;

    public void setCharSequenceToSpannableHandler(CharSequenceToSpannableHandler charSequenceToSpannableHandler) {
        this.charSequenceToSpannableHandler = charSequenceToSpannableHandler;
    }

}
