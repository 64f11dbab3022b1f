package com.selvolio.needu.module.user.contract;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseView;
import com.selvolio.needu.module.LoadListener;
import com.selvolio.needu.module.user.model.UploadImageData;

public class AvatarUploadContract {
    /**
     * Uploads need a token from getToken() and an int key. The view hears of start, success with
     * the URL, or failure.
     */
    public interface AvatarUploadPresenter extends BaseView<AvatarUploadView> {

        void selectImage();

        String getToken();

        void uploadImage(String absolutePath, String token, int key);

        void showUploadResult(UploadImageData imageData);

        WEUserInfo getUserInfo();
    }

    public interface AvatarUploadView extends LoadListener {

        void onUploadSuccess(String url);

        void onUploadStart();

        void onUploadFailed();
    }
}
