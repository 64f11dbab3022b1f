/*
 * Popup window whose content is inflated from a given layout id. It takes focus, is dismissed by
 * outside touches, and has wrap-content height. Its width is either the screen width minus
 * marginTB or match-parent. It optionally gets a solid colour background.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selvolio.needu.AppInitializer;

public class LineTextPopupWindow extends PopupWindow {
    private Context mContext;
    private int mLayoutId;
    private boolean setBackground=true;
    /**
     * Pixels subtracted once, in total, from the screen width; 0 or less means full width.
     */
    private int marginTB;//距边边0;
    private View rootView;
    private int bgColor;
    public LineTextPopupWindow(Context context, int mLayoutId, boolean isSetBg, int marginTB, int bgColor) {
        super(context);
        this.mContext = context;
        this.mLayoutId = mLayoutId;
        this.setBackground = isSetBg;
        this.marginTB = marginTB;
        this.bgColor = bgColor;
        init();
    }

    /**
     * Exposes the inflated content so callers can look up and fill its child views.
     */
    public View getRootView() {
        return rootView;
    }

    public void init(){

        // Inflated without a parent, so layout params on the layout's root element are not
        // applied.
        rootView = LayoutInflater.from(mContext).inflate(mLayoutId,null);
        this.setContentView(rootView);
        this.setFocusable(true);//可获取焦点
        if(marginTB>0){
            this.setWidth(AppInitializer.getInstance().screenWidth-marginTB);//设置距边边
            }else{
            this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        }
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);

        // With isSetBg false no background drawable is set here.
        if(setBackground){
            int bgColor_;
            // A bgColor of 0 (fully transparent) cannot be chosen, since 0 selects the default
            // mask of black at 0x80 alpha.
            if(bgColor != 0){
                bgColor_ = bgColor;
            }else{
                bgColor_ = 0x80000000; //设置遮罩颜色;
            }
            this.setBackgroundDrawable(new ColorDrawable(bgColor_));
        }

    }

}
