/*
 * A step of the group creation flow. It takes a chosen category child from the launching intent,
 * lets the user pick and upload a head image and type a name, and then opens GroupCreateInfoExt
 * with those values. A portrait goes from the dialog to the camera or album, then to the cropper,
 * then to a QiNiu upload, and the first returned URL becomes iconUrl. updateActionState reruns
 * after every name edit and every successful upload, and it enables the action only when both
 * values are usable.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;

import java.util.LinkedList;

public class GroupCreateInfo extends SmartBaseActivity implements View.OnClickListener {

    /**
     * Intent key under which the caller passes the chosen category child as a Serializable.
     */
    public static final String EXTRA_CATEGORY_CHILD = "categoryChild";
    @BindView(R.id.group_create_info_input)
    EditText inputEditView;
    @BindView(R.id.group_create_info_icon)
    ImageView uploadIconView;
    @BindView(R.id.group_create_info_action)
    TextView actionView;

    ChangePortraitDialog portraitDialog;


    /**
     * Set only by setIconUrl after a successful upload; while it is empty the action stays
     * disabled.
     */
    String iconUrl;
    String groupName;

    GroupCategoryInfoNew.GroupCategoryChild categoryChild;
    HeaderBar headBar;

    @Override
    protected void init() {
        loadCategoryFromIntent();

        // Without a category, the screen closes and shows a toast. Returning here skips all the
        // setup below, so the header, dialog and text listener are never created.
        if (categoryChild == null) {
            onBack();
            CommonUtils.showToast("尚未选择分类");
            return;
        }

        headBar = new HeaderBar(findViewById(R.id.head_main));
        headBar.setLeftClickListener(this);
        headBar.leftText.setText(R.string.group_create_info);

        portraitDialog = new ChangePortraitDialog(this, null);
        inputEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The raw text is stored untrimmed, so spaces count toward the two-character
                // minimum.
                groupName = inputEditView.getText().toString();
                updateActionState();
            }
        });

        // Run once so the action starts disabled, since no icon or name exists yet.
        updateActionState();
    }

    private void loadCategoryFromIntent() {
        Intent intent = getIntent();
        // A missing intent leaves categoryChild null, which init treats as no category chosen.
        if (intent == null) {
            return;
        }
        categoryChild = (GroupCategoryInfoNew.GroupCategoryChild) intent.getSerializableExtra(EXTRA_CATEGORY_CHILD);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_create_info;
    }

    @OnClick(R.id.group_create_info_icon)
    public void clickUploadIconView(View view) {
        CommonUtils.hideKeyboardInActivity(this);
        portraitDialog.setDenyImageType(".gif");
        portraitDialog.show();
    }

    @OnClick(R.id.group_create_info_action)
    public void clickActionView(View view) {
        Intent intent = new Intent(this, GroupCreateInfoExt.class);
        // The type id is sent as a string, which GroupCreateInfoExt reads back with getStringExtra
        // and checks for emptiness.
        intent.putExtra(GroupCreateInfoExt.EXTRA_CATEGORY_CHILD_TYPE_ID, categoryChild.getType_id() + "");
        intent.putExtra(GroupCreateInfoExt.EXTRA_ICON_URL, iconUrl);
        intent.putExtra(GroupCreateInfoExt.EXTRA_NAME, groupName);
        // This activity stays open; GroupCreateInfoExt finishes it once the group has been
        // created.
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.left_btn) {
            onBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, album or crop result leaves the current icon unchanged.
        if (resultCode == RESULT_CANCELED)
            return;
        String filePath;
        switch (requestCode) {
            // The photo is read from the file the portrait dialog holds, then sent to the cropper,
            // which answers with REQUEST_CROP.
            case ChangePortraitDialog.REQUEST_CAMERA:
                filePath = portraitDialog.getPhotoFile().getAbsolutePath();
                portraitDialog.dismiss();
                Intent intent = new Intent(this, Cropper.class);
                intent.putExtra("image", filePath);
                startActivityForResult(intent, Cropper.REQUEST_CROP);
                break;
            case ChangePortraitDialog.REQUEST_ALBUM:
                // Only the first picked album image is used, and a missing or empty list ends the
                // step with a toast.
                @SuppressWarnings("unchecked") LinkedList<AlbumListActivity.AlbumImage> imgss = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                if (imgss == null || imgss.isEmpty()) {
                    CommonUtils.showToast("未读取到图片！");
                    return;
                }
                filePath = imgss.get(0).path;
                portraitDialog.dismiss();
                intent = new Intent(this, Cropper.class);
                intent.putExtra("image", filePath);
                startActivityForResult(intent, Cropper.REQUEST_CROP);
                break;
            case Cropper.REQUEST_CROP:
                String imgName = data.getStringExtra("crop_image");
                // Any name containing .gif or .webp is refused, for example x.webp.png. Otherwise
                // the loading dialog is shown before the upload starts, and both the success and
                // failure callbacks hide it again.
                if (TextUtils.isEmpty(imgName) || imgName.indexOf(".gif") != -1 || imgName.indexOf(".webp") != -1) {
                    CommonUtils.showToast(getString(R.string.not_support_upload_gif_img));
                } else {
                    showLoadingDialog();
                    uploadImages(new String[]{imgName});
                }

                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and cleared only while it is showing; a hidden dialog keeps its
        // reference.
        if (this.portraitDialog != null && this.portraitDialog.isShowing()) {
            this.portraitDialog.dismiss();
            this.portraitDialog = null;
        }
        super.onDestroy();
    }

    private void uploadImages(String[] paths) {
        // On success only the first source URL is used; on failure the key is shown as the toast
        // text.
        QiNiuManager.getInstance().upload(paths, new MainThreadUploadListener() {
            @Override
            public void uiThreadSuccess(QiNiuResponse response) {
                hideLoadingDialog();
                setIconUrl(response.getSrcUrls()[0]);
            }

            @Override
            public void uiThreadProgress(String key, double percent) {
            }

            @Override
            public void uiThreadFailure(int index, String key) {
                hideLoadingDialog();
                CommonUtils.showToast(key);
            }
        }, "system.get.qiniu.upload.token", null, "-user");
    }

    public void setIconUrl(String url) {
        // An empty URL is ignored, so any earlier icon is kept.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.iconUrl = url;
        ImageLoader.displayImage(this.uploadIconView, this.iconUrl);
        updateActionState();
    }

    private void updateActionState() {
        // The action needs an uploaded icon and a name of at least two characters. With an icon
        // set, "ab" turns the action white and enabled, while "a" keeps it grey and disabled.
        if (TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(groupName) || groupName.length() < 2) {
            actionView.setEnabled(false);
            actionView.setTextColor(getResources().getColor(R.color.c_999999));
        } else {
            actionView.setEnabled(true);
            actionView.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
