/*
 * Shows a bottom-anchored share sheet: a grid of icon-and-label cells in a flow layout, an
 * optional caller-supplied view above them, and a cancel text that dismisses the dialog. Callers
 * queue cells with addShareButton and may pass a view to setContentView before the dialog is
 * shown. onCreate then widens the window to the screen width, pins it to the bottom with a slide
 * animation and builds one cell for each queued entry from three parallel lists.
 * setContentView(View) is overridden so a caller's view fills only the inner content container; it
 * is remembered in contentGroupRoot so that initView can attach it if the container did not exist
 * yet.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class WeShareDialog extends Dialog {
    /**
     * Cells per row; each cell's width is the usable screen width divided by this.
     */
    private int MAX_COLUMN = 4;
    /**
     * Titles, icons and listeners are parallel lists filled together by addShareButton, so entry i
     * of each describes one cell.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Integer> imgList = new ArrayList<>();
    private List<View.OnClickListener> actionViewClickListeners = new ArrayList<>();
    private Activity mActivity;

    private FlowLayout rootLayout;
    private RelativeLayout contentGroup;
    private View contentGroupRoot;

    /**
     * 构造函数
     */
    public WeShareDialog(Activity mActivity) {
        super(mActivity, R.style.DialogStyle);
        this.mActivity = mActivity;
    }

    /**
     * 构造函数
     */
    public WeShareDialog(Activity mActivity, int MAX_COLUMN) {
        this(mActivity);
        this.mActivity = mActivity;
        this.MAX_COLUMN = MAX_COLUMN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the int overload, which is not overridden, so the dialog layout becomes the
        // window content as usual; only the View overload is redirected into the inner container.
        setContentView(R.layout.dialog_share);
        initDialog();
        initView();
    }

    private void initDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width comes from the screen width kept by AppInitializer, so the sheet spans the
        // screen edge to edge.
        lp.width = AppInitializer.getInstance().screenWidth; // 设置宽度
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.window_anim_translate_bottom);
        window.setAttributes(lp);
    }

    private void initView() {
        contentGroup = findViewById(R.id.ly_share_content);
        // Attaches a view handed to setContentView before onCreate, when contentGroup was still
        // null. It is first detached from any earlier parent, because addView throws
        // IllegalStateException for a view that already has one.
        if (contentGroupRoot != null) {
            if (contentGroupRoot.getParent() != null) {
                ((ViewGroup)(contentGroupRoot.getParent())).removeView(contentGroupRoot);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentGroupRoot.setLayoutParams(params);
            contentGroup.removeAllViews();
            contentGroup.addView(contentGroupRoot);
        }

        rootLayout = findViewById(R.id.share_ly);
        rootLayout.removeAllViews();
        // Cells are built only when titles and icons have the same count; addShareButton adds one
        // of each, so the counts match unless the lists are changed elsewhere.
        if (titleList != null && imgList != null && titleList.size() == imgList.size()) {
            int size = titleList.size();
            for (int i = 0; i < size; i++) {
                String title = titleList.get(i);
                int imgResouce = imgList.get(i);
                View actionView = generateShareView(mActivity, title, imgResouce);

                // A listener is set only when one exists at the same index; otherwise the cell is
                // shown but not clickable.
                if (i < actionViewClickListeners.size()) {
                    actionView.setOnClickListener(actionViewClickListeners.get(i));
                }
                rootLayout.addView(actionView);
            }
        }

        TextView cancelTv = findViewById(R.id.share_widget_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setContentView(View view) {
        // Before onCreate, contentGroup is null, so the view is only stored here and attached
        // later by initView; afterwards it replaces the container's children at once.
        if (view != null && contentGroup != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentGroup.removeAllViews();
            contentGroup.addView(view);
        }
        // Stored even when null; a null leaves initView with nothing to attach.
        contentGroupRoot = view;
    }

    public void addShareButton(String title, int imgResourceId, View.OnClickListener clickListener) {
        titleList.add(title);
        imgList.add(imgResourceId);
        actionViewClickListeners.add(clickListener);
    }

    private View generateShareView(Context context, String title, int imgResource) {
        // Example: on a 1080-pixel screen where 20 dp is 60 pixels and MAX_COLUMN is 4, each cell
        // is (1080 - 60) / 4 = 255 pixels; integer division drops any remainder.
        int width = (AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(context, 20))/MAX_COLUMN;
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(width,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtils.dpToPx(context, 10);
        params.bottomMargin = CommonUtils.dpToPx(context, 5);

        TextView shareItemView = new TextView(context);
        shareItemView.setId(BaseActivity.generateViewId());
        shareItemView.setLayoutParams(params);
        shareItemView.setGravity(Gravity.CENTER);
        shareItemView.setTextColor(ContextCompat.getColor(context, R.color.text_content));
        Drawable drawable = ContextCompat.getDrawable(context, imgResource);
        // The icon sits above the label at its intrinsic size; the padding of 10 between them is
        // in pixels.
        shareItemView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        shareItemView.setCompoundDrawablePadding(10);
        shareItemView.setTextSize(12);
        shareItemView.setText(title);
        return shareItemView;
    }
}
