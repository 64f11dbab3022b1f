package com.selvolio.needu.module.common.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Birthday picker: year, month and day. The latest year is this year plus yearOffset (for
 * example -18 keeps users of age); the days follow the chosen month.
 */
public class ChangeBirthDialog extends WheelPickerDialog {

    private static final int YEAR_COUNT = 100;

    private final int maxYear;
    private int year;
    private int month;
    private int day;
    private OnBirthListener listener;

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    public ChangeBirthDialog(Context context, int yearOffset) {
        super(context);
        maxYear = Calendar.getInstance().get(Calendar.YEAR) + yearOffset;
        year = maxYear;
        month = 1;
        day = 1;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.listener = listener;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private List<String> yearList() {
        List<String> list = new ArrayList<>();
        for (int i = maxYear; i > maxYear - YEAR_COUNT; i--) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private static int daysOf(String year, String month) {
        if (year.isEmpty() || month.isEmpty()) {
            return 31;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(year));
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void refresh() {
        bind(0, yearList(), String.valueOf(year));
        bind(1, numbers(1, 12), String.valueOf(month));
        bind(2, numbers(1, daysOf(getSelected(0), getSelected(1))), String.valueOf(day));
    }

    @Override
    protected void onWheelChanged(int index) {
        if (index < 2) {
            String selectedDay = getSelected(2);
            bind(2, numbers(1, daysOf(getSelected(0), getSelected(1))), selectedDay);
        }
    }

    @Override
    protected boolean onSure() {
        year = Integer.parseInt(getSelected(0));
        month = Integer.parseInt(getSelected(1));
        day = Integer.parseInt(getSelected(2));
        if (listener != null) {
            listener.onClick(getSelected(0), getSelected(1), getSelected(2));
        }
        return true;
    }
}
