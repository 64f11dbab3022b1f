package com.selvolio.needu.module.common.widget;

import android.content.Context;

import java.util.List;

/**
 * Age range picker: minimum and maximum age. The clear button answers with two empty values
 * (no limit).
 */
public class ChangeAgeDialog extends WheelPickerDialog {

    private List<String> leftList;
    private List<String> rightList;
    private String minAge;
    private String maxAge;
    private OnClickAgeCListener listener;

    public interface OnClickAgeCListener {
        void onClick(String minAge, String maxAge);
    }

    public ChangeAgeDialog(Context context) {
        super(context);
    }

    public void setLeftList(List<String> leftList) {
        this.leftList = leftList;
    }

    public void setRightList(List<String> rightList) {
        this.rightList = rightList;
    }

    public void setSingleText(String minAge, String maxAge) {
        this.minAge = minAge;
        this.maxAge = maxAge;
    }

    public void setSingleTitle(String title) {
        setTitle(title);
    }

    public void setOnClickAgeCListener(OnClickAgeCListener listener) {
        this.listener = listener;
    }

    @Override
    protected void refresh() {
        bind(0, leftList, minAge);
        bind(1, rightList, maxAge);
    }

    @Override
    protected boolean onSure() {
        minAge = getSelected(0);
        maxAge = getSelected(1);
        if (listener != null) {
            listener.onClick(minAge, maxAge);
        }
        return true;
    }

    @Override
    protected void onClear() {
        minAge = "";
        maxAge = "";
        if (listener != null) {
            listener.onClick("", "");
        }
    }
}
