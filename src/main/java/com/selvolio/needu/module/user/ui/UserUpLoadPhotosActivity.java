/*
 * Shows the current user's profile photos in eight numbered slots, opens the image viewer for a
 * filled slot and runs an add-photo flow for an empty one. init takes the user from the intent
 * extra or the local database, draws each photo into the slot given by its number, then sizes the
 * slots. An empty-slot tap passes a phone-binding check, asks the presenter for the upload quota,
 * and showUploadRemainInfo shows a penalty, used-up or last-photo dialog or opens the picker. The
 * picked file is compressed and uploaded, and the resulting URL goes to the presenter with
 * selectedPhotoIndex. onPhotoAdded and the viewer's delete result update userInfo, the slot views
 * and the local database, then post a UserEvent.
 */
package com.selvolio.needu.module.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.helper.PhotoRuleFilter;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.UploadImagePenaltyTimeDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.contract.UserProfileContract;
import com.selvolio.needu.module.user.presenter.UploadPhotoPresenterImpl;
import com.selvolio.needu.module.user.model.UploadImageData;
import com.selvolio.needu.module.user.model.UserEvent;
import com.selvolio.needu.module.user.enums.UserUpdateType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the view side of UserProfileContract despite the interface name: the presenter held in
 * the field named presenter calls back getUserInfo, onPhotoAdded, showUploadRemainInfo and
 * showLoading or hideLoading.
 */
public class UserUpLoadPhotosActivity extends SmartBaseActivity implements UserProfileContract.UserProfilePresenter {

    /**
     * The extra carries a Serializable WEUserInfo; when it is absent, init loads the user from
     * ChatDbManager by UserSession.userUid instead.
     */
    public static final String INTENT_USERINFO_KEY = "INTENT_USERINFO";

    HeaderBar titleBar;

    /**
     * Picker dialog shared by every slot; its album and camera results come back through
     * onActivityResult, and getPhotoFile supplies the camera file.
     */
    ChangePortraitDialog portraitDialog;

    /**
     * The eight image and label pairs form slots 1 to 8; slot n lives at index n - 1 of imageViews
     * and textViews.
     */
    @BindView(R.id.iv_edit_1)
    ImageView iv1;
    @BindView(R.id.iv_edit_2)
    ImageView iv2;
    @BindView(R.id.iv_edit_3)
    ImageView iv3;
    @BindView(R.id.iv_edit_4)
    ImageView iv4;
    @BindView(R.id.iv_edit_5)
    ImageView iv5;
    @BindView(R.id.iv_edit_6)
    ImageView iv6;
    @BindView(R.id.iv_edit_7)
    ImageView iv7;
    @BindView(R.id.iv_edit_8)
    ImageView iv8;
    @BindView(R.id.tv_edit_1)
    TextView tv1;
    @BindView(R.id.tv_edit_2)
    TextView tv2;
    @BindView(R.id.tv_edit_3)
    TextView tv3;
    @BindView(R.id.tv_edit_4)
    TextView tv4;
    @BindView(R.id.tv_edit_5)
    TextView tv5;
    @BindView(R.id.tv_edit_6)
    TextView tv6;
    @BindView(R.id.tv_edit_7)
    TextView tv7;
    @BindView(R.id.tv_edit_8)
    TextView tv8;

    /**
     * Holds the photo list behind the slots; getPhotoImage, addPhoto, getPhotoNumber and
     * deletePhoto keep it in step with the views.
     */
    WEUserInfo userInfo;
    ImageView[] imageViews;
    TextView[] textViews;
    /**
     * Set to a new UploadPhotoPresenterImpl in init; setPresenter and bindPresenter can replace it
     * later.
     */
    UserProfileContract.UserProfileView presenter;

    WeAlertDialog alertDialog;
    /**
     * Last quota answer, kept so the used-up, last-photo and penalty dialogs can read total_num
     * and unblock_time after showUploadRemainInfo returns.
     */
    UploadImageData uploadImageData;
    UploadImagePenaltyTimeDialog penaltyTimeDialog;

    @Override
    public void setPresenter(UserProfileContract.UserProfileView presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_photos;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        if (getIntent() != null) {
            // getSerializableExtra gives null when the extra is missing, which leaves userInfo
            // null and triggers the database lookup below.
            userInfo = (WEUserInfo) getIntent().getSerializableExtra(INTENT_USERINFO_KEY);
        }

        titleBar = new HeaderBar(findViewById(R.id.head_user_photos));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        titleBar.setTitle(R.string.upload_photos);

        presenter = new UploadPhotoPresenterImpl(this);

        portraitDialog = new ChangePortraitDialog(this, null);

        // Picker-level filter; uploadImageFile checks the same two extensions again on the chosen
        // path.
        portraitDialog.addDenyImageType(".gif");
        portraitDialog.addDenyImageType(".webp");
        portraitDialog.setRuleFilter(new PhotoRuleFilter());

        if (userInfo == null) {
            userInfo = ChatDbManager.getInstance().findUserInfo(UserSession.userUid);
        }

        // Array order must match slot numbers, because showPhoto and the delete handler index with
        // no - 1.
        imageViews = new ImageView[]{iv1 , iv2 , iv3 , iv4 , iv5 , iv6 , iv7 , iv8};
        textViews = new TextView[]{tv1 , tv2 , tv3 , tv4 , tv5 , tv6 , tv7 , tv8};

        List<Image> photoImages = userInfo.getPhotos();
        if ((photoImages != null) && (photoImages.isEmpty() == false)) {

            int size = photoImages.size();

            for (int i = 0; i < size; i++) {
                Image photoImage = photoImages.get(i);

                if (photoImage != null) {
                    int no = photoImage.getNumber();

                    // A number of 0 means the photo has no slot yet, so it takes its list position
                    // plus one, e.g. the entry at i = 2 becomes slot 3; writing it back into the
                    // Image keeps later lookups by number consistent.
                    if (no == 0) {
                        no = i + 1;

                        photoImage.setNumber(no);
                    }

                    // Numbers outside 1 to 8 are passed through but ignored by showPhoto's range
                    // check.
                    showPhoto(no, photoImage);
                }
            }

        }

        updatePhotoSize();
    }

    private void showPhoto(int no, Image photoImage) {
        if ((no > 0) && (no <= imageViews.length)) {
            // The thumbnail is preferred and the half-size picture is used only when the thumbnail
            // is empty; corners are rounded by 5dp.
            ImageLoader.displayRoundImage(imageViews[no - 1],
                    TextUtils.isEmpty(photoImage.getThumbnail_pic()) ? photoImage.getHalfsize_pic()
                                                                     : photoImage.getThumbnail_pic(),
                    0,
                    ViewUtils.dpToPx(getMContext(), 5.0F));
            // Only photos under review show the label; hiding it otherwise also clears a label
            // left by an earlier photo in the same slot.
            if (photoImage.getState() == Image.STATE_REVIEW) {
                textViews[no - 1].setVisibility(View.VISIBLE);
                textViews[no - 1].setText(R.string.review);
            } else {
                textViews[no - 1].setVisibility(View.GONE);
            }
        }
    }

    /** 更新照片的大小 */
    private void updatePhotoSize() {
        // Four slots per row: screen width minus 31dp, divided by 4 with integer division; e.g.
        // with a 1080px screen and 31dp converting to 93px, (1080 - 93) / 4 = 246px per side.
        int size = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getMContext(), 31.0F)) / 4;
        // One square params object is shared by all eight image views.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        for (ImageView iv : imageViews) {
            iv.setLayoutParams(params);
        }
    }

    /**
     * Read when the upload succeeds, not when it starts, so the slot sent to the presenter is
     * whichever slot was tapped most recently.
     */
    int selectedPhotoIndex = 1;// 选中的第几个相册，第一个为 1

    @OnClick(R.id.iv_edit_1)
    void clickPhoto1() {
        onPhotoSlotClicked(1);
    }

    @OnClick(R.id.iv_edit_2)
    void clickPhoto2() {
        onPhotoSlotClicked(2);
    }

    @OnClick(R.id.iv_edit_3)
    void clickPhoto3() {
        onPhotoSlotClicked(3);
    }

    @OnClick(R.id.iv_edit_4)
    void clickPhoto4() {
        onPhotoSlotClicked(4);
    }

    @OnClick(R.id.iv_edit_5)
    void clickPhoto5() {
        onPhotoSlotClicked(5);
    }

    @OnClick(R.id.iv_edit_6)
    void clickPhoto6() {
        onPhotoSlotClicked(6);
    }

    @OnClick(R.id.iv_edit_7)
    void clickPhoto7() {
        onPhotoSlotClicked(7);
    }

    @OnClick(R.id.iv_edit_8)
    void clickPhoto8() {
        onPhotoSlotClicked(8);
    }

    /**
     * A filled slot opens the viewer with that single photo, its id as a one-entry
     * comma-terminated list and request code 6005, which onActivityResult handles as a possible
     * delete; an empty slot hands a quota request to BindPhoneHelper.checkBindPhone, which decides
     * when the action runs.
     */
    private void onPhotoSlotClicked(int no) {
        selectedPhotoIndex = no;

        Image photoImage = userInfo.getPhotoImage(no);

        if (photoImage != null) {
            Intent intent = new Intent(this , ImageViewer.class);
            intent.putExtra("array" , new String[] { photoImage.getOriginal_pic() });
            intent.putExtra("ids" , photoImage.getImg_id() + ",");
            intent.putExtra("type" , 3);
            intent.putExtra("index" , 0);

            startActivityForResult(intent , 6005);
        } else {
            BindPhoneHelper.BindPhoneNextAction nextAction = new BindPhoneHelper.BindPhoneNextAction(getMContext()) {
                @Override
                public void action() {
                    presenter.loadUploadRemainInfo();
                }
            };
            nextAction.setUmEventType("BIND_PHONE_FROM_PERSONPAGE_3025");
            BindPhoneHelper.checkBindPhone(getMContext() , nextAction);
        }

    }

    private void uploadImages(String[] uploadSrc) {
        // Callbacks arrive on the main thread, so they can touch views and dialogs directly; the
        // progress callback is left empty.
        QiNiuManager.getInstance().upload(uploadSrc , new MainThreadUploadListener() {

            @Override
            public void uiThreadProgress(String key , double percent) {
            }

            @Override
            public void uiThreadSuccess(QiNiuResponse response) {
                // The upload can outlive the screen; once it is finishing, the result is dropped
                // without calling the presenter.
                if (isContextFinish()) {
                    return;
                }
                // Only the first URL is read because uploadImageFile always passes a
                // single-element array.
                presenter.uploadPhotoByUrl(response.getSrcUrls()[0] , selectedPhotoIndex);
            }

            @Override
            public void uiThreadFailure(int errorCode , String errorMsg) {
                if (isContextFinish()) {
                    return;
                }
                // Closes the loading dialog opened in uploadImageFile, tells the user, and reports
                // the error code and message as one analytics value such as
                // "edit:code=500,msg=...".
                hideLoadingDialog();
                CommonUtils.showToastRes(R.string.upload_files_failed);

                String temp = "code=" + errorCode;

                AnalyticsUtil.reportEventValue(" IMAGE_UPLOAD" , " IMAGE_UPLOAD" , "edit:" + temp + ",msg=" + errorMsg);
            }
        } , "system.get.qiniu.upload.token" , null , "-user"
        );
    }

    @Override
    public WEUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onPhotoAdded(Image image) {
        // Numbers below 1 are rejected since a slot is needed to draw the photo; order afterwards
        // is model, view, then persistence.
        if ((image == null) || (image.getNumber() < 1)) {
            return;
        }

        userInfo.addPhoto(image);

        showPhoto(image.getNumber() , image);

        try {
            // A failed save is only logged; the in-memory list and the slot still show the new
            // photo.
            savePhotos();// 存储相册信息到本地数据库
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies both the photo list and its JSON form onto UserSession.currentUser, writes that user
     * to the database, then posts a photos UserEvent so other screens refresh; any database
     * exception propagates to the caller.
     */
    private void savePhotos() throws Exception {
        UserSession.currentUser.setPhotos(userInfo.getPhotos());
        UserSession.currentUser.setPhotos_json(userInfo.getPhotos_json());
        ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);
        EventBus.getDefault().post(new UserEvent(UserUpdateType.photos.value.intValue()));// 通知用户信息更新
    }

    @Override
    public void showUploadRemainInfo(UploadImageData uploadImageData) {
        // Checks run in priority order: any unblock_time above 0 shows the penalty dialog,
        // remain_num 0 the used-up dialog, remain_num 1 a warning that can continue, and anything
        // else, including null data or e.g. remain_num 3, opens the picker directly.
        this.uploadImageData = uploadImageData;

        if ((this.uploadImageData != null) && (this.uploadImageData.getUnblock_time() > 0L)) {
            showPenaltyDialog();
            return;
        }
        if ((this.uploadImageData != null) && (this.uploadImageData.getRemain_num() == 0)) {
            showUsedUpDialog();
            return;
        }
        if ((this.uploadImageData != null) && (this.uploadImageData.getRemain_num() == 1)) {
            showLessCountDialog();
            return;
        }

        portraitDialog.setFromType("photo");
        portraitDialog.show();
    }

    /**
     * Single-button notice whose text includes total_num; showUploadRemainInfo has already checked
     * that uploadImageData is non-null on this path.
     */
    private void showUsedUpDialog() {
        alertDialog = new WeAlertDialog(this , false);
        alertDialog.hideTitleViews();
        alertDialog.setContent(getString(R.string.hint_upload_image_used_up_ , uploadImageData.getTotal_num()));
        alertDialog.setRightButton(getString(R.string.i_know) , new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The penalty dialog is created once and reused; each call refreshes its time from the latest
     * quota answer, and onDestroy dismisses it.
     */
    private void showPenaltyDialog() {
        if (penaltyTimeDialog == null) {
            penaltyTimeDialog = new UploadImagePenaltyTimeDialog(this);
        }
        penaltyTimeDialog.setUploadImagePenaltyTime(uploadImageData.getUnblock_time());
        penaltyTimeDialog.show();
    }

    /**
     * Continuing opens the picker exactly as the direct path in showUploadRemainInfo does.
     */
    private void showLessCountDialog() {
        alertDialog = new WeAlertDialog(this , false);
        alertDialog.hideTitleLineView();
        alertDialog.setTitle(getString(R.string.hint_upload_image_les_count_));
        // The content line repeats total_num so the user sees the overall limit before using the
        // last upload.
        alertDialog.setContent(getString(R.string.hint_upload_image_count_ , uploadImageData.getTotal_num()));
        alertDialog.setLeftButton(getString(R.string.cancel) , new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(getString(R.string.continue_upload) , new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                portraitDialog.setFromType("photo");
                portraitDialog.show();
            }
        });
        alertDialog.show();
    }

    /** @return Activity 不可用 */
    @Override
    public boolean isContextFinish() {
        // Upload callbacks use this to skip UI work once the activity is finishing.
        return (this == null) || this.isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    /**
     * Replaces the presenter used by empty-slot taps and by successful uploads.
     */
    public void bindPresenter(UserProfileContract.UserProfileView userProfileView) {
        presenter = userProfileView;
    }

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode , resultCode , data);

        // Canceled picker or viewer results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ChangePortraitDialog.REQUEST_ALBUM: {
                // The album screen returns its selection through TempDataStore under
                // "photos_return" rather than the intent; only the first image is uploaded.
                LinkedList<AlbumListActivity.AlbumImage> photos = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                if ((photos != null) && (photos.isEmpty() == false)) {
                    AlbumListActivity.AlbumImage albumImage = photos.get(0);
                    String photofile = albumImage.path;
                    portraitDialog.dismiss();
                    uploadImageFile(photofile);
                } else {
                    CommonUtils.showToast("未读取到图片！");
                }
                break;
            }
            case ChangePortraitDialog.REQUEST_CAMERA: {
                // The camera file is the one the dialog prepared before launching the camera.
                File photofile = portraitDialog.getPhotoFile();
                if (photofile == null) {
                    CommonUtils.showToast("未读取到图片！");
                    return;
                }
                String name = photofile.getAbsolutePath();
                portraitDialog.dismiss();

                uploadImageFile(name);
                break;
            }
            case 6005: {// 图片查看返回，判断是否删除过照片
                // The viewer reports the deleted photo's id under "image_id"; 0 means nothing was
                // deleted and the slot stays as it is.
                int deleteImgId = data.getIntExtra("image_id" , 0);

                if (deleteImgId == 0) {
                    return;
                }

                if (userInfo == null) {
                    return;
                }

                // The slot number is read before deletePhoto runs, since the lookup goes through
                // userInfo's photo list.
                int no = userInfo.getPhotoNumber(deleteImgId);
                if (no > 0) {
                    // The slot goes back to the add icon and loses any review label.
                    imageViews[no - 1].setImageResource(R.drawable.icon_edit_add_normal);
                    textViews[no - 1].setVisibility(View.GONE);
                }

                userInfo.deletePhoto(deleteImgId);

                try {
                    savePhotos();
                } catch (Exception e) {
                }

                break;
            }
        }
    }

    private void uploadImageFile(String photofile) {
        // Matches anywhere in the path, so e.g. "a.gif.jpg" is refused too; an empty path gets the
        // same unsupported-format toast.
        if ((!TextUtils.isEmpty(photofile)) && (photofile.indexOf(".gif") == -1) && (photofile.indexOf(".webp") == -1)) {
            showLoadingDialog();

            // Compression runs on the main thread inside onActivityResult, writing into "pics"
            // before the upload starts.
            final String[] compressedImages = ImageUtil.compressImages(new String[] { photofile } , "pics" , null);

            uploadImages(compressedImages);
        } else {
            CommonUtils.showToast(getString(R.string.not_support_upload_gif_img));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the reused penalty dialog if it is still showing as the activity goes away.
        if (penaltyTimeDialog != null && penaltyTimeDialog.isShowing()) {
            penaltyTimeDialog.dismiss();
        }
    }

    @Override
    public String getRequestTag() {
        return null;
    }
}
