/*
 * Translucent-style dialog showing the loading layout, which a touch outside cannot close.
 * setHintText shows or hides its text line.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvolio.needu.R;

public class LoadingDialog extends Dialog {

    private TextView tvHint;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTranslucentStyle);
        setCanceledOnTouchOutside(false);
        // Inflating with a non-null root attaches the layout to the new FrameLayout and returns
        // that FrameLayout. rootView is the wrapper, and findViewById still reaches the text view
        // inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, new FrameLayout(context));
        tvHint = (TextView) rootView.findViewById(R.id.tv_common_loading_text);
        setContentView(rootView);
    }

    public void setHintText(String hint) {
        // A null or empty hint hides the text view and clears it; any other hint shows it.
        tvHint.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        tvHint.setText(TextUtils.isEmpty(hint) ? "" : hint);
    }

}
