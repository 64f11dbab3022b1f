/*
 * Text view that counts a touch as handled only when it lands on a clickable span, so other
 * touches fall through to parent views. LocalLinkMovementMethod maps down and up events to a
 * character offset, selects or clicks the span there and sets the view's linkHit flag.
 * onTouchEvent resets that flag, runs the normal handling and returns the flag. setTextViewHTML
 * loads HTML-formatted text.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableTextView extends AppCompatTextView {

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set by LocalLinkMovementMethod during super.onTouchEvent, which is why it is reset just
     * before that call.
     */
    boolean linkHit;
    boolean dontConsumeNonUrlClicks = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        // While true, the result from super is ignored, so a tap on plain text reports unhandled
        // and a parent can receive it.
        if (dontConsumeNonUrlClicks) {
            return linkHit;
        }

        return res;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        /**
         * volatile lets the double-checked lazy creation below publish a fully built instance
         * across threads.
         */
        static volatile LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                synchronized (LocalLinkMovementMethod.class) {
                    if (sInstance == null)
                        sInstance = new LocalLinkMovementMethod();
                }
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            try {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates to layout coordinates: a touch at x 120 with 20 px
                    // left padding and no scroll gives x 100.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // Spans covering the touched character; only the first is used.
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        } else if (action == MotionEvent.ACTION_DOWN) {
                            // Down selects the span's text range; the click itself fires on up.
                            Selection.setSelection(buffer,
                                    buffer.getSpanStart(link[0]),
                                    buffer.getSpanEnd(link[0]));
                        }
                        if (widget instanceof ClickableTextView) {
                            ((ClickableTextView) widget).linkHit = true;
                        }
                        return true;
                    } else {
                        // Off a link, clears the selection and lets Touch handle the event, but
                        // still returns false so the touch is not claimed.
                        Selection.removeSelection(buffer);
                        Touch.onTouchEvent(widget, buffer, event);
                    }

                    return false;
                }
                // Moves are always claimed and never passed to Touch.
                if (action == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return Touch.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    public void setTextViewHTML(String html) {
        Spanned sequence = Html.fromHtml(html);
        // Copies the parsed text, spans included, into a mutable SpannableStringBuilder before
        // setting it.
        SpannableStringBuilder size = new SpannableStringBuilder(sequence);

        setText(size);

    }

}
