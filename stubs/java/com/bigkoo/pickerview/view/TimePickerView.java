// Stand-in for Android-PickerView's TimePickerView: a dialog with one wheel (NumberPicker) for each
// picked field, within the given range; confirming hands the chosen time to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Calendar start, Calendar end, Calendar date) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.start = start;
        this.end = end;
        if (date != null) {
            selected.setTimeInMillis(date.getTimeInMillis());
        }
        clamp(selected);
    }

    public void show() {
        final LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= type.length || !type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            if (FIELDS[i] == Calendar.YEAR) {
                wheel.setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
                wheel.setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
            } else {
                wheel.setMinValue(selected.getActualMinimum(FIELDS[i]) + offset);
                wheel.setMaxValue(selected.getMaximum(FIELDS[i]) + offset);
            }
            wheel.setValue(selected.get(FIELDS[i]) + offset);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = (Calendar) selected.clone();
                        picked.set(Calendar.DAY_OF_MONTH, 1);
                        for (int i = 0; i < FIELDS.length; i++) {
                            if (wheels[i] != null) {
                                int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
                                int value = wheels[i].getValue() - offset;
                                if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                                    value = Math.min(value, picked.getActualMaximum(Calendar.DAY_OF_MONTH));
                                }
                                picked.set(FIELDS[i], value);
                            } else if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                                picked.set(Calendar.DAY_OF_MONTH, Math.min(selected.get(Calendar.DAY_OF_MONTH),
                                        picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                            }
                        }
                        clamp(picked);
                        selected.setTimeInMillis(picked.getTimeInMillis());
                        if (listener != null) {
                            listener.onTimeSelect(selected.getTime(), row);
                        }
                    }
                })
                .show();
    }

    private void clamp(Calendar calendar) {
        if (start != null && calendar.before(start)) {
            calendar.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && calendar.after(end)) {
            calendar.setTimeInMillis(end.getTimeInMillis());
        }
    }
}
