/*
 * Popup showing one text from an inflated layout, sized to its content. Construction builds the
 * window and its settings, and setContent then changes the shown text and keeps a string copy in
 * contentStr.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvolio.needu.R;

/**
 * 用于显示时间提示框
 */
public class RoomTimeTipPop extends PopupWindow {

    private TextView tvContent;
    private String contentStr;
    private View rootView;

    public RoomTimeTipPop(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        // Inflated without a parent, so the popup's own wrap_content width and height size it.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_room_time_tips, null);

        tvContent = (TextView) rootView.findViewById(R.id.tv_time_tips_content);

        // PopUpView
        setContentView(rootView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        // Together with the background drawable set below, a tap outside the window can dismiss
        // the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        setTouchable(true);

        // contentStr is still null during construction, so this call returns at the empty check
        // and the layout's own text stays.
        setContent(contentStr);

    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(CharSequence content) {

        // Null or empty content is ignored, leaving the previous text and contentStr unchanged.
        if (TextUtils.isEmpty(content)) return;

        if (tvContent != null) {
            tvContent.setText(content);
        }

        this.contentStr = content.toString();
    }


}
