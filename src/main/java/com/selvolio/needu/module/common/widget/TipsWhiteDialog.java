/*
 * A modal dialog built from dialog_tips_white with a title, a content text and one confirm button
 * that dismisses it, drawn centered at 80% of the screen width. The setters store each string and
 * write it into its view at once.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;

public class TipsWhiteDialog extends Dialog {

    private TextView title;
    private TextView content;
    private Button confirm;

    private String titleStr;
    private String contentStr;
    private String confirmStr;

    public TipsWhiteDialog(Context context) {
        super(context, R.style.DialogStyle);
        // Tapping outside the dialog does not close it; only the confirm button or a back press
        // does.
        this.setCanceledOnTouchOutside(false);
        View contentView = LinearLayout.inflate(context, R.layout.dialog_tips_white, null);

        // Four fifths of the screen width, e.g. 1080px gives 864px.
        int dialogWidth = (int) (AppInitializer.getInstance().screenWidth * 8 / 10f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.setContentView(contentView, params);

        title = (TextView) this.findViewById(R.id.title);
        content = (TextView) this.findViewById(R.id.content);
        confirm = (Button) this.findViewById(R.id.confirm);

        if (contentStr != null) {
            content.setText(contentStr);
        }
        if (titleStr != null) {
            title.setText(titleStr);
        }

        if (confirmStr != null) {
            confirm.setText(confirmStr);
        }

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * An overload taking String, so it sets the layout's title view rather than the window title
     * handled by Dialog.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        this.titleStr = title;
        if (this.title != null) this.title.setText(this.titleStr);
    }

    public void setContent(String content) {
        this.contentStr = content;
        if (this.content != null) this.content.setText(this.contentStr);
    }

    public void setConfirm(String confirm) {
        this.confirmStr = confirm;
        if (this.confirm != null) this.confirm.setText(this.confirmStr);
    }
}
