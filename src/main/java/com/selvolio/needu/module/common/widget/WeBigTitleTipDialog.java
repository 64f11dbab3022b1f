/*
 * Shows a centered dialog at 85% of the screen width, with a top image, a title, a custom content
 * area and a close icon that dismisses it. Each setter stores its value and updates its view only
 * if that view exists. initView, called from onCreate, finds the views and reapplies the stored
 * image, title, content layout params and content view in that order.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;

/**
 * 大标题提示弹窗
 */

public class WeBigTitleTipDialog extends Dialog {

    private ImageView ivTopImg;
    private TextView tvTitle;
    private RelativeLayout rlContent;
    /**
     * For example, a 1080px screen gives 918px. The value is read only in onCreate.
     */
    private int rootWidth = (int) ((AppInitializer.getInstance().screenWidth) * 85f / 100f);
    private ImageView ivClose;
    private FrameLayout.LayoutParams mLayoutParams;
    private View contentGroupRoot;
    private Context mContext;
    private int titleResId;
    private String title;

    public WeBigTitleTipDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LinearLayout.inflate(mContext,
                R.layout.dialog_center_big_title, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                rootWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(view, layoutParams);
        initView();
    }

    /**
     * A resource id of 0 is ignored, so the image from the layout stays and nothing is stored.
     */
    public void setTitleResId(int resId) {
        if (resId == 0) {
            return;
        }
        if (ivTopImg != null) {
            ivTopImg.setImageResource(resId);
        }
        this.titleResId = resId;
    }

    /**
     * An empty title is ignored. It is stored as a String, so spans are dropped when initView
     * reapplies it.
     */
    public void setTitleStr(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (tvTitle != null) {
            tvTitle.setText(str);
        }
        this.title = str.toString();
    }

    /**
     * Detaches the view from any previous parent, gives it MATCH_PARENT by WRAP_CONTENT
     * RelativeLayout params if needed, and makes it the only child of rlContent. Before onCreate
     * it is only stored.
     */
    public void setDefineContentView(View view) {
        if (view != null && rlContent != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            RelativeLayout.LayoutParams layoutParams = null;
            if (view.getLayoutParams() == null
                    || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            rlContent.removeAllViews();
            rlContent.addView(view);
        }
        this.contentGroupRoot = view;
    }

    private void initView() {
        ivTopImg = (ImageView) findViewById(R.id.iv_center_dialog_img);
        tvTitle = (TextView) findViewById(R.id.tv_center_dialog_title);
        rlContent = (RelativeLayout) findViewById(R.id.rl_center_dialog_detail);
        ivClose = (ImageView) findViewById(R.id.iv_center_dialog_close);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeBigTitleTipDialog.this.dismiss();
            }
        });
        setTitleResId(titleResId);
        setTitleStr(title);
        // The stored params replace rlContent's layout params before the content view is attached;
        // null means none were set and the step is skipped.
        setContentLayoutParams(mLayoutParams);
        if (contentGroupRoot != null) {
            setDefineContentView(contentGroupRoot);
        }

    }


    @Override
    public void setTitle(CharSequence str) {
        setTitleStr(str);
    }

    /**
     * Null is ignored, so params that were set cannot be cleared. The FrameLayout params are put
     * on rlContent and stored for replay.
     */
    public void setContentLayoutParams(FrameLayout.LayoutParams params) {
        if (params == null) return;
        if (rlContent != null)
            rlContent.setLayoutParams(params);
        this.mLayoutParams = params;
    }
}
