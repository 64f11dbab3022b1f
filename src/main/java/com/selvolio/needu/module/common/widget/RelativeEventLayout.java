/*
 * Layout that can take every touch away from its children and that reports soft keyboard changes
 * from its own height. With intercept set, onInterceptTouchEvent returns true for each event, so
 * touches go to this layout and not to its children. During measuring, a requested height that
 * differs from the last measured height is reported to the listener as the keyboard showing, when
 * it shrank, or hiding, when it grew.
 */
package com.selvolio.needu.module.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeEventLayout extends RelativeLayout {
    private boolean intercept = false;
    private SoftKeyboardListener keyboardListener;
    public RelativeEventLayout(Context context) {
        super(context);
    }

    public RelativeEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeEventLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelativeEventLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public boolean isIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
       // The parent class's interception is never consulted; the flag alone decides.
       return  intercept;
    }

    // A height change between measures signals the soft keyboard opening or closing
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Height from the previous pass; 0 before the first measure, which is why that case is
        // skipped.
        final int actualHeight = getMeasuredHeight();
        if (actualHeight!=0&&proposedHeight != actualHeight) {
            // For example, a measured height of 1800 px followed by a spec of 1100 px calls
            // showKeyboard, and going back to 1800 px calls hideKeyboard; any height change in the
            // spec counts, whatever its cause.
            if(proposedHeight > actualHeight){
                if(keyboardListener!=null){
                    keyboardListener.hideKeyboard();
                }
            }else{

                if(keyboardListener!=null){
                    keyboardListener.showKeyboard();
                }
            }

            // Errors from measuring children are caught only on this height-change path; the
            // unchanged path lets them through.
            try {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    public void setKeyboardListener(SoftKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface SoftKeyboardListener {

        void showKeyboard();

        void hideKeyboard();
    }
}
