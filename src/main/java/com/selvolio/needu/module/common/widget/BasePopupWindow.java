/*
 * PopupWindow base keeping a style flag passed to ViewUtils.showPopupTips, an optional extendView
 * that showContentView hides, and a context read from the content view.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.selvolio.needu.common.util.ViewUtils;

public class BasePopupWindow extends PopupWindow {

    public View extendView;
    protected boolean isWhiteStyle = false;

    public BasePopupWindow(Context context) {
        super(context);
    }

    public void setWhiteStyle(boolean isWhiteStyle) {
        this.isWhiteStyle = isWhiteStyle;
    }

    public void showExtendView(String msg) {
        // Shows nothing until a content view has been set.
        if (getContentView() == null) return;
        ViewUtils.showPopupTips(this, msg, isWhiteStyle);
    }

    public void showContentView() {
        if (extendView != null)
            extendView.setVisibility(View.GONE);
    }

    /**
     * Returns null while no content view is set.
     */
    public Context getContext() {
        return getContentView() == null ? null : getContentView().getContext();
    }
}
