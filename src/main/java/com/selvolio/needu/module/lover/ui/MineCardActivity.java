/*
 * Shows and edits the signed-in user's own card: a header with avatar, name, gender icon, region
 * and age, and a card area holding an image and a voice clip. init builds the presenter, header
 * bar and play helper, sizes the card area, fills the header and asks the presenter to load the
 * card. The presenter then calls back showCard, showCardImage, showCardVoice, showSubmitResult and
 * the loading hooks. A new image goes from ChangePortraitDialog to a camera or album result, then
 * to Cropper, then to presenter.uploadImage. A voice goes from QuickCommentPop to
 * presenter.uploadVoice. Playback is registered with PhoneticManager under playCode in init and
 * cancelled in onDestroy.
 */
package com.selvolio.needu.module.lover.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.ImageSpanAlignCenter;
import com.selvolio.needu.module.common.widget.QuickCommentPop;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.contract.ItemDetailContract;
import com.selvolio.needu.module.lover.adapter.CardAdapter;
import com.selvolio.needu.module.lover.constant.ReviewStatus;
import com.selvolio.needu.module.lover.model.CardItem;
import com.selvolio.needu.module.lover.presenter.UserCardPresenter;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.enums.UserUpdateType;
import com.selvolio.needu.module.user.model.UserEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the card screen for the presenter and as the ViewProvider that PhoneticManager asks
 * for the view tied to a playing URL.
 */
public class MineCardActivity extends BaseActivity implements View.OnClickListener, ViewProvider, ItemDetailContract.ItemDetailPresenter {

    /**
     * Built in init from the mine_card_head view rather than bound by annotation, so it is null
     * until init runs.
     */
    HeaderBar titleBar;

    @BindView(R.id.mine_card_root)
    View rootView;

    @BindView(R.id.mine_card_share_layout)
    View mineShareLayout;

    @BindView(R.id.mine_card_content_layout)
    RelativeLayout contentLayout;

    @BindView(R.id.mine_card_user_icon)
    ImageView mineHeadView;

    @BindView(R.id.mine_card_user_name)
    TextView mineNameView;

    @BindView(R.id.mine_card_user_desc)
    TextView mineDescView;

    @BindView(R.id.mine_card_content_image)
    ImageView mineContentImageView;

    @BindView(R.id.mine_card_upload_icon)
    Button uploadHeadView;

    @BindView(R.id.mine_card_record_voice)
    Button recordVoiceView;

    @BindView(R.id.mine_card_content_image_tag)
    View tagImageView;

    @BindView(R.id.mine_card_content_image_tag_text)
    View tagTextView;

    @BindView(R.id.mine_card_content_voice_tag)
    View tagVoiceView;

    @BindView(R.id.mine_card_content_voice_layout)
    View voiceLayout;

    @BindView(R.id.msg_text)
    TextView voiceTextView;

    @BindView(R.id.mine_card_user_like_me)
    TextView userLikeMeView;

    /**
     * Copy of UserSession.currentUser, refreshed by updateUserInfoViews; clickMineInfo and
     * getUserUid read the uid and nickname from it.
     */
    WEUserInfo userInfo;

    /**
     * 图片选择对话框
     */
    ChangePortraitDialog portraitDialog;

    /**
     * 逻辑模块
     */
    ItemDetailContract.ItemDetailView presenter;

    /**
     * 录制声音弹出窗口
     */
    QuickCommentPop quickCommentPop;

    /**
     * Created in init, started in onResume, stopped in onPause and released in onDestroy.
     */
    MediaPlayNewHelper mediaPlayHelper;

    /**
     * Created lazily and shared by showSubmitResult and confirmExit; each of them sets the title,
     * content and buttons again before showing it.
     */
    WeAlertDialog alertDialog;

    /**
     * Empty until init stores the code returned by PhoneticManager.submit; clickPlayVoice tags
     * URLs with it and onDestroy cancels it.
     */
    String playCode = "";

    /**
     * Delegates to bindPresenter, which replaces the presenter field that every presenter call in
     * this class reads.
     */
    @Override
    public void setPresenter(ItemDetailContract.ItemDetailView presenter) {
        ItemDetailContract.ItemDetailView detailView = presenter;
        bindPresenter(detailView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_card;
    }

    @Override
    protected void init() {
        setUmPageInfo(this.getClass().getName());
        // Registers for onEventMainThread; onDestroy unregisters only if still registered.
        EventBus.getDefault().register(this);

        // Must come before loadCardData at the end of init, which calls presenter.loadCard.
        presenter = new UserCardPresenter(this);

        titleBar = new HeaderBar(findViewById(R.id.mine_card_head));
        titleBar.setTitle(R.string.my_card);
        titleBar.setLeftClickListener(this);

        titleBar.rightButton.setText(R.string.post_data);
        titleBar.setRightClickListener(this);

        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        // The card area's height is set to the card width from CardAdapter, so the content area is
        // as tall as a card is wide.
        params.height = CardAdapter.getCardWidth(MineCardActivity.this, 0);
        contentLayout.setLayoutParams(params);

        updateUserInfoViews();

        portraitDialog = new ChangePortraitDialog(this, null);
        // The picker dialog rejects gif images, so only still images reach the crop step.
        portraitDialog.setDenyImageType("gif");

        mediaPlayHelper = new MediaPlayNewHelper(this);
        // Registers the play helper and a progress listener bound to this screen; the returned
        // code identifies this screen's playback.
        playCode = PhoneticManager.getInstance().submit(mediaPlayHelper, new PlayStateProgressListener(this));

        // Runs last, after the views, dialog and play helper exist, so presenter callbacks find
        // them ready.
        loadCardData();
    }

    /**
     * Fills the header from the current session user; called from init and again from
     * onEventMainThread when the user changes.
     */
    private void updateUserInfoViews() {
        userInfo = UserSession.currentUser;
        ImageLoader.displayImageWithScaleType(mineHeadView, userInfo.getHeadImgIconUrl(), R.drawable.default_portrait);
        // An empty nickname hides the name as INVISIBLE, which keeps its space in the layout.
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            mineNameView.setVisibility(View.INVISIBLE);
        } else {
            mineNameView.setVisibility(View.VISIBLE);
            mineNameView.setText(userInfo.getNickname());
            // The gender icon goes on the right: Gender.male.value picks icon_man, and any other
            // value picks icon_woman.
            mineNameView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    userInfo.getSex() == Gender.male.value ? R.drawable.icon_man : R.drawable.icon_woman,
                    0);
        }

        // The text is the province plus one space, the city plus three spaces, then the age with
        // 岁; province "A", city "B" and age 25 give "A B   25岁".
        StringBuilder addrInfo = new StringBuilder();
        // With neither city nor province the address icon is removed, but an age from the birthday
        // is still shown.
        if (TextUtils.isEmpty(userInfo.getCity()) && TextUtils.isEmpty(userInfo.getProvince())) {
            mineDescView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mineDescView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tag_addr, 0, 0, 0);
            if (!TextUtils.isEmpty(userInfo.getProvince())) {
                addrInfo.append(userInfo.getProvince()).append(" ");
            }
            if (!TextUtils.isEmpty(userInfo.getCity())) {
                addrInfo.append(userInfo.getCity()).append("   ");
            }
        }
        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            addrInfo.append(CommonUtils.getAgeFromBirthday(userInfo.getBirthday())).append("岁");
        }
        // When every part is empty, the text is set to an empty string.
        mineDescView.setText(addrInfo.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback follows the screen's visibility: it starts on resume and onPause stops every
        // clip.
        mediaPlayHelper.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mediaPlayHelper.stopAll();
    }

    private void loadCardData() {
        presenter.loadCard();
    }

    /**
     * Handles only the two header buttons; the left button follows the same exit rule as the back
     * key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                // If the presenter reports isCardChanged, the user must confirm before leaving.
                if (presenter.isCardChanged()) {
                    confirmExit();
                } else {
                    onBack();
                }
                break;
            }
            case R.id.right_btn: {
                // Submitting goes through the presenter, which answers through showSubmitResult.
                presenter.submitCard();
                break;
            }
        }
    }

    @OnClick(R.id.mine_card_user_icon)
    public void clickMineInfo(View v) {
        // Opens the personal page for the current session user, using the uid and nickname read by
        // updateUserInfoViews.
        startPersonPage(this, userInfo.getUid(), userInfo.getNickname());
    }

    @OnClick(R.id.mine_card_upload_icon)
    public void clickUploadView(View v) {
        // The upload button, the image tag and the image itself all open the same picker dialog;
        // its result comes back through onActivityResult.
        portraitDialog.show();
    }

    @OnClick(R.id.mine_card_content_image_tag)
    public void clickUploadImageTagView(View v) {
        portraitDialog.show();
    }

    @OnClick(R.id.mine_card_content_image)
    public void clickUploadImageView(View v) {
        portraitDialog.show();
    }

    @OnClick(R.id.mine_card_content_voice_tag)
    public void clickRecordVoiceTag(View v) {
        // Both the voice tag and the record button open the recording popup.
        showRecordVoicePop();
    }

    @OnClick(R.id.mine_card_record_voice)
    public void clickRecordVoice(View v) {
        showRecordVoicePop();
    }

    @OnClick(R.id.mine_card_content_voice_layout)
    public void clickPlayVoice(View v) {
        // Queues the voice URL as the single URL to play, tagged with this screen's
        // playCode.
        List<MUrl> murls = new ArrayList<>();
        MUrl mu = new MUrl();
        mu.setCode(playCode);
        mu.setUrl(presenter.getItemInfo().getVoiceUrl());
        // The extra field joins 0, 0 and "card" with the separator used by
        // CommonUtils.joinWithSeparator.
        mu.setExt(CommonUtils.joinWithSeparator(new Object[]{0, 0, "card"}));
        murls.add(mu);
        // PhoneticManager asks getPhoneticChildViews for the view to show progress on, and that is
        // always voiceLayout.
        PhoneticManager.getInstance().addUrls(murls);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key so the default finish does not run; every other key goes
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter.isCardChanged()) {
                confirmExit();
            } else {
                onBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, album or crop result is ignored here.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            // The camera result. The photo file is taken from the dialog and sent to Cropper.
            case ChangePortraitDialog.REQUEST_CAMERA: {
                File photoFile = portraitDialog.getPhotoFile();
                // A null photo file shows a memory toast and leaves the picker dialog open.
                if (photoFile == null) {
                    CommonUtils.showToast(getString(R.string.memory_not_enough));
                    return;
                }

                String imageFilepath = photoFile.getAbsolutePath();
                Intent intent = new Intent(this, Cropper.class);
                intent.putExtra("image", imageFilepath);
                // The crop result comes back as Cropper.REQUEST_CROP, handled below.
                this.startActivityForResult(intent, Cropper.REQUEST_CROP);
                portraitDialog.dismiss();
                break;
            }
            // The album result, read from TempDataStore under "photos_return". Only the first image
            // is cropped.
            case ChangePortraitDialog.REQUEST_ALBUM: {
                // The album screen returns its selection through TempDataStore rather than the
                // intent, as a LinkedList of AlbumImage.
                LinkedList<AlbumListActivity.AlbumImage> images = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");

                if (images != null && !images.isEmpty()) {
                    String filePath = images.getFirst().path;
                    Intent intent = new Intent(this, Cropper.class);
                    intent.putExtra("image", filePath);
                    this.startActivityForResult(intent, Cropper.REQUEST_CROP);
                    portraitDialog.dismiss();
                } else {
                    // An empty or missing selection shows a toast and leaves the dialog open.
                    CommonUtils.showToast("未读取到图片！");
                }
                break;
            }
            // The crop result. The cropped path from the "crop_image" extra goes to the presenter.
            case Cropper.REQUEST_CROP: {
                String imgPath = data.getStringExtra("crop_image");

                // The presenter does the upload; it is expected to refresh the card through
                // showCardImage afterwards.
                presenter.uploadImage(imgPath);
                break;
            }
        }

    }

    /**
     * Replaces the presenter field; setPresenter calls this.
     */
    public void bindPresenter(ItemDetailContract.ItemDetailView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isPageFinished() {
        // The result matches isFinishing(), so presenter callbacks can tell that the screen is
        // closing.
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

    /**
     * The popup is created once and reused, but its listener is set again on every call.
     */
    private void showRecordVoicePop() {
        if (quickCommentPop == null) {
            quickCommentPop = new QuickCommentPop(this);
        }
        //Voice Result Listener
        quickCommentPop.setQuickPopListener(new QuickCommentPop.QuickPopListener() {
            @Override
            public void action(QuickCommentPop p) {
                // The recorded file path and record time go to the presenter, then the popup
                // closes.
                presenter.uploadVoice(p.getVoiceFilePath(), p.getRecordTime());
                p.dismiss();
            }
        });
        CommonUtils.showToastRes(R.string.tips_card_record_voice);
        // Anchors the popup to the root view with an empty initial text.
        quickCommentPop.showPopupWindow(rootView, "");
    }

    @Override
    public void showCardImage() {
        ItemDetailContract.ItemDetailInfo itemInfo = presenter.getItemInfo();

        // Switches to the image view before loading, so the tag placeholders are hidden.
        showContentImage();
        // Loads the card image rounded by 5 dp on the top corners only, with chat_grid_bg shown as
        // the placeholder.
        ImageLoader.displayRoundedImage(mineContentImageView
                , itemInfo.getImageUrl(), R.color.chat_grid_bg, ViewUtils.dpToPx(MineCardActivity.this, 5.0F), jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.TOP);
    }

    private void showTagViews() {
        // The image is GONE here, while showContentImage makes the tags INVISIBLE, which keeps
        // their space.
        mineContentImageView.setVisibility(View.GONE);
        tagImageView.setVisibility(View.VISIBLE);
        tagTextView.setVisibility(View.VISIBLE);
    }

    private void showContentImage() {
        mineContentImageView.setVisibility(View.VISIBLE);
        tagImageView.setVisibility(View.INVISIBLE);
        tagTextView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void showCardVoice() {
        ItemDetailContract.ItemDetailInfo itemInfo = presenter.getItemInfo();

        // The bubble width comes from the voice length in seconds through
        // ViewUtils.getRecommendedSize.
        int size = ViewUtils.getRecommendedSize(this, itemInfo.getVoiceTime());
        int width = tagVoiceView.getMeasuredWidth();
        float x = tagVoiceView.getX();
        float y = tagVoiceView.getY();
        // Centres the bubble over the tag by shifting left by half the width difference, using
        // integer division; a tag 100 wide at x 50 with size 161 gives 50 - 30 = 20. An unmeasured
        // tag (width 0) keeps x unchanged.
        x = width > 0 ? (x - (size - width) / 2) : x;

        voiceLayout.setX(x);
        voiceLayout.setY(y);
        // The tag becomes INVISIBLE and keeps its space, and the bubble appears in its place.
        tagVoiceView.setVisibility(View.INVISIBLE);
        voiceLayout.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = voiceTextView.getLayoutParams();
        // The text view inside the bubble takes the computed width.
        params.width = size;
        voiceTextView.setLayoutParams(params);
        // Shows the voice time followed by a double quote, e.g. 15 becomes 15".
        voiceTextView.setText(itemInfo.getVoiceTime() + "\"");
    }

    @Override
    public String getUserUid() {
        // Returns the uid as a string through concatenation.
        return "" + userInfo.getUid();
    }

    @Override
    public void showCard() {
        CardItem cardItem = presenter.getCardItem();
        if (cardItem == null) {
            return;
        }

        // An unpassed card returns early, so showCardImage and showCardVoice below are skipped and
        // only the tag placeholders show. A null card changes nothing. Any state not listed here
        // only runs the two refresh calls.
        if (cardItem.getState() == ReviewStatus.unpass.code) {
            showTagViews();

            uploadHeadView.setEnabled(true);
            recordVoiceView.setEnabled(true);
            uploadHeadView.setText(R.string.upload_head);
            recordVoiceView.setText(R.string.record_voice);
            userLikeMeView.setVisibility(View.GONE);
            return;

        } else if (cardItem.getState() == ReviewStatus.ing.code) {
            // A card under review shows its content but disables both buttons and labels them as
            // under review, and the like count is hidden.
            showContentImage();

            uploadHeadView.setEnabled(false);
            recordVoiceView.setEnabled(false);
            uploadHeadView.setText(R.string.review);
            recordVoiceView.setText(R.string.review);
            userLikeMeView.setVisibility(View.GONE);

        } else if (cardItem.getState() == ReviewStatus.pass.code) {
            // A passed card enables both buttons and shows the like count.
            showContentImage();

            uploadHeadView.setEnabled(true);
            recordVoiceView.setEnabled(true);
            uploadHeadView.setText(R.string.upload_head);
            recordVoiceView.setText(R.string.record_voice);
            userLikeMeView.setVisibility(View.VISIBLE);

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            // The label is the like count followed by the card_like_count string.
            String likeCount = "" + cardItem.getLikeCnt();
            spanBuilder.append(likeCount);
            spanBuilder.append(getString(R.string.card_like_count));
            // The icon replaces the text from one character after the count to five after it; a
            // count of 12 covers indexes 3 to 6. The resource string needs at least five
            // characters, or setSpan throws IndexOutOfBoundsException.
            spanBuilder.setSpan(
                    new ImageSpanAlignCenter(ContextCompat.getDrawable(this, R.drawable.love_tag)),
                    likeCount.length() + 1,
                    likeCount.length() + 5,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            userLikeMeView.setText(spanBuilder);
        }

        // Reached for the under-review and passed states and for any other state, but not for an
        // unpassed card.
        showCardImage();
        showCardVoice();
    }

    @Override
    public void showSubmitResult(String msg) {
        // Reuses the dialog shared with confirmExit.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }
        alertDialog.setTitle(R.string.tips_title);
        alertDialog.setContent(msg);
        alertDialog.setRightButton(getString(R.string.close), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Closing the result dialog finishes this page through PageStack.
                PageStack.finish(MineCardActivity.this);
            }
        });
        // Only the close button remains, so the user cannot stay on the page after a result.
        alertDialog.hideLeftButton();
        alertDialog.show();
    }


    /**
     * 确认退出编辑
     */
    public void confirmExit() {
        // Cancel only dismisses the dialog; sure dismisses it and finishes the page through
        // PageStack, and unsaved edits are dropped.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }
        alertDialog.setTitle(R.string.tips_title);
        alertDialog.setContent(getString(R.string.mine_card_info_not_save));
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                PageStack.finish(MineCardActivity.this);
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, so a second unregister is not attempted.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cancels this screen's playback and clears PhoneticManager's queue, then releases the
        // helper if init created it.
        PhoneticManager.getInstance().cancel(playCode);
        PhoneticManager.getInstance().clear();
        if (mediaPlayHelper != null) {
            mediaPlayHelper.release();
        }
    }

    /**
     * Null events and photo updates are ignored; any other update type refreshes the header from
     * UserSession.
     */
    public void onEventMainThread(UserEvent event) {
        if (event == null || event.getUpdateType() == UserUpdateType.photos.value) {

        } else {
            updateUserInfoViews();
        }
    }

    @Override
    public View getPhoneticChildViews(MUrl eurl) {
        // The same voice layout is returned for every URL, since this screen has one clip.
        return voiceLayout;
    }

    @Override
    public BaseActivity getItemActivity() {
        return this;
    }

}
