package com.selvolio.needu.module.common.widget;

import android.content.Context;

import java.util.List;

/**
 * Two-column picker (for example date and time). The confirm button hands both values to the
 * listener, which closes the dialog when it accepts them.
 */
public class ChangeBottomTwoDialog extends WheelPickerDialog {

    private List<String> leftList;
    private List<String> rightList;
    private String leftValue;
    private String rightValue;
    private OnClickTwoColumnCListener listener;

    public interface OnClickTwoColumnCListener {
        void onClick(String left, String right);
    }

    public ChangeBottomTwoDialog(Context context) {
        super(context);
    }

    public void setLeftList(List<String> leftList) {
        this.leftList = leftList;
    }

    public void setRightList(List<String> rightList) {
        this.rightList = rightList;
    }

    /** Preselects both columns; a value not in its list selects the first row. */
    public void setSingleText(String left, String right) {
        this.leftValue = left;
        this.rightValue = right;
    }

    public void setLeftButton(String text) {
        this.leftText = text;
    }

    public void setRightButton(String text) {
        this.rightText = text;
    }

    public void setOnClickTwoColumnCListener(OnClickTwoColumnCListener listener) {
        this.listener = listener;
    }

    @Override
    protected void refresh() {
        bind(0, leftList, leftValue);
        bind(1, rightList, rightValue);
    }

    @Override
    protected boolean onSure() {
        leftValue = getSelected(0);
        rightValue = getSelected(1);
        if (listener != null) {
            listener.onClick(leftValue, rightValue);
        }
        return false;
    }
}
