/*
 * Seat background for the dating room mode: a FrameLayout that only fulfils IRoomSeatBGView, adds
 * no drawing of its own and reports the normal PK type.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * <p> 房间模式--约会模式-背景View</p>
 */
public class RoomSeatDatingBGView extends FrameLayout implements IRoomSeatBGView {

    public RoomSeatDatingBGView(Context context) {
        super(context);
    }

    public RoomSeatDatingBGView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomSeatDatingBGView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @RequiresApi(api = 21)
    public RoomSeatDatingBGView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getType() {
        // Always reports TYPE_NORMAL, whatever state the view holds.
        return RoomSeatBGView.TYPE_NORMAL;
    }
}
