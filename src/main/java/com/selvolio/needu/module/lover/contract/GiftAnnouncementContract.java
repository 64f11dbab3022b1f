/*
 * Pairs a presenter that shows GiftAnnouncement lists, or a failure code with a message, with a
 * view that loads announcements by mode, optionally showing a loading state.
 */
package com.selvolio.needu.module.lover.contract;

import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.lover.model.announcement.GiftAnnouncement;

import java.util.List;

public class GiftAnnouncementContract {

    public interface GiftAnnouncementPresenter extends BaseView<GiftAnnouncementView> {

        void showAnnouncements(List<GiftAnnouncement> announcements);

        void onAnnouncementsFailed(int code, String message);
    }

    public interface GiftAnnouncementView extends LoadListener {

        void loadAnnouncements(String mode, boolean showLoading);
    }
}
