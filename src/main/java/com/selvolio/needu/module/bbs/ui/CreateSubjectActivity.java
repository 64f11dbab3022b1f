/*
 * Screen for creating a forum topic: the user enters a name and a description and picks one image
 * from the camera or an album, which is cropped before it is shown. Both text watchers and the
 * crop result call updateSubmitState, which enables the submit view only when all three inputs
 * meet their minimums. On submit, the cropped file is JPEG-compressed and uploaded, and the
 * returned URL is stored in imageUrl. submitToServer then sends the name, description and URL in
 * one request. Because imageUrl survives a failed server call and is cleared only by a new crop, a
 * retry reuses the uploaded image instead of uploading again.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.PhotoRuleFilter;
import com.selvolio.needu.module.common.helper.TouchOutsideChecker;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class CreateSubjectActivity extends BaseActivity {
    /**
     * Intent extra holding a topic name that is prefilled into the name field; it is read in
     * readIntentExtras.
     */
    public static final String EXTRA_NAME = "NAME";

    /**
     * Limits enforced by LengthFilter on the raw input and shown as the maximum in the counter
     * tags.
     */
    public static final int MAX_TOPIC_NAME_LENGTH = 14;
    public static final int MAX_DESCRIPTION_LENGTH = 60;

    /**
     * Local path of the cropped image; a non-empty value is one of the conditions for enabling
     * submit.
     */
    private String imagePath;
    /**
     * Remote URL of the uploaded image; it is null until an upload succeeds and is reset to null
     * on every new crop, so a stored URL always belongs to the current imagePath.
     */
    private String imageUrl;

    private String initialTopicName;

    private ChangePortraitDialog portraitDialog;

    @BindView(R.id.layout_create_topic_header)
    View viewHeader;
    @BindView(R.id.iv_add_topic_img)
    ImageView addImageView;
    @BindView(R.id.add_topic_img_tag)
    ImageView addImageTagView;
    @BindView(R.id.topic_desc_tag)
    TextView topicDescTagView;
    @BindView(R.id.et_topic_description)
    EditText etTopicDescription;
    @BindView(R.id.topic_name_tag)
    TextView topicNameTagView;
    @BindView(R.id.et_topic_name)
    EditText etTopicName;
    @BindView(R.id.tv_submit_topic)
    TextView tvSubmitTopic;

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_topic;
    }

    private void initHeader() {
        viewHeader.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        TextView title = (TextView) viewHeader.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.create_topic));
    }

    private void initViews() {
        initHeader();

        portraitDialog = new ChangePortraitDialog(this, null);
        portraitDialog.setRuleFilter(new PhotoRuleFilter());
        portraitDialog.setDenyImageType(".gif");
        // The dialog's album option opens AlbumListActivity instead, limited to one image and with
        // GIF and WebP excluded.
        portraitDialog.setOnOpenCustomAlbumListener(new ChangePortraitDialog.OnOpenCustomAlbumListener() {
            @Override
            public void onOpen() {
                Intent intent = new Intent(CreateSubjectActivity.this,AlbumListActivity.class);
                intent.putExtra("limit",1);//相册选择数目限制
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(".gif");
                arrayList.add(".webp");
                intent.putStringArrayListExtra("denyImgTypes", arrayList);
                // The result arrives in onActivityResult under REQUEST_ALBUM, but the chosen image
                // is read from TempDataStore rather than from the returned Intent.
                startActivityForResult(intent, ChangePortraitDialog.REQUEST_ALBUM);
            }
        });

        addImageTagView.setVisibility(View.GONE);//隐藏上传图片标记;

        TextWatcher topicNameTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
                // The counter uses the trimmed length, so "ab  " shows 2, while the LengthFilter
                // still counts the spaces toward the 14-character limit.
                String text = s.toString();
                text = text.trim();//去除前后空格
                setTagText(topicNameTagView, text.length(), MAX_TOPIC_NAME_LENGTH);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };

        TextWatcher descriptionTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
                // Unlike the name counter, the description counter includes leading and trailing
                // spaces.
                setTagText(topicDescTagView, s.length(), MAX_DESCRIPTION_LENGTH);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };
        // Watchers are attached before the setText below, so the prefilled name already triggers
        // updateSubmitState and a counter update.
        etTopicName.addTextChangedListener(topicNameTextWatcher);
        etTopicDescription.addTextChangedListener(descriptionTextWatcher);

        // Filters are set before the prefill, so setText applies them and a longer initial name is
        // cut to 14 characters.
        etTopicName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TOPIC_NAME_LENGTH)});
        etTopicName.setText(initialTopicName);
        etTopicDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH)});
        // Sets both counters explicitly so each tag shows a value even if no watcher ran; the
        // description always starts empty.
        setTagText(topicNameTagView, etTopicName.getText().toString().trim().length(), MAX_TOPIC_NAME_LENGTH);
        setTagText(topicDescTagView, 0, MAX_DESCRIPTION_LENGTH);

    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        // Extras must be read before initViews, which uses initialTopicName for the prefill.
        readIntentExtras();

        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;

        initialTopicName = intent.getStringExtra(EXTRA_NAME);
    }

    @OnClick(R.id.iv_add_topic_img)
    void onAddImgClicked2() {
        portraitDialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // When TouchOutsideChecker reports the touch as outside both text fields, the keyboard is
        // hidden and the event is consumed, so no view in the window receives it.
        if (TouchOutsideChecker.isTouchOutside(event, getWindow(), etTopicName, etTopicDescription)) {
            CommonUtils.hideKeyboard(etTopicName);
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from camera, album or cropper are ignored, leaving any
        // previous image in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ChangePortraitDialog.REQUEST_CAMERA:
                File photoFile = portraitDialog.getPhotoFile();
                // A null photo file is reported as lack of storage, and the flow stops before
                // cropping.
                if (photoFile == null) {
                    CommonUtils.showToast(getString(R.string.memory_not_enough));
                    return;
                }
                String tmpImage = photoFile.getAbsolutePath();
                Intent intent = new Intent(CreateSubjectActivity.this, Cropper.class);
                intent.putExtra("image", tmpImage);
                startActivityForResult(intent, Cropper.REQUEST_CROP);
                portraitDialog.dismiss();
                break;
            case ChangePortraitDialog.REQUEST_ALBUM:
                // The album screen leaves its selection in TempDataStore under "photos_return";
                // with the limit of one, only the first entry is used.
                LinkedList<AlbumListActivity.AlbumImage> images = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                String path = images.getFirst().path;

                Intent intentImage = new Intent(CreateSubjectActivity.this, Cropper.class);
                intentImage.putExtra("image", path);
                startActivityForResult(intentImage, Cropper.REQUEST_CROP);
                portraitDialog.dismiss();
                break;
            case Cropper.REQUEST_CROP:
                String cropPath = data.getStringExtra("crop_image");
                imagePath = cropPath;
                // Clearing imageUrl forces the next submit to upload this new image instead of
                // reusing an earlier URL.
                imageUrl = null;
                ImageLoader.displayImageWithScaleTypeSize(addImageView, imagePath, 0, ViewUtils.dpToPx(getContext(), 8.0F));
                addImageTagView.setVisibility(View.VISIBLE);
                // Submit is rechecked because a non-empty imagePath may be the last missing
                // condition.
                updateSubmitState();
                break;
        }
    }
    @Override
    public void onDestroy() {

        // The dialog is dismissed before its onDestroy, and the field is nulled so a repeated call
        // skips this block.
        if (portraitDialog != null) {
            if (portraitDialog.isShowing()) {
                portraitDialog.dismiss();
            }
            portraitDialog.onDestroy();
            portraitDialog = null;
        }

        super.onDestroy();
    }

    private void updateSubmitState() {
        // Submit is enabled only if the trimmed description has at least 6 characters, the trimmed
        // name at least 2, and an image path exists. For example, the name " a " trims to length 1
        // and keeps submit disabled even with a valid description and image.
        if (TextUtils.isEmpty(etTopicDescription.getText().toString().trim()) || etTopicDescription.getText().toString().trim().length() < 6 || TextUtils.isEmpty(etTopicName.getText().toString().trim()) || etTopicName.getText().toString().trim().length() < 2 || TextUtils.isEmpty(imagePath)) {
            tvSubmitTopic.setEnabled(false);
            tvSubmitTopic.setTextColor(getResources().getColor(R.color.normal_gray_color));
        } else {
            tvSubmitTopic.setEnabled(true);
            tvSubmitTopic.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void setTagText(TextView tag, int count, int maxSize) {
        // Formats the count and the maximum through the edit_num_tag_ string resource, for example
        // count 3 with maximum 14.
        String text = getString(R.string.edit_num_tag_, count, maxSize);
        tag.setText(text);
    }

    private void uploadImage() {
        // The loading dialog stays up through the upload and is hidden on upload failure or when
        // topic creation succeeds or fails.
        showLoadingDialog();
        String uid = UserSession.getUidString();
        // The compressed copy goes to a new path built from the user id, so the cropped file in
        // imagePath is left unchanged and can be compressed again on a retry.
        String path = ImageUtil.buildTimestampedFilePath(uid, "pub", "_jpg");
        // Writes a JPEG at quality 90 to path; only this compressed file is uploaded.
        JpegCompressJni.compressFile(imagePath, path, true, 90);
        String[] files = new String[]{path};
        String zoneName = null;
        String imageKey = "-bbs";
        QiNiuManager.getInstance().upload(files, new MainThreadUploadListener() {

            @Override
            public void uiThreadSuccess(QiNiuResponse response) {

                // If httpContextIsFinish reports true, the callback returns without touching
                // views, and imageUrl stays unset.
                if (httpContextIsFinish()) {
                    return;
                }

                // A success without a non-empty first URL is treated the same as an upload
                // failure.
                if (response.getSrcUrls() == null || response.getSrcUrls().length == 0 || TextUtils.isEmpty(response.getSrcUrls()[0])) {
                    hideLoadingDialog();
                    CommonUtils.showToastRes(R.string.post_files_upload_fail);
                    return;
                }
                imageUrl = response.getSrcUrls()[0];
                // The loading dialog from uploadImage is still showing here; submitToServer's
                // callbacks hide it.
                submitToServer();
            }

            @Override
            public void uiThreadFailure(int index, String msg) {

                if (httpContextIsFinish()) {
                    return;
                }

                hideLoadingDialog();
                CommonUtils.showToastRes(R.string.post_files_upload_fail);
            }

            @Override
            public void uiThreadProgress(String url, double percent) {

            }
        }, "system.get.qiniu.upload.token", zoneName, imageKey);

    }

    /**
     * 试图是否 已经结束
     */
    public boolean isContextInvalid() {
        if (this == null || isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * 创建话题
     */
    private void submitToServer() {
        // 创建HTTP请求
        RequestParams params = new RequestParams();
        params.setPath("bbs.subject.create").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // Name and description are trimmed again, matching the trimmed lengths that
        // updateSubmitState checked.
        params.putParam("desc", etTopicDescription.getText().toString().trim()).putParam("img_url", imageUrl).putParam("title", etTopicName.getText().toString().trim()).putParam("v", "2.0"); // 接口版本号

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object bindData) throws Exception {
                AnalyticsUtil.reportEvent("BBS_SUBJECT_CREATE_NEW_SUCC_4032");

                hideLoadingDialog();
                final WeAlertDialog alertDialog = new WeAlertDialog(CreateSubjectActivity.this, false);
                alertDialog.hideTitleLineView();
                alertDialog.hideTitleViews();
                alertDialog.setContent(R.string.thread_submitted_please_wait);
                // The OK button returns to the home page through PageStack rather than only
                // closing this screen.
                alertDialog.setRightButton(CreateSubjectActivity.this.getResources().getString(R.string.general_ok), new WeAlertDialog.WeDialogClick() {

                    @Override
                    public void onClick(View view) {
                        PageStack.backToHome(CreateSubjectActivity.this);
                    }
                });
                alertDialog.show();
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String errorDescription) throws Exception {
                // imageUrl is kept, so pressing submit again resends the request without another
                // upload.
                hideLoadingDialog();
                CommonUtils.showToast(errorDescription);
            }
        }.useDependContext(true, this));
    }

    @OnClick(R.id.tv_submit_topic)
    public void submitSubject(View v) {
        // An empty imageUrl means no upload has succeeded for the current image; otherwise the
        // stored URL is reused.
        if (TextUtils.isEmpty(imageUrl)) {
            uploadImage();
        } else {
            submitToServer();
        }
    }
}
