/*
 * Shows a dialog of stacked full-width buttons, one for each label queued with addActionButton
 * before the dialog is created. onCreate inflates the layout, clears its container and rebuilds
 * the buttons from two parallel lists, pairing each label with the listener at the same index. The
 * first button gets a top-rounded background, the last a bottom-rounded one and those between a
 * square one. The lists are read in onCreate, so buttons added after the dialog has been created
 * do not appear.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WeMiddleDialog extends Dialog {
    public final static String BLOCK_TYPE = "block";
    public final static String BLOCK_TYPE_BBS = "bbs";
    public final static String BLOCK_TYPE_USER = "user";

    /**
     * Parallel lists: index i of the labels pairs with index i of the listeners, and
     * addActionButton keeps their lengths equal.
     */
    private List<String> actionViewContents = new ArrayList<>();
    private List<WeCommonClickListener> actionViewClickListeners = new ArrayList<>();

    private Context context;
    private ViewGroup rootLayout;

    /**
     * 构造函数
     */
    public WeMiddleDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report);
        initView();
    }

    private void initView() {
        rootLayout = findViewById(R.id.report_ly);
        CommonUtils.adjustViewSize(context, rootLayout);
        // Clearing drops any children the layout file puts in the container, so only the queued
        // buttons are shown.
        rootLayout.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(context, 40));
        // Each button keeps a one-pixel gap below it.
        params.setMargins(0, 0, 0, 1);

        int size = actionViewContents.size();
        for (int i = 0; i < size; i++) {
            String content = actionViewContents.get(i);
            View actionView = WeMiddleDialog.generateActionView(context, content, params);

            // With a single button, i == 0 matches first, so it gets only the top-rounded
            // background; with two buttons, the second takes the bottom branch and no square one
            // is used.
            if (i == 0) {
                // 第一个按钮
                actionView.setBackgroundResource(R.drawable.common_corner_white_top);
            } else if (i == size - 1) {
                // 最后一个按钮
                actionView.setBackgroundResource(R.drawable.common_corner_white_bottom);
            } else {
                // 中间的按钮
                actionView.setBackgroundResource(R.drawable.common_corner_white_none);
            }

            // Index-checked so that a listener list shorter than the labels leaves the extra
            // buttons without a click handler instead of throwing.
            if (i < actionViewClickListeners.size()) {
                actionView.setOnClickListener(actionViewClickListeners.get(i));
            }
            rootLayout.addView(actionView);
        }
    }

    public void addActionButton(String content, WeCommonClickListener clickListener) {
        actionViewContents.add(content);
        actionViewClickListeners.add(clickListener);
    }

    /**
     * Subclasses must implement onClick; the object passed to the constructor is kept in a private
     * field.
     */
    public static abstract class WeCommonClickListener implements View.OnClickListener {
        private Object object;

        public WeCommonClickListener(Object object) {
            this.object = object;
        }

        @Override
        public abstract void onClick(View v);
    }

    /**
     * Static, so it can build buttons without a dialog instance; each call gets a fresh id from
     * generateViewId, and the size of 15 is in sp, the unit setTextSize(float) uses.
     */
    public static View generateActionView(Context context, String content, ViewGroup.LayoutParams lParams) {
        Button button = new Button(context);
        button.setId(BaseActivity.generateViewId());
        button.setLayoutParams(lParams);
        button.setTextColor(ContextCompat.getColor(context, R.color.text_content));
        button.setTextSize(15);
        button.setText(content);
        return button;
    }
}
