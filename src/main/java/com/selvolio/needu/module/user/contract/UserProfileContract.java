/*
 * Declares the view and presenter interfaces for uploading profile photos. The view, a
 * LoadListener, uploads a photo by URL with a number and loads upload-remaining info. The
 * presenter is typed as a BaseView of that view. It takes added images and upload-remaining data,
 * and exposes a request tag and the current WEUserInfo.
 */
package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.user.model.UploadImageData;

public class UserProfileContract {

    public interface UserProfileView extends LoadListener {

        void uploadPhotoByUrl(String url, int number);

        void loadUploadRemainInfo();

    }

    public interface UserProfilePresenter extends BaseView<UserProfileView> {

        void onPhotoAdded(Image image);

        void showUploadRemainInfo(UploadImageData data);

        String getRequestTag();

        WEUserInfo getUserInfo();
    }
}
