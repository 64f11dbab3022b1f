/*
 * Wraps an already inflated room title layout: it finds the title, description, back and more
 * views inside rootView and forwards clicks on the two buttons to a TitleBarListener. The layout
 * must contain left_btn and room_more, because the constructor sets listeners on them directly.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvolio.needu.R;

/**
 * 房间标题，只包括标题和左右按钮部分
 */
public class RoomTitleBar implements View.OnClickListener {

    Context context;
    View rootView;
    TitleBarListener listener;
    TextView titleView;
    TextView titleDescView;
    View leftButton;
    View moreButton;

    public RoomTitleBar(View rootView, TitleBarListener listener) {
        this.rootView = rootView;
        this.context = this.rootView.getContext();
        this.listener = listener;
        leftButton = rootView.findViewById(R.id.left_btn);
        moreButton = rootView.findViewById(R.id.room_more);
        titleView = (TextView) rootView.findViewById(R.id.room_title);
        titleDescView = (TextView) rootView.findViewById(R.id.room_title_desc);

        leftButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * The int is read as a string resource id by TextView.setText(int), not shown as a number.
     */
    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setTitleDesc(String desc) {
        titleDescView.setText(desc);
    }

    /**
     * 显示标题说明布局
     */
    public void showTitleDesc() {
        titleDescView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题说明布局
     */
    public void hideTitleDesc() {
        titleDescView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // A null listener turns both buttons into no-ops.
        if(listener == null) return;
        // Dispatches by view id; any other view sharing this listener is ignored.
        switch (v.getId()) {
            case R.id.left_btn:
                listener.onLeftClick(v);
                break;

            case R.id.room_more:
                listener.onMoreClick(v);
                break;
        }
    }

    public interface TitleBarListener {
        void onLeftClick(View leftIcon);
        void onMoreClick(View moreBtn);
    }
}
