package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.UploadImageData;

public class AvatarUploadContract {
    /**
     * The page reports the upload type through getUploadType(). The other side saves the profile,
     * loads the remaining upload count and updates the portrait with an uploaded URL.
     */
    public interface AvatarUploadPresenter extends BaseView<AvatarUploadView> {

        void onProfileSaved();

        String getUploadType();

        void onPortraitUpdated(String netPath, String iconPath, int audit);

        void showUploadRemainInfo(UploadImageData imageData);

        WEUserInfo getUserInfo();
    }

    public interface AvatarUploadView extends LoadListener {

        void updatePortrait(String url);

        void saveProfile();

        void loadUploadRemainInfo();
    }
}
