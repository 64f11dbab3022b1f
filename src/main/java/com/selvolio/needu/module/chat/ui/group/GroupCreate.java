/*
 * Collects a head image, a group name and a category on one form and hands them to a presenter
 * that creates the group. init builds the header and views, starts the presenter to fetch
 * categories, and wires the listeners. The presenter answers through onCategoriesLoaded,
 * onHeadUploaded and the loading callbacks. A portrait goes from the dialog to the camera or
 * album, then to the cropper, then to the presenter's upload, and the returned URL is kept in
 * headUrl. updateNextButton reruns after each change of name, image or category, and leaving a
 * form with any field filled asks for confirmation first.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.GroupSearchContract;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.chat.presenter.GroupCreatePresenter;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@Deprecated
public class GroupCreate extends BaseActivity implements View.OnClickListener, GroupSearchContract.View2 {
    private static final int DEFAULT_VALUE = 2;
    @BindView(R.id.group_headimg)
    ImageView mImgHead;
    @BindView(R.id.group_name)
    EditText mEtGroupName;
    @BindView(R.id.group_choice_classfy)
    TextView mTvChoiceGroupClassfy;
    @BindView(R.id.group_next)
    TextView mTvNext;
    @BindView(R.id.create_group_statement)
    TextView mTvGroupStateMent;
    @BindView(R.id.group_classfy)
    LinearLayout mLayoutGroup;
    private HeaderBar headBar;
    private ChangePortraitDialog portraitDialog;
    /**
     * URL the presenter returns after an upload; while it is empty the next button stays disabled
     * and the image counts as not chosen.
     */
    private String headUrl;
    /**
     * Created lazily by showGiveUpDialog and reused; onDestroy dismisses and clears it.
     */
    private WeAlertDialog alertDialog;

    private List<GroupCategoryInfoNew> categoryList = new ArrayList<GroupCategoryInfoNew>();
    // 群分类TypeId
    private int categoryId;

    private GroupSearchContract.Presenter presenter;

    private CacheHelper cacheStore = CacheHelper.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());

        initHeadBar();
        initViews();
        loadCategories();
        bindListeners();
    }

    private void initHeadBar() {
        headBar = new HeaderBar(findViewById(R.id.create_group_head));
        headBar.rightButton.setVisibility(View.GONE);
        headBar.setTitle(R.string.create_group_title);
        headBar.setLeftClickListener(this);
    }

    private void initViews() {
        // The presenter is created here, before loadCategories starts it and before bindListeners
        // wires the clicks that call it.
        presenter = new GroupCreatePresenter(this);

        // Disabled at first because headUrl, the name and the category all start empty;
        // updateNextButton enables it later.
        mTvNext.setEnabled(false);

        final String preVal = getString(R.string.i_agree_and_readed);
        final String linkVal = getString(R.string.statement);
        // The statement is built as HTML with an anchor around the statement text, and the link
        // movement method on the next line makes that anchor tappable.
        mTvGroupStateMent.setText(CommonUtils.parseHtmlWithFacesDefaultColor(AppInitializer.getInstance().getApplication(), preVal + "<a href=http://docs.example/h5/group_protocol.html>" + linkVal + "</a>", false));
        mTvGroupStateMent.setMovementMethod(WeLinkMovementMethod.getInstance());

        // CENTER_INSIDE suits the placeholder; onHeadUploaded switches to CENTER_CROP once a real
        // image is shown.
        mImgHead.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImgHead.setImageResource(R.drawable.group_default_portrait);

        CommonUtils.setViewAspectSixTenths(mImgHead);

        portraitDialog = new ChangePortraitDialog(this, null);
    }

    private void loadCategories() {
        presenter.start();
    }

    private void addCategoryViews(List<GroupCategoryInfoNew> categories) {
        // Each category appends two children to mLayoutGroup, a tag and a one-pixel divider, so
        // three categories add six views. The views are added after whatever the layout already
        // holds.
        for (int i = 0; i < categories.size(); ++i) {
            final GroupCategoryInfoNew category = categories.get(i);
            TextView tagView = new TextView(this);
            tagView.setPadding(50, 40, 0, 40);
            tagView.setText(category.getName());
            tagView.setTextColor(ContextCompat.getColor(this, R.color.white));
            tagView.setTextSize(15);
            tagView.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_btn_square_tr2));
            // The listener captures this iteration's final category, so each tag sets its own name
            // and type id, refreshes the next button and collapses the list.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvChoiceGroupClassfy.setText(category.getName());
                    categoryId = category.getType_id();
                    updateNextButton();
                    toggleCategoryList();
                }
            });

            TextView divider = new TextView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(ContextCompat.getColor(this, R.color.black));

            mLayoutGroup.addView(tagView);
            mLayoutGroup.addView(divider);
        }

    }

    private void bindListeners() {
        // Both onTextChanged and afterTextChanged refresh the button, so it follows every edit of
        // the name.
        mEtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });

        mImgHead.setOnClickListener(this);
        mEtGroupName.setOnClickListener(this);
        mTvChoiceGroupClassfy.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((GroupSearchContract.Presenter) presenter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, album or crop screen leaves the form unchanged.
        if (resultCode == RESULT_CANCELED)
            return;
        String filePath;
        switch (requestCode) {
            // The photo is read from the file the portrait dialog holds, then sent to the cropper,
            // whose result comes back as REQUEST_CROP.
            case ChangePortraitDialog.REQUEST_CAMERA:
                filePath = portraitDialog.getPhotoFile().getAbsolutePath();
                portraitDialog.dismiss();
                Intent intent = new Intent(this, Cropper.class);
                intent.putExtra("image", filePath);
                startActivityForResult(intent, Cropper.REQUEST_CROP);
                break;
            case ChangePortraitDialog.REQUEST_ALBUM:
                // The album screen leaves its picks in TempDataStore under "photos_return". Only
                // the first image is cropped, and a missing or empty list shows a toast and stops.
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
                // The check is a substring match, so an empty name is refused, and so is a name
                // like photo.gif.jpg. Anything else is passed to the presenter for upload, which
                // reports back through onHeadUploaded.
                if (TextUtils.isEmpty(imgName) || imgName.indexOf(".gif") != -1 || imgName.indexOf(".webp") != -1) {
                    CommonUtils.showToast(getString(R.string.not_support_upload_gif_img));
                } else {
                    presenter.uploadImages(new String[]{imgName});
                }

                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_headimg:
                CommonUtils.hideKeyboardInActivity(this);
                // The dialog is told to refuse .gif before it shows, matching the check on the
                // crop result.
                portraitDialog.setDenyImageType(".gif");
                portraitDialog.show();

                break;
            case R.id.group_choice_classfy:
                toggleCategoryList();
                break;
            case R.id.left_btn:
                // The left button leaves at once when nothing was entered, and otherwise asks
                // before discarding.
                if (isFormEmpty()) {
                    CommonUtils.hideKeyboardInActivity(this);
                    PageStack.finishActivity(this);
                } else {
                    showGiveUpDialog();
                }
                break;
            case R.id.group_next:
                CommonUtils.hideKeyboardInActivity(this);
                // The name is trimmed before sending, matching the trim used when the button is
                // enabled.
                String name = mEtGroupName.getText().toString().trim();
                presenter.createGroup(headUrl, name, categoryId);
                break;
            default:
                break;
        }
    }

    private void toggleCategoryList() {
        CommonUtils.hideKeyboardInActivity(this);
        Drawable drawable;
        // isShown is true only when the list and all its ancestors are visible. A tap therefore
        // collapses a shown list and expands a hidden one, swapping the arrow icon to match.
        if (mLayoutGroup.isShown()) {

            drawable = ContextCompat.getDrawable(this, R.drawable.icon_right_normal);
            mLayoutGroup.setVisibility(View.GONE);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.icon_right_bottom);
            mLayoutGroup.setVisibility(View.VISIBLE);
        }
        // 获取图标的原始宽度和高度
        if (null != drawable) {
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set from
            // its minimum size first; with the default empty bounds the icon would have no size.
            int intrinsicWidth = drawable.getMinimumWidth();
            int intrinsicHeight = drawable.getMinimumHeight();
            // 设置图标的高度和宽度
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            // 设置图标到文字的右边
            mTvChoiceGroupClassfy.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the window goes away, and the presenter is detached
        // before the base teardown.
        if (this.portraitDialog != null) {
            this.portraitDialog.dismiss();
            this.portraitDialog = null;
        }
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

        if (this.presenter != null) {
            this.presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, and repeats from a held key go to the base handler. If
        // any field is filled, the confirmation dialog is shown and the key is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            if (!isFormEmpty()) {
                showGiveUpDialog();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 输入栏是否为空
     *
     * @return boolean
     */
    private boolean isFormEmpty() {
        // True only when all three fields are empty. The name is not trimmed here, so a name of
        // two spaces makes the form non-empty and brings up the give-up dialog, while
        // updateNextButton treats the same name as empty.
        return TextUtils.isEmpty(mEtGroupName.getText()) && TextUtils.isEmpty(headUrl) && categoryId < 1;

    }

    /**
     * 是否放弃创建群组对话框
     */
    private void showGiveUpDialog() {
        // Built once with cancel and give-up buttons; later calls reuse it and only reset its
        // content before showing.
        if (this.alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
            alertDialog.setTitle(R.string.tips_meessage);
            alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setRightButton(getString(R.string.give_up), new WeAlertDialog.WeDialogClick() {

                @Override
                public void onClick(View view) {
                    // Giving up finishes this activity through PageStack, and onDestroy then
                    // dismisses the dialog.
                    PageStack.finishActivity(GroupCreate.this);
                }
            });
        }
        alertDialog.setContent(R.string.tips_giveup_create_group);
        alertDialog.show();
    }

    /**
     * 根据输入栏来判断下一步按钮是否可用
     */
    private void updateNextButton() {
        String groupName = mEtGroupName.getText().toString().trim();
        // Three things are needed: an uploaded image, a category id of at least 1, and a trimmed
        // name of at least two characters. For example, " a " trims to "a" with length 1, so the
        // button stays grey and disabled even when the image and category are set.
        if (!TextUtils.isEmpty(headUrl) && categoryId >= 1 && !TextUtils.isEmpty(groupName)
                && groupName.length() >= 2) {
            mTvNext.setEnabled(true);
            mTvNext.setTextColor(ContextCompat.getColor(this, R.color.text_black_qv));
            mTvNext.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.common_btn_corner_small_orange_qv));
        } else {
            mTvNext.setEnabled(false);
            mTvNext.setTextColor(ContextCompat.getColor(this, R.color.text_content_gray));
            mTvNext.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.chat_button_phonetic));
        }
    }

    @Override
    public boolean isActivityGone() {
        return this == null || this.isFinishing();
    }

    @Override
    public void showLoading() {
        this.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        this.hideLoadingDialog();
    }

    @Override
    public void onHeadUploaded(String url) {
        // An empty URL is ignored, which leaves headUrl and the placeholder as they were.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        headUrl = url;
        // Clearing the resource removes the placeholder before the loader fills the view with the
        // uploaded image.
        mImgHead.setImageResource(0);
        mImgHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.displayImage(mImgHead, headUrl);
        updateNextButton();
    }

    @Override
    public void onCategoriesLoaded(List<GroupCategoryInfoNew> result) {
        // A null or empty result adds no entries and skips caching.
        if (result == null || result.isEmpty()) {
            return;
        }

        addCategoryViews(result);
        // The list is cached as a JSON string under the group category section code.
        cacheStore.saveCacheAsync(BbsSection.groupcategory.code, JSONObject.toJSONString(result));
    }

    public void bindPresenter(GroupSearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

}
