/*
 * Builds the hall's room-category tabs locally and hands them to a listener synchronously; the
 * HttpHost is used only for its context's resources. Category names come from the room_category
 * string array, which must have at least three entries because indexes 0 to 2 are read. Each kind
 * gets an id, a name, and two-element icon and color resource arrays. Once clearListener has run,
 * later loads do nothing.
 */
package com.selvolio.needu.module.common.helper;

import com.selvolio.needu.R;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.module.chat.model.RoomKind;

import java.util.ArrayList;
import java.util.List;

public class RoomKindLoader {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    private RoomKindListener listener;

    public RoomKindLoader(RoomKindListener listener) {
        this.listener = listener;
    }

    public void loadRoomKinds(HttpHost host, boolean force, boolean translucentStatusBar) {
        // Nothing is built when there is no listener to receive it, which is also the state after
        // clearListener.
        if (listener == null) {
            return;
        }
        fillRoomKinds(host, translucentStatusBar);
    }

    private void fillRoomKinds(HttpHost host, boolean translucentStatusBar) {
        List<RoomKind> data = new ArrayList<RoomKind>();
        String[] categories = host.getHttpContext().getResources().getStringArray(R.array.room_category);
        RoomKind recommends = new RoomKind();
        recommends.setKindId(-2);
        recommends.setKindName(categories[0]);
        recommends.setIconResId(new int[] {R.drawable.hall_icon_focus, R.drawable.hall_icon_focus_pr});
        recommends.setColorResId(new int[] {R.color.text_gray, R.color.main_bg_color});

        RoomKind hot = new RoomKind();
        hot.setKindId(-1);
        hot.setKindName(categories[1]);
        hot.setIconResId(new int[] {R.drawable.hall_icon_focus_hot, R.drawable.hall_icon_focus_hot_pr});
        hot.setColorResId(new int[] {R.color.text_gray, R.color.main_bg_color});

        RoomKind phone = new RoomKind();
        phone.setKindId(6);
        phone.setKindName(categories[2]);
        phone.setIconResId(new int[] {R.drawable.hall_icon_radio, R.drawable.hall_icon_radio_pr});
        phone.setColorResId(new int[] {R.color.text_gray, R.color.main_bg_color});
        // Of the three kinds built, only the one with id -1 is added, so the listener receives a
        // one-element list.
        data.add(hot);
        if (listener != null) {
            listener.onResponseRoomKinds(data);
        }
    }

    /**
     * After this the loader holds no listener, so an owner that is going away stops receiving
     * results.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface RoomKindListener {
        void onResponseRoomKinds(List<RoomKind> kinds);
    }
}
