package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.wheelview.AbstractWheelTextAdapter;
import com.selvolio.needu.module.common.widget.wheelview.OnWheelChangedListener;
import com.selvolio.needu.module.common.widget.wheelview.OnWheelScrollListener;
import com.selvolio.needu.module.common.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with up to three text wheels (layout dialog_wheel_picker), shared by the
 * address, birthday, age and two-column pickers. The chosen row is shown larger.
 */
abstract class WheelPickerDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    private final WheelView[] wheels = new WheelView[3];
    private final TextAdapter[] adapters = new TextAdapter[3];
    private View rootLayout, childLayout;
    private TextView titleView, leftButton, rightButton, clearButton;
    private String title;
    protected String leftText, rightText;
    private boolean showClear = false;

    WheelPickerDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_picker);
        wheels[0] = (WheelView) findViewById(R.id.wv_first);
        wheels[1] = (WheelView) findViewById(R.id.wv_second);
        wheels[2] = (WheelView) findViewById(R.id.wv_third);
        rootLayout = findViewById(R.id.ly_wheel_picker);
        childLayout = findViewById(R.id.ly_wheel_picker_child);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        leftButton = (TextView) findViewById(R.id.btn_myinfo_cancel);
        rightButton = (TextView) findViewById(R.id.btn_myinfo_sure);
        clearButton = (TextView) findViewById(R.id.btn_myinfo_clear);
        rootLayout.setOnClickListener(this);
        childLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            wheels[i].setVisibility(View.GONE);
            wheels[i].addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    highlight(index);
                    onWheelChanged(index);
                }
            });
            wheels[i].addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    highlight(index);
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (leftText != null) {
            leftButton.setText(leftText);
        }
        if (rightText != null) {
            rightButton.setText(rightText);
        }
        clearButton.setVisibility(showClear ? View.VISIBLE : View.GONE);
        refresh();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title == null ? null : title.toString();
    }

    /** Shows a button that answers with empty values (no limit). */
    public void setShowClearView(boolean showClear) {
        this.showClear = showClear;
    }

    /** Fills the wheels from the current values; called on every show. */
    protected abstract void refresh();

    /** Confirm button; returns true when the dialog should close. */
    protected abstract boolean onSure();

    /** Clear button; the dialog closes afterwards. */
    protected void onClear() {
    }

    /** A wheel moved to another row. */
    protected void onWheelChanged(int index) {
    }

    /** Puts the items on wheel index and selects selected (the first item when not found). */
    protected void bind(int index, List<String> items, String selected) {
        if (wheels[index] == null) {
            return;
        }
        List<String> list = items == null ? new ArrayList<String>() : items;
        int current = Math.max(0, list.indexOf(selected));
        adapters[index] = new TextAdapter(context, list, current);
        wheels[index].setVisibility(View.VISIBLE);
        wheels[index].setVisibleItems(5);
        wheels[index].setViewAdapter(adapters[index]);
        wheels[index].setCurrentItem(current);
        highlight(index);
    }

    /** Text of the selected row of wheel index, or "" when it has none. */
    protected String getSelected(int index) {
        TextAdapter adapter = adapters[index];
        if (adapter == null || adapter.list.isEmpty() || wheels[index] == null) {
            return "";
        }
        return adapter.list.get(Math.min(wheels[index].getCurrentItem(), adapter.list.size() - 1));
    }

    private void highlight(int index) {
        TextAdapter adapter = adapters[index];
        if (adapter == null) {
            return;
        }
        String selected = getSelected(index);
        for (View view : adapter.getTestViews()) {
            TextView textView = (TextView) view;
            textView.setTextSize(TextUtils.equals(selected, textView.getText()) ? 20 : 14);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == childLayout) {
            return;
        }
        if (v == rightButton) {
            if (onSure()) {
                dismiss();
            }
            return;
        }
        if (v == clearButton) {
            onClear();
        }
        dismiss();
    }

    private static class TextAdapter extends AbstractWheelTextAdapter {
        final List<String> list;

        TextAdapter(Context context, List<String> list, int currentItem) {
            super(context, R.layout.dialog_item_birth_year, 0, currentItem, 20, 14);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }
}
