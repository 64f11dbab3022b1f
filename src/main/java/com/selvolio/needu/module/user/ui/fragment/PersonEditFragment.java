/*
 * Shows the signed-in user's profile for editing and saves the changes back to the server.
 * onCreateView inflates the layout once, initViews looks up and wires the views, and initData
 * requests the profile. When the profile arrives, refreshViews fills every section from the parsed
 * WEUserInfo, which then acts as the shared draft that click handlers, picker dialogs and
 * onActivityResult write into. Saving checks avatar, nickname and area before posting the draft,
 * and on success replaces the cached session user and its database row. Avatar and album photos go
 * through a pick, an optional crop and a cloud upload, then a server call that records the URL.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.util.HtmlUtils;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.qiniu.MainThreadUploadListener;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.helper.PhotoRuleFilter;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.bbs.model.UserGameInfo;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.PhotoImage;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.widget.AddHorizPhotosContainer;
import com.selvolio.needu.module.common.widget.ChangeAddressDialog;
import com.selvolio.needu.module.common.widget.ChangeBirthDialog;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.lover.constant.RankValueType;
import com.selvolio.needu.module.lover.model.VGift;
import com.selvolio.needu.module.lover.ui.gift.MyVgifts;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.enums.UserCategory;
import com.selvolio.needu.module.user.enums.UserUpdateType;
import com.selvolio.needu.module.user.model.Badge;
import com.selvolio.needu.module.user.model.UserEvent;
import com.selvolio.needu.module.user.ui.MyBadge;
import com.selvolio.needu.module.user.ui.MyFollowActivity;
import com.selvolio.needu.module.user.ui.PersonHobby;
import com.selvolio.needu.module.user.ui.PersonVocation;

import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Acts as the one click listener for its own views and for the photo strip's plus tile, so onClick
 * dispatches on the view id.
 */
@Deprecated
public class PersonEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The birth date fields seed the birthday dialog. They start at a default date and are
     * replaced by refreshViews when a stored birthday parses, or by the dialog's own result.
     */
    private int birthYear = 1995;
    private int birthMonth = 1;
    private int birthDay = 1;
    /**
     * Province and city preselected in the address dialog. refreshViews overwrites them only when
     * the profile has both, and the dialog's listener updates them on each pick.
     */
    private String province = "广东";
    private String city = "深圳";
    private ScrollView scrollView;
    private EditText usernameEdit, moodEdit;
    private LinearLayout badgeContainer, gameContainer, vgiftContainer;
    private RadioGroup sexGroup, classifyGroup;
    private TextView sexText, treasureText, charmText;
    private TextView phoneText, industryTitle, industryText, areaText, hobbyText, birthText, userIdText, fansText, followerText;
    private ImageView headImage, editImage;
    private View extraAttrLayout, treasureLayout, charmLayout;
    private View badgeLayout, gameLayout, fansLayout, followerLayout, vgiftLayout;
    private AddHorizPhotosContainer photosContainer;
    private View industryLayout, birthLayout, areaLayout, hobbyLayout, moodLayout, phoneLayout;
    /**
     * Profile loaded from the server and edited in place by the handlers. It is null until the
     * detail request succeeds, and most handlers return early while it is null.
     */
    private WEUserInfo userInfo;
    private ChangePortraitDialog portraitDialog;
    private Button saveButton;
    private ChangeAddressDialog addressDialog;
    private ChangeBirthDialog birthDialog;
    private RadioButton workRadio, studentRadio;
    private ViewGroup dataLayout;
    private String draftText;
    private Intent cropIntent;
    /**
     * Either "portrait" or "photo". It is set when the avatar or the plus tile is tapped, and
     * onActivityResult reads it to choose between cropping for the avatar and uploading straight
     * into the album.
     */
    private String uploadTarget = "portrait";

    /**
     * Returns null instead of throwing when the layout has not been inflated yet.
     */
    private View findChildView(int id) {
        return contentView != null ? contentView.findViewById(id) : null;
    }

    /**
     * Inflates and initializes only on the first call, so views and loaded data survive when the
     * fragment's view is recreated. Later calls return the same cached contentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_persondata_edit, container, false);
            setUmPageInfo(PersonEditFragment.this.getClass().getName());
            initViews();
            initData();
        }
        // A View can have only one parent, so the cached view is detached from the container it
        // was last added to before it is handed back. Without this, adding it again throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * Looks up every view once and sets up the parts that don't depend on data. The listeners that
     * read the profile are attached later in bindListeners.
     */
    private void initViews() {
        dataLayout = (ViewGroup) findChildView(R.id.persondata_Layout);
        saveButton = (Button) findChildView(R.id.btn_save);
        saveButton.setOnClickListener(this);
        headImage = (ImageView) findChildView(R.id.persondata_headimg);
        headImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        CommonUtils.setViewAspectSevenTenths(mActivity, headImage);
        extraAttrLayout = findChildView(R.id.layout_extra_attr);
        treasureText = (TextView) findChildView(R.id.text_treasure);
        charmText = (TextView) findChildView(R.id.text_charm);
        treasureLayout = findChildView(R.id.treasure_layout);
        charmLayout = findChildView(R.id.charm_layout);

        vgiftLayout = findChildView(R.id.persondata_vgift);
        vgiftContainer = (LinearLayout) findChildView(R.id.persondata_vgift_layout);

        // The photo strip reports taps on its plus tile to this fragment's onClick under the id
        // image_plus. addPlus puts that tile in before any photos arrive.
        photosContainer = new AddHorizPhotosContainer(null, this, (HorizontalScrollView) findChildView(R.id.photos_layout), true);
        photosContainer.setAddImageListener(this);
        photosContainer.addPlus();

        editImage = (ImageView) findChildView(R.id.persondata_edit_img);
        usernameEdit = (EditText) findChildView(R.id.persondata_username);
        // Gender is shown read-only: the radio group is hidden and the text label is used instead.
        sexGroup = (RadioGroup) findChildView(R.id.persondata_radioGroup_sex);
        sexGroup.setVisibility(View.GONE);
        sexText = (TextView) findChildView(R.id.persondata_show_sex);
        sexText.setVisibility(View.VISIBLE);

        classifyGroup = (RadioGroup) findChildView(R.id.persondata_radioGroup_classify);
        workRadio = (RadioButton) findChildView(R.id.radio_work);
        studentRadio = (RadioButton) findChildView(R.id.radio_student);
        industryLayout = findChildView(R.id.persondata_industry);
        industryText = (TextView) findChildView(R.id.persondata_industry_txt);
        industryTitle = (TextView) findChildView(R.id.persondata_industry_title);

        birthLayout = findChildView(R.id.persondata_birth);
        ViewUtils.setVisibleByAge(birthLayout);
        birthText = (TextView) findChildView(R.id.persondata_birth_txt);

        areaLayout = findChildView(R.id.persondata_area);
        areaText = (TextView) findChildView(R.id.persondata_area_txt);

        hobbyLayout = findChildView(R.id.persondata_hobby);
        hobbyText = (TextView) findChildView(R.id.persondata_hobby_txt);

        moodLayout = findChildView(R.id.persondata_mood);
        moodEdit = (EditText) findChildView(R.id.persondata_mood_txt);

        gameLayout = findChildView(R.id.persondata_game);
        gameContainer = (LinearLayout) findChildView(R.id.persondata_game_layout);

        userIdText = (TextView) findChildView(R.id.persondata_id_txt);
        // One portrait dialog is shared by avatar picks and album-photo picks. onClick sets its
        // mode before each show.
        portraitDialog = new ChangePortraitDialog(null, this);
        portraitDialog.setRuleFilter(new PhotoRuleFilter());

        phoneLayout = findChildView(R.id.persondata_phone);
        phoneText = (TextView) findChildView(R.id.persondata_phone_txt);

        badgeLayout = findChildView(R.id.persondata_badge);
        badgeContainer = (LinearLayout) findChildView(R.id.persondata_badge_layout);

        scrollView = (ScrollView) findChildView(R.id.person_scrollview);
        // Dragging the scroll view hides the keyboard and the nickname caret. Returning false
        // leaves the event to the ScrollView, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    CommonUtils.hideKeyboardInActivity(mActivity);
                    usernameEdit.setCursorVisible(false);
                }
                return false;
            }
        });

        fansLayout = findChildView(R.id.persondata_fans);
        fansText = (TextView) findChildView(R.id.persondata_fans_txt);
        followerLayout = findChildView(R.id.persondata_follower);
        followerText = (TextView) findChildView(R.id.persondata_follower_txt);

        fansLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
    }

    public ViewGroup getDataLayout() {
        return dataLayout;
    }

    /**
     * Starts the profile request for the signed-in uid, then binds listeners. Because the request
     * is asynchronous, the listeners are in place before refreshViews runs.
     */
    private void initData() {
        requestUserInfo(UserSession.userUid);
        bindListeners();
    }

    /**
     * Fetches the detail profile, version 2.0 of the call, for the given uid. On success the data
     * object becomes userInfo and the screen is redrawn. On failure the server message is shown
     * and userInfo stays null.
     */
    private void requestUserInfo(int targetUid) {
        RequestParams params = new RequestParams();
        params.setPath("userinfo.get.detail");
        params.putParam("uid", String.valueOf(targetUid)).putParam("v", "2.0");
        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object dataContainer) throws Exception {
                JSONObject data = response.getJSONObject("data");
                userInfo = JSONObject.toJavaObject(data, WEUserInfo.class);
                refreshViews();
            }

            @Override
            public void onFail(JSONObject errorMsg, int code, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        };

        // The handler shows a loading indicator and is tied to this fragment through
        // useDependContext.
        RequestManager.getInstance().send(params, handler.useLoading(true).useDependContext(true, this));
    }

    /**
     * Any value other than male or female hides the label with INVISIBLE, which keeps its space in
     * the row, unlike GONE.
     */
    private void updateSexView() {
        if (userInfo.getSex() == Gender.male.value) {
            sexText.setText(Gender.male.label);
        } else if (userInfo.getSex() == Gender.female.value) {
            sexText.setText(Gender.female.label);
        } else {
            sexText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the job name for workers and the school name for students, and picks the title string
     * to match. An empty category only resets the title and leaves both radios as they are. A
     * non-empty value matching neither leaves everything unchanged except the cleared background.
     */
    private void updateIndustryView(String userCategory) {
        if (!TextUtils.isEmpty(userCategory)) {
            industryText.setBackgroundDrawable(null);
            // The radio is checked before the text is written. Checking it can fire the
            // classifyGroup listener, which clears a non-empty industryText along with the job id
            // and name, so writing the loaded value afterwards keeps it on screen.
            if (userCategory.equals(UserCategory.worker.value)) {
                workRadio.setChecked(true);
                industryTitle.setText(R.string.industry_ind);
                if (userInfo.getJob_name() != null && !TextUtils.isEmpty(userInfo.getJob_name())) {
                    industryText.setText(userInfo.getJob_name());
                } else {
                    industryText.setText("");
                }
            } else if (userCategory.equals(UserCategory.student.value)) {
                studentRadio.setChecked(true);
                industryTitle.setText(R.string.industry_sch);
                if (userInfo.getSchool_name() != null && !TextUtils.isEmpty(userInfo.getSchool_name())) {
                    industryText.setText(userInfo.getSchool_name());
                } else {
                    industryText.setText("");
                }
            }
        } else {
            industryTitle.setText(R.string.industry_ind);
        }
    }

    /**
     * Attaches listeners for the editable rows. Each routes to onClick except the category group,
     * which updates the draft directly.
     */
    private void bindListeners() {
        headImage.setOnClickListener(this);
        editImage.setOnClickListener(this);
        usernameEdit.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        hobbyLayout.setOnClickListener(this);
        findChildView(R.id.persondata_edit_ly).setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        gameLayout.setOnClickListener(this);
        // Switching between worker and student stores the new category. If a job or school was
        // shown, it also clears the text, puts the arrow drawable back, and resets the job id to 0
        // and the job name to empty, so the earlier job pick is dropped.
        classifyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores changes made before the profile has loaded.
                if (userInfo == null) {
                    return;
                }
                if (checkedId == workRadio.getId()) {
                    industryTitle.setText(R.string.industry_ind);
                    userInfo.setCategory(UserCategory.worker.value);
                } else if (checkedId == studentRadio.getId()) {
                    industryTitle.setText(R.string.industry_sch);
                    userInfo.setCategory(UserCategory.student.value);
                }
                if (!TextUtils.isEmpty(industryText.getText())) {
                    industryText.setText(null);
                    industryText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rec_icon_right));
                    userInfo.setJob_id(0);
                    userInfo.setJob_name("");
                }
            }
        });
        findChildView(R.id.persondata_Layout).setOnClickListener(this);
        moodLayout.setOnClickListener(this);

    }

    /**
     * Copies each field of userInfo into the views and does nothing while userInfo is null.
     * Sections are filled independently, so a missing field only blanks its own row.
     */
    protected void refreshViews() {
        if (userInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(userInfo.getHeadimgurl())) {
            ImageLoader.displayImage(headImage, userInfo.getHeadimgurl());
        } else {
            headImage.setImageResource(R.drawable.default_srcnull);
        }

        // With a nickname, the pencil image is hidden and the editable field is shown. With none,
        // the field is only cleared and the layout's initial visibility is kept.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            editImage.setVisibility(View.GONE);
            usernameEdit.setVisibility(View.VISIBLE);
            usernameEdit.setText(userInfo.getNickname());
        } else {
            usernameEdit.setText("");
        }
        updateSexView();

        // The area row needs both province and city; otherwise it is blanked and the dialog keeps
        // its defaults. With both, for example province A and city B, the text becomes "A B" and
        // the dialog's preselection follows.
        if (TextUtils.isEmpty(userInfo.getProvince()) || TextUtils.isEmpty(userInfo.getCity())) {
            areaText.setText("");
        } else {
            areaText.setBackgroundDrawable(null);
            StringBuffer cr = new StringBuffer();
            cr.append(userInfo.getProvince()).append(" ").append(userInfo.getCity());
            province = userInfo.getProvince();
            city = userInfo.getCity();
            areaText.setText(cr);
        }

        updateIndustryView(userInfo.getCategory());

        // The birthday must be year, month and day separated by hyphens. For example, "1995-03-07"
        // splits into 1995, 3 and 7, which seed the dialog and the zodiac lookup, and the row
        // shows the age text, a space, then the sign. Other formats make the parsing throw.
        if (userInfo.getBirthday() == null || TextUtils.isEmpty(userInfo.getBirthday())) {
            birthText.setText("");
        } else {
            birthText.setBackgroundDrawable(null);
            String text1 = CommonUtils.getAgeFromBirthday(userInfo.getBirthday());
            String[] sigleText = userInfo.getBirthday().split("-");
            birthYear = Integer.parseInt(sigleText[0]);
            birthMonth = Integer.parseInt(sigleText[1]);
            birthDay = Integer.parseInt(sigleText[2]);
            String text2 = CommonUtils.getZodiacSign(birthMonth, birthDay);
            birthText.setText(text1 + " " + text2);
        }

        if (TextUtils.isEmpty(userInfo.getUserId())) {
            userIdText.setText("");
        } else {
            userIdText.setText(userInfo.getUserId());
        }

        // Album photos are appended to the strip, which already holds the plus tile from
        // initViews.
        photosContainer.addImages(CommonUtils.toPhotoImages(userInfo.getPhotos()));
        photosContainer.scrollView.setVisibility(View.VISIBLE);

        // The hobby arrow drawable is removed only when at least one hobby name is present.
        String hobbText = CommonUtils.joinHobbyNames(userInfo.getHobbies());
        if (TextUtils.isEmpty(hobbText)) {
            hobbyText.setText("");
        } else {
            hobbyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            hobbyText.setText(hobbText);
        }
        // A null mood leaves the field empty.
        moodEdit.setText(userInfo.getMood());

        // Warns on each edit that leaves the signature at 50 or more characters. The watcher
        // itself doesn't cut the text.
        moodEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (moodEdit.length() >= 50) {
                    CommonUtils.showToast("亲，个性签名最多只能输入50个字~");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 特殊属性
        if (userInfo.getTreasure() > 0 || userInfo.getCharm() > 0 || userInfo.getGrade() > 0) {
            // The extra section appears when treasure, charm or grade is positive, but only
            // treasure and charm have rows here. For example, treasure 0 and charm 5 shows the
            // section with just the charm row.
            extraAttrLayout.setVisibility(View.VISIBLE);

            treasureLayout.setVisibility((userInfo.getTreasure() > 0) ? View.VISIBLE : View.GONE);
            treasureText.setText(String.valueOf(userInfo.getTreasure()));

            charmLayout.setVisibility((userInfo.getCharm() > 0) ? View.VISIBLE : View.GONE);
            charmText.setText(String.valueOf(userInfo.getCharm()));
        } else {
            extraAttrLayout.setVisibility(View.GONE);
        }

        // Shows up to four gift icons, right-aligned in a container 100dp narrower than the
        // screen. Each square tile is a quarter of that width, capped at 56dp. On a 1080px screen
        // at density 3: 1080 - 300 = 780, then 780 / 4 = 195, which is capped to 168px.
        if (userInfo.getGifts() != null) {
            vgiftLayout.setVisibility(View.VISIBLE);
            // Old icons are removed first, so repeated refreshes don't stack tiles.
            vgiftContainer.removeAllViews();
            int screenWidth = AppInitializer.getInstance().screenWidth;
            int layoutWidth = screenWidth - CommonUtils.dpToPx(mActivity, 100.0F);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(layoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.END;
            flp.rightMargin = CommonUtils.dpToPx(mActivity, 10);
            vgiftContainer.setLayoutParams(flp);
            int maxWidth = CommonUtils.dpToPx(mActivity, 56);
            int viewWidth = layoutWidth / 4;
            viewWidth = viewWidth > maxWidth ? maxWidth : viewWidth;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(viewWidth, viewWidth);
            // Stops at four items or at the end of the list, whichever comes first. An empty list
            // leaves the section visible but blank.
            for (int i = 0; i < userInfo.getGifts().size() && i < 4; i++) {
                VGift gift = userInfo.getGifts().get(i);
                ImageView image = new ImageView(mActivity);
                image.setLayoutParams(llp);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImage(image, gift.getVg_img_url());
                vgiftContainer.addView(image);
            }
            vgiftLayout.setOnClickListener(this);
        } else {
            vgiftLayout.setVisibility(View.GONE);
        }

        // Badges use the same container width, tile cap and four-item limit as gifts.
        if (userInfo.getBadges() != null) {
            badgeLayout.setVisibility(View.VISIBLE);
            badgeContainer.removeAllViews();
            int screenWidth = AppInitializer.getInstance().screenWidth;
            int layoutWidth = screenWidth - CommonUtils.dpToPx(mActivity, 100.0F);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(layoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.END;
            flp.rightMargin = CommonUtils.dpToPx(mActivity, 10);
            badgeContainer.setLayoutParams(flp);
            int maxWidth = CommonUtils.dpToPx(mActivity, 56);
            int viewWidth = layoutWidth / 4;
            viewWidth = viewWidth > maxWidth ? maxWidth : viewWidth;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(viewWidth, viewWidth);
            for (int i = 0; i < userInfo.getBadges().size() && i < 4; i++) {
                Badge badge = userInfo.getBadges().get(i);
                ImageView image = new ImageView(mActivity);
                image.setLayoutParams(llp);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.displayImage(image, badge.getImg_url());
                badgeContainer.addView(image);
            }
            badgeLayout.setOnClickListener(this);
        } else {
            badgeLayout.setVisibility(View.GONE);
        }

        // The game row is always visible so it stays tappable. Cards are only drawn when the list
        // is present.
        gameLayout.setVisibility(View.VISIBLE);
        if (userInfo.getGamecards() != null) {
            List<UserGameInfo> games = userInfo.getGamecards();
            showGameCards(games);
        }
        fansText.setText(String.valueOf(userInfo.getFans_cnt()));
        followerText.setText(String.valueOf(userInfo.getFollow_cnt()));
    }


    /** 显示游戏卡片 */
    private void showGameCards(final List<UserGameInfo> cards) {
        // Returns before clearing, so an empty or null list leaves any previous card icons in
        // place.
        if (cards == null || cards.isEmpty()) {
            return;
        }
        gameContainer.removeAllViews();
        int screenWidth = AppInitializer.getInstance().screenWidth;
        int layoutWidth = screenWidth - CommonUtils.dpToPx(mActivity, 100.0F);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(layoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.END;
        flp.rightMargin = CommonUtils.dpToPx(mActivity, 10);
        gameContainer.setLayoutParams(flp);
        int maxWidth = CommonUtils.dpToPx(mActivity, 56);
        int viewWidth = layoutWidth / 4;
        // Unlike gifts and badges, card icons get 10dp of padding on every side inside the same
        // capped square, so the drawn icon is 20dp smaller than its tile.
        int padding = CommonUtils.dpToPx(mActivity, 10);
        viewWidth = viewWidth > maxWidth ? maxWidth : viewWidth;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(viewWidth, viewWidth);
        for (int i = 0; i < cards.size() && i < 4; i++) {
            UserGameInfo card = cards.get(i);
            ImageView image = new ImageView(mActivity);
            image.setLayoutParams(llp);
            image.setPadding(padding, padding, padding, padding);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.displayImage(image, card.getGame_icon_url());
            gameContainer.addView(image);
        }

    }

    /**
     * Validates and posts the draft. Only nickname and mood are read back from edit fields. Area,
     * category, job, school, birthday and hobbies were written into userInfo by their pickers, and
     * their text views serve only as emptiness checks.
     */
    protected void saveUserInfo() {
        if (userInfo == null) {
            return;
        }
        // The nickname is trimmed, stripped of HTML and written back, so the field shows exactly
        // what will be sent.
        String nickname = HtmlUtils.stripHtml(usernameEdit.getText().toString().trim());
        usernameEdit.setText(nickname);
        String areaStr = areaText.getText().toString().trim();
        String birthdayStr = birthText.getText().toString().trim();
        String jobname = industryText.getText().toString();
        String moodStr = moodEdit.getText().toString();

        // Checks run in the order avatar, nickname, area. The first failure shows a toast and
        // nothing is sent.
        if (TextUtils.isEmpty(userInfo.getHeadimgurl())) {
            CommonUtils.showToast("头像必传哦");
            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            CommonUtils.showToast("昵称必填哦");
            return;
        }

        if (TextUtils.isEmpty(areaStr)) {
            CommonUtils.showToast("地区必填哦");
            return;
        }

        userInfo.setNickname(nickname);
        userInfo.setMood(moodStr);

        RequestParams params = new RequestParams();
        params.setPath("userinfo.update.info");
        params.addSignKey("mood").addSignKey("hobbies");
        // A null country, null hobbies and an empty category are sent as empty strings. Hobbies go
        // as the id string from hobbiesToIds.
        params.putParam("uid", "" + userInfo.getUid()).putParam("nickname", nickname).putParam("province", userInfo.getProvince()).putParam("city", userInfo.getCity())
              .putParam("category", TextUtils.isEmpty(userInfo.getCategory()) ? "" : userInfo.getCategory()).putParam("sex", "" + userInfo.getSex()).putParam("country", (userInfo.getCountry() == null)
              ? "" : userInfo.getCountry()).putParam("hobbies", (userInfo.getHobbies() == null) ? "" : userInfo.hobbiesToIds()).putParam("mood", moodStr);

        // The birthday text only decides whether the field is sent. The value itself comes from
        // userInfo, in year-month-day form.
        if (!TextUtils.isEmpty(birthdayStr)) {
            params.putParam("birthday", userInfo.getBirthday());
        }

        // Only the field for the current category is sent: a worker's job id (empty when 0) or a
        // student's school name. Other categories send neither.
        if (TextUtils.equals(UserCategory.worker.value, userInfo.getCategory())) {
            params.putParam("job_id", userInfo.getJob_id() == 0 ? "" : userInfo.getJob_id() + "");
        } else if (TextUtils.equals(UserCategory.student.value, userInfo.getCategory())) {
            params.putParam("school_name", TextUtils.isEmpty(userInfo.getSchool_name()) ? "" : userInfo.getSchool_name());
        }

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object dataContainer) throws Exception {
                // The saved draft becomes the session user and its database row. The chosen area
                // is stored under the bbs keys, open pages are refreshed, and a userinfo event is
                // posted for subscribers.
                syncUserCache(3);
                MmkvUtils.putString3("pref_bbs_province", userInfo.getProvince());
                MmkvUtils.putString3("pref_bbs_city", userInfo.getCity());

                PageStack.refreshActivity(mActivity);
                EventBus.getDefault().post(new UserEvent(UserUpdateType.userinfo.value));
                CommonUtils.showToast("保存成功");
            }

            @Override
            public void onFail(JSONObject errorMsg, int code, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        };
        RequestManager.getInstance().send(params, handler.useLoading(true).useDependContext(true, this));
    }

    /**
     * Copies edits into the cached session user and writes it through the chat database DAO. Type
     * 1 copies the avatar URL into both the image and icon fields, 2 copies the photo list, and 3
     * replaces the whole user; any other value does nothing. Database errors propagate to the
     * caller.
     */
    private void syncUserCache(int type) throws Exception {
        if (1 == type) {// 同步头像
            UserSession.currentUser.setHeadimgurl(userInfo.getHeadimgurl());
            UserSession.currentUser.setHeadImgIconUrl(userInfo.getHeadimgurl());
            // 存入数据库
            ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);

        } else if (2 == type) {// 同步相册
            UserSession.currentUser.setPhotos(userInfo.getPhotos());
            // 存入数据库
            ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);

        } else if (3 == type) {
            // The local row id is carried over from the current session user before the swap, so
            // createOrUpdate matches the existing row by id.
            int id = UserSession.currentUser.getId();
            userInfo.setId(id);
            UserSession.currentUser = userInfo;
            ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);

        }
    }

    /**
     * Every tap is refused with a toast until the profile has loaded, since most branches read or
     * write userInfo.
     */
    @Override
    public void onClick(View v) {
        if (userInfo == null) {
            CommonUtils.showToast("数据失效，请重新进入页面");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_save:
                CommonUtils.hideKeyboardInActivity(mActivity);
                saveUserInfo();
                break;
            case R.id.persondata_headimg:
                // Marks the next picked image for cropping and upload as the avatar.
                uploadTarget = "portrait";
                portraitDialog.setFromType("headImage");
                portraitDialog.show();
                break;
            case R.id.persondata_edit_img:
                focusNicknameEdit();
                break;
            case R.id.persondata_username:
                focusNicknameEdit();
                break;
            case R.id.persondata_edit_ly:
                focusNicknameEdit();
                break;
            case R.id.persondata_area:
                // The dialog and its listener are created once and reused. A pick sets the
                // country, stores province and city in both the fields and the draft, and shows
                // them as "province city".
                if (addressDialog == null) {
                    addressDialog = new ChangeAddressDialog(mActivity);
                    addressDialog.setAddressListener(new ChangeAddressDialog.OnAddressCListener() {
                        @Override
                        public void onClick(String province, String city) {
                            PersonEditFragment.this.province = province;
                            PersonEditFragment.this.city = city;
                            areaText.setBackgroundDrawable(null);
                            userInfo.setCountry("中国");
                            userInfo.setProvince(province);
                            userInfo.setCity(city);
                            StringBuffer cr = new StringBuffer();
                            cr.append(province).append(" ").append(city);
                            areaText.setText(cr.toString());
                        }
                    });
                }
                // Preselects the last known area each time the dialog is shown.
                addressDialog.setAddress(province, city);
                addressDialog.show();
                break;
            case R.id.persondata_birth:
                // Created once. A pick pads month and day to two digits so the draft always holds
                // year-month-day: 1995, 3, 7 becomes "1995-03-07". The age and sign are then shown
                // from that string.
                if (birthDialog == null) {
                    birthDialog = new ChangeBirthDialog(mActivity, -18);
                    birthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                        @Override
                        public void onClick(String year, String month, String day) {
                            birthText.setBackgroundDrawable(null);
                            birthYear = Integer.parseInt(year);
                            birthMonth = Integer.parseInt(month);
                            birthDay = Integer.parseInt(day);

                            StringBuffer sb = new StringBuffer().append(year).append("-").append(month.length() == 1 ? ("0" + month) : month).append("-").append(day.length() == 1 ? ("0" + day) : day);

                            userInfo.setBirthday(sb.toString());

                            String ageText = CommonUtils.getAgeFromBirthday(sb.toString());
                            String starText = CommonUtils.getZodiacSign(birthMonth, birthDay);
                            birthText.setText(ageText + " " + starText);
                        }
                    });
                }
                // Reopens on the date last loaded or picked.
                birthDialog.setDate(birthYear, birthMonth, birthDay);
                birthDialog.show();
                break;
            case R.id.persondata_industry:
                String userCategory = null;
                // The type extra follows the checked radio. With neither checked, the vocation
                // screen is not opened.
                if (workRadio.isChecked()) {
                    userCategory = "wroker";
                } else if (studentRadio.isChecked()) {
                    userCategory = "student";
                }
                if (!TextUtils.isEmpty(userCategory)) {
                    Intent intent = new Intent(mActivity, PersonVocation.class);
                    intent.putExtra("type", userCategory);
                    startActivityForResult(intent, PersonVocation.REQUEST_CODE_VOCATION);
                } else {
                    CommonUtils.showToast("请先选择族群");
                }
                break;
            case R.id.image_plus:
                // Album-photo mode: the dialog has no from-type, GIFs are refused, and the result
                // is uploaded without cropping.
                uploadTarget = "photo";
                portraitDialog.setFromType(null);
                portraitDialog.setDenyImageType(".gif");// 限制不能上传Gif
                portraitDialog.show();
                break;
            case R.id.persondata_hobby:
                Intent intent1 = new Intent(mActivity, PersonHobby.class);
                // The current hobby ids go in as the preselection. The result comes back under
                // request code 6003.
                intent1.putExtra("tags", (userInfo == null) ? "" : userInfo.hobbiesToIds());
                startActivityForResult(intent1, 6003);
                break;
            case R.id.persondata_phone:
                // With a number already shown, the row is disabled and nothing opens. Otherwise
                // the bound number is fetched first.
                if (!phoneText.getText().toString().equals("")) {
                    phoneLayout.setEnabled(false);
                    return;
                }
                requestBoundPhone();
                break;
            case R.id.persondata_badge:
                Intent intentBadge = new Intent(mActivity, MyBadge.class);
                startActivity(intentBadge);
                break;
            case R.id.treasure_layout:
                BaseActivity.intentHelper(mActivity, RankValueType.treasure.code);
                break;
            case R.id.charm_layout:
                BaseActivity.intentHelper(mActivity, RankValueType.treasure.code);
                break;
            // Follow type 0 opens the fans list and 1 opens the follow list, both for the
            // signed-in uid.
            case R.id.persondata_fans: {
                Intent intent3 = new Intent(getActivity(), MyFollowActivity.class);
                intent3.putExtra("INTENT_FOLLOW_TYPE", 0);
                intent3.putExtra("INTENT_UID", UserSession.getUidString());
                startActivity(intent3);
            }
            break;
            case R.id.persondata_follower: {
                Intent intent2 = new Intent(getActivity(), MyFollowActivity.class);
                intent2.putExtra("INTENT_FOLLOW_TYPE", 1);
                intent2.putExtra("INTENT_UID", UserSession.getUidString());
                startActivity(intent2);
            }
            break;
            case R.id.persondata_vgift: {
                Intent intent5 = new Intent(mActivity, MyVgifts.class);
                intent5.putExtra("friendUid", UserSession.userUid);
                startActivity(intent5);
            }
            break;
            case R.id.persondata_game:
            case R.id.persondata_mood:
                focusMoodEdit();
                break;
            // A tap on the background hides the keyboard and the nickname caret.
            case R.id.persondata_Layout:
                CommonUtils.hideKeyboardInActivity(mActivity);
                usernameEdit.setCursorVisible(false);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the nickname field, makes it focusable, moves the caret after the last character and
     * opens the keyboard. The pencil, the field and its row all use it.
     */
    private void focusNicknameEdit() {
        editImage.setVisibility(View.GONE);
        usernameEdit.setVisibility(View.VISIBLE);
        usernameEdit.setCursorVisible(true);
        usernameEdit.setFocusableInTouchMode(true);
        usernameEdit.requestFocus();
        Editable ea = usernameEdit.getText();
        if (ea.length() > 0) {
            Selection.setSelection(ea, ea.length());
        }
        CommonUtils.showKeyboard(mActivity);
    }

    /**
     * Same steps as for the nickname, applied to the signature field.
     */
    private void focusMoodEdit() {
        moodEdit.setVisibility(View.VISIBLE);
        moodEdit.setCursorVisible(true);
        moodEdit.setFocusableInTouchMode(true);
        moodEdit.requestFocus();
        Editable ea = moodEdit.getText();
        if (ea.length() > 0) {
            Selection.setSelection(ea, ea.length());
        }
        CommonUtils.showKeyboard(mActivity);
    }

    private void openPhoneActivity(String phone) {
        startActivity(CommonUtils.buildBindPhoneIntent(mActivity, phone));
    }

    /**
     * Fetches the bound phone number and opens the binding screen in both outcomes. On success it
     * passes the number, or an empty string when the response lacks one; on failure it passes null
     * after a toast.
     */
    private void requestBoundPhone() {
        RequestParams params = new RequestParams();
        params.setPath("userinfo.bindphone.get");
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object dataContainer) throws Exception {
                String phone = "";
                if (response.containsKey("phone")) {
                    phone = response.getString("phone");
                }
                openPhoneActivity(phone);
            }

            @Override
            public void onFail(JSONObject errorMsg, int code, String message) throws Exception {
                CommonUtils.showToast(message);
                openPhoneActivity(null);
            }
        };
        RequestManager.getInstance().send(params, handler.useLoading(true).useDependContext(true, this));
    }

    /**
     * Handles results from the picker, cropper, vocation, hobby and photo-deletion screens. Any
     * result other than RESULT_OK, such as a cancel, is dropped, so data is only read when the
     * screen reported success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ChangePortraitDialog.REQUEST_CAMERA: {
                // The camera wrote to the dialog's photo file. Album photos are compressed and
                // uploaded directly, while the avatar first goes to the cropper and comes back as
                // REQUEST_CROP.
                String photoSavedPath = portraitDialog.getPhotoFile().getAbsolutePath();
                portraitDialog.dismiss();
                if (TextUtils.equals(uploadTarget, "photo")) {
                    mActivity.showLoadingDialog();
                    uploadImages(ImageUtil.compressImages(new String[]{photoSavedPath}, "pics", ".gif"), false);
                } else if (TextUtils.equals(uploadTarget, "portrait")) {
                    cropIntent = new Intent(mActivity, Cropper.class);
                    cropIntent.putExtra("image", photoSavedPath);
                    startActivityForResult(cropIntent, Cropper.REQUEST_CROP);
                }
                break;
            }
            case ChangePortraitDialog.REQUEST_ALBUM: {
                // The album screen returns its selection through TempDataStore rather than the
                // intent. Only the first image is used.
                LinkedList<AlbumListActivity.AlbumImage> photos = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                if (photos != null && !photos.isEmpty()) {
                    String photoSavedPath = photos.get(0).path;
                    portraitDialog.dismiss();
                    if (TextUtils.equals(uploadTarget, "photo")) {
                        mActivity.showLoadingDialog();
                        uploadImages(ImageUtil.compressImages(new String[]{photoSavedPath}, "pics", ".gif"), false);
                    } else if (TextUtils.equals(uploadTarget, "portrait")) {
                        cropIntent = new Intent(mActivity, Cropper.class);
                        cropIntent.putExtra("image", photoSavedPath);
                        startActivityForResult(cropIntent, Cropper.REQUEST_CROP);
                    }
                } else {
                    CommonUtils.showToast("未读取到图片！");
                }
                break;
            }
            case Cropper.REQUEST_CROP: {
                // The cropped file is uploaded as the avatar without further compression.
                String croppedPhoto = data.getStringExtra("crop_image");
                mActivity.showLoadingDialog();
                uploadImages(new String[]{croppedPhoto}, true);
                break;
            }
            case PersonVocation.REQUEST_CODE_VOCATION: {
                String jobName = data.getStringExtra("itemName");
                int jobId = data.getIntExtra("itemNameId", 0);
                String classname = data.getStringExtra("schoolitemName");
                // A job name wins over a school name. Accepting either clears the other, so the
                // draft holds one affiliation.
                if (!TextUtils.isEmpty(jobName)) {
                    industryText.setBackgroundDrawable(null);
                    industryText.setText(jobName);
                    userInfo.setJob_name(jobName);
                    userInfo.setJob_id(jobId);
                    userInfo.setSchool_name("");
                } else if (!TextUtils.isEmpty(classname)) {
                    industryText.setBackgroundDrawable(null);
                    industryText.setText(classname);
                    userInfo.setSchool_name(classname);
                    userInfo.setJob_name("");
                    userInfo.setJob_id(0);
                }
                break;
            }
            case 6003: {
                // setHobbyText fills the hobby row from the ids and returns the list stored in the
                // draft. With no ids, the arrow is restored and whatever setHobbyText returns for
                // an empty string is stored.
                String hobbysId = data.getStringExtra("tags");
                if (!TextUtils.isEmpty(hobbysId)) {
                    hobbyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    userInfo.setHobbies(CommonUtils.setHobbyText(hobbyText, hobbysId));
                } else {
                    hobbyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rec_icon_right, 0);
                    userInfo.setHobbies(CommonUtils.setHobbyText(hobbyText, ""));
                }
                break;
            }
            case 6005:
                // Removes a deleted photo, identified by image_id, from both the strip and the
                // draft, then mirrors the photo list into the cache. A cache failure is ignored,
                // so the on-screen removal still stands.
                int imgid = data.getIntExtra("image_id", 0);
                if (imgid != 0 && userInfo != null) {
                    photosContainer.removeImageByImgId(imgid);
                    userInfo.deletePhoto(imgid);
                    try {
                        syncUserCache(2);
                    } catch (Exception e) {

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the files via QiNiuManager, using a token from the named path; callbacks arrive on
     * the main thread. Only the first returned URL is used: for the avatar it goes to
     * updateHeadImage, otherwise to addPhotoByUrl.
     */
    private void uploadImages(String[] iuris, final boolean isHeadImage) {
        final String url = "system.get.qiniu.upload.token";
        QiNiuManager.getInstance().upload(iuris, new MainThreadUploadListener() {

            @Override
            public void uiThreadSuccess(QiNiuResponse response) {
                // The activity may have closed during the upload. In that case the result is
                // dropped before any view is touched.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                mActivity.hideLoadingDialog();
                if (isHeadImage) {
                    updateHeadImage(response.getSrcUrls()[0]);
                } else {
                    addPhotoByUrl(response.getSrcUrls()[0]);
                }
            }

            @Override
            public void uiThreadFailure(int code, String msg) {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                mActivity.hideLoadingDialog();

                CommonUtils.showToastRes(R.string.upload_files_failed);

                // Failures are reported to analytics with the error code and message, under the
                // edit prefix.
                String reason = "code=" + code;
                AnalyticsUtil.reportEventValue(" IMAGE_UPLOAD", " IMAGE_UPLOAD", "edit:" + reason + ",msg=" + msg);
            }

            @Override
            public void uiThreadProgress(String key, double percent) {

            }
        }, url, null, "-user");
    }

    /**
     * Records the uploaded avatar URL on the server. This request runs without the loading dialog.
     */
    private void updateHeadImage(final String url) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user.image.update");
        requestParams.putParam("uid", String.valueOf(UserSession.userUid)).putParam("url", url);
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                // An empty URL is neither displayed nor stored, yet the cache sync, the headimg
                // event and the toast still run.
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.displayImage(headImage, url);
                    userInfo.setHeadimgurl(url);
                }
                syncUserCache(1);
                EventBus.getDefault().post(new UserEvent(UserUpdateType.headimg.value));
                CommonUtils.showToast("上传成功");
            }

            @Override
            public void onFail(JSONObject errorMsg, int code, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        };
        RequestManager.getInstance().send(requestParams, handler.useDependContext(true, this));

    }

    /**
     * Registers the uploaded URL as an album photo. The server's photo object is parsed into an
     * Image, wrapped as a PhotoImage and appended to the strip, then the cache's photo list is
     * synced.
     */
    private void addPhotoByUrl(final String url) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("userinfo.uploadPhotoByUrl");
        requestParams.putParam("uid", String.valueOf(UserSession.userUid));
        requestParams.putParam("url", url);
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) throws Exception {
                Image image = JSON.parseObject(response.getString("photo"), Image.class);
                PhotoImage img = new PhotoImage();
                img.setImage(image);
                photosContainer.addImage(img);
                syncUserCache(2);
            }

            @Override
            public void onFail(JSONObject errorMsg, int code, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        };
        RequestManager.getInstance().send(requestParams, handler.useDependContext(true, this));

    }

    /**
     * Left empty; loading starts from onCreateView through initData.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Dismisses any open dialog before the fragment goes away, since a dialog still showing when
     * its activity is destroyed leaks its window. It then drops the references.
     */
    @Override
    public void onDestroy() {
        if (portraitDialog != null) {
            portraitDialog.dismiss();
        }
        if (addressDialog != null) {
            addressDialog.dismiss();
        }
        if (birthDialog != null) {
            birthDialog.dismiss();
        }

        super.onDestroy();
        portraitDialog = null;
        addressDialog = null;
        birthDialog = null;
    }


}
