/*
 * Shows a dialog pinned to the bottom and 68 percent of the screen high, with a title, a close
 * icon that dismisses it, and a content area holding one view supplied by the caller. Title and
 * content can be set before or after the first show. Both are kept in fields, applied by initView
 * when onCreate runs, and applied directly once the views exist.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;

import java.lang.ref.SoftReference;

/**
 * Description : 提示类 dialog
 */

public class WeBottomHintDialog extends Dialog {
    /**
     * Last non-empty title, reapplied by initView.
     */
    private String titleStr;
    private TextView tvTitle;
    private ImageView ivClose;
    private RelativeLayout contentGroup;
    /**
     * The caller's content view, kept so initView can attach it if it was set before the layout
     * existed.
     */
    private View contentGroupRoot;

    /**
     * The context is held through a SoftReference, and only setTitle(int) reads it.
     */
    private SoftReference<Context> mContextRef;

    public WeBottomHintDialog(Context context) {
        super(context , R.style.custom_dialog);
        mContextRef = new SoftReference<Context>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_hint);
        initView();
    }

    private void initView() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        int screenHeight = AppInitializer.getInstance().screenHeight;

        // Multiplies before dividing so integer division loses only the final fraction; for a 1920
        // px screen, 1920*68/100 = 1305 px.
        int height = screenHeight*68/100;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = height;
        wl.gravity = Gravity.BOTTOM;
        wl.windowAnimations = R.style.window_anim_translate_bottom; // 添加动画；

        tvTitle = (TextView) findViewById(R.id.dialog_title);
        ivClose = ((ImageView) findViewById(R.id.dialog_close));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeBottomHintDialog.this.dismiss();
            }
        });
        contentGroup = ((RelativeLayout) findViewById(R.id.dialog_content_layout));
        if (contentGroupRoot != null) {
            // A view can have only one parent, so it is detached first; addView would throw
            // otherwise.
            if (contentGroupRoot.getParent() != null) {
                ((ViewGroup)contentGroupRoot.getParent()).removeView(contentGroupRoot);
            }
            RelativeLayout.LayoutParams
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentGroupRoot.setLayoutParams(layoutParams);
            // Clears the content area so it holds only this view.
            contentGroup.removeAllViews();
            contentGroup.addView(contentGroupRoot);
        }
        // Reapplies a title that was set before the layout existed.
        setTitleStr(titleStr);
    }

    public void setTitleStr(CharSequence title) {
        // Null or empty titles are ignored, keeping the previous title.
        if (TextUtils.isEmpty(title)) return;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        titleStr = title.toString();
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleStr(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource through the softly held context.
        setTitleStr(mContextRef.get().getString(titleId));
    }

    /**
     * With a non-null view and a built layout, replaces the content at once; otherwise it only
     * stores the view for initView. Passing null stores null but leaves any content already shown
     * in place.
     */
    public void setDefineContentView(View contentView) {
        if(contentView != null && contentGroup != null) {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup)contentView.getParent();
                parent.removeView(contentView);
            }
            RelativeLayout.LayoutParams
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(layoutParams);
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup)contentView.getParent();
                parent.removeView(contentView);
            }
            contentGroup.removeAllViews();
            contentGroup.addView(contentView);
        }
        contentGroupRoot = contentView;
    }

    public View getContentGroupRoot() {
        return contentGroupRoot;
    }

    /**
     * Only dismisses the dialog.
     */
    public void onDestroy() {
        this.dismiss();
    }

}
