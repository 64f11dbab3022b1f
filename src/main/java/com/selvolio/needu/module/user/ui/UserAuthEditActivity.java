/*
 * Lets the user submit an identity verification made of a name, an ID number and one selfie. A
 * photo from the camera or album arrives in onActivityResult, is compressed to a new JPEG by
 * onPhotoSelected and stored in photoPath. The text watchers and onPhotoSelected keep the submit
 * button enabled only while all three are filled. Submitting uploads the photo through
 * QiNiuManager, then sends its URL with the text fields in a "user.identity.submit" request, and
 * finishAfterSubmit marks the session user as verifying. One WeAlertDialog instance serves the
 * opening notice, the unsaved-input prompt and the success notice, and each use resets its title,
 * content and buttons.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.jni.compress.JpegCompressJni;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.UpdateUserAuthEvent;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedList;

/**
 * 用户--个人中心--身份验证-编辑
 */

public class UserAuthEditActivity extends SmartBaseActivity implements TextWatcher {
    private static final int DEFAULT_POSITION = 0;

    HeaderBar titleBar;
    @BindView(R.id.auth_photo_self)
    ImageView authPhotoSelfView;
    // ---内容编辑---
    @BindView(R.id.auth_name)
    EditText nameView;
    @BindView(R.id.auth_code)
    EditText codeView;
    @BindView(R.id.auth_photo_self_demo)
    ImageView authPhotoSelfDemoView;

    /**
     * Created on the first photo tap and reused afterwards; onActivityResult reads the camera file
     * from it.
     */
    ChangePortraitDialog portraitDialog;
    /**
     * Created by whichever of the three dialog paths runs first. onDestroy dismisses it if it is
     * still showing.
     */
    WeAlertDialog alertDialog;

    /**
     * Only 0 is ever assigned, and onPhotoSelected stores the result into photoPath only for 0.
     */
    int photoType = DEFAULT_POSITION; //正在上传哪类图片，0:个人证件照

    @BindView(R.id.auth_action)
    View authActionView;

    /**
     * Path of the compressed selfie, or of the original when compression threw. A photo alone
     * counts as unsaved input, and submit requires one.
     */
    String photoPath;
    /**
     * Guards the global layout listener so the photo sizes are copied only on the first layout
     * pass.
     */
    boolean layoutDone = false;

    public static final String EXTRA_VERIFY_TYPE = "verifyType";
    /**
     * Verification state the caller says the user is in. finishAfterSubmit changes the session
     * state only when it still equals this value.
     */
    int verifyType = WEUserInfo.VERIFY_STATE_NORMAL;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_auth_edit;
    }

    @Override
    protected void init() {
        readVerifyType();

        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.leftText.setText(R.string.user_auth);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Starts disabled because nothing is filled yet; updateSubmitButton is the only place that
        // enables it.
        authActionView.setEnabled(false);
        nameView.addTextChangedListener(this);
        codeView.addTextChangedListener(this);
        // The demo image has its real size only after layout, so its width and height are copied
        // to both image views at that point. The listener stays registered, and the flag turns
        // later passes into no-ops.
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(!layoutDone) {
                            final int layoutWidth = authPhotoSelfDemoView.getWidth();
                            final int layoutHeight = authPhotoSelfDemoView.getHeight();
                            if (authPhotoSelfView != null) {
                                authPhotoSelfView.getLayoutParams().width = layoutWidth;
                                authPhotoSelfView.getLayoutParams().height = layoutHeight;
                            }
                            if (authPhotoSelfDemoView != null) {
                                authPhotoSelfDemoView.getLayoutParams().width = layoutWidth;
                                authPhotoSelfDemoView.getLayoutParams().height = layoutHeight;
                            }
                            layoutDone = true;
                        }
                    }
                });

        // Shown on every open. Its left button leaves through onBack, and with no input yet that
        // closes the page directly.
        showGoOnAuthDialog();
    }

    private void showGoOnAuthDialog() {
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(getContext(),false);
        }
        alertDialog.setTitle(R.string.goon_auth_notice);
        alertDialog.hideTitleLineView();
        View v =  LayoutInflater.from(this).inflate(R.layout.dailog_go_auth_tips, null);
        TextView txt1 = (TextView)v.findViewById(R.id.dialog_txt1);
        TextView txt2 = (TextView)v.findViewById(R.id.dialog_txt2);
        txt1.setText(R.string.goon_auth_tips1);
        txt2.setText(R.string.goon_auth_tips2);
        alertDialog.setDefineContentView(v);
        alertDialog.setLeftButton(getString(R.string.donot_want_auth_now), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onBack();
            }
        });
        alertDialog.setRightButton(getString(R.string.goon_auth), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    private void readVerifyType() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        // A missing extra keeps VERIFY_STATE_NORMAL.
        verifyType = data.getIntExtra(EXTRA_VERIFY_TYPE, WEUserInfo.VERIFY_STATE_NORMAL);
    }

    @OnClick(R.id.auth_photo_self)
    void clickPhotoSelfView(View v) {
        photoType = 0;
        initPortraitDialog();
        portraitDialog.show();
    }

    @OnClick(R.id.auth_action)
    void clickActionView(View v) {
        // photoPath is non-empty here because the button is enabled only after a photo was
        // selected. The file may still have been removed since then, and this check reports that.
        File file = new File(photoPath);
        if(!file.exists()){
            CommonUtils.showToast("文件不存在，请重新上传自拍照");
            return;
        }
        showLoadingDialog();
        QiNiuManager.getInstance().upload(new String[]{photoPath}, new MainThreadUploadListener() {
            @Override
            public void uiThreadFailure(int code, String error) {
                // Both callbacks return early when httpContextIsFinish reports true, so no toast
                // or dialog is raised on a closing page.
                if (httpContextIsFinish()) {
                    return;
                }
                hideLoadingDialog();
                CommonUtils.showToast(error);
            }

            @Override
            public void uiThreadSuccess(QiNiuResponse response) {
                if (httpContextIsFinish()) {
                    return;
                }
                String[] srcUrls = response.getSrcUrls();
                // Submit goes ahead only when the upload produced a non-empty first URL. Otherwise
                // the loading dialog is hidden here; on success it is left for submitAuth's path.
                if (srcUrls != null &&
                        response.getSrcFiles() != null &&
                        !TextUtils.isEmpty(srcUrls[0])) {
                    submitAuth(response.getSrcUrls());
                } else {
                    CommonUtils.showToast("文件上传失败，请重新操作");
                    hideLoadingDialog();
                }
            }

            @Override
            public void uiThreadProgress(String path, double percent) {
            }
        });
    }

    @Override
    protected void onBack() {
        // With no photo, no non-blank name and no non-blank ID, back closes at once; otherwise the
        // user must confirm discarding. The right button finishes the page through PageStack
        // rather than calling onBack again, which would reopen this prompt.
        if(!hasUnsavedInput()){
            super.onBack();
            return;
        }
        if(alertDialog==null) {
            alertDialog = new WeAlertDialog(getContext(),false);
        }
        alertDialog.setTitle(R.string.tips_title);
        alertDialog.hideTitleLineView();
        alertDialog.setContent(R.string.user_auth_unsave_tips);
        alertDialog.hideLeftButton();
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
               alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                PageStack.finishActivity(UserAuthEditActivity.this);
            }
        });
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    private void submitAuth(String[] srcUrls) {
        RequestParams params = new RequestParams()
                .setPath("user.identity.submit")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_M);
        // The two ID-card photo fields are sent empty. Only the selfie URL fills life_photo, and
        // the name and ID number are trimmed.
        params.putParam("card_id", codeView.getText().toString().trim())
                .putParam("id_card_head", "")
                .putParam("id_card_back", "")
                .putParam("life_photo", srcUrls[0])
                .putParam("name", nameView.getText().toString().trim());

        RequestManager.getInstance().send(
                params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object result) throws Exception {
                        // The dialog may already exist from the opening notice or the back prompt.
                        // Its content and right button are replaced so that confirming runs
                        // finishAfterSubmit.
                        if(alertDialog==null) {
                            alertDialog = new WeAlertDialog(UserAuthEditActivity.this.getContext(),false);
                        }
                        alertDialog.setTitle(R.string.tips_title);
                        alertDialog.hideTitleLineView();
                        alertDialog.setContent(R.string.user_auth_post_success);
                        alertDialog.hideLeftButton();
                        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                finishAfterSubmit();
                            }
                        });
                        if(!alertDialog.isShowing()){
                            alertDialog.show();
                        }
                    }
                    @Override
                    public void onFail(JSONObject response, int code, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                        // Every failure shows the server message, and code 51 also runs the same
                        // finish step as a success.
                        if (code == 51) {
                            finishAfterSubmit();
                        }
                    }
                }.useDependContext(true, this).useLoading(true));
    }

    private void finishAfterSubmit() {
        // The session user is moved to VERIFY_STATE_ING, saved and announced with
        // UpdateUserAuthEvent only when its state still matches the state this page was opened
        // for. A failed save is only printed and the event is still posted. The page finishes in
        // every case.
        if (UserSession.currentUser != null && UserSession.currentUser.getVerifyState() == verifyType) {
            UserSession.currentUser.setVerifyState(WEUserInfo.VERIFY_STATE_ING);
            try {
                UserSession.saveUser(UserSession.currentUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new UpdateUserAuthEvent());
        }
        PageStack.finishActivity(this);
    }

    private void initPortraitDialog() {
        if (portraitDialog == null) {
            portraitDialog = new ChangePortraitDialog(this, null);
            // Gif files are set as a denied type for this dialog.
            portraitDialog.setDenyImageType(".gif");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ChangePortraitDialog.REQUEST_CAMERA:
                if (portraitDialog == null) { break; }
                File file = portraitDialog.getPhotoFile();
                // A null photo file from the dialog is reported as not enough memory, and no photo
                // is selected.
                if (file == null) {
                    CommonUtils.showToast(getString(R.string.memory_not_enough));
                    break;
                }
                AlbumListActivity.AlbumImage image = new AlbumListActivity.AlbumImage();
                image.path = file.getAbsolutePath();
                onPhotoSelected(image.path);
                portraitDialog.dismiss();
                break;
            case ChangePortraitDialog.REQUEST_ALBUM:
                // The album screen's choice is read from TempDataStore under "photos_return". Only
                // the first photo is used, and an empty or missing list leaves the current photo
                // as it is.
                LinkedList<AlbumListActivity.AlbumImage> photos = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                if (photos != null && !photos.isEmpty()) {
                    AlbumListActivity.AlbumImage selectedPhoto = photos.get(0);
                    onPhotoSelected(selectedPhoto.path);
                }
                if (portraitDialog != null) {
                    portraitDialog.dismiss();
                }
                break;
        }
    }

    private void onPhotoSelected(String originPath) {
        String savePath;
        try {
            // The photo is re-encoded as JPEG at quality 90 to a new timestamped path for this
            // user. If building the path or compressing throws, the original file is used as it
            // is.
            savePath = ImageUtil.buildTimestampedFilePath(
                    UserSession.getUidString(), "pub", "_jpg");
            JpegCompressJni.compressFile(
                    originPath, savePath, true, 90);
        } catch (Exception e) {
            savePath = originPath;
        }
        if (photoType == 0) {
            photoPath = savePath;
            ImageLoader.displayImageWithPlaceholder(
                    authPhotoSelfView, new File(savePath),
                    R.drawable.certification_icon_add);
        }
        // Called after every selection, so a photo that completes the form enables submit.
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // Both checks reject whitespace: a name of "  " trims to length 0 and keeps the button
        // disabled, just as a missing photo does.
        if (TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(nameView.getText().toString()) ||
                nameView.getText().toString().trim().length()==0 ||
                TextUtils.isEmpty(codeView.getText().toString()) ||
                codeView.getText().toString().trim().length()==0) {
            authActionView.setEnabled(false);
        } else {
            authActionView.setEnabled(true);
        }
    }

    private boolean hasUnsavedInput() {
        // Mirrors updateSubmitButton but needs any one field instead of all three; a typed name
        // alone makes back ask for confirmation.
        return !TextUtils.isEmpty(photoPath)
                || (!TextUtils.isEmpty(nameView.getText().toString()) && nameView.getText().toString().trim().length()>0)
                || (!TextUtils.isEmpty(codeView.getText().toString()) && codeView.getText().toString().trim().length()>0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both EditTexts share this watcher, so each edit of either field rechecks the button.
        updateSubmitButton();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }
}
