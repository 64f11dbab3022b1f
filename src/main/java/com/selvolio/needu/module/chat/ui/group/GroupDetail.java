/*
 * Shows and edits the settings of one chat group, driven by a GroupDetailContract presenter. init
 * reads the group id, and optionally a serialized GroupDetailInfo, from the Intent, then builds
 * the popup menu and header before initData creates a GroupInfoPresenter that loads the group. The
 * presenter answers through showGroupDetail, onMsgNotifySaved, onCategoriesLoaded and the other
 * View2 callbacks, which update groupDetailInfo and the widgets. userRole, assigned only in
 * showGroupDetail, decides which rows are editable or visible, which menu entries appear and
 * whether the save button shows. A new group icon goes from album or camera through the Cropper
 * activity to presenter.uploadImages, all routed through onActivityResult.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.chat.constant.ApplyStatus;
import com.selvolio.needu.module.chat.constant.MessageFlag;
import com.selvolio.needu.module.chat.contract.GroupDetailContract;
import com.selvolio.needu.module.chat.model.GroupCategoryInfo;
import com.selvolio.needu.module.chat.presenter.GroupInfoPresenter;
import com.selvolio.needu.module.chat.ui.fragment.HaremMainFragment;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.ChangeSingleDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.ui.HaremsAdd;
import com.melvevan.libs.constant.work.MemberRole;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 群设置详情
 */
public class GroupDetail extends BaseActivity implements View.OnClickListener, GroupDetailContract.View2 {
    /**
     * Caps the avatar loop in showGroupMembers; the invite tile is added after these, so five
     * avatars plus one tile fill the six slots that method sizes the row for.
     */
    public static final int MAX_MEMBER_AVATARS = 5;// 群成员头像，最多5个
    /**
     * Caps the image loop in showGroupPosts, which divides the row width into the same five slots.
     */
    public static final int MAX_POST_IMAGES = 5;// 群帖子图片，最多5张
    /**
     * Compared with the intent_group_detail_from extra in onGroupInfoUpdated; on a match, a
     * successful save also closes HaremsAdd and opens Main on the HaremMainFragment tab.
     */
    public static final String FROM_CREATE_GROUP = "from_create_group";
    public static final int TYPE_DEFAULT = 0;
    /**
     * Key under which the name-card editor returns its value to onActivityResult.
     */
    public static final String EXTRA_CIRCLE_NAME_CARD = "INTENT_CIRCLE_NAME_CARD";
    /**
     * onActivityResult switches on these codes together with ChangePortraitDialog.REQUEST_ALBUM,
     * REQUEST_CAMERA and Cropper.REQUEST_CROP, so their values must all differ or the cases would
     * clash.
     */
    public static final int REQUEST_EDIT_NAME_CARD = 10001;
    public static final int REQUEST_APPLY_GROUP = 10002;
    /**
     * Category type id sent with the save request; refreshed from the data each time
     * showGroupDetail or loadIntentData runs.
     */
    private int groupTypeId;
    /**
     * Popup holding the exit, dissolve and report entries; built in initViews and set to null in
     * onDestroy, which is why the click handlers test it for null.
     */
    private PopupWindow moreMenu;
    private String fromPage;// 从创建群过来，其他地方一般不同传参
    /**
     * Toggled in onClick before its new state is sent to the presenter.
     */
    @BindView(R.id.ctv_item_group_friend_see_switch) CheckedTextView friendSeeCText;
    @BindView(R.id.layout_item_group_friend_see) View friendSeeLayout;
    @BindView(R.id.item_group_apply) Button groupApplyButton;
    @BindView(R.id.layout_item_group_category) View groupCategoryLayout;
    @BindView(R.id.item_group_category) TextView groupCategoryText;
    @BindView(R.id.layout_item_group_game_cards) View groupGameCardsLayout;
    @BindView(R.id.group_icon) ImageView groupIconView;
    @BindView(R.id.layout_item_group_id) View groupIdLayout;
    @BindView(R.id.item_group_id) TextView groupIdText;
    @BindView(R.id.item_group_introduce) EditText groupIntroduceEdit;
    @BindView(R.id.layout_item_group_introduce) View groupIntroduceLayout;
    @BindView(R.id.layout_item_group_manager) View groupManagerLayout;
    @BindView(R.id.item_group_manager) TextView groupManagerText;
    @BindView(R.id.layout_item_group_members) View groupMembersLayout;
    @BindView(R.id.item_group_members) TextView groupMembersTips;
    @BindView(R.id.item_group_members_views) LinearLayout groupMembersViewGroup;
    @BindView(R.id.item_group_name) EditText groupNameEdit;
    @BindView(R.id.layout_item_group_name) View groupNameLayout;
    @BindView(R.id.layout_item_group_others) View groupOthersLayout;
    @BindView(R.id.item_group_others) TextView groupOthersText;
    @BindView(R.id.layout_item_group_post) View groupPostLayout;
    @BindView(R.id.item_group_post_tips) TextView groupPostNoContentText;
    @BindView(R.id.item_group_post_views) LinearLayout groupPostViewGroup;
    @BindView(R.id.item_group_action) Button groupSaveAction;
    @BindView(R.id.layout_item_group_message_setting) View groupSettingLayout;
    @BindView(R.id.item_group_message_setting) TextView groupSettingText;
    /**
     * Created in initViews, which runs before initData creates the presenter, so it exists when
     * showGroupDetail first writes the group name into its leftText.
     */
    HeaderBar headerView;
    // 更多菜单中的选项
    View exitGroupView;
    /**
     * Which of these three entries is visible is decided again each time the menu opens, from
     * userRole.
     */
    View dissolveGroupView;
    View reportGroupView;
    /**
     * Group name from the intent's data, or the app name when that name is empty.
     */
    String groupName;
    @BindView(R.id.layout_item_group_name_card)
    View nameCardLayout;
    @BindView(R.id.item_group_name_card) TextView nameCardText;
    /**
     * Held in a field so onDestroy can remove the very same instance from the decor view's
     * observer.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Current group data, first from the intent and then replaced by each showGroupDetail call;
     * isOfficialGroup, submitGroupInfo and the show* helpers read it directly and so assume data
     * has already been stored.
     */
    private GroupDetailInfo groupDetailInfo;
    private GroupDetailContract.Presenter presenter;
    /**
     * Kept as text; loadIntentData and showGroupDetail overwrite it with the circle id from the
     * data, and broadcastGroupClosed parses it back to an int.
     */
    private String groupId;// 群账号
    /**
     * Compared with MemberRole values; holds the int default until showGroupDetail assigns it, so
     * role checks made before the first load see that default.
     */
    private int userRole;// 用户在群内的角色
    /**
     * Two labels from R.array.group_msg_setting: index 0 for the no-notify flag, index 1 for the
     * normal flag; getMsgNotifyChoice returns the same indices.
     */
    private String[] msgNotifyOptions;
    /**
     * Index 0 labels the not-yet-applied button, index 1 the already-applied one.
     */
    private String[] applyStatusTexts;
    private WeBottomDialog settingDialog;
    private ChangePortraitDialog portraitDialog;
    private WeAlertDialog dissolveDialog;
    private View unusedView;
    private ChangeSingleDialog singleChangeDialog;
    /**
     * Replaced wholesale by the cache read or by onCategoriesLoaded; the null checks in initData
     * and the category helpers cover a read that yields nothing.
     */
    private List<GroupCategoryInfo> groupCategories = new ArrayList<>();
    private CacheHelper dataCache = CacheHelper.getInstance();
    /**
     * Decor height captured on the first layout pass and reused as the denominator of the keyboard
     * check; 0 means not measured yet.
     */
    int decorViewHeight = 0;
    private WeAlertDialog exitDialog;
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Lets a presenter attach itself; the cast throws ClassCastException for any object that is
     * not a GroupDetailContract.Presenter.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((GroupDetailContract.Presenter) presenter);
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        loadIntentData();
        if (TextUtils.isEmpty(groupId) || "0".equals(groupId)) {
            return;
        }
        // initViews must precede initData: the presenter created there may call showGroupDetail,
        // which needs headerView and the popup entries to exist.
        initViews();
        initData();
    }

    /**
     * Fills groupId, fromPage and groupDetailInfo from the intent. With a null intent it returns
     * before its own id check, so init's check is then what stops setup.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        groupId = intent.getStringExtra("group_id");
        fromPage = intent.getStringExtra("intent_group_detail_from");
        groupDetailInfo =
                (GroupDetailInfo) intent.getSerializableExtra("group_detail_info");
        if (groupDetailInfo != null) {
            // A serialized GroupDetailInfo wins over the group_id extra: group_id "12" with data
            // whose circle id is 34 leaves groupId as "34".
            groupId = String.valueOf(groupDetailInfo.getCircle_id());
            groupTypeId = groupDetailInfo.getType_id();
            groupName = TextUtils.isEmpty(groupDetailInfo.getCircle_name()) ? getString(
                    R.string.app_name) : groupDetailInfo.getCircle_name();
        }
        // onBack() does not end init() by itself, so init() checks the id again and skips
        // initViews and initData for an empty or "0" id.
        if (TextUtils.isEmpty(groupId) || "0".equals(groupId)) {
            CommonUtils.showToast(getString(R.string.tips_error_params));
            onBack();
        }
    }

    private void initViews() {
        // Inflated with no parent because the view belongs to the PopupWindow, not to the activity
        // layout.
        View popView = LayoutInflater.from(this).inflate(R.layout.popwin_group_detail, null);
        exitGroupView = popView.findViewById(R.id.exit_group);
        exitGroupView.setOnClickListener(this);
        dissolveGroupView = popView.findViewById(R.id.dissolve_group);
        dissolveGroupView.setOnClickListener(this);
        reportGroupView = popView.findViewById(R.id.tv_report_group);
        reportGroupView.setOnClickListener(this);
        moreMenu = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreMenu.setOutsideTouchable(true);
        // A background plus outside-touchable and focusable lets a touch outside the popup or the
        // back key dismiss it.
        moreMenu.setBackgroundDrawable(new BitmapDrawable());
        moreMenu.setFocusable(true);
        // Its left_btn and right_btn_image ids are the back and more cases handled in onClick.
        headerView = new HeaderBar(findViewById(R.id.head));
        headerView.leftButton.setOnClickListener(this);
        headerView.rightButtonImage.setOnClickListener(this);
        groupSaveAction.setOnClickListener(this);
        groupGameCardsLayout.setOnClickListener(this);
        nameCardLayout.setOnClickListener(this);
        friendSeeCText.setOnClickListener(this);
        // Fires on every layout pass of the window, which includes the soft keyboard opening or
        // closing.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                View view = getWindow().getDecorView();
                view.getWindowVisibleDisplayFrame(r);
                // Height of the window area not covered by the keyboard or system bars.
                int visibleH = r.bottom - r.top;
                if (decorViewHeight == 0) {
                    decorViewHeight = view.getHeight();
                }
                // Worked example: decor height 2000 and visible height 1500 give 0.75, below 0.8,
                // so the keyboard counts as open and save is hidden; visible 1900 gives 0.95 and
                // counts as closed.
                final boolean show = ((double) visibleH / decorViewHeight) < 0.8;// 小于一定大小视为键盘弹出
                // Applied 500 ms later, by which time the activity may be finishing, so the
                // runnable checks that first.
                AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || groupSaveAction == null) {
                            return;
                        }
                        if (show) {
                            groupSaveAction.setVisibility(View.GONE);
                        } else {
                            // With the keyboard closed only the owner gets the save button back,
                            // matching what showGroupDetail shows per role.
                            if (userRole == MemberRole.MINE.value) {
                                groupSaveAction.setVisibility(View.VISIBLE);
                            } else {
                                groupSaveAction.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 500);
            }
        };
        // Registered once here and removed in onDestroy.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_item_group_friend_see_switch:
                CheckedTextView cTextView = null;
                if (view instanceof CheckedTextView) {
                    cTextView = (CheckedTextView) view;
                    cTextView.toggle();
                }
                // Sends the state after the toggle: 1 when checked, 0 when not.
                presenter.updateGroupShow(cTextView.isChecked() ? 1 : 0);
                break;
            case R.id.dissolve_group:// 解散群
                // Dissolve acts only for the owner; for any other role the click does nothing.
                if (userRole == MemberRole.MINE.value) {
                    if (moreMenu == null) {
                        return;
                    }
                    moreMenu.dismiss();
                    showDissolveDialog();
                }
                break;
            case R.id.exit_group:// 退出群
                // moreMenu is null once onDestroy has run, so the menu handlers return early then.
                if (moreMenu == null) {
                    return;
                }
                moreMenu.dismiss();
                showExitDialog();
                break;
            case R.id.item_group_action:// 保存
                // Save is ignored for non-owners whatever the button's visibility.
                if (userRole == MemberRole.MINE.value) {
                    submitGroupInfo();
                }
                break;
            case R.id.layout_item_group_game_cards:// 群游戏名片
                presenter.onEventGroupGameCards(groupId);
                break;
            case R.id.layout_item_group_name_card:// 昵称
                presenter.onEventNameCard(groupId);
                break;
            case R.id.left_btn:// 返回
                onBack();
                break;
            case R.id.right_btn_image:// 更多
                if (moreMenu == null) {
                    return;
                }
                // A tap while the popup shows closes it; otherwise the entries are set for the
                // role before it drops down below the more button.
                if (!moreMenu.isShowing()) {
                    // Owner sees only dissolve, a non-member only report, and every other role
                    // exit plus report.
                    if (userRole == MemberRole.MINE.value) {// 是否群主
                        dissolveGroupView.setVisibility(View.VISIBLE);
                        exitGroupView.setVisibility(View.GONE);
                        reportGroupView.setVisibility(View.GONE);
                    } else if (userRole == MemberRole.NONE_MEMBER.value) {// 是否未加入群
                        dissolveGroupView.setVisibility(View.GONE);
                        exitGroupView.setVisibility(View.GONE);
                        reportGroupView.setVisibility(View.VISIBLE);
                    } else {
                        dissolveGroupView.setVisibility(View.GONE);
                        exitGroupView.setVisibility(View.VISIBLE);
                        reportGroupView.setVisibility(View.VISIBLE);
                    }
                    moreMenu.showAsDropDown(view);
                } else {
                    moreMenu.dismiss();
                }
                break;
            case R.id.tv_report_group://举报
                if (moreMenu == null) {
                    return;
                }
                moreMenu.dismiss();
                ReportHelper.reportCircle(this, groupId);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the dialog once and rebinds title, text and buttons on every call; confirming asks
     * the presenter to leave the group, with the outcome arriving in onExitGroupSuccess.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new WeAlertDialog(this, false);
        }
        exitDialog.setTitle(R.string.tips_title);
        exitDialog.setContent(R.string.exit_group_hint);
        exitDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                presenter.onEventExitGroup(groupId);
            }
        });
        exitDialog.show();
    }

    @Override
    public boolean isActivityInvalid() {
        return this == null || isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();// 转圈
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * Loads the string arrays before the presenter exists, since showGroupDetail and the settings
     * dialog index into them.
     */
    private void initData() {
        msgNotifyOptions = getResources().getStringArray(R.array.group_msg_setting);// 消息免打扰数组
        applyStatusTexts = getResources().getStringArray(R.array.group_apply);// 我的入群申请数组
        presenter = new GroupInfoPresenter(this);
        // The intent's GroupDetailInfo, possibly null, goes along with the user id and group id;
        // the loaded data comes back through showGroupDetail.
        presenter.loadGroupInfo(UserSession.getUidString(), groupId, groupDetailInfo);

        // 读取缓存的分类（一段时间过期）
        groupCategories =
                dataCache.loadCacheWithin(BbsSection.groupcategory.code.intValue(), new TypeReference<List<GroupCategoryInfo>>() {
                        }, 86400000L);
        // 没有缓存时取远程拉取
        if (groupCategories == null || groupCategories.isEmpty()) {
            // The fetched list arrives in onCategoriesLoaded, which writes the cache slot read
            // above.
            presenter.loadCategories();
        }
    }

    /**
     * A circle category of 1 counts as official here; needs groupDetailInfo to be set.
     */
    private boolean isOfficialGroup() {
        return groupDetailInfo.getCircle_category() == 1;
    }

    @Override
    public void showGroupDetail(GroupDetailInfo data, int role) {
        // A null result only toasts; the previous data and widgets stay as they were.
        if (data == null) {
            CommonUtils.showToast(getString(R.string.tips_no_data));
            return;
        }
        groupDetailInfo = data;
        groupId = String.valueOf(groupDetailInfo.getCircle_id());
        // The role is written back into the data so callers of getGroupDetailInfo see it too.
        groupDetailInfo.setUser_role(role);
        groupTypeId = groupDetailInfo.getType_id();
        headerView.leftText.setText(groupDetailInfo.getCircle_name());
        userRole = role;
        if (isOfficialGroup()) {
            groupGameCardsLayout.setVisibility(View.VISIBLE);
        } else {
            groupGameCardsLayout.setVisibility(View.GONE);
        }
        headerView.setRightImage(R.drawable.icon_more_black);// 更多按钮点击调用pop
        if (userRole == MemberRole.MEMBER.value) {// 成员
            groupSaveAction.setVisibility(View.GONE);// 隐藏保存按钮
            groupManagerLayout.setVisibility(View.GONE);// 隐藏群管理
            groupNameEdit.setEnabled(false);// 群名不能编辑
            groupIntroduceEdit.setEnabled(false);
            groupSettingLayout.setVisibility(View.VISIBLE);// 显示群消息设置
            groupSettingText.setText(groupDetailInfo.getMsg_notify() == MessageFlag.MSG_FLAG_NO_NOTIFY.code.intValue() ?
                    msgNotifyOptions[0] : msgNotifyOptions[1]);
            groupIconView.setClickable(false);
            groupPostLayout.setVisibility(View.VISIBLE);
        } else if (userRole == MemberRole.ADMIN.value) {// 管理员
            groupSaveAction.setVisibility(View.GONE);
            groupManagerLayout.setVisibility(View.VISIBLE);
            groupSettingLayout.setVisibility(View.VISIBLE);
            groupSettingText.setText(groupDetailInfo.getMsg_notify() == MessageFlag.MSG_FLAG_NO_NOTIFY.code.intValue() ?
                    msgNotifyOptions[0] : msgNotifyOptions[1]);
            groupPostLayout.setVisibility(View.VISIBLE);
            groupNameEdit.setEnabled(false);
            groupIntroduceEdit.setEnabled(false);
            groupIconView.setClickable(false);
        } else if (userRole == MemberRole.MINE.value) {// 群主
            groupSaveAction.setVisibility(View.VISIBLE);// 显示保存按钮
            groupManagerLayout.setVisibility(View.VISIBLE);
            groupSettingLayout.setVisibility(View.VISIBLE);
            groupSettingText.setText(groupDetailInfo.getMsg_notify() == MessageFlag.MSG_FLAG_NO_NOTIFY.code.intValue() ?
                    msgNotifyOptions[0] : msgNotifyOptions[1]);// 群消息设置
            groupPostLayout.setVisibility(View.VISIBLE);
            // The owner's name field is enabled but not focusable, so the first tap reaches the
            // click listener below, which makes it focusable, focuses it and opens the keyboard.
            groupNameEdit.setEnabled(true);
            groupNameEdit.setClickable(true);
            groupNameEdit.setFocusable(false);
            groupNameEdit.setFocusableInTouchMode(false);
            groupNameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupNameEdit.setFocusable(true);
                    groupNameEdit.setFocusableInTouchMode(true);
                    groupNameEdit.requestFocus();
                    groupNameEdit.requestFocusFromTouch();
                    CommonUtils.showSoftInput(GroupDetail.this, groupNameEdit);
                }
            });
            groupIntroduceEdit.setEnabled(true);
            // Official groups keep their icon fixed even for the owner.
            if (isOfficialGroup()) {
                groupIconView.setClickable(false);
            } else {
                groupIconView.setClickable(true);
            }
        } else {
            groupSaveAction.setVisibility(View.GONE);
            groupNameEdit.setEnabled(false);
            groupIntroduceEdit.setEnabled(false);
            groupManagerLayout.setVisibility(View.GONE);
            groupSettingLayout.setVisibility(View.GONE);// 未加入群不显示群消息设置
            groupPostLayout.setVisibility(View.VISIBLE);
            groupIconView.setClickable(false);
            nameCardLayout.setVisibility(View.GONE);
        }
        // The placeholder shows only for the owner with an empty icon URL; everyone else gets
        // ImageLoader with the URL as is.
        if (TextUtils.isEmpty(groupDetailInfo.getCircle_head_img())
                && userRole == MemberRole.MINE.value) {// 群图标为空显示默认头像（只有群主才显示添加图标）
            groupIconView.setScaleType(ScaleType.CENTER_INSIDE);
            groupIconView.setImageResource(R.drawable.default_group_portrait);
        } else {
            groupIconView.setScaleType(ScaleType.CENTER_CROP);
            ImageLoader.display(groupIconView, groupDetailInfo.getCircle_head_img());
        }
        groupIdLayout.setVisibility(View.VISIBLE);
        groupNameLayout.setVisibility(View.VISIBLE);
        groupIdText.setText(String.valueOf(groupDetailInfo.getCircle_id()));
        groupNameEdit.setText(String.valueOf(groupDetailInfo.getCircle_name()));
        // An empty group name card falls back to the session nickname.
        nameCardText.setText(TextUtils.isEmpty(groupDetailInfo.getName_card()) ? UserSession.getNickname()
                : groupDetailInfo.getName_card());
        groupCategoryLayout.setVisibility(View.VISIBLE);// 群分类取自接口信息
        GroupCategoryInfo category = groupDetailInfo.getCircle_type();
        // Shown as parent name, a dash, then name; a missing category shows empty text.
        groupCategoryText.setText(category == null ? "" : category.getParent_name() + " - "
                + category.getName());
        // These helpers read groupDetailInfo and userRole set above, so they must run after those
        // assignments.
        showGroupMembers();
        showGroupPosts();
        showIntroduction();
        groupOthersLayout.setVisibility(View.VISIBLE);
        groupOthersText.setText(getString(R.string.tag_create_time) + DateTimeUtils.getFriendlyTime(
                groupDetailInfo.getCreate_date()));
        updateApplyButton();

        // is_show 有效时才显示好友可见开关
        if (groupDetailInfo.getIs_show() >= 0 && groupDetailInfo.getTop() != -2) {
            friendSeeLayout.setVisibility(View.VISIBLE);
            friendSeeCText.setChecked(groupDetailInfo.getIs_show() == 1 ? true : false);
        } else {
            friendSeeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGroupInfoUpdated() {
        if (TextUtils.equals(fromPage, FROM_CREATE_GROUP)) {// 创建流程里是finish之前的页面，即创建群页面
            PageStack.finishByClass(HaremsAdd.class);
            Intent intent = new Intent(GroupDetail.this, Main.class);
            intent.putExtra("main_current", HaremMainFragment.class.getSimpleName());
            startActivity(intent);
        }
        onBack();
    }

    @Override
    public void onMsgNotifySaved(int newMsgFlag) {
        groupDetailInfo.setMsg_notify(newMsgFlag);
        if (newMsgFlag == MessageFlag.MSG_FLAG_NO_NOTIFY.code.intValue()) {// 不接收
            groupSettingText.setText(msgNotifyOptions[0]);
        } else if (newMsgFlag == MessageFlag.MSG_FLAG_NORMAL.code.intValue()) {// 接收消息并提示
            groupSettingText.setText(msgNotifyOptions[1]);
        }
        Bundle bundle = new Bundle();// 通知会话列表更新免打扰标记
        bundle.putString("group_id", "" + groupDetailInfo.getCircle_id());
        bundle.putInt("GROUP_MSG_NOTIFY", newMsgFlag);
        // The group id travels as a string here, while broadcastGroupClosed sends it as an int.
        BroadcastHelper.sendBroadcast2(bundle, "ACTION_GROUP_MSG_NOTIFY");
        if (settingDialog != null) {
            settingDialog.setChoose(getMsgNotifyChoice());// 选中状态
        }
    }

    @Override
    public void onCategoriesLoaded(List<GroupCategoryInfo> categories) {
        groupCategories = categories;
        dataCache.saveCacheAsync(BbsSection.groupcategory.code.intValue(), JSONObject.toJSONString(
                categories));// 保存缓存
    }

    @Override
    public void onGroupIconUploaded(String url) {
        groupDetailInfo.setCircle_head_img(url);
        groupIconView.setScaleType(ScaleType.CENTER_CROP);
        ImageLoader.display(groupIconView, url);
        CommonUtils.showToast(getString(R.string.tips_group_image_upload_succ_and_save));
    }

    @Override
    public void onExitGroupSuccess() {
        broadcastGroupClosed();
        CommonUtils.showToast(getString(R.string.exit_group_success));
        onBack();
    }

    @Override
    public GroupDetailInfo getGroupDetailInfo() {
        return groupDetailInfo;
    }

    @Override
    public void showDissolveDialog() {
        if (dissolveDialog == null) {
            dissolveDialog = new WeAlertDialog(this, false);
        }
        dissolveDialog.setTitle(R.string.tips_meessage);
        dissolveDialog.hideTitleLineView();
        dissolveDialog.setContent(getString(R.string.confirm_dissolve_group));
        dissolveDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dissolveDialog.cancel();
            }
        });
        dissolveDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dissolveDialog.cancel();
                presenter.onEventDissolveGroup(groupId);
            }
        });
        dissolveDialog.show();
    }

    @Override
    public void onDissolveSuccess() {
        PageStack.finishActivity(this);
        PageStack.finishByClass(GroupChat.class);
        broadcastGroupClosed();
    }

    @Override
    public String getNameCardText() {
        return nameCardText.getText().toString().trim();
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    private void broadcastGroupClosed() {
        // 通知关闭互动连麦
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 3);
        // NumberParser turns the text id back into the int this broadcast carries alongside the
        // chatType.
        bundle.putInt("group_id", NumberParser.getInstance().parseInt(groupId));
        BroadcastHelper.sendBroadcast2(bundle, "action.close_interactive_mic");
    }

    public void bindPresenter(GroupDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 显示群成员
     */
    private void showGroupMembers() {
        groupMembersLayout.setVisibility(View.VISIBLE);
        groupMembersTips.setText(groupDetailInfo.getUser_cnt() + getString(R.string.people));
        // Cleared first because showGroupDetail can run more than once and each run rebuilds the
        // tiles.
        groupMembersViewGroup.removeAllViews();
        // Worked example: screen width 1080 px with 20dp as 60 px and 10dp as 30 px gives (1080 -
        // 60) / 6 - 30 = 140 px per tile, with 15 px margins on each side.
        int imgWidth =
                (AppInitializer.getInstance().screenWidth - CommonUtils.dip2px(this, 20.0F)) / 6 - CommonUtils.dip2px(this, 10.0F);// 6个头像位置，减去左右边距，再留点中间空隙
        int margin = CommonUtils.dip2px(this, 5.0F);
        // One LayoutParams instance is shared by every tile in the row, the invite tile included.
        LayoutParams layoutParams = new LayoutParams(imgWidth, imgWidth);
        layoutParams.setMargins(margin, margin, margin, margin);
        // A null avatar list counts as zero, so only the invite tile can appear.
        int size = groupDetailInfo.getUser_head_imgs() == null ? 0 : groupDetailInfo.getUser_head_imgs().size();
        for (int i = 0; i < size && i < MAX_MEMBER_AVATARS; i++) {
            String url = groupDetailInfo.getUser_head_imgs().get(i);
            ImageView iconView = new ImageView(this);
            iconView.setLayoutParams(layoutParams);
            iconView.setScaleType(ScaleType.CENTER_CROP);
            ImageLoader.displayWithDefault(iconView, url, R.drawable.default_portrait);
            groupMembersViewGroup.addView(iconView);
        }
        // Joined roles get a trailing plus tile that opens GroupInvitation with the whole group
        // serialized as JSON.
        if (userRole == MemberRole.ADMIN.value || userRole == MemberRole.MINE.value
                || userRole == MemberRole.MEMBER.value) {
            ImageView iconView = new ImageView(this);
            iconView.setLayoutParams(layoutParams);
            iconView.setScaleType(ScaleType.CENTER_CROP);
            iconView.setImageResource(R.drawable.invitation_plus);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupDetail.this, GroupInvitation.class);
                    intent.putExtra("groupInfo", JSONObject.toJSONString(groupDetailInfo));
                    startActivity(intent);
                }
            });
            groupMembersViewGroup.addView(iconView);
        }
    }

    /**
     * 显示群照片墙
     */
    private void showGroupPosts() {
        // With no images the strip hides; the empty-state text appears only when the post count is
        // also 0, so three posts without images show neither.
        List<String> images = groupDetailInfo.getCircle_bbs_imgs();
        if (images == null || images.size() == 0) {
            groupPostViewGroup.setVisibility(View.GONE);
            if (groupDetailInfo.getBbs_cnt() > 0) {
                groupPostNoContentText.setVisibility(View.GONE);// 有帖子但是无图片，无需显示当前无图片提示，只显示空部分
            } else {
                groupPostNoContentText.setVisibility(View.VISIBLE);
            }
            return;
        }
        groupPostViewGroup.setVisibility(View.VISIBLE);
        groupPostNoContentText.setVisibility(View.GONE);
        // Worked example: screen width 1080 px with 20dp as 60 px and 6dp as 18 px gives (1080 -
        // 60) / 5 - 18 = 186 px per image, with 9 px margins.
        int imgWidth =
                (AppInitializer.getInstance().screenWidth - CommonUtils.dip2px(this, 20.0F)) / 5 - CommonUtils.dip2px(this, 6.0F);// 5个图片位置，减去左右边距，再留点中间空隙
        int margin = CommonUtils.dip2px(this, 3.0F);
        LayoutParams layoutParams = new LayoutParams(imgWidth, imgWidth);
        layoutParams.setMargins(margin, margin, margin, margin);
        int size = images.size();
        for (int i = 0; i < size && i < MAX_POST_IMAGES; i++) {
            String url = images.get(i);
            ImageView iconView = new ImageView(this);
            iconView.setLayoutParams(layoutParams);
            iconView.setScaleType(ScaleType.CENTER_CROP);
            ImageLoader.displayRounded(iconView, url, R.drawable.default_bbs_null, margin);
            groupPostViewGroup.addView(iconView);
        }
    }

    /**
     * 显示群介绍
     */
    private void showIntroduction() {
        groupIntroduceLayout.setVisibility(View.VISIBLE);
        // Non-owners with no description see the placeholder string; the owner sees an empty field
        // to type into.
        if (TextUtils.isEmpty(groupDetailInfo.getDescript()) && userRole != MemberRole.MINE.value) {
            groupIntroduceEdit.setText(getString(R.string.empty));
        } else {
            groupIntroduceEdit.setText(groupDetailInfo.getDescript());
        }
    }

    /**
     * 根据“我的入群申请”状态显示按钮
     */
    private void updateApplyButton() {
        // Only non-members see the button: not applied gives label 0 and enabled, applied gives
        // label 1 and disabled, and any other status hides it.
        if (userRole != MemberRole.ADMIN.value && userRole != MemberRole.MINE.value
                && userRole != MemberRole.MEMBER.value) {// 不是群成员
            groupApplyButton.setVisibility(View.VISIBLE);
            if (groupDetailInfo.getIsApply() == ApplyStatus.no_applied.code.intValue()) {
                groupApplyButton.setText(applyStatusTexts[0]);
                groupApplyButton.setEnabled(true);
            } else if (groupDetailInfo.getIsApply() == ApplyStatus.applied.code.intValue()) {
                groupApplyButton.setText(applyStatusTexts[1]);
                groupApplyButton.setEnabled(false);
            } else {
                groupApplyButton.setVisibility(View.GONE);// 其他申请状态不显示
            }
        } else {// 不显示申请入群
            groupApplyButton.setVisibility(View.GONE);
        }
    }

    /**
     * 群成员列表
     */
    @OnClick(R.id.layout_item_group_members)
    public void onClickMembersLayout(View view) {
        presenter.onEventGroupMember(groupId);
    }

    /**
     * 群照片墙
     */
    @OnClick(R.id.layout_item_group_post)
    public void onClickPostLayout(View view) {
        presenter.onEventGroupNews(groupId);
    }

    /**
     * 群消息设置，弹出dialog显示选项接收或不接收
     */
    @OnClick(R.id.layout_item_group_message_setting)
    public void onClickSettingLayout(View view) {
        // Built on the first tap and reused; each option dismisses the dialog and asks the
        // presenter to save its flag, and onMsgNotifySaved then moves the selection through
        // setChoose.
        if (settingDialog == null) {
            settingDialog =
                    new WeBottomDialog(GroupDetail.this, new String[] { msgNotifyOptions[0],
                            msgNotifyOptions[1] }, new View.OnClickListener[] { new View.OnClickListener() {// 选项一：不接收
                        @Override
                        public void onClick(View view) {
                            settingDialog.dismiss();
                            presenter.updateMsgNotify(MessageFlag.MSG_FLAG_NO_NOTIFY.code.intValue(), groupId);
                        }
                    }, new View.OnClickListener() {// 选项二：接收消息并提示

                        @Override
                        public void onClick(View v) {
                            settingDialog.dismiss();
                            presenter.updateMsgNotify(MessageFlag.MSG_FLAG_NORMAL.code.intValue(), groupId);
                        }
                    } }, -1);
            // Marks the current flag; -1 from getMsgNotifyChoice selects nothing.
            settingDialog.setChoose(getMsgNotifyChoice());
            settingDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingDialog.dismiss();
                }
            });
        }
        settingDialog.show();
    }

    /**
     * 群管理
     */
    @OnClick(R.id.layout_item_group_manager)
    public void onClickManagerLayout(View view) {
        presenter.onEventGroupManage(groupId);
    }

    /**
     * 从群分类集合中找分类名，没有返回“-1”
     */
    private int findCategoryTypeId(String category) {
        // Linear search by exact name; returns the first match's type id, or -1 when the list is
        // empty or nothing matches.
        if (groupCategories == null || groupCategories.isEmpty()) {
            return -1;
        }
        for (GroupCategoryInfo info : groupCategories) {
            if (TextUtils.equals(category, info.getName())) {
                return info.getType_id();
            }
        }
        return -1;
    }

    /**
     * 群分类名称集合
     */
    private List<String> getCategoryNames() {
        // Returns null rather than an empty list when no categories are loaded, so callers must
        // check for null.
        if (groupCategories == null || groupCategories.isEmpty()) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < groupCategories.size(); i++) {
            names.add(groupCategories.get(i).getName());
        }
        return names;
    }

    /**
     * 点击群头像实现上传图片
     */
    @OnClick(R.id.group_icon)
    public void onClickGroupIcon(View view) {
        // showGroupDetail makes the icon clickable only for the owner of a non-official group. The
        // dialog is created once, and its album or camera result returns through onActivityResult.
        if (portraitDialog == null) {
            portraitDialog = new ChangePortraitDialog(this, null);
        }
        portraitDialog.show();
    }

    /**
     * 申请入群
     */
    @OnClick(R.id.item_group_apply)
    public void onClickGroupApply(View view) {
        // The apply screen opens only after BindPhoneHelper's phone check runs this action, and
        // the role and status are checked again at that moment.
        BindPhoneHelper.BindPhoneNextAction nextAction = new BindPhoneHelper.BindPhoneNextAction(this) {
            @Override
            public void action() {
                if (userRole == MemberRole.NONE_MEMBER.value
                        && groupDetailInfo.getIsApply() == ApplyStatus.no_applied.code.intValue()) {
                    Intent intent = new Intent(GroupDetail.this, ApplyGroupActivity.class);
                    intent.putExtra("INTENT_GROUP_ID", groupId);
                    // A RESULT_OK from ApplyGroupActivity marks the group as applied in
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_APPLY_GROUP);
                }
            }
        };
        nextAction.setUmEventType("BIND_PHONE_FROM_GROUP_3024");
        BindPhoneHelper.checkBindPhone(this, nextAction);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String pathString;
        // Only RESULT_OK results are handled here. The image paths all go through Cropper with
        // request code REQUEST_CROP before upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The picked photos come back through TempDataStore under "photos_return", and only
                // the first one is used.
                case ChangePortraitDialog.REQUEST_ALBUM:// 相册
                    @SuppressWarnings("unchecked")
                    LinkedList<AlbumListActivity.AlbumImage> list =
                            (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get("photos_return");
                    // An empty or missing selection toasts and leaves the portrait dialog open.
                    if (list == null || list.isEmpty()) {
                        CommonUtils.showToast("未读取到图片！");
                        break;
                    }
                    AlbumListActivity.AlbumImage img = list.get(0);
                    pathString = img.path;
                    if (portraitDialog != null) {
                        portraitDialog.dismiss();
                    }
                    Intent cropIntent = new Intent(this, Cropper.class);
                    cropIntent.putExtra("image", pathString);
                    startActivityForResult(cropIntent, Cropper.REQUEST_CROP);
                    break;
                case ChangePortraitDialog.REQUEST_CAMERA:// 拍照
                    // Without the dialog there is no photo file to read.
                    if (portraitDialog == null) {
                        return;
                    }
                    // The camera writes into the file the dialog created; the dialog is dismissed
                    // only after the crop screen starts.
                    File photoFile = portraitDialog.getPhotoFile();
                    pathString = photoFile.getAbsolutePath();
                    Intent cropIntent0 = new Intent(this, Cropper.class);
                    cropIntent0.putExtra("image", pathString);
                    startActivityForResult(cropIntent0, Cropper.REQUEST_CROP);
                    portraitDialog.dismiss();
                    break;
                case Cropper.REQUEST_CROP:// 从裁剪界面回来，直接上传当前返回图片
                    String cropPath = data.getStringExtra("crop_image");
                    // Empty paths and paths containing .gif or .webp anywhere are refused:
                    // "/a/b.jpg" uploads, "/a/b.webp" shows the not-supported toast.
                    if (!TextUtils.isEmpty(cropPath) && cropPath.indexOf(".gif") == -1
                            && cropPath.indexOf(".webp") == -1) {
                        presenter.uploadImages(new String[] { cropPath });
                    } else {
                        CommonUtils.showToast(getString(R.string.not_support_upload_gif_img));
                    }
                    break;
                case REQUEST_EDIT_NAME_CARD:
                    String nameCard = data.getStringExtra(EXTRA_CIRCLE_NAME_CARD);
                    // An empty name card from the editor shows the session nickname instead.
                    nameCardText.setText(TextUtils.isEmpty(nameCard) ? UserSession.getNickname()
                            : nameCard);
                    break;
                case REQUEST_APPLY_GROUP:
                    // Marks the request locally without reloading, matching the applied branch of
                    // updateApplyButton.
                    if (groupDetailInfo != null) {
                        groupDetailInfo.setIsApply(ApplyStatus.applied.code);
                    }
                    groupApplyButton.setText(applyStatusTexts[1]);
                    groupApplyButton.setEnabled(false);
                    break;
            }
        }
        // Every result, handled or not, is passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交群信息改动
     */
    private void submitGroupInfo() {
        // Sends the trimmed name, the current head image URL (possibly one just uploaded),
        // groupTypeId and the untrimmed introduction; success comes back as onGroupInfoUpdated.
        presenter.updateGroupInfo(groupId, groupNameEdit.getText().toString().trim(), groupDetailInfo.getCircle_head_img(),
                groupTypeId, groupIntroduceEdit.getText().toString());
    }

    @Override
    protected void onDestroy() {
        // Removes the layout listener registered in initViews, then dismisses any showing dialog,
        // detaches the presenter and drops the popup, which the click handlers check for null.
        getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(globalLayoutListener);
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }
        if (portraitDialog != null && portraitDialog.isShowing()) {
            portraitDialog.dismiss();
        }
        if (dissolveDialog != null && dissolveDialog.isShowing()) {
            dissolveDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (presenter != null) {
            presenter.detach();// 解绑
        }
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
        super.onDestroy();
    }

    /**
     * Maps the stored flag to the option index in msgNotifyOptions: no-notify 0, normal 1,
     * anything else or missing data -1.
     */
    private int getMsgNotifyChoice() {
        if (groupDetailInfo == null) {
            return -1;
        }
        if (groupDetailInfo.getMsg_notify() == MessageFlag.MSG_FLAG_NO_NOTIFY.code.intValue()) {
            return 0;
        } else if (groupDetailInfo.getMsg_notify() == MessageFlag.MSG_FLAG_NORMAL.code.intValue()) {
            return 1;
        }
        return -1;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }
}
