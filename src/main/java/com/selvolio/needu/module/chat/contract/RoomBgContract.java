package com.selvolio.needu.module.chat.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.chat.model.RoomBg;

import java.util.List;

/**
 * The presenter gets the save outcome as a flag plus a path, and a clear as a separate call.
 */
public class RoomBgContract {
    public interface Presenter extends LoadListener {

        void onBgSaved(boolean success, String path);

        void onBgCleared();
    }

    public interface View2 extends BaseView<Presenter> {
        RoomBg getCurrentBg();

        /**
         * The uploaded background is reported by numeric id and icon path, not as a RoomBg.
         */
        void showBgUploaded(int id, String viewIconPath);

        String getRoomId();

        void showBgList(List<RoomBg> list);

        void showEmpty();

    }
}
