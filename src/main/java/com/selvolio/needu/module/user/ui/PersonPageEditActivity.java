/*
 * Lets the signed-in user edit their profile (portrait, nickname, age, area and mood) on a copy of
 * the session user, and writes the edits back to the session and the local database only after the
 * presenter reports a save. The network side runs in UserInfoPresenter, which calls back here
 * through getUserInfo, showUploadRemainInfo, onPortraitUpdated and onProfileSaved. A portrait
 * change runs through several steps in order: the upload quota is checked, then the picker opens,
 * then a camera or album result goes to Cropper, the cropped file is uploaded, and the presenter's
 * updatePortrait leads to onPortraitUpdated, which persists the portrait and posts a UserEvent.
 * UserEvents from other screens refresh the portrait, while events this class posted itself are
 * ignored by class name. Leaving with changed nickname, birthday, city or mood first asks whether
 * to save.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvevan.libs.util.HtmlUtils;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.helper.PhotoRuleFilter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.widget.ChangeAddressDialog;
import com.selvolio.needu.module.common.widget.ChangeBirthDialog;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.UploadImagePenaltyTimeDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.user.contract.AvatarUploadContract;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.enums.UserUpdateType;
import com.selvolio.needu.module.user.model.UploadImageData;
import com.selvolio.needu.module.user.model.UserEvent;
import com.selvolio.needu.module.user.presenter.UserInfoPresenter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedList;

/**
 * Implements the interface named AvatarUploadPresenter but holds its presenter in a field typed
 * AvatarUploadView; the names are used as they stand.
 */
public class PersonPageEditActivity extends SmartBaseActivity
        implements AvatarUploadContract.AvatarUploadPresenter {
    /**
     * Passed negated to ChangeBirthDialog and compared against the age computed from a newly
     * picked birthday.
     */
    private static final int MIN_AGE = 18;

    public static final String INTENT_USERINFO_KEY = "INTENT_USERINFO";
    HeaderBar titleBar;

    ChangePortraitDialog portraitDialog;
    ChangeAddressDialog addressDialog;
    ChangeBirthDialog birthDialog;

    /**
     * Assigned in init; setPresenter and bindPresenter can replace it later.
     */
    AvatarUploadContract.AvatarUploadView presenter;

    /**
     * Working copy; nothing written here reaches UserSession.currentUser until saveByType(3) or
     * saveUserInfo copies it back.
     */
    WEUserInfo userInfo;
    /**
     * Shared by the save-confirm and min-age dialogs, which reuse it; the used-up and less-count
     * dialogs replace it with a new instance each time.
     */
    WeAlertDialog alertDialog;

    @BindView(R.id.iv_edit_portrait)
    ImageView ivPortrait;
    @BindView(R.id.et_edit_nickname)
    EditText etName;
    @BindView(R.id.tv_edit_sex)
    TextView tvSex;
    @BindView(R.id.tv_edit_age)
    TextView tvAge;
    @BindView(R.id.tv_edit_area)
    TextView tvArea;
    @BindView(R.id.et_edit_mood)
    EditText etMood;
    @BindView(R.id.tv_head_img_tag)
    View portraitTagView;

    /**
     * Seed date for the birth picker; overwritten from the stored "year-month-day" birthday in
     * fillUserInfo and by each pick.
     */
    int birthYear = 1995;
    int birthMonth = 1;
    int birthDay = 1;

    /**
     * Seeds the address picker; fillUserInfo keeps these literals when the user has no province or
     * city.
     */
    String province = "广东";
    String city = "深圳";


    /**
     * Chooses the picker mode and decides whether camera and album results are sent to Cropper;
     * clickPortrait sets it to "portrait".
     */
    String uploadType = "portrait";
    /**
     * Last quota response; the dialogs read total_num and unblock_time from it.
     */
    UploadImageData uploadImageData;

    UploadImagePenaltyTimeDialog penaltyDialog;

    @Override
    public void setPresenter(AvatarUploadContract.AvatarUploadView presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void init() {
        // Registration pairs with the unregister in onDestroy; events are delivered to
        // onEventMainThread.
        EventBus.getDefault().register(this);

        // 拷贝一份用于编辑
        userInfo = UserSession.currentUser.copyEditInfo();
        setUmPageInfo(getClass().getName());
        titleBar = new HeaderBar(findViewById(R.id.persondata_edit_head));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as onBack: prompts to save only when hasChanges finds a
                // difference.
                if (hasChanges()) {
                    showSaveConfirmDialog();
                } else {
                    onBack();
                }
            }
        });
        titleBar.titleText.setText(R.string.edit_persondata);
        titleBar.setRightButtonText(getString(R.string.save));
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields are not copied on each keystroke, so they are written into the
                // copy here before saving; the pickers have already written birthday and area.
                userInfo.setNickname(getNameText());
                userInfo.setMood(getMoodText());
                presenter.saveProfile();
            }
        });

        // Created after the header listeners are attached, which is fine because those listeners
        // only use it when clicked.
        presenter = new UserInfoPresenter(this);
        // One picker instance is reused for every portrait pick and is also asked for the camera
        // file in onActivityResult.
        portraitDialog = new ChangePortraitDialog(this, null);
        portraitDialog.setRuleFilter(new PhotoRuleFilter());


        // Returning true consumes every editor action, so the keyboard's action key does nothing
        // further in the mood field.
        etMood.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionid, KeyEvent keyEvent) {
                return true;
            }
        });

        fillUserInfo();
    }

    /**
     * Trimmed and stripped of HTML, so whitespace-only edits do not count as changes: a field
     * holding " Amy " compares equal to a stored "Amy" in hasChanges.
     */
    private String getNameText() {
        String text = etName.getText().toString().trim();
        return HtmlUtils.stripHtml(text);
    }

    private String getMoodText() {
        String text = etMood.getText().toString().trim();
        return HtmlUtils.stripHtml(text);
    }


    /**
     * The buttons are rebound on each call. Cancel discards the edits by finishing without saving,
     * and Save runs the same steps as the header's save button.
     */
    private void showSaveConfirmDialog() {
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }
        alertDialog.hideTitleViews();
        alertDialog.setContent(R.string.hint_edit_persondata);
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                PageStack.finishActivity(PersonPageEditActivity.this);
            }
        });
        alertDialog.setRightButton(getString(R.string.save), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                userInfo.setNickname(getNameText());
                userInfo.setMood(getMoodText());
                presenter.saveProfile();
            }
        });
        alertDialog.show();
    }

    private void fillUserInfo() {
        ImageLoader.displayImageWithScaleType(ivPortrait,
                userInfo.getHeadImgIconUrl(), R.drawable.default_portrait);
        etName.setText(userInfo.getNickname());
        // 文本定位于末尾
        etName.requestFocus();
        etName.setFocusableInTouchMode(true);
        Editable editable = etName.getText();
        Selection.setSelection(editable, editable.length());

        // Any sex value other than the male value is shown as female.
        Gender mGender = userInfo.getSex() == Gender.male.value.intValue() ? Gender.male : Gender.female;
        tvSex.setText(mGender.label);
        // The stored birthday must have three dash-separated numeric parts; "1990-07-05" seeds the
        // picker with 1990, 7 and 5, and tvAge shows the computed age with its suffix.
        if (userInfo.getBirthday() == null
                || TextUtils.isEmpty(userInfo.getBirthday())) {
            tvAge.setText("");
        } else {
            String strAge = CommonUtils.getAgeFromBirthday(userInfo.getBirthday());
            String[] birthStrings = userInfo.getBirthday().split("-");
            birthYear = Integer.parseInt(birthStrings[0]);
            birthMonth = Integer.parseInt(birthStrings[1]);
            birthDay = Integer.parseInt(birthStrings[2]);
            tvAge.setText(strAge + "岁");
        }

        // These fallbacks only seed the address picker; tvArea shows the stored city as it is,
        // even when it is empty.
        province = TextUtils.isEmpty(userInfo.getProvince()) ? "广东" : userInfo.getProvince();
        city = TextUtils.isEmpty(userInfo.getCity()) ? "深圳" : userInfo.getCity();
        tvArea.setText(userInfo.getCity());

        etMood.setText(userInfo.getMood());
        updatePortraitTag();
    }

    /**
     * While headimg_audit is 1 the portrait cannot be changed; otherwise the quota is fetched and
     * its result arrives in showUploadRemainInfo.
     */
    @OnClick(R.id.fl_edit_portrait)
    void clickPortrait() {
        if (userInfo.getHeadimg_audit() == 1) {
            CommonUtils.showToastRes(R.string.user_head_img_audit_ing_tips);
        } else {
            uploadType = "portrait";
            presenter.loadUploadRemainInfo();
        }
    }

    /**
     * The dialog and its listener are created once; every later open starts on the last chosen or
     * loaded date.
     */
    @OnClick(R.id.fl_edit_age)
    void clickAge() {
        if (birthDialog == null) {
            birthDialog = new ChangeBirthDialog(PersonPageEditActivity.this, -MIN_AGE);
            birthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                @Override
                public void onClick(String year, String month, String day) {
                    // Ints are kept so the picker reopens here; the string is zero-padded to the
                    // stored format, so year "1990", month "7", day "5" becomes "1990-07-05".
                    birthYear = Integer.parseInt(year);
                    birthMonth = Integer.parseInt(month);
                    birthDay = Integer.parseInt(day);
                    StringBuffer sb = new StringBuffer();
                    sb.append(year).append("-");

                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    sb.append(month).append("-");
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    sb.append(day);
                    userInfo.setBirthday(sb.toString());

                    String birth = CommonUtils.getAgeFromBirthday(sb.toString());

                    // The age is computed from the padded birthday; below MIN_AGE the warning is
                    // shown instead of updating tvAge.
                    int age = NumberParser.getInstance().toInt(birth);
                    if (age < MIN_AGE) {
                        showMinAgeDialog();
                    } else {
                        tvAge.setText(birth + "岁");
                    }
                }
            });
        }
        birthDialog.setDate(birthYear, birthMonth, birthDay);
        birthDialog.show();
    }

    /**
     * The dialog is built once; each pick sets the country literal plus province and city on the
     * copy and updates the fields so the picker reopens on the last choice.
     */
    @OnClick(R.id.fl_edit_area)
    void clickArea() {
        if (addressDialog == null) {
            addressDialog = new ChangeAddressDialog(this);
            addressDialog.setAddressListener(new ChangeAddressDialog.OnAddressCListener() {
                @Override
                public void onClick(String province, String city) {
                    PersonPageEditActivity.this.province = province;
                    PersonPageEditActivity.this.city = city;

                    userInfo.setCountry("中国");
                    userInfo.setProvince(province);
                    userInfo.setCity(city);
                    tvArea.setText(city);
                }
            });
        }
        addressDialog.setAddress(province, city);
        addressDialog.show();
    }

    /**
     * The cursor is moved to the end only when there is text, then the keyboard is shown.
     */
    @OnClick(R.id.et_edit_mood)
    void clickMood() {
        etMood.setCursorVisible(true);
        etMood.setFocusableInTouchMode(true);
        etMood.requestFocus();
        Editable editable = etMood.getText();
        if (editable.length() > 0) {
            Selection.setSelection(editable, editable.length());
        }

        CommonUtils.showKeyboard(this);
    }


    public void bindPresenter(AvatarUploadContract.AvatarUploadView presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    public boolean isContextFinish() {
        return this == null || isFinishing();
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
    public WEUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String getUploadType() {
        return uploadType;
    }

    /**
     * The copy goes into the session user and database first, then province and city are stored in
     * preferences, then the activity finishes; if any step throws, the trace is printed and the
     * activity stays open.
     */
    @Override
    public void onProfileSaved() {
        try {
            saveByType(3);
            MmkvUtils.putString3("pref_bbs_province", userInfo.getProvince());
            MmkvUtils.putString3("pref_bbs_city", userInfo.getCity());
            PageStack.finishActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPortraitUpdated(String netPath, String photo_220_path, int audit) {
        try {
            userInfo.setHeadimg_audit(audit);

            ImageLoader.displayImageWithScaleType(ivPortrait, photo_220_path, R.drawable.default_portrait);
            userInfo.setHeadimgurl(netPath);
            userInfo.setHeadImgIconUrl(photo_220_path);
            updatePortraitTag();
            saveUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUploadRemainInfo(UploadImageData uploadImageData) {
        this.uploadImageData = uploadImageData;

        // 惩罚时间倒计时
        if (this.uploadImageData != null
                && this.uploadImageData.getUnblock_time() > 0) {
            showPenaltyDialog();
            return;
        }

        if (this.uploadImageData != null && this.uploadImageData.getRemain_num() == 0) { // 次数用完
            showImageUsedUpDialog();
            return;
        }

        if (this.uploadImageData != null && this.uploadImageData.getRemain_num() == 1) { // 剩余1次
            showLessCountDialog();
            return;
        }

        if (TextUtils.equals(uploadType, "portrait")) {
            portraitDialog.setFromType("headImage");
        } else if (TextUtils.equals(uploadType, "photo")) {
            portraitDialog.setFromType("photo");
        }
        // GIF and WebP files are excluded from the picker, matching the check on the cropped path.
        portraitDialog.setDenyImageType(".gif");
        portraitDialog.addDenyImageType(".webp");
        portraitDialog.show();
    }

    /**
     * Only the three portrait fields are copied to the session user, so other unsaved edits stay
     * pending; the event carries this class's simple name, and onEventMainThread here ignores it.
     */
    private void saveUserInfo() throws Exception {
        UserSession.currentUser.setHeadimgurl(userInfo.getHeadimgurl());
        UserSession.currentUser.setHeadImgIconUrl(userInfo.getHeadImgIconUrl());
        UserSession.currentUser.setHeadimg_audit(userInfo.getHeadimg_audit());
        ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);

        // 通知更新头像
        UserEvent userEvent = new UserEvent(UserUpdateType.headimg.value.intValue());
        userEvent.setFromClass(this.getClass().getSimpleName());
        EventBus.getDefault().post(userEvent);
    }

    /**
     * sourceType 2 pushes the photo fields and 3 pushes the whole edited profile, each posting a
     * matching UserEvent; any other value does nothing.
     */
    private void saveByType(int sourceType) throws Exception {
        if (2 == sourceType) {
            UserSession.currentUser.setPhotos(userInfo.getPhotos());
            UserSession.currentUser.setPhotos_json(userInfo.getPhotos_json());
            ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);
            // 通知更新相册
            UserEvent userEvent = new UserEvent(UserUpdateType.photos.value.intValue());
            EventBus.getDefault().post(userEvent);
        } else if (3 == sourceType) {
            int userid = UserSession.currentUser.getId();
            // The copy takes the session user's id before copyFromEditInfo writes it back.
            userInfo.setId(userid);
            UserSession.currentUser.copyFromEditInfo(userInfo);
            ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);

            // 通知更新用户信息
            UserEvent userEvent = new UserEvent(UserUpdateType.userinfo.value.intValue());
            EventBus.getDefault().post(userEvent);

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are dropped for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Cropper.REQUEST_CROP:
                // Empty paths, and paths containing ".gif" or ".webp" anywhere, are rejected;
                // "/x/a.webp.jpg" is rejected too because indexOf searches the whole string.
                String newPath = data.getStringExtra("crop_image");
                if (!TextUtils.isEmpty(newPath)
                        && newPath.indexOf(".gif") == -1 && newPath.indexOf(".webp") == -1) {
                    showLoadingDialog();
                    uploadImages(new String[]{newPath});
                } else {
                    CommonUtils.showToast(getString(R.string.not_support_upload_gif_img));
                }
                break;

            // 拍照
            case ChangePortraitDialog.REQUEST_CAMERA:
                // A camera result is cropped only in "portrait" mode; in any other mode the dialog
                // is dismissed and nothing further happens.
                File photoFile = portraitDialog.getPhotoFile();
                if (photoFile == null) {
                    CommonUtils.showToast("未读取到图片！");
                    return;
                }
                String photoPath = photoFile.getAbsolutePath();
                portraitDialog.dismiss();

                if (TextUtils.equals(uploadType, "portrait")) {
                    Intent intent = new Intent(this, Cropper.class);
                    intent.putExtra("image", photoPath);
                    startActivityForResult(intent, Cropper.REQUEST_CROP);
                }
                break;

            // 相册选择
            case ChangePortraitDialog.REQUEST_ALBUM:
                // Album picks come back through TempDataStore under "photos_return", and only the
                // first image is used.
                LinkedList<AlbumListActivity.AlbumImage> photos = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore
                        .get("photos_return");
                if (photos == null || photos.isEmpty()) {
                    CommonUtils.showToast("未读取到图片！");
                    return;
                }
                String path = photos.get(0).path;
                portraitDialog.dismiss();

                if (TextUtils.equals(uploadType, "portrait")) {
                    Intent intent = new Intent(this, Cropper.class);
                    intent.putExtra("image", path);
                    startActivityForResult(intent, Cropper.REQUEST_CROP);
                }

                break;
            default:
                break;
        }
    }

    private void uploadImages(String[] imgPaths) {
        // The callbacks run on the main thread and are ignored once the activity is finishing.
        // Success sends the first source URL to the presenter, and failure hides the loading
        // dialog, shows a toast and reports the code and message.
        QiNiuManager.getInstance().upload(imgPaths, new MainThreadUploadListener() {
            @Override
            public void uiThreadFailure(int errorCode, String errorMsg) {
                if (isContextFinish())
                    return;

                hideLoadingDialog();
                CommonUtils.showToastRes(R.string.upload_files_failed);
                String errorCodeStr = "code=" + errorCode;
                AnalyticsUtil.reportEventValue(" IMAGE_UPLOAD", " IMAGE_UPLOAD",
                        "edit:" + errorCodeStr + ",msg=" + errorMsg);
            }

            @Override
            public void uiThreadSuccess(QiNiuResponse resp) {
                if (isContextFinish())
                    return;

                presenter.updatePortrait(resp.getSrcUrls()[0]);
            }

            @Override
            public void uiThreadProgress(String key, double percent) {

            }

        }, "system.get.qiniu.upload.token", null, "-user");
    }

    /**
     * Compares the session user against the edits: nickname and mood are read from the fields
     * after trimming and stripping, and birthday and city from the copy. Portrait, sex and
     * province are not compared.
     */
    private boolean hasChanges() {
        WEUserInfo userInfo = UserSession.currentUser;
        return !TextUtils.equals(userInfo.getNickname(), getNameText())
                || !TextUtils.equals(userInfo.getBirthday(), this.userInfo.getBirthday())
                || !TextUtils.equals(userInfo.getCity(), this.userInfo.getCity())
                || !TextUtils.equals(userInfo.getMood(), getMoodText());
    }

    /**
     * Builds a new dialog each time, with the message formatted from total_num.
     */
    private void showImageUsedUpDialog() {
        alertDialog = new WeAlertDialog(this, false);
        alertDialog.hideTitleViews();
        alertDialog.setContent(getString(R.string.hint_upload_image_used_up_,
                uploadImageData.getTotal_num()));
        alertDialog.setRightButton(getString(R.string.i_know), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Reused across calls; the countdown is reset from unblock_time on each show.
     */
    private void showPenaltyDialog() {
        if (penaltyDialog == null)
            penaltyDialog = new UploadImagePenaltyTimeDialog(this);
        penaltyDialog.setUploadImagePenaltyTime(uploadImageData.getUnblock_time());
        penaltyDialog.show();
    }

    /**
     * Warns that one upload is left; Continue opens the picker in the mode set by uploadType.
     */
    private void showLessCountDialog() {
        alertDialog = new WeAlertDialog(this, false);
        alertDialog.hideTitleLineView();
        alertDialog.setTitle(getString(R.string.hint_upload_image_les_count_));
        alertDialog.setContent(getString(R.string.hint_upload_image_count_, uploadImageData.getTotal_num()));
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(getString(R.string.continue_upload), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if (TextUtils.equals(uploadType, "portrait")) {
                    portraitDialog.setFromType("headImage");
                } else if (TextUtils.equals(uploadType, "photo")) {
                    portraitDialog.setFromType("photo");
                }
                portraitDialog.setDenyImageType(".gif");
                portraitDialog.show();
            }
        });
        alertDialog.show();
    }

    /**
     * Skips finished screens and events this class posted. Only headimg events are handled: the
     * portrait fields are copied from the session user and the small URL is shown.
     */
    public void onEventMainThread(UserEvent userEvent) {
        if (userEvent == null || httpContextIsFinish())
            return;
        if (getClass().getSimpleName().equals(userEvent.getFromClass()))
            return;

        WEUserInfo userInfo = UserSession.currentUser;
        if (userEvent.getUpdateType() == UserUpdateType.headimg.value.intValue()) {
            this.userInfo.setHeadimgurl(userInfo.getHeadimgurl());
            this.userInfo.setHeadImgIconUrl(userInfo.getHeadImgIconUrl());
            this.userInfo.setHeadimg_audit(userInfo.getHeadimg_audit());
            ImageLoader.displayImageWithScaleType(ivPortrait,
                    this.userInfo.getHeadimgSmallurl(), R.drawable.default_portrait);
            updatePortraitTag();
        }
    }

    /**
     * The tag is visible only while headimg_audit is 1, the same value that blocks clickPortrait.
     */
    private void updatePortraitTag() {
        if (userInfo.getHeadimg_audit() == 1) {
            portraitTagView.setVisibility(View.VISIBLE);
        } else {
            portraitTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the shared alertDialog and rebinds its single button on each show.
     */
    private void showMinAgeDialog() {
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }
        alertDialog.hideTitleLineView();
        alertDialog.setTitle(getString(R.string.title_warm_hint));
        alertDialog.setContent(getString(R.string.hint_user_min_age));
        alertDialog.setSingleButton(getString(R.string.i_know), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * With unsaved changes the save prompt is shown and the screen stays open; otherwise it leaves
     * and closes a showing penalty dialog.
     */
    @Override
    protected void onBack() {
        if (hasChanges()) {
            showSaveConfirmDialog();
        } else {
            super.onBack();

            // 返回时关闭惩罚时间对话框
            if (penaltyDialog != null && penaltyDialog.isShowing()) {
                penaltyDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no more events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_persondata_edit_new;
    }
}
