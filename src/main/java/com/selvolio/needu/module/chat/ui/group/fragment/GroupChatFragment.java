/*
 * Runs the chat screen of one group. It inflates the layout once and reads the group's id, name,
 * category, member count and mic room state from the host activity's intent. It then builds the
 * header, the member avatar strip, the menu bar, the message list and the input bar, and hands
 * loading, sending and reacting to events to a GroupChatContract presenter. Message pages come
 * back through loadHandler and are prepended to messageHistory, which the adapter shares, and the
 * list is then repositioned. Local broadcasts are routed to presenter methods while the page is
 * open. onDestroy unregisters the receiver and releases the helpers.
 */
package com.selvolio.needu.module.chat.ui.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.tencent.imsdk.TIMConversation;
import com.melvevan.libs.model.AtUser;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.R;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.message2.ConversationHelper;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.interactive.CircleStatusCache;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.adapter.GroupMsgAdapter;
import com.selvolio.needu.module.chat.contract.GroupChatContract;
import com.selvolio.needu.module.chat.helper.AtMentionHelper;
import com.selvolio.needu.module.chat.helper.ChatInputBar;
import com.selvolio.needu.module.chat.helper.ChatMenuHelper;
import com.selvolio.needu.module.chat.helper.UserInfoCache;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.presenter.GroupChatPresenter;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.chat.ui.group.GroupMembers;
import com.selvolio.needu.module.chat.ui.group.VoiceCallGroupWaitActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.KeyboardHeightWatcher;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;
import com.selvolio.needu.module.common.widget.CheckBottomDialog;
import com.selvolio.needu.module.common.widget.PressButton;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the contract's view, as the click and touch listener for its own views and menu items,
 * and as the input bar's callback. The presenter calls back into it through these interfaces.
 */
public class GroupChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, GroupChatContract.View2, ChatInputBar.InputCallback, ChatHistoryView {
    public static final int PK_GAME_REQUEST_CODE = 1024;
    public static final int DRAW_REQUEST_CODE = 1025;
    public static final int AT_REQUEST_CODE = 1026;
    /**
     * Intent extra keys that readIntentExtras reads for the mic room id and the count of users on
     * the mic.
     */
    public static final String EXTRA_MIC_ROOM_ID = "groupMicRoomId";
    public static final String EXTRA_MIC_USER_COUNT = "groupMicUserCount";
    private Unbinder unbinder;
    private HeaderBar headHolder;
    @BindView(R.id.head)
    View headView;
    /**
     * Built on the first scrollToBottom call, then reused and re-posted by later calls.
     */
    protected Runnable scrollRunnable;
    private ViewGroup chatBodyView;
    private EggShowerView chatBodyLayoutHelper;
    private AniEggDyn aniEggDyn;
    protected MediaPlayNewHelper mediaPlayHelper;
    /**
     * Sender for the group's IM conversation, created in initViews with the id "circle" + groupId.
     * Quick questions, answers, history and revocations all go out through it.
     */
    private MessageSender chatGroup;/* 会话 */
    protected GroupMsgAdapter adapter;
    @BindView(R.id.data_list_view)
    PullableListView mListView;
    @BindView(R.id.data_refresh_view)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.members_layout)
    LinearLayout membersLayout;
    @BindView(R.id.group_interactive_mic_state)
    TextView interactiveMicStateView;
    @BindView(R.id.tv_user_at)
    TextView tvUserAt;
    @BindView(R.id.menu_layout)
    ViewGroup menuGroupView;
    private CheckBottomDialog bottomDialog;
    private UserInfoCache menuCallbackHelper;
    protected GroupMessageReceiver receiver;
    /**
     * Current member list shown in the avatar strip. setMembers refills it and rebuilds
     * membersLayout, and removeMember drops the same index from both.
     */
    private List<GroupMemberInfo> members = new ArrayList<>();
    /**
     * Shared with the adapter, which is given this same list, so changes show up after
     * notifyDataSetChanged. Pages are inserted at index 0, so the oldest loaded message sits
     * first.
     */
    private List<GroupMsgHistory> messageHistory = new LinkedList<>();
    private List<ChatMenuModel> menuModels;
    /**
     * Thirteen generated view ids. A menu item's position in this list, not its place in the menu
     * bar, picks the action in onClick.
     */
    private List<Integer> menuIds;
    private String groupId;
    private ChatMenuHelper chatMenuHelper;
    /* 群ID,游戏名,群成员,群类型 */
    private String roomGameName;
    /**
     * Category 1 shows the member strip, loads circle users, adds one more menu item and keeps the
     * title count equal to the member list size.
     */
    private int groupCategory, groupUserCount;
    /**
     * Cleared by the load handler when a reply has what 0 or 2. After that a pull-to-refresh ends
     * at once without asking the presenter.
     */
    private boolean hasMoreHistory = true;
    private String micRoomId; // 连麦房间id
    private int micUserCount; // 连麦用户数
    private ChatInputBar inputHelper;/* 输入框 */
    protected IMTO imTarget;/* 在线会话流目标类 */
    private GroupChatContract.Presenter presenter;
    /**
     * Both handlers reach the fragment through a WeakReference and stop once its activity is gone
     * or finishing.
     */
    private Handler loadHandler = new MessageLoadHandler(this);
    private Handler refreshHandler = new ViewRefreshHandler(this);

    protected void onFirstShow() {
    }

    /**
     * Casts before binding, so an object that is not a GroupChatContract.Presenter throws
     * ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((GroupChatContract.Presenter) presenter);
    }

    /**
     * contentView outlives repeated calls, so the setup runs only the first time. On later calls
     * the view is detached from its old parent first, because addView throws IllegalStateException
     * for a view that already has a parent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.chat_group, container, false);
            unbinder = ButterKnife.bind(this, contentView);
            // Order matters here. initViews needs the extras, the presenter's first load delivers
            // into the handler and adapter that initViews builds, and the receiver forwards to the
            // presenter.
            readIntentExtras();
            initViews();
            initPresenter();
            registerReceiver();
            setUmPageInfo(this.getClass().getName());
        }

        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        return contentView;
    }

    /**
     * With no intent, every field keeps its default: null strings and zero counts. Extras that are
     * absent give the same values.
     */
    private void readIntentExtras() {
        Intent intent = mActivity.getIntent();
        if (intent == null)
            return;

        groupId = intent.getStringExtra("group_id");
        roomGameName = intent.getStringExtra("room_game_name");
        groupUserCount = intent.getIntExtra("group_user", 0);
        groupCategory = intent.getIntExtra("group_category", 0);
        micRoomId = intent.getStringExtra(EXTRA_MIC_ROOM_ID);
        micUserCount = intent.getIntExtra(EXTRA_MIC_USER_COUNT, 0);
    }

    private void initViews() {
        headHolder = new HeaderBar(headView);
        headHolder.leftButton.setOnClickListener(this);
        // The count shows only when positive. For example, name "Dice" with 12 users gives
        // "Dice(12)", and with 0 users gives "Dice". A null name is concatenated as the text
        // "null".
        String titleText = roomGameName + (groupUserCount > 0 ? ("(" + groupUserCount + ")") : "");
        headHolder.leftText.setText(titleText);
        headHolder.rightButtonImage.setVisibility(View.VISIBLE);
        headHolder.rightButtonImage.setImageResource(R.drawable.icon_more_black);
        headHolder.rightButtonImage.setOnClickListener(this);
        tvUserAt.setOnClickListener(this);

        if (groupCategory == 1) {
            membersLayout.setVisibility(View.VISIBLE);
        } else {
            membersLayout.setVisibility(View.GONE);
        }

        chatBodyView = (ViewGroup) contentView.findViewById(R.id.chat_body);
        chatBodyLayoutHelper = new EggShowerView(chatBodyView);
        aniEggDyn = new AniEggDyn(mActivity);

        mediaPlayHelper = new MediaPlayNewHelper(mActivity);

        // Only the group id is set on the online target. The three strings passed to the
        // constructor are empty.
        imTarget = new IMTO("", "", "");
        imTarget.setGroupId(groupId);

        chatGroup = new MessageSender("circle" + groupId, 3);
        // Opening the screen marks the whole group conversation as read.
        ConversationHelper.markAllRead(chatGroup.getConversation());

        inputHelper = new ChatInputBar(this
                , contentView, chatGroup, this);
        inputHelper.setWrapperView(chatBodyView);
        inputHelper.setChatTarget(imTarget);
        // Each keyboard change jumps to the newest row after 10 ms. On hide, the open-panel state
        // is kept while the face panel is still up, so the menu only collapses when both keyboard
        // and panel are gone.
        inputHelper.setKeyboardListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                onFacePanelOpened();
                scrollToBottom(10, true);
            }

            @Override
            public void onKeyboardHidden() {
                if (inputHelper.isFacePanelShown()) {
                    onFacePanelOpened();
                } else {
                    onFacePanelClosed();
                }
                scrollToBottom(10, true);
            }
        });

        chatMenuHelper = new ChatMenuHelper(mActivity);
        initMenuItems();
        chatMenuHelper.setTextColor(ContextCompat.getColor(getContext(), R.color.text_desc_qv));
        chatMenuHelper.setHighlightColor(ContextCompat.getColor(getContext(), R.color.text_tag_qv));
        // The menu bar is laid out for the screen width less 5 dp.
        chatMenuHelper.bindMenus(AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(mActivity, 5.0F), menuModels);
        menuGroupView.addView(chatMenuHelper.menuView);

        // refreshHandler lets the adapter ask for a single row to be redrawn. It sends what 1 with
        // the position as obj, which ends in refreshItem.
        adapter = new GroupMsgAdapter(mActivity, messageHistory, this
                , mediaPlayHelper, refreshHandler, groupId);
        adapter.setMode(3);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onVoiceRoomClick();
            }
        });
        // The cache redraws the whole list whenever user info changes. It is also the adapter's
        // converter.
        menuCallbackHelper = new UserInfoCache(new UserInfoCache.UserInfoListener() {
            @Override
            public void onUserInfoChanged() {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
        adapter.setConverter(menuCallbackHelper);
        // Long-pressing a message inserts an @mention of its sender. The row position comes from
        // the tag_key tag. Any exception, such as a missing tag failing to unbox, returns false,
        // so the long click is not consumed.
        adapter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    int position = (Integer) v.getTag(R.id.tag_key);
                    MessageUserInfo userInfo = adapter.getUserInfo(position);
                    AtUser atUser = new AtUser();
                    atUser.setUid(NumberParser.getInstance().parseInt(userInfo.friendUid));
                    atUser.setNickname(userInfo.friendName);
                    atUser.setHeadimgurl(userInfo.friendIcon);
                    insertAtUser(atUser);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        // Older history is requested only while hasMoreHistory is true. Otherwise the pull
        // finishes at once with startRefresh(1), the same state the load handler uses on success.
        refreshLayout.setRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (hasMoreHistory) {
                    presenter.loadMessages(loadHandler);
                } else {
                    refreshLayout.startRefresh(1);
                }
            }

            // No action on load more, since the footer is turned off just below.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        refreshLayout.setUseFooter(false);
        int dp8 = CommonUtils.dip2px(getActivity(), 8.0F);
        refreshLayout.setPadding(0, dp8, 0, 0);
        mListView.setAdapter(adapter);
        // Touches on the list reach onTouch, which resets the input bar on ACTION_DOWN.
        mListView.setOnTouchListener(this);
    }

    /**
     * A null user is ignored. After inserting, the cursor moves to the end and the field takes
     * focus. The keyboard runnable is posted rather than run directly, so it runs on a later pass
     * of the message loop.
     */
    private void insertAtUser(AtUser atUser) {
        if (atUser == null)
            return;

        AtMentionHelper.insertAtMention(inputHelper.messageInput, atUser);
        inputHelper.messageInput.setSelection(inputHelper.messageInput.getText().length());
        inputHelper.messageInput.requestFocus();
        inputHelper.messageInput.postDelayed(showInputRunnable, 0);
    }

    /**
     * Takes the page list from msg.obj. With arg1 1 the current messages are replaced, otherwise
     * the page goes in front of them. Returns the row to show: the page size, or 0 when arg2 is 1.
     * For example, 20 older messages with arg2 0 return 20, the row where the previous top message
     * now sits.
     */
    private int appendMessages(Message msg) {
        int firstNewMsgs = 0;
        List<GroupMsgHistory> messages = (List<GroupMsgHistory>) msg.obj;
        final int size = messages != null ? messages.size() : 0;
        // An empty or null page changes nothing, even with arg1 1, so the messages already shown
        // stay.
        if (size > 0) {
            if (msg.arg1 == 1) {
                messageHistory.clear();
            }
            messageHistory.addAll(0, messages);
        }
        if (msg.arg2 != 1) {
            firstNewMsgs = size;
        }
        return firstNewMsgs;
    }

    /**
     * The order of the adds is the order on screen. Each item's action comes from the index of its
     * id in menuIds, which is why the indices are not in sequence.
     */
    private void initMenuItems() {
        menuModels = new ArrayList<>();
        menuIds = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            menuIds.add(BaseActivity.generateViewId());
        }
        menuModels.add(new ChatMenuModel("", this, new int[]{
                R.drawable.lovers_truth_4
                , R.drawable.lovers_truth_4_pr
                , R.drawable.lovers_truth_4_lock
        }, menuIds.get(4)));
        menuModels.add(new ChatMenuModel("", this, new int[]{
                R.drawable.lovers_picture
                , R.drawable.lovers_picture_pr
                , R.drawable.lovers_picture_lock
        }, menuIds.get(12)));
        menuModels.add(new ChatMenuModel("", this, new int[]{
                R.drawable.menu_adventure
                , R.drawable.menu_adventure_pr
                , R.drawable.menu_adventure
        }, menuIds.get(6)));
        menuModels.add(new ChatMenuModel("", this, new int[]{
                R.drawable.lovers_truth_6
                , R.drawable.lovers_truth_6
                , R.drawable.lovers_truth_6
        }, menuIds.get(3)));
        // Index 5 is also the item getInteractiveMicButton looks up to lock or unlock.
        menuModels.add(new ChatMenuModel("", this, new int[]{
                R.drawable.menu_more
                , R.drawable.menu_more
                , R.drawable.menu_more_pressed
        }, menuIds.get(5)));

        menuModels.add(new ChatMenuModel(getString(R.string.lovers_truth_1), this, new int[]{
                R.drawable.menu_true
                , R.drawable.menu_true
                , R.drawable.menu_true
        }, menuIds.get(1)));
        menuModels.add(new ChatMenuModel(getString(R.string.group_post), this
                , new int[] {R.drawable.menu_post, R.drawable.menu_post, R.drawable.menu_post}
                , menuIds.get(8)));
        menuModels.add(new ChatMenuModel(getString(R.string.menu_random_lovers), this
                , new int[] {R.drawable.menu_random_lovers, R.drawable.menu_random_lovers, R.drawable.menu_random_lovers}
                , menuIds.get(9)));
        menuModels.add(new ChatMenuModel(getString(R.string.menu_choose_punishment), this
                , new int[] {R.drawable.menu_punishment, R.drawable.menu_punishment, R.drawable.menu_punishment}
                , menuIds.get(10)));

        if (groupCategory == 1)
            menuModels.add(new ChatMenuModel(getString(R.string.appraise), this
                    , new int[] {R.drawable.menu_random_lovers, R.drawable.menu_random_lovers, R.drawable.menu_random_lovers}
                    , menuIds.get(10)));
    }

    /**
     * Messages are read from the unread source when the IM user is not logged in. onAttach runs
     * before the first loadData.
     */
    private void initPresenter() {
        presenter = new GroupChatPresenter(this);
        presenter.setLoadFromUnread(!ImManager.isCurrentUserLoggedIn());
        presenter.onAttach();
        loadData();
    }

    /**
     * Refresh and the first message page are requested for every group. Group "0" stops right
     * after, so it skips members, voice info and the mic label.
     */
    @Override
    public void loadData() {
        presenter.requestRefresh();
        presenter.loadMessages(loadHandler);
        if (TextUtils.equals(groupId, "0")) {
            return;
        }
        if (groupCategory == 1) {
            presenter.loadCircleUsers();
        }
        // updateMicState, called just below, hides groupId in CircleStatusCache. A later
        // loadData only fetches mic info again if the cache shows the group again.
        if (CircleStatusCache.isCircleVisible(groupId)) {
            presenter.loadVoiceInfo();
        }

        updateMicState(micRoomId, micUserCount);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in later getters.
     */
    @Override
    public List<GroupMemberInfo> getMembers() {
        return members;
    }

    /**
     * Uses the same sizes as setMembers: a 42 dp avatar with a 3 dp margin and a 13 dp badge in
     * the bottom-right corner. Only a view is appended; the members list is not changed here.
     */
    @Override
    public void addMember(GroupMemberInfo member) {
        final int AVATAR_SIZE = ViewUtils.dpToPx(getContext(), 42.0F);
        final int BADGE_SIZE = ViewUtils.dpToPx(getContext(), 13.0F);
        final int m3 = ViewUtils.dpToPx(getContext(), 3.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams paramsAvatar =
                new FrameLayout.LayoutParams(AVATAR_SIZE, AVATAR_SIZE);
        FrameLayout.LayoutParams paramsBadge =
                new FrameLayout.LayoutParams(BADGE_SIZE, BADGE_SIZE);
        paramsBadge.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        paramsAvatar.setMargins(m3, m3, m3, m3);

        addMemberView(member, params, paramsAvatar, paramsBadge);
    }

    /**
     * An index outside the list is ignored. Otherwise the same index is removed from the list and
     * from the strip.
     */
    @Override
    public void removeMember(int index) {
        if (index < 0 || index >= members.size())
            return;

        members.remove(index);
        membersLayout.removeViewAt(index);
    }

    /**
     * Only category 1 keeps the title count in step with the member list. The title uses the same
     * format as initViews.
     */
    @Override
    public void updateMemberCount() {
        if (groupCategory == 1) {
            groupUserCount = members.size();
            String titleText = roomGameName + (groupUserCount > 0 ? ("(" + groupUserCount + ")") : "");
            headHolder.leftText.setText(titleText);
        }
    }

    /**
     * The group is hidden in CircleStatusCache before anything else, and the values are stored for
     * the getters even when the label view is already unbound. A positive count shows the label
     * with that count; zero or less hides it.
     */
    @Override
    public void updateMicState(String roomId, int userCount) {
        CircleStatusCache.hideCircle(groupId);
        micRoomId = roomId;
        micUserCount = userCount;

        if (interactiveMicStateView == null)
            return;

        if (userCount > 0) {
            interactiveMicStateView.setVisibility(View.VISIBLE);
            interactiveMicStateView.setText(
                    getString(R.string.group_interactive_mic_numbers, userCount));
        } else {
            interactiveMicStateView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getMicUserCount() {
        return micUserCount;
    }

    @Override
    public String getMicRoomId() {
        return micRoomId;
    }

    /**
     * A non-empty list opens the waiting screen with the users serialized into the bundle. A null
     * or empty list joins the group voice room directly, the same call the mic dialog makes.
     */
    @Override
    public void startVoiceCall(List<User> users) {
        if (users != null && !users.isEmpty()) {
            Intent intent = new Intent(getContext(), VoiceCallGroupWaitActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("members", (Serializable) users);
            bundle.putString("groupIds", groupId);
            bundle.putString("voiceRoomName", roomGameName);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            presenter.joinVoiceRoom(groupId, getString(R.string.i_play_interactive_mic), 2);
        }
    }

    /**
     * Builds one avatar cell. A member without user info gets the default portrait and no badge. A
     * badge whose sex matches neither male nor female is still added, but without an image.
     * Tapping a cell opens the person page with uid, nickname (empty when unknown) and group id.
     */
    private void addMemberView(GroupMemberInfo member,
                               LinearLayout.LayoutParams params,
                               FrameLayout.LayoutParams paramsAvatar,
                               FrameLayout.LayoutParams paramsBadge) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(params);
        ImageView avatarView = new ImageView(getContext());
        avatarView.setLayoutParams(paramsAvatar);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = member.getUser_info() == null ? "" : member.getUser_info().getHeadimgSmallurl();
        ImageLoader.loadImage(avatarView, url, R.drawable.default_portrait);
        frameLayout.addView(avatarView);
        if (null != member.getUser_info()) {
            ImageView genderView = new ImageView(getContext());
            genderView.setLayoutParams(paramsBadge);
            genderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (member.getUser_info().getSex() == Gender.male.value) {
                genderView.setImageResource(R.drawable.icon_man);
            } else if (member.getUser_info().getSex() == Gender.female.value) {
                genderView.setImageResource(R.drawable.icon_woman);
            }
            frameLayout.addView(genderView);
        }
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, PersonPageActivity.class);
                i.putExtra("INTENT_UID", member.getUid());
                i.putExtra("INTENT_NICKNAME", member.getUser_info() != null ? member.getUser_info().getNickname() : "");
                i.putExtra("INTENT_GROUP_ID", getGroupId());
                mActivity.startActivity(i);
            }
        });
        membersLayout.addView(frameLayout);
    }

    @Override
    public ViewGroup getContentViewGroup() {
        return (ViewGroup) contentView;
    }

    @Override
    public UserInfoCache getMenuCallbackHelper() {
        return this.menuCallbackHelper;
    }

    @Override
    public PullableListView getListView() {
        return mListView;
    }

    @Override
    public void setAtVisible(boolean visible) {
        tvUserAt.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.group_interactive_mic_state)
    public void onClickInteractiveMic(View view) {
        presenter.onVoiceRoomClick();
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app process
     * arrive. Ten actions are listened for, and onDestroy unregisters the receiver.
     */
    protected void registerReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        receiver = new GroupMessageReceiver();
        IntentFilter intentFilter = new IntentFilter("Group_Message_Action_Receive");
        intentFilter.addAction("Group_Message_Action_Send");
        intentFilter.addAction("GROUP_MSG_STATE");
        intentFilter.addAction("GROUP_PK_GAME_SCORE");
        intentFilter.addAction("action.group_exit");
        intentFilter.addAction("action.group_item_refresh");
        intentFilter.addAction("GROUP_USER_KICK");
        intentFilter.addAction("GROUP_USER_JOINED");
        intentFilter.addAction("GROUP_USER_LEFT");
        intentFilter.addAction("action.group_interactive_mic_info");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * Drops every broadcast once the page is closed. Otherwise each action goes to a single
     * presenter method with the intent's extras. Received and sent messages share one handler,
     * which also gets the egg animation helpers.
     */
    private class GroupMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPageClosed())
                return;

            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (TextUtils.equals(action, "Group_Message_Action_Receive")
                    || TextUtils.equals(action, "Group_Message_Action_Send")) {
                presenter.onNewMessage(bundle, chatBodyLayoutHelper, aniEggDyn);
            } else if (TextUtils.equals(action, "GROUP_MSG_STATE")) {
                presenter.onMessageRead(bundle);
            } else if (TextUtils.equals(action, "GROUP_PK_GAME_SCORE")) {
                presenter.sendPkGameScore(bundle);
            } else if (TextUtils.equals(action, "action.group_exit")) {
                presenter.onGroupDismissed(bundle);
            } else if (TextUtils.equals(action, "action.group_item_refresh")) {
                presenter.onGroupReset(bundle);
            } else if (TextUtils.equals(action, "GROUP_USER_KICK")) {
                presenter.onUserKicked(bundle);
            } else if (TextUtils.equals(action, "GROUP_USER_LEFT")) {
                presenter.onUserLeft(bundle);
            } else if (TextUtils.equals(action, "GROUP_USER_JOINED")) {
                presenter.onUserJoined(bundle);
            } else if (TextUtils.equals(action, "action.group_interactive_mic_info")) {
                presenter.onRoomInfoUpdated(bundle);
            }
        }
    }

    /**
     * Guards against a receiver that was never registered.
     */
    protected void unregisterReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        if (localBroadcastManager != null && receiver != null)
            localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Cancels the notification whose id is the group id parsed as an int. After 100 ms the group's
     * list item is cleared, and the open group id is set so the presenter knows which group is on
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        NotificationHelper.cancelNotification(mActivity, NumberParser.getInstance().parseInt(groupId));
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.clearGroupItem(groupId);
            }
        }, 100);
        presenter.playMessageById(groupId, chatBodyLayoutHelper, aniEggDyn);
        presenter.setOpenGroupId(groupId);
    }

    /**
     * An empty id tells the presenter no group is in front while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.setOpenGroupId("");
    }

    /**
     * Returns false so the list still scrolls and handles the touch after the input bar is reset.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getId() == R.id.data_list_view)
                    inputHelper.resetInputState();
                break;
        }
        return false;
    }

    /**
     * Header buttons and the @ label are matched by view id. Any other id is looked up in menuIds,
     * and an unknown id gives -1, which matches no case. The @ label loads @ messages through the
     * same handler as paging.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.left_btn) {// 返回
            goBack();
        } else if (id == R.id.right_btn_image) {// 群详情
            Intent intent = new Intent(mActivity, GroupDetail.class);
            intent.putExtra("group_id", groupId);
            startActivity(intent);
        } else if (id == R.id.tv_user_at) {
            presenter.loadAtMessages(loadHandler);
        } else {
            int index = menuIds.indexOf(id);
            switch (index) {
                case 1: // 真心话
                    presenter.requestNormalTruth();
                    break;
                case 2:
                    presenter.onDrawClick();
                    break;
                case 3:
                    presenter.sendRandomDice();
                    break;
                case 4:
                    presenter.onDrawClick();
                    break;
                case 5: // 更多
                    presenter.onVoiceButtonClick();
                    break;
                case 6: // 探险
                    presenter.requestSpicyTruth();
                    break;
                case 8: // 发文
                    presenter.openGroupNews();
                    break;
                case 9: // 随机情侣
                    presenter.onRandomMatchClick();
                    break;
                case 10: // 选择惩罚
                    presenter.onPunishmentClick();
                    break;
                case 12: // 选择照片
                    inputHelper.showImagePicker();
                    break;
            }
        }
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    /**
     * Asks the group list, by broadcast, to clear this group's unread count.
     */
    @Override
    public void clearUnread() {
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        BroadcastHelper.sendBroadcast(bundle, "group_list_clear_unread");
    }

    /**
     * True once there is no activity, the activity is finishing, or the fragment is detached.
     * Posted work and the receiver check this before touching views.
     */
    @Override
    public boolean isPageClosed() {
        return mActivity == null || mActivity.isFinishing() || isDetached();
    }

    /**
     * Handles replies to message loads. what 0 means no more history and adds nothing; 1 adds a
     * page; 2 adds the last page and clears the more flag. Any other value ends the refresh with
     * state 2 and returns before the list is touched.
     */
    private static class MessageLoadHandler extends Handler {
        WeakReference<GroupChatFragment> fragmentRef;

        public MessageLoadHandler(GroupChatFragment fragment) {
            this.fragmentRef = new WeakReference<GroupChatFragment>(fragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (null == fragmentRef.get()
                    || fragmentRef.get().getActivity() == null
                    || fragmentRef.get().getActivity().isFinishing())
                return;

            // The loading dialog is hidden for every reply, failures included.
            fragmentRef.get().hideLoading();
            int firstNewMsgs = 0;
            if (msg.what == 0) {
                fragmentRef.get().hasMoreHistory = false;
                fragmentRef.get().refreshLayout.startRefresh(1);
            } else if (msg.what == 1) { // 加载成功
                firstNewMsgs = fragmentRef.get().appendMessages(msg);
                fragmentRef.get().refreshLayout.startRefresh(1);
            } else if (msg.what == 2) {
                firstNewMsgs = fragmentRef.get().appendMessages(msg);
                fragmentRef.get().hasMoreHistory = false;
                fragmentRef.get().refreshLayout.startRefresh(1);
            } else {
                fragmentRef.get().refreshLayout.startRefresh(2);
                return;
            }

            if (null != fragmentRef.get().adapter) {
                fragmentRef.get().adapter.notifyDataSetChanged();
            }

            // arg2 1 scrolls smoothly to the returned row, which is then 0; any other value jumps
            // there. A 20-message page with arg2 0 jumps to row 20, so the view stays where the
            // reader was.
            if (null != fragmentRef.get().mListView) {
                if (msg.arg2 == 1) {
                    fragmentRef.get().mListView.smoothScrollToPosition(firstNewMsgs);
                } else {
                    fragmentRef.get().mListView.setSelection(firstNewMsgs);
                }
            }
        }

    }

    /**
     * Handles row redraw requests from the adapter. Only what 1 with an Integer position in obj is
     * acted on.
     */
    private static class ViewRefreshHandler extends Handler {
        WeakReference<GroupChatFragment> fragmentRef;

        public ViewRefreshHandler(GroupChatFragment fragment) {
            this.fragmentRef = new WeakReference<GroupChatFragment>(fragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (null == fragmentRef.get()
                    || fragmentRef.get().getActivity() == null
                    || fragmentRef.get().getActivity().isFinishing())
                return;

            if (msg.what == 1 && fragmentRef.get().adapter != null) {
                int position = (Integer) msg.obj;
                fragmentRef.get().refreshItem(position);
            }
        }

    }

    /**
     * Every non-OK result is ignored, whatever the request code. Camera and album results go to the
     * input bar's image handling, which receives only the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case PK_GAME_REQUEST_CODE:
                presenter.sendPkGameFromIntent(data);
                break;
            case DRAW_REQUEST_CODE:
                presenter.sendDrawImage(data);
                break;
            case AT_REQUEST_CODE:
                // With no data there is no user to insert, so nothing happens.
                if (data == null)
                    return;
                AtUser atUser = (AtUser) data.getSerializableExtra("INTENT_ATUSER");
                insertAtUser(atUser);
                break;
            case ChangePortraitDialog.REQUEST_CAMERA:
            case ChangePortraitDialog.REQUEST_ALBUM:
                inputHelper.handleImageResult(requestCode);
                break;
        }
    }

    /**
     * Consumes the back key only to close an open face panel. Returns false otherwise, so the
     * caller goes on with its own back handling.
     */
    public boolean onBackKeyPressed(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && inputHelper.isFacePanelShown()) {
            inputHelper.hideFacePanel(true);
            return true;
        }
        return false;
    }

    public void goBack() {
        CommonUtils.hideSoftInput(mActivity);
        PageStack.finishActivity(mActivity);
    }

    /**
     * The receiver is unregistered before super.onDestroy, so later broadcasts do not reach a
     * destroyed page. Then the input bar, media player and presenter are released and the views
     * unbound. Each step checks for null in case setup never ran.
     */
    @Override
    public void onDestroy() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }

        unregisterReceiver();
        super.onDestroy();

        if (null != inputHelper)
            inputHelper.releaseResources();

        if (null != mediaPlayHelper)
            mediaPlayHelper.release();

        if (null != presenter)
            presenter.destroy();

        if (unbinder != null)
            unbinder.unbind();

        if (aniEggDyn != null)
            aniEggDyn.clear();
    }

    @Override
    public boolean isImmersionEnabled() {
        return true;
    }

    @Override
    public BaseFragment asFragment() {
        return this;
    }

    /**
     * A null or empty list leaves the current strip as it is, and so does any category other than
     * 1. Otherwise the list is replaced and every avatar is rebuilt. One set of layout params is
     * shared by all the cells.
     */
    @Override
    public void setMembers(List<GroupMemberInfo> users) {
        if (users == null || users.isEmpty()) {
            return;
        }

        if (groupCategory != 1) {
            return;
        }

        members.clear();
        members.addAll(users);
        membersLayout.removeAllViews();

        final int AVATAR_SIZE = CommonUtils.dip2px(getContext(), 42.0F);
        final int BADGE_SIZE = CommonUtils.dip2px(getContext(), 13.0F);
        final int m3 = CommonUtils.dip2px(getContext(), 3.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams paramsAvatar =
                new FrameLayout.LayoutParams(AVATAR_SIZE, AVATAR_SIZE);
        FrameLayout.LayoutParams paramsBadge =
                new FrameLayout.LayoutParams(BADGE_SIZE, BADGE_SIZE);
        paramsBadge.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        paramsAvatar.setMargins(m3, m3, m3, m3);

        int len = members.size();
        for (int i = 0; i < len; i++) {
            addMemberView(members.get(i), params, paramsAvatar, paramsBadge);
        }
    }

    /**
     * Targets the last row, count minus 1, after the given delay. It falls back to row 0 when
     * there is no adapter.
     */
    @Override
    public void scrollToBottom(long duration, boolean shouldJump) {
        if (scrollRunnable == null) {
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mListView == null)
                        return;

                    if (shouldJump) {
                        mListView.setSelection(adapter != null ? adapter.getCount() - 1 : 0);
                    } else {
                        mListView.smoothScrollToPosition(adapter != null ? adapter.getCount() - 1 : 0);
                    }
                }
            };
        }

        mListView.postDelayed(scrollRunnable, duration);
    }

    @Override
    public List<GroupMsgHistory> getMessages() {
        return messageHistory;
    }

    @Override
    public GroupMsgAdapter getAdapter() {
        return adapter;
    }

    @Override
    public com.selvolio.needu.module.chat.helper.ChatMenuHelper getChatMenuHelper() {
        return chatMenuHelper;
    }

    /**
     * True when the last visible row is within the last four. For example, with 50 rows, a last
     * visible position of 46 passes, since 46 >= 46, and 45 does not.
     */
    @Override
    public boolean isAtBottom() {
        return mListView != null && mListView.getLastVisiblePosition() >= adapter.getCount() - 4;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    /**
     * Never returns null. A group missing from the cache gives a fresh empty GroupDetailInfo.
     */
    @Override
    public GroupDetailInfo getGroupDetail() {
        GroupDetailInfo detail = AppInitializer.getInstance().groupMessages.getItem(groupId);
        return detail == null ? new GroupDetailInfo() : detail;
    }

    /**
     * Admins and members get the same dialog.
     */
    @Override
    public void showGroupAdminMenu() {
        showMicDialog();
    }

    @Override
    public void showGroupMemberMenu() {
        showMicDialog();
    }

    /**
     * One dialog is reused. It is dismissed if showing, then refilled with a single item that
     * closes it and joins the voice room.
     */
    private void showMicDialog() {
        if (bottomDialog == null) {
            bottomDialog = new CheckBottomDialog(getContext());
        }
        if (bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }

        List<CheckBottomDialog.CheckBottomItem> items = new ArrayList<>();
        items.add(new CheckBottomDialog.CheckBottomItem(
                "连麦",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        presenter.joinVoiceRoom(
                                groupId, getString(R.string.i_play_interactive_mic),
                                2);
                    }
                }));
        bottomDialog.setItemList(items);
        bottomDialog.show();
    }

    ///// ChatInputBar open/close panel callbacks //////
    @Override
    public void onFacePanelOpened() {
    }

    /**
     * Closing the face panel collapses the menu and unlocks the mic button.
     */
    @Override
    public void onFacePanelClosed() {
        unlockInput();
    }

    /**
     * Expands the menu and locks the mic button. showDrawable then redraws it in its new state.
     * Without a mic button in the menu, only the menu changes.
     */
    @Override
    public void lockInput() {
        chatMenuHelper.expand();

        if (getInteractiveMicButton() != null) {
            getInteractiveMicButton().setLocked(true);
            getInteractiveMicButton().showDrawable();
        }
    }

    @Override
    public void unlockInput() {
        chatMenuHelper.collapse();

        if (getInteractiveMicButton() != null) {
            getInteractiveMicButton().setLocked(false);
            getInteractiveMicButton().showDrawable();
        }
    }

    /**
     * Stops any voice message that is playing so it does not overlap the recording that is
     * starting.
     */
    @Override
    public void onVoiceStart() {
        if (null != mediaPlayHelper && mediaPlayHelper.isPlaying()) {
            mediaPlayHelper.stop();
        }
    }

    /**
     * Opens the member picker in @ mode. The chosen user comes back to onActivityResult under
     * AT_REQUEST_CODE and is inserted at the cursor.
     */
    @Override
    public void onAtTyped() {
        Intent intent = new Intent(mActivity, GroupMembers.class);
        intent.putExtra("group_id", getGroupId());
        intent.putExtra("INTENT_GROUP_MANAGE", GroupMembers.REQUEST_CODE_AT_USER);
        startActivityForResult(intent, GroupChatFragment.AT_REQUEST_CODE);
    }

    /**
     * Finds the button of the menu item with menuIds index 5. Returns null when the menu does not
     * hold it.
     */
    private PressButton getInteractiveMicButton() {
        int pos = getChatMenuHelper().indexOfId(menuIds.get(5));
        if (pos == -1)
            return null;
        return getChatMenuHelper().getButton(pos);
    }

    /**
     * Redraws one row in place when it is on screen. For example, with first visible row 10,
     * position 12 rebinds child 2. Rows off screen are skipped. Any exception is printed, not
     * thrown.
     */
    @Override
    public void refreshItem(int position) { // 刷新单个
        try {
            // 第一个可见的位置
            int firstVisiblePosition = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
            // 最后一个可见的位置
            int lastVisiblePosition = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
            // 在看见范围内才更新，不可见的滑动后自动会调用getView方法更新
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                if (i == position) {
                    // 获取当前位置对应的View
                    // 调用Adapter更新界面
                    adapter.getView(i, mListView.getChildAt(i - firstVisiblePosition), mListView);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted from insertAtUser, so it checks again that the page is still open before showing the
     * keyboard.
     */
    Runnable showInputRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPageClosed())
                return;
            CommonUtils.showSoftInput(getContext(), inputHelper.messageInput);
        }
    };

    /**
     * Sends the item to the group as a Q&A message through the chat sender. A null item sends
     * nothing.
     */
    @Override
    public void showQAItem(QAItem item) {
        if (item == null)
            return;
        IMMessageSender.sendQA(chatGroup, item, new MessageSendCallback(), imTarget);
    }

    /**
     * Sends the text to the group as an answer message, not as a local notice.
     */
    @Override
    public void showMessage(String msg) {
        IMMessageSender.sendAnswer(chatGroup, msg, new MessageSendCallback(), imTarget);
    }

    @Override
    public void showError(String message) {
        CommonUtils.showToast(message);
    }

    @Override
    public IMTO getImTarget() {
        return imTarget;
    }

    @Override
    public MessageSender getChatGroup() {
        return chatGroup;
    }

    /**
     * Null only when the sender was never built.
     */
    @Override
    public TIMConversation getConversation() {
        return chatGroup != null ? chatGroup.getConversation() : null;
    }

    /**
     * Reads index 0, the oldest loaded message, since pages are prepended. Returns 0 when the list
     * is empty.
     */
    @Override
    public int getLastMessageId() {
        return messageHistory != null && messageHistory.size() > 0
                ? messageHistory.get(0).getId() : 0;
    }

    /**
     * Replaces the presenter used by every later call; setPresenter ends here after casting.
     */
    public void bindPresenter(GroupChatContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Whether earlier history is left to page back into; the load handler clears the flag.
     */
    @Override
    public boolean hasMoreHistory() {
        return hasMoreHistory;
    }

    /**
     * Sends the history entry as a message to the group. A failure is printed, not thrown.
     */
    @Override
    public void showHistory(BaseHistory history) {
        try {
            IMMessageSender.sendHistory(chatGroup, history, new MessageSendCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a revocation for the message id, signed with the current user's uid and nickname. Any
     * exception, such as there being no current user, is printed and swallowed.
     */
    @Override
    public void removeHistory(BaseHistory historyInfo) {
        try {
            WEUserInfo userInfo = UserSession.currentUser;
            IMMessageSender.sendRevocation(chatGroup, historyInfo.getMsgId(),
                    userInfo.getUid(), userInfo.getNickname(), new MessageSendCallback(), imTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
