/*
 * Adds a placeholder for empty content to a parent view and adjusts its text, image and optional
 * button. attach must be called first; until then every setter and every show or hide call does
 * nothing, because each checks its view for null.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolio.needu.R;

public class EmptyViewHelper {

    private Context context;
    private View emptyView;
    private TextView emptyText;
    private View emptyImage;
    private TextView emptyButton;

    public EmptyViewHelper(Context context) {
        this.context = context;
    }

    public void attach(ViewGroup parentView) {
        attachWithParams(parentView, null);
    }

    public void attachWithParams(ViewGroup parentView, ViewGroup.LayoutParams params) {
        // Inflated without a parent, so layout params from the layout's root are not applied; pass
        // params to size the view inside its parent. Calling attach again adds another view, and
        // the fields then refer to the newest one.
        emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, null, false);
        if (params != null) {
            emptyView.setLayoutParams(params);
        }
        emptyImage = emptyView.findViewById(R.id.empty_image);
        emptyText = (TextView)emptyView.findViewById(R.id.empty_text);
        emptyButton = (TextView) emptyView.findViewById(R.id.empty_btn);
        parentView.addView(emptyView);
    }

    public void setEmptyText(String text) {
        if (emptyText == null) {
            return;
        }
        emptyText.setText(text);
    }

    public void setEmptyTextRes(int textRes) {
        if (emptyText == null) {
            return;
        }
        emptyText.setText(textRes);
    }

    public void hideEmptyView() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyImage() {
        if (emptyImage == null) {
            return;
        }
        emptyImage.setVisibility(View.GONE);
    }

    public void setButton(String text, View.OnClickListener listener) {
        if (emptyButton == null) {
            return;
        }
        // The button becomes visible only here, once a label and listener are set.
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setText(text);
        emptyButton.setOnClickListener(listener);
    }
}
