/*
 * Shows a form for a new board post (nickname, age, height, weight, constellation, location, two
 * free-text fields and up to nine photos) and publishes it. Submitting first checks that every
 * field except the nickname is filled and that there is at least one photo. It then shows a
 * loading dialog, compresses the photos on an IO thread, uploads them through QiNiuManager, and
 * passes the uploaded URLs to the presenter. Photos come from the camera or from the album screen
 * through onActivityResult. The back key and the header's back button both go through a
 * leave-confirmation dialog.
 */
package com.selvolio.needu.module.bbs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.contract.BbsPublishContract;
import com.selvolio.needu.module.bbs.helper.HelpCPRuleFilter;
import com.selvolio.needu.module.bbs.presenter.PublishPostPresenterImpl;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.widget.AddImageContainer;
import com.selvolio.needu.module.common.widget.ChangeAddressDialog;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.ChangeSingleDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class HelpCcpPostNewActivity extends SmartBaseActivity implements BbsPublishContract.BbsPublishView
{
    /**
     * Set in init to a PublishPostPresenterImpl built on this view; setPresenter can replace it,
     * and onDestroy releases it.
     */
    BbsPublishContract.BbsPublishPresenter presenter;

    @BindView(R.id.tv_help_ccp_post_nickname)             TextView    tvName;
    @BindView(R.id.et_help_ccp_post_age)                  EditText    etAge;
    @BindView(R.id.et_help_ccp_post_height)               EditText    etHeight;
    @BindView(R.id.et_help_ccp_post_weight)               EditText    etWeight;
    @BindView(R.id.tv_help_ccp_post_constellation)        TextView    tvConstellation;
    @BindView(R.id.tv_help_ccp_post_location)             TextView    tvLocation;
    @BindView(R.id.et_help_ccp_post_introduction)         EditText    etIntroduction;
    @BindView(R.id.et_help_ccp_post_ccp_declaration)      EditText    etDeclaration;
    @BindView(R.id.fl_help_ccp_post_images)               ViewGroup   flImages;
    @BindView(R.id.scrollview_help_ccp_post_new)          ScrollView  mScrollView;

    HeaderBar                  titleBar;
    ChangePortraitDialog       portraitDialog;
    AddImageContainer          imageContainer;
    ChangeAddressDialog addressDialog;
    ChangeSingleDialog   singleDialog;
    WeAlertDialog              alertDialog;
    AlbumListActivity.RuleFilter   ruleFilter;
    /**
     * Holds the compression subscription started by submit, so onDestroy can dispose it if it is
     * still running.
     */
    Disposable          disposable;

    /**
     * Cap on photos per post: it becomes AddImageContainer.MAX and sets how many more photos the
     * album screen may return.
     */
    private final int               maxImageCount      = 9;
    /**
     * Contract hook that forwards to assignPresenter, which only stores the reference.
     */
    @Override
    public void setPresenter(BbsPublishContract.BbsPublishPresenter presenter)
    {
        this.assignPresenter(presenter);
    }

    public void assignPresenter(BbsPublishContract.BbsPublishPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_help_ccp_post_new;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    /**
     * Runs the setup steps in a fixed order, so the presenter and dialogs exist before any tap can
     * reach submit or the image picker. The constellation list is filled here, before
     * clickConstellation first builds its dialog from it.
     */
    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());

        presenter = new PublishPostPresenterImpl(this);

        setupHeader();

        setupDialogs();

        tvName.setText(UserSession.getNickname());

        constellations = new ArrayList<>(Arrays.asList(CommonUtils.constellationNames));
    }

    /**
     * Builds the photo picker chain: the add tile in imageContainer opens portraitDialog, and the
     * dialog's custom-album option starts AlbumListActivity for a result handled in
     * onActivityResult.
     */
    private void setupDialogs() {
        ruleFilter = new HelpCPRuleFilter();

        portraitDialog = new ChangePortraitDialog(this, null);
        portraitDialog.setOnOpenCustomAlbumListener(new ChangePortraitDialog.OnOpenCustomAlbumListener()
        {
            @Override
            public void onOpen()
            {
                Intent intent = new Intent(getApplicationContext(), AlbumListActivity.class);

                // The filter is sent as a Parcelable extra under "ruleFilter"; the check only
                // covers the case where it is unset.
                if (ruleFilter != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ruleFilter", ruleFilter);
                    intent.putExtras(bundle);
                }

                // Asks the album for the free slots only; for example, with 3 photos already added
                // the limit is 9 - 3 = 6. imageContainer is read at tap time, so creating it below
                // this listener works.
                intent.putExtra("limit", maxImageCount - imageContainer.getImages().size());
                startActivityForResult(intent, ChangePortraitDialog.REQUEST_ALBUM);
            }
        });

        // Tile side in pixels is the screen width minus 51dp, split four ways with integer
        // division. For example, a 1080px screen at density 3 (where 51dp is 153px) gives (1080 -
        // 153) / 4 = 231.
        int imageSize = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(getMContext(), 51.0F)) / 4;
        imageContainer = new AddImageContainer(flImages, imageSize);
        imageContainer.setAddImageListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the soft keyboard before the picker dialog is shown.
                CommonUtils.hideKeyboardInActivity(HelpCcpPostNewActivity.this);

                portraitDialog.setDenyImageType(".gif");
                portraitDialog.show();
            }
        });
        // Set after construction, so the container enforces the same cap of 9 that the album limit
        // is based on.
        imageContainer.MAX = maxImageCount;
    }

    /**
     * The left button leads to the exit confirmation rather than closing at once; the right
     * button, labelled as publish, starts submit.
     */
    private void setupHeader() {
        titleBar = new HeaderBar(findViewById(R.id.head_help_ccp_post));
        titleBar.setTitle(R.string.post_new);
        titleBar.rightButton.setText(R.string.publish_note);
        titleBar.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                confirmExit();
            }
        });
        titleBar.setRightClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });
    }

    /**
     * Validates the form, then runs compress, upload and publish in that order. A compression
     * error hides the loading dialog and shows a failure toast; uploadImages handles the upload
     * stage.
     */
    private void submit() {
        if (isInputIncomplete()) {
            CommonUtils.showToastRes(R.string.helpc_ccp_post_new_check_tips);
            return;
        }

        // The loading dialog stays up through compression and upload. It is hidden on compression
        // or upload failure, or later through the presenter.
        showLoadingDialog();

        // compress the selected images off the main thread, then upload them
        disposable = Observable.create(new ObservableOnSubscribe<String[]>()
        {
            @Override
            public void subscribe(ObservableEmitter<String[]> emitter) throws Exception
            {
                // Copies the container's image URLs into an array for ImageUtil.compressImages;
                // the array's size and order follow getImageUrls().
                String[] urls = new String[getImageUrls().size()];

                for (int i = 0; i < getImageUrls().size(); i++)
                {
                    urls[i] = getImageUrls().get(i);
                }

                // Emits one array of compressed paths, which the main-thread consumer passes
                // straight to uploadImages.
                emitter.onNext(ImageUtil.compressImages(urls, "pub", ".gif"));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String[]>()
                {
                    @Override
                    public void accept(String[] urls) throws Exception
                    {
                        uploadImages(urls);
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        hideLoadingDialog();

                        CommonUtils.showToastRes(R.string.upload_files_failed);
                    }
                });
    }

    /**
     * The MainThreadUploadListener callbacks run on the UI thread. On failure the loading dialog
     * is hidden and a toast shown. On success, lockSubmit runs and presenter.publish receives the
     * uploaded URLs from response.getSrcUrls().
     */
    private void uploadImages(String[] urls)
    {
        QiNiuManager.getInstance().upload(urls, new MainThreadUploadListener()
        {
            @Override
            public void uiThreadFailure(int errorId, String errorText)
            {
                // Both callbacks return early when httpContextIsFinish() is true, leaving the
                // loading dialog and the button untouched.
                if (httpContextIsFinish())
                    return;

                hideLoadingDialog();

                CommonUtils.showToastRes(R.string.upload_files_failed);
            }

            @Override
            public void uiThreadSuccess(QiNiuResponse response)
            {
                if (httpContextIsFinish())
                    return;

                // Keeps the loading dialog up and blocks another tap on publish until
                // onPublishFinished calls unlockSubmit.
                lockSubmit();

                presenter.publish(response.getSrcUrls());
            }

            // Progress is ignored; the loading dialog is the only feedback during upload.
            @Override
            public void uiThreadProgress(String fileName, double percent)
            {
            }
        }, "system.get.qiniu.upload.token", null, "-bbs");
    }

    /**
     * True when age, height, weight, constellation, location, introduction or declaration is
     * empty, or when there is no photo. The two text fields are read through their getters, so
     * blank lines and outer whitespace are removed before the check. Age, height and weight are
     * checked as typed, without trimming. The nickname is not checked.
     */
    private boolean isInputIncomplete() {
        return TextUtils.isEmpty(getAge()) || TextUtils.isEmpty(getHeight()) ||
                TextUtils.isEmpty(getWeight()) || TextUtils.isEmpty(getConstellation()) ||
                TextUtils.isEmpty(getLocation()) || TextUtils.isEmpty(getIntroduction()) ||
                TextUtils.isEmpty(getDeclaration()) || getImageUrls() == null ||
                getImageUrls().isEmpty();
    }

    /**
     * The getters below expose the form to the presenter through the view contract.
     */
    @Override
    public String getNickname() {
        return tvName.getText().toString().trim();
    }

    @Override
    public String getAge() {
        return etAge.getText().toString();
    }

    @Override
    public String getHeight() {
        return etHeight.getText().toString();
    }

    @Override
    public String getWeight() {
        return etWeight.getText().toString();
    }

    @Override
    public String getConstellation() {
        return tvConstellation.getText().toString().trim();
    }

    @Override
    public String getLocation() {
        return tvLocation.getText().toString().trim();
    }

    @Override
    public String getIntroduction() {
        return CommonUtils.parseFaceEmojiText(this,
                etIntroduction.getText().toString().replaceAll("(?m)^\\s*$(\\n|\\r\\n)", ""), false).toString().trim();
    }

    @Override
    public String getDeclaration() {
        return CommonUtils.parseFaceEmojiText(this,
                etDeclaration.getText().toString().replaceAll("(?m)^\\s*$(\\n|\\r\\n)", ""), false).toString().trim();
    }

    @Override
    public LinkedList<String> getImageUrls() {
        return imageContainer.getImageUrls();
    }

    @Override
    public void goBack() {
        onBack();
    }

    @Override
    public void onPublishFinished()
    {
        unlockSubmit();
    }

    private void lockSubmit()
    {
        showLoadingDialog();

        titleBar.rightButton.setClickable(false);
    }

    private void unlockSubmit()
    {
        hideLoadingDialog();

        titleBar.rightButton.setClickable(true);
    }

    /**
     * Builds the picker once from the constellations list filled in init and writes the chosen
     * name into tvConstellation. Each time it opens, the dialog's text is reset to empty before it
     * is shown.
     */
    @OnClick(R.id.tv_help_ccp_post_constellation)
    void clickConstellation() {
        if (singleDialog == null)
        {
            singleDialog = new ChangeSingleDialog(this);
            singleDialog.setSingleTitle(getString(R.string.choose_constellation));
            singleDialog.setSingleList(constellations);
            singleDialog.setClickSingleListener(new ChangeSingleDialog.OnClickSingleCListener()
            {
                @Override
                public void onClick(String text)
                {
                    tvConstellation.setText(text);
                }
            });
        }
        singleDialog.setSingleText("");
        singleDialog.show();
    }

    /**
     * Builds the address picker once; only the chosen city is shown, and the province is dropped.
     * Each time it opens, the dialog is preset to the same fixed province and city rather than the
     * last choice.
     */
    @OnClick(R.id.tv_help_ccp_post_location)
    void clickLocation() {
        if (addressDialog == null)
        {
            addressDialog = new ChangeAddressDialog(this);
            addressDialog.setAddressListener(new ChangeAddressDialog.OnAddressCListener()
            {
                @Override
                public void onClick(String province, String city) {
                    tvLocation.setText(city);
                }
            });
        }
        addressDialog.setAddress("广东", "深圳");
        addressDialog.show();
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick leaves the container and the picker
     * dialog unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case ChangePortraitDialog.REQUEST_CAMERA:
                    File photoFile = portraitDialog.getPhotoFile();

                    // With no photo file, a toast is shown and the method returns before
                    // dismissing, so the picker dialog stays open.
                    if (photoFile == null) {
                        CommonUtils.showToast(getString(R.string.memory_not_enough));
                        return;
                    }

                    AlbumListActivity.AlbumImage albumImage = new AlbumListActivity.AlbumImage();
                    albumImage.path = photoFile.getAbsolutePath();
                    imageContainer.addImage(albumImage);
                    portraitDialog.dismiss();
                    break;

                case ChangePortraitDialog.REQUEST_ALBUM:
                    // 相册选择完成后返回的已选中的图片列表
                    LinkedList<AlbumListActivity.AlbumImage> albumImages = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore
                            .get("photos_return");
                    // A null or empty selection adds nothing, but the picker dialog is still
                    // dismissed below.
                    if (albumImages != null && !albumImages.isEmpty()) {
                        imageContainer.addImages(albumImages);
                    }

                    portraitDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Recycles the image container and destroys the picker dialog, nulling both, before
     * super.onDestroy. It then releases the presenter and cancels any compression still running,
     * so its result never reaches uploadImages.
     */
    @Override
    protected void onDestroy()
    {
        if (imageContainer != null)
        {
            imageContainer.recycle();
            imageContainer = null;
        }

        if (portraitDialog != null)
        {
            portraitDialog.onDestroy();
            portraitDialog = null;
        }

        super.onDestroy();

        if (presenter != null)
        {
            presenter.release();
        }

        if (disposable != null && !disposable.isDisposed())
        {
            disposable.dispose();
        }
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * Only the first back-key event goes to confirmExit and is consumed; repeats from a held key,
     * and all other keys, take the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is created once, and its title, text and buttons are set again on each call.
     * Cancel only closes it; confirm closes it and finishes this activity through PageStack. show
     * is called only when the dialog is not already on screen.
     */
    private void confirmExit() {
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }

        alertDialog.setTitle(getString(R.string.tips_title));
        alertDialog.setContent(getString(R.string.publish_note_back));
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();

                CommonUtils.hideKeyboardInActivity(HelpCcpPostNewActivity.this);
            }
        });

        alertDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick()
        {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                CommonUtils.hideKeyboardInActivity(HelpCcpPostNewActivity.this);

                PageStack.finishActivity(HelpCcpPostNewActivity.this);
            }
        });

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Starts empty and is replaced in init by a copy of CommonUtils.constellationNames, which
     * clickConstellation hands to its dialog.
     */
    List<String> constellations = new ArrayList<>();
}
