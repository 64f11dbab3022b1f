/*
 * Shows one user's profile page as a recycler list. A header item holding the profile comes first,
 * followed by that user's posts, and the page offers follow, chat, gift, report, block, fans and
 * room actions. init reads the intent extras, builds the title bar and views, and then starts two
 * loads: the user info and the first page of posts. The presenter calls back into the view methods
 * here (saveUserInfo, showBbsList, removeBbsItem, removeComment, restorePrivacy and the room
 * callbacks). These callbacks edit the shared bbsList in place, whose index 0 is the userBbs
 * header item, and then redraw rows. EventBus events and a local like broadcast keep the header
 * and the posts in step with changes made on other screens.
 */
package com.selvolio.needu.module.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageScrollListener;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.helper.BbsCommentInputHelper;
import com.selvolio.needu.module.bbs.helper.FollowUserHelper;
import com.selvolio.needu.module.bbs.helper.PullBlackHelper;
import com.selvolio.needu.module.bbs.helper.PostActionHelper;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.BbsCommentParams;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.type.BbsLikeState;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.bbs.ui.BbsPrivacyActivity;
import com.selvolio.needu.module.bbs.widget.PublishNoteDialog;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.event.ReEnterRoomEvent;
import com.selvolio.needu.module.chat.model.event.RoomMyRoomUpdateEvent;
import com.selvolio.needu.module.chat.ui.PrivateChat;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MultiplayerMainNewFragment;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.AudioPermissionDialogHelper;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HaremReasonPresenter;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.CommentPop;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.RoomMergeNoticeDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomBBSDialog;
import com.selvolio.needu.module.common.widget.WeDividerItemDecoration;
import com.selvolio.needu.module.lover.constant.RankValueType;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.ui.gift.SendVgiftsActivity;
import com.selvolio.needu.module.user.adapter.PersonPageRecyclerCommonHolder;
import com.selvolio.needu.module.user.adapter.PersonPageRecyclerHeadUserHolder;
import com.selvolio.needu.module.user.adapter.PersonPageRecyclerAdapter;
import com.selvolio.needu.module.user.contract.UserBbsContract;
import com.selvolio.needu.module.user.helper.FloatingGiftAnimator;
import com.selvolio.needu.module.user.model.ClearFansEvent;
import com.selvolio.needu.module.user.model.GroupShowEvent;
import com.selvolio.needu.module.user.model.UserEvent;
import com.selvolio.needu.module.user.presenter.UserHomePresenter;
import com.selvolio.needu.module.user.enums.UserUpdateType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the presenter's view, as the click handler for header and post views, and as the
 * adapter's item-view provider.
 */
public class PersonPageActivity extends SmartBaseActivity implements OnClickListener, BbsAdapter.ItemViewProvider, UserBbsContract.UserBbsPresenter {
    //来源类型
    public static final int FROM_TYPE_NONE = 0;
    /**
     * Request code for the privacy editor opened from a post's privacy button; the result is
     * applied to the post at privacyIndex.
     */
    private static final int REQUEST_PRIVACY = 10;
    /**
     * For this request code the result names the target post in its "index" extra; -1 means no
     * post and the result is dropped.
     */
    private static final int REQUEST_PRIVACY_INDEX = 11;
    /**
     * Opened from the user's own page: the action card is shown and the bottom bar is hidden.
     */
    public static final int FROM_TYPE_MY_PAGE = 1;
    /**
     * When the first page of posts is not empty, the list scrolls to the first post at index 1.
     */
    public static final int FROM_TYPE_PROFILE_LIST = 2;
    /**
     * Adds a third "remove fans" entry to the more menu.
     */
    public static final int FROM_TYPE_FANS = 3;

    /**
     * Uid of the profile owner; when the extra is missing it reads as 0.
     */
    public static final String EXTRA_UID = "INTENT_UID";
    public static final String EXTRA_NICKNAME = "INTENT_NICKNAME";
    public static final String EXTRA_FROM_TYPE = "INTENT_FROM_TYPE";
    public static final String LOVE_KEY = "love";

    public static final String EXTRA_CURRENT_INDEX = "INTENT_CURRNT_INDEX";
    public static final String EXTRA_CATEGORY_ID = "INTENT_CATEGORY_ID";
    /**
     * A positive value makes the first page scroll to the post with this id.
     */
    public static final String EXTRA_BBS_ID = "INTENT_BBS_ID";
    /**
     * Forwarded unchanged to the gift screen as "group_id".
     */
    public static final String EXTRA_GROUP_ID = "INTENT_GROUP_ID";
    /**
     * Registered in initViews through initLikeReceiver and unregistered in onDestroy.
     */
    AddLikeReceiver addLikeReceiver;
    String nickname;
    PublishNoteDialog publishNoteDialog;
    /**
     * Draws the floating award banner over rootLayout; it is stopped in onDestroy.
     */
    FloatingGiftAnimator awardHelper;
    /**
     * Created in initViews with mode 1. onRoomMerged builds it again if it is null, and enterRoom
     * relies on it.
     */
    RoomEnterHelper2 chatHelper;
    String groupId;
    RoomMergeNoticeDialog roomMergeNoticeDialog;
    /**
     * Built on first use and reused by every showAlertDialog call. The merge confirmation's right
     * button dismisses it after merging.
     */
    WeAlertDialog alertDialog;
    WeAlertDialog removeFansDialog;
    /**
     * The post's privacy as it was when the editor opened; restorePrivacy writes it back.
     */
    BbsPrivacy privacy;
    /**
     * Shared by the more menu and the delete-comment menu; each use replaces its buttons before
     * showing it.
     */
    WeBottomBBSDialog bottomDialog;
    LinearLayoutCatchManager layoutManager;
    /**
     * Holds bbsList and schedules or cancels the inline comment input from the scroll events.
     */
    BbsCommentInputHelper visibleItemHelper;
    int uid;    //主页用户 Uid
    int categoryId;
    int bbsId;
    HeaderBar titleBar;
    @BindView(R.id.personpage_listview)
    PullableRecyclerView recyclerView;
    @BindView(R.id.layout)
    FrameLayout rootLayout;
    @BindView(R.id.personpage_refreshlayout)
    PullToRefreshLayout refreshLayout;
    @BindView(R.id.tv_personpage_focuson)
    TextView tvFocusOn;
    @BindView(R.id.tv_personpage_matching)
    TextView tvMatching;
    @BindView(R.id.ly_person_card)
    View actionLayout;
    @BindView(R.id.ly_personpage_bottom)
    View bottomView;
    PersonPageRecyclerAdapter adapter;
    /**
     * Created in initViews, before init calls loadUserInfo and requestBbsList; setPresenter can
     * replace it.
     */
    UserBbsContract.UserBbsView presenter;
    HaremReasonPresenter personHelper;
    FollowUserHelper focusHelper;
    PullBlackHelper blackListHelper;
    CommentPop commentPop;
    PostActionHelper bbsItemHelper;
    /*
     * 来源类型
     */
    private int fromType = FROM_TYPE_NONE;
    /**
     * Read once from the contact list for this uid; it only decides an extra on the gift intent.
     */
    boolean isFriend = false;

    /**
     * Header pseudo-post typed head_user that carries the profile as its person. refreshHeader and
     * showBbsList keep it at index 0 of bbsList.
     */
    Bbs userBbs = new Bbs();        //选项一用户信息
    /**
     * The same list object is given to the adapter, to visibleItemHelper and, through getBbsList,
     * to the presenter. It is only changed in place and never reassigned, so all of them see the
     * same items.
     */
    List<Bbs> bbsList = new ArrayList<>();
    /**
     * "down" rebuilds the list from the first page and "up" appends the next page. onLoadMore
     * switches it to "up", and only a top or untop action sets it back to "down".
     */
    String loadDirection = "down";
    /**
     * Last target index found by scrollToTargetBbs; if the next search finds nothing, the old
     * value is kept.
     */
    int scrollPosition = 0;
    /**
     * Index of the post whose privacy editor is open; onActivityResult and restorePrivacy both
     * read it.
     */
    int privacyIndex;

    @Override
    public void setPresenter(UserBbsContract.UserBbsView presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isContextFinish() {
        // The like receiver and removeComment check this before they touch any views.
        return this == null || this.isFinishing();
    }

    @Override
    protected void init() {
        // Types the header item as head_user before any list code can place it at index 0.
        userBbs.setBbs_type(BbsType.head_user.key);
        // Must run first, because the title bar, the view setup and both loads depend on uid and
        // fromType.
        readIntentExtras();
        initTitleBar();
        initViews();
        // Both loads run at the same time. refreshHeader and showBbsList each make sure userBbs
        // sits at index 0, so either one may finish first.
        loadUserInfo();
        requestBbsList();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent, uid stays 0 and every other field keeps its default.
        if (null == intent) {
            return;
        }
        uid = intent.getIntExtra(EXTRA_UID, 0);
        // The contact list is checked with the uid as a string, e.g. 1024 becomes "1024".
        isFriend = UserSession.isInContactList(uid + "");
        nickname = intent.getStringExtra(EXTRA_NICKNAME);
        fromType = intent.getIntExtra(EXTRA_FROM_TYPE, FROM_TYPE_NONE);

        categoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
        bbsId = intent.getIntExtra(EXTRA_BBS_ID, 0);
        groupId = intent.getStringExtra(EXTRA_GROUP_ID);
    }

    private void initViews() {
        // 1 when the profile belongs to the signed-in user, otherwise 0; it only drives the bottom
        // bar's visibility.
        final int isMine = uid == UserSession.userUid ? 1 : 0;
        initLikeReceiver();

        chatHelper = new RoomEnterHelper2(this, 1);
        // Enables the onEventMainThread handlers below; onDestroy unregisters only if still
        // registered.
        EventBus.getDefault().register(this);
        presenter = new UserHomePresenter(this);
        commentPop = new CommentPop(this);
        blackListHelper = new PullBlackHelper(this);
        // From the own-page entry the action card takes the place of the bottom bar. From any
        // other entry the bottom bar shows only when the page belongs to someone else.
        if (fromType == FROM_TYPE_MY_PAGE) {
            actionLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.GONE);
            bottomView.setVisibility(isMine == 1 ? View.GONE : View.VISIBLE);
        }
        layoutManager = new LinearLayoutCatchManager(this);
        recyclerView.setLayoutManager(layoutManager);
        WeDividerItemDecoration decor = new WeDividerItemDecoration(getResources(), R.color.text_content_qv_tr_1,
                R.dimen.margin_px0_1, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decor);

        // The pull-down header is turned off and loading more needs an explicit pull at the
        // bottom, so onRefresh has nothing to do.
        refreshLayout.setUseHeader(false);
        refreshLayout.setAutoLoadWhenBottom(false);
        refreshLayout.setRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Switches to append mode, so showBbsList adds the returned page after the items
                // already shown.
                loadDirection = "up";
                presenter.loadBbsList(loadDirection);
            }
        });
        visibleItemHelper = new BbsCommentInputHelper(getRootView(), recyclerView, bbsList);
        recyclerView.addExtOnScrollListener(new ImageScrollListener(this, false, true));
        recyclerView.addExtOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement of the list, dragging or flinging, cancels a pending inline comment
                // input.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    visibleItemHelper.cancelCommentInput();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the first and last visible positions go to the helper,
                // which schedules the comment input for that range.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    visibleItemHelper.scheduleCommentInput(layoutManager.findFirstVisibleItemPosition(),
                            layoutManager.findLastVisibleItemPosition());
                }
            }
        });
        adapter = new PersonPageRecyclerAdapter(this, bbsList);
        // The adapter shows one post per row, and its comment clicks come back to onClick here
        // through commentClickListener.
        adapter.setPageUserId("personPage");
        adapter.setSingleBbsMode(true);
        adapter.commentClickListener = this;
        adapter.setItemViewProvider(this);
        recyclerView.setAdapter(adapter);
        // Created last because it needs rootLayout, which ButterKnife has already bound by now.
        awardHelper = new FloatingGiftAnimator(rootLayout);

    }

    /**
     * Built once with the rooms cached by the multiplayer fragment. Picking a room asks for
     * confirmation with its name and id. Confirming calls presenter.mergeRoom, which answers in
     * onRoomMerged.
     */
    private void showMergeNoticeDialog() {
        if (roomMergeNoticeDialog == null) {
            roomMergeNoticeDialog = new RoomMergeNoticeDialog(getContext(), MultiplayerMainNewFragment.cachedRoomInfos, new RoomMergeNoticeDialog.OnNoticeDialogClickListener() {
                @Override
                public void onRoomTypeConfirmed(final RoomInfo roomInfo) {
                    showAlertDialog(String.format(getString(R.string.merge_room_tip), roomInfo.getName(), roomInfo.room_id), true, new WeAlertDialog.WeDialogClick() {
                        @Override
                        public void onClick(View view) {
                            presenter.mergeRoom(roomInfo);
                            alertDialog.dismiss();
                        }
                    });
                }
            });
        }
        if (!roomMergeNoticeDialog.isShowing()) {
            roomMergeNoticeDialog.show();
        }
    }

    /**
     * Reuses one dialog. Each call resets the title, the content and both buttons, so only the
     * latest caller's right-button action stays attached; the left button only closes the dialog.
     */
    protected void showAlertDialog(String message, boolean hideTitle, WeAlertDialog.WeDialogClick rightClick) {
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, false);
        }
        if (hideTitle) {
            alertDialog.hideTitleViews();
        } else {
            alertDialog.showTitleViews();
            alertDialog.setTitle(R.string.tips_title);
        }
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setContent(message);
        alertDialog.setRightButton(getString(R.string.sure), rightClick);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Creates the dialog fragment once and shows it under its simple class name, unless it is
     * already showing.
     */
    public void showPublishNoteDialog() {
        if (publishNoteDialog == null) {
            publishNoteDialog = new PublishNoteDialog();
        }
        if (!publishNoteDialog.isShowing()) {
            publishNoteDialog.show(getSupportFragmentManager(), PublishNoteDialog.class.getSimpleName());
        }
    }

    private boolean isSelf() {
        return uid == UserSession.getUid();
    }

    /**
     * The own profile always goes to the presenter. For other users a cache entry under
     * BbsSection.userInfo and userInfoCacheKey is tried first, with the configured cache time
     * times 1000 as its age limit (e.g. 300 becomes 300000).
     */
    private void loadUserInfo() {
        WEUserInfo cacheUserInfo = CacheHelper.getInstance().loadCacheWithinKey(BbsSection.userInfo.code, new
                TypeReference<WEUserInfo>() {
                }, ConfigTable.config.getUserinfo_cache_time() * 1000, userInfoCacheKey());
        if (isSelf() || null == cacheUserInfo) {
            presenter.loadUserInfo();
        } else {
            userBbs.setPerson(cacheUserInfo);
            // A cache hit still passes through saveUserInfo, which writes the cache entry again
            // and redraws the header.
            saveUserInfo(userBbs.getPerson());
        }
    }

    private void requestBbsList() {
        presenter.loadBbsList(loadDirection);
    }

    /**
     * Places userBbs at index 0 without duplicating it, comparing by identity. It inserts when the
     * list is empty or index 0 holds another item, and otherwise sets the same slot again. It
     * returns early until the profile has loaded.
     */
    private void refreshHeader() {
        if (userBbs.getPerson() == null) {
            return;
        }
        if (bbsList.size() == 0) {
            bbsList.add(userBbs);
        } else if (bbsList.get(0) != userBbs) {
            bbsList.add(0, userBbs);
        } else {
            bbsList.set(0, userBbs);
        }
        adapter.notifyDataSetChanged();
        // The banner and the follow button both read the fresh profile or the session follow
        // state, so they are redrawn with the header.
        showAwardBanner();
        updateFocusButton(UserSession.getFollowState(uid));
    }


    /**
     * Shows the award returned by BaseUser.getAwardFuPing for the profile's award list; it does
     * nothing when there is none or no animator exists yet.
     */
    private void showAwardBanner() {
        if (userBbs.getPerson() == null) {
            return;
        }
        UserAward fuPingUserAward = BaseUser.getAwardFuPing(userBbs.getPerson().getAward_list());
        if (fuPingUserAward == null || awardHelper == null) {
            return;
        }
        awardHelper.showAward(fuPingUserAward);
    }

    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.head));
        titleBar.getRoot().setBackgroundResource(R.color.main_qv);
        titleBar.leftButton.setImageResource(R.drawable.icon_white_back);
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Own page: a white "edit" text button that first checks phone binding and then opens the
        // edit screen. Other users: a more icon that opens showMoreMenu.
        if (uid == UserSession.getUid()) {
            titleBar.setRightButtonText(getString(R.string.edit));
            titleBar.rightButton.setTextColor(getResources().getColor(R.color.white));
            titleBar.rightButtonImage.setVisibility(View.GONE);
            titleBar.setRightClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BindPhoneHelper.BindPhoneNextAction nextAction = new BindPhoneHelper.BindPhoneNextAction(getMContext()) {
                        @Override
                        public void action() {
                            Intent intent = new Intent(PersonPageActivity.this, PersonPageEditActivity.class);
                            PersonPageActivity.this.startActivity(intent);
                        }
                    };
                    // Tags the phone-binding check with this analytics event type before it runs.
                    nextAction.setUmEventType("BIND_PHONE_FROM_PERSONPAGE_3025");
                    BindPhoneHelper.checkBindPhone(getMContext(), nextAction);
                }
            });
        } else {
            titleBar.setRightImage(R.drawable.icon_more_qv);
            titleBar.setRightImageClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu();
                }
            });
        }
    }

    /**
     * Labels and listeners are parallel arrays, so listener i handles label i. From the fans list,
     * all three entries dismiss the sheet before acting. In the two-entry menu the handlers act
     * without dismissing it.
     */
    private void showMoreMenu() {
        if (bottomDialog == null) {
            bottomDialog = new WeBottomBBSDialog(this);
        }
        String[] items;
        OnClickListener[] listeners;
        if (fromType == FROM_TYPE_FANS) {
            items = new String[]{getString(R.string.report), getString(R.string.pull_black), getString(R.string.remove_fans)};
            listeners = new OnClickListener[]{new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    ReportHelper.reportUser(PersonPageActivity.this, uid);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    // The block dialog takes the uid as a string.
                    blackListHelper.showPullBlackDialog(uid + "");
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                    showRemoveFansDialog();
                }
            }};
        } else {
            items = new String[]{getString(R.string.report), getString(R.string.pull_black)};
            listeners = new OnClickListener[]{new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportHelper.reportUser(PersonPageActivity.this, uid);
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    blackListHelper.showPullBlackDialog(uid + "");
                }
            }};
        }
        bottomDialog.setButtonTexts(items, listeners);
        // The cancel row only closes the sheet; it is set again on every show because
        // showDeleteCommentMenu shares this dialog.
        bottomDialog.setBottom(getString(com.selvolio.needu.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }
    }

    /**
     * Confirming calls presenter.removeFans. Success comes back in onFansRemoved, which posts a
     * ClearFansEvent and leaves the page.
     */
    private void showRemoveFansDialog() {
        if (removeFansDialog == null) {
            removeFansDialog = new WeAlertDialog(this, false);
        }
        removeFansDialog.hideTitleViews();
        removeFansDialog.setContent(R.string.tips_remove_fans);
        removeFansDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                removeFansDialog.dismiss();
            }
        });
        removeFansDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                removeFansDialog.dismiss();
                presenter.removeFans(uid);
            }
        });
        if (!removeFansDialog.isShowing()) {
            removeFansDialog.show();
        }
    }

    /**
     * Opens a private chat with this user and passes the nickname and small head image, so it
     * waits until the profile has loaded.
     */
    @OnClick(R.id.tv_personpage_matching)
    void clickMatchingLover() {
        if (userBbs.getPerson() == null) {
            return;
        }
        Intent intent = new Intent(getContext(), PrivateChat.class);
        intent.putExtra("friendUid", uid);
        intent.putExtra("friendNickname", userBbs.getPerson().getNickname());
        intent.putExtra("friendIcon", userBbs.getPerson().getHeadimgSmallurl());
        startActivity(intent);
    }

    /**
     * Reports the gift-button analytics event and opens the gift screen with the uid as a string.
     * For contacts it adds the INTENT_SENDVGIFT_FROM extra with a fixed value.
     */
    @OnClick(R.id.tv_personpage_send_vgift)
    void clickSendVgift() {
        AnalyticsUtil.reportEventValue("SEND_GIFT_PERSONPAGE_COUNT", "SEND_GIFT_PERSONPAGE_COUNT", "1");
        Intent intent = new Intent(this, SendVgiftsActivity.class);
        intent.putExtra("friendUid", String.valueOf(uid));
        intent.putExtra("group_id", groupId);
        if (isFriend) {
            intent.putExtra("INTENT_SENDVGIFT_FROM", 100001);
        }
        startActivity(intent);
    }

    /**
     * Toggles following from the follow state cached in the session. The listener set on the
     * shared helper sends every later state change to updateFocusButton.
     */
    @OnClick(R.id.tv_personpage_focuson)
    void clickFocusOn() {
        if (userBbs.getPerson() == null) {
            return;
        }
        if (focusHelper == null) {
            focusHelper = new FollowUserHelper(this);
        }
        focusHelper.toggleFollow(String.valueOf(uid), UserSession.getFollowState(uid));
        focusHelper.setListener(new FollowUserHelper.FollowStateListener() {
            @Override
            public void onFollowStateChanged(int latestState) {
                updateFocusButton(latestState);
            }
        });
    }

    /**
     * Sends the uid as a string straight to the presenter, with no phone-binding check.
     */
    @OnClick(R.id.v_person_no_love)
    void clickNoLove() {
        presenter.markNoLove(uid + "");
    }

    /**
     * Unlike clickNoLove, this only runs after the phone-binding check passes.
     */
    @OnClick(R.id.v_person_love)
    void clickLove() {
        BindPhoneHelper.checkBindPhone(getMContext(), new BindPhoneHelper.BindPhoneNextAction(getMContext()) {
            @Override
            public void action() {
                presenter.markLove(uid + "");
            }
        });
    }

    @Override
    public void showLoading() {
        PersonPageActivity.this.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        PersonPageActivity.this.hideLoadingDialog();
    }

    /**
     * The header's profile; null until the user info has loaded.
     */
    @Override
    public WEUserInfo getUserInfo() {
        return userBbs.getPerson();
    }

    /**
     * Returns the live list, not a copy, so the presenter reads and changes the same items the
     * adapter shows.
     */
    @Override
    public List<Bbs> getBbsList() {
        return bbsList;
    }

    @Override
    public int getOwnerUid() {
        return uid;
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    /**
     * Ignores positions outside the adapter's range, e.g. -1 or one past the last item, before
     * redrawing a single row.
     */
    @Override
    public void refreshItem(int position) {
        if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Writes the like state straight into the row's current view instead of rebinding the adapter
     * item.
     */
    @Override
    public void showLikeState(int position, boolean isLike, int counts) {
        if (recyclerView == null) {
            return;
        }
        PersonPageRecyclerCommonHolder.updateLikeView(recyclerView.getLayoutManager().findViewByPosition
                (position), isLike, counts, true);
    }

    /**
     * Stores the profile in the header item. For the signed-in user it copies the info into the
     * session user except the verify state, saves it, and posts a userinfo UserEvent tagged with
     * this class's name, so this page's own handler skips it. Other users' profiles go to the
     * keyed cache that loadUserInfo reads. Exceptions are printed, and the header is refreshed in
     * every case.
     */
    @Override
    public void saveUserInfo(WEUserInfo userInfo) {
        userBbs.setPerson(userInfo);
        try {
            if (userInfo.getUid() == UserSession.userUid) {
                UserSession.currentUser.copyFromInfoExceptVerifyState(userInfo);
                UserSession.saveUser(UserSession.currentUser);
                UserEvent event = new UserEvent();
                event.setUid(UserSession.userUid);
                event.setUpdateType(UserUpdateType.userinfo.value);
                event.setFromClass(this.getClass().getSimpleName());
                EventBus.getDefault().post(event);
                // Stamps the moment the signed-in user's info was cached under
                // PREF_CACHE_MY_USERINFO_TIME.
                MmkvUtils.putLong3("PREF_CACHE_MY_USERINFO_TIME", System.currentTimeMillis());
            } else {
                CacheHelper.getInstance().saveCacheWithKey(BbsSection.userInfo.code, JSONObject.toJSONString(userBbs.getPerson()), userInfoCacheKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshHeader();
    }

    /**
     * Always shows the message. For result types 311, 1152 and 1161 it also hides the title's
     * right button, the bottom bar and the list.
     */
    @Override
    public void onUserInfoLoadFailed(int type, String message) {
        CommonUtils.showToast(message);
        if (type == 311 || type == 1152 || type == 1161) {
            titleBar.rightButton.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * In down mode the list is rebuilt as userBbs followed by the page, so the header stays at
     * index 0 even before the profile loads. In up mode a non-empty page is appended and the load
     * ends with result 1; an empty page ends it with 5 and leaves the items as they are.
     */
    @Override
    public void showBbsList(List<Bbs> list) {
        boolean isDown = TextUtils.equals("down", loadDirection);
        if (isDown) {
            bbsList.clear();
            bbsList.add(0, userBbs);
            if (list != null && !list.isEmpty()) {
                bbsList.addAll(list);
            }
            finishRefresh(loadDirection, 1);
            adapter.notifyDataSetChanged();
            // Runs only after the adapter has been notified, so the target index matches the new
            // list.
            if (hasBbsId()) {
                scrollToTargetBbs();
            }
            // Both scrolls are delayed 500 ms and posted in this order. When both apply, the
            // scroll to index 1 is queued after the scroll to the target post.
            if (fromType == FROM_TYPE_PROFILE_LIST && list != null && !list.isEmpty()) {
                scrollToPosition(1);
            }
        } else {
            if (list != null && !list.isEmpty()) {
                bbsList.addAll(list);
                finishRefresh(loadDirection, 1);
                adapter.notifyDataSetChanged();
            } else {
                finishRefresh(loadDirection, 5);
            }
        }
        // A size of 1 means only the header is left, so the header holder gets updateBbsSection.
        // When there are posts it gets showBbsSection. Both receive whether the page is the user's
        // own.
        if (bbsList.size() == 1) {
            PersonPageRecyclerHeadUserHolder.updateBbsSection(layoutManager.findViewByPosition(0), uid == UserSession.getUid());
        } else {
            PersonPageRecyclerHeadUserHolder.showBbsSection(layoutManager.findViewByPosition(0), uid == UserSession.getUid());
        }
    }

    private boolean hasBbsId() {
        return bbsId > 0;
    }

    /**
     * A failed load ends the current refresh or load-more with result 2 and keeps the items
     * already shown.
     */
    @Override
    public void onBbsListLoadFailed(int result, String info) {
        finishRefresh(loadDirection, 2);
    }

    /**
     * Treated the same as a failed load: it only ends the current load with result 2.
     */
    @Override
    public void searchBbs(String info) {
        finishRefresh(loadDirection, 2);
    }

    /**
     * Removes through the adapter's data, so the caller must pass a valid index. With only the
     * header left, the header's section view is updated.
     */
    @Override
    public void removeBbsItem(int position) {
        adapter.getData().remove(position);
        adapter.notifyDataSetChanged();
        if (bbsList.size() == 1) {
            PersonPageRecyclerHeadUserHolder.updateBbsSection(layoutManager.findViewByPosition(0), uid == UserSession.getUid());
        }
    }

    @Override
    public View findItemView(int position) {
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    @Override
    protected void onResume() {
        if (adapter != null) {
            adapter.pauseVoice();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (adapter != null) {
            adapter.resumeVoice();
        }
        super.onPause();
    }

    /**
     * Releases what this page registered or opened: the like receiver, the comment popup, the
     * presenter, the post action helper, the adapter, the dialogs, the EventBus registration and
     * the award animation.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        if (manager != null && addLikeReceiver != null) {
            manager.unregisterReceiver(addLikeReceiver);
        }
        if (commentPop != null) {
            commentPop.onDestroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (bbsItemHelper != null) {
            bbsItemHelper.release();
        }
        if (adapter != null) {
            adapter.reset();
        }
        if (blackListHelper != null) {
            blackListHelper.dismissDialog();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (awardHelper != null) {
            awardHelper.stop();
        }
        if (roomMergeNoticeDialog != null && roomMergeNoticeDialog.isShowing()) {
            roomMergeNoticeDialog.dismiss();
        }
        if (removeFansDialog != null) {
            removeFansDialog.dismiss();
        }
        if (publishNoteDialog != null && publishNoteDialog.isShowing()) {
            // The publish dialog is a fragment, so it is dismissed allowing state loss, since its
            // state may already have been saved by this point.
            publishNoteDialog.dismissAllowingStateLoss();
        }
        AudioPermissionDialogHelper.getInstance().dismiss();
        super.onDestroy();

    }

    /**
     * For example, uid 1024 gives "user_info_cache_1024". loadUserInfo, saveUserInfo and the
     * fans-count handlers all use this key.
     */
    private String userInfoCacheKey() {
        return "user_info_cache_" + uid;
    }

    /**
     * Any state other than STATE_NONE is drawn as followed, with the "followed" text and the
     * pressed icon.
     */
    private void updateFocusButton(int followState) {
        tvFocusOn.setText(getString(followState == FollowUserHelper.STATE_NONE ? R.string.add_focus_on : R.string.has_focus_on));
        tvFocusOn.setCompoundDrawablesWithIntrinsicBounds(followState == FollowUserHelper.STATE_NONE ? R.drawable.icon_add_qv : R.drawable.icon_profile_add_pressed, 0, 0, 0);
    }

    /**
     * "down" ends a refresh and any other direction ends a load-more. The result code goes to the
     * layout unchanged.
     */
    private void finishRefresh(String direction, int result) {
        if (refreshLayout == null) {
            return;
        }
        if (TextUtils.equals(direction, "down")) {
            refreshLayout.startRefresh(result);
        } else {
            refreshLayout.startLoad(result);
        }
    }

    /**
     * The callers in onClick pass bbsType 2 for voice posts and 1 otherwise; no reply target is
     * set.
     */
    protected void openCommentInput(final int position, boolean showInputPanel, int bbsType) {
        openCommentPop(position, showInputPanel, bbsType, null);
    }

    /**
     * Builds the comment parameters from the post at position; a post without a user sends an
     * empty uid. When replyComment is given, its id, uid, nickname and text fill the reply fields.
     */
    protected void openCommentPop(final int position, boolean showInputPanel, int bbsType, Comment replyComment) {
        final Bbs bbs = bbsList.get(position);
        if (bbs == null) {
            return;
        }
        BbsCommentParams params = new BbsCommentParams();
        params.setBbsId(bbs.getBbs_id() + "");
        params.setBbsUid(bbs.getUser() != null ? bbs.getUser().getUid() + "" : "");
        params.setBbsType(bbs.getBbs_type());

        if (replyComment != null) {
            params.setReplayCommentId(replyComment.getComment_id() + "");
            params.setReplayUid(replyComment.getUid() + "");
            params.setReplayName(replyComment.getNickName());
            params.setReplayText(replyComment.getText());
        }
        commentPop.setBbsCommentParams(params, bbsType);
        commentPop.setOnCommentListener(new CommentPop.OnCommentListener() {
            @Override
            public void success(Comment comment) {
                CommonUtils.showToast(getString(R.string.comment_success));
                // position was captured when the popup opened, so the comment is added to that row
                // even if the list has changed since.
                appendComment(position, comment);
            }

            @Override
            public void fail(String failure) {
                CommonUtils.showToast(failure);
            }
        });
        commentPop.showCommentPop(showInputPanel);
    }

    /**
     * Keeps at most three preview comments by dropping the oldest, while the total count still
     * goes up by one. E.g. [a, b, c] with count 10 becomes [b, c, d] with count 11, and a null
     * list starts empty. Only the row's comment views are bound again, not the whole adapter.
     */
    private void appendComment(int position, Comment comment) {
        if (null == bbsList || position < 0 || position >= bbsList.size()) {
            return;
        }
        Bbs bbs = bbsList.get(position);
        List<Comment> comments = bbs.getComments();
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (comments.size() < 3) {
            comments.add(comment);
        } else {
            if (comments.size() > 0) {
                comments.remove(0);
            }
            comments.add(comment);
        }
        bbs.setComments(comments);
        bbs.setComments_count(bbs.getComments_count() + 1);
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        // Voice posts bind their comments with the user code and the voice click listener; other
        // posts use the plain comment list.
        if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {
            PersonPageRecyclerCommonHolder.bindComments(
                    view, position, bbs.getComments(), bbs.getComments_count(), adapter.userCode, adapter.commentClickListener, adapter.voiceClickListener);
        } else {
            PersonPageRecyclerCommonHolder.bindCommentList(
                    view, position, bbs.getComments(), bbs.getComments_count(), adapter.commentClickListener);
        }
    }

    /**
     * Shared click handler for the header and for post views. Most post cases read the post's
     * position from the view's tag, or from its R.id.tag_key tag, and that tag must hold an
     * Integer index into bbsList.
     */
    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        switch (v.getId()) {
            case R.id.tv_head_personpage_post_bbs: // 发布私房话
                // Reports the publish analytics event, then opens the publish dialog only once
                // phone binding passes.
                AnalyticsUtil.reportEvent("BBS_PERSON_PAGE_PUBLISH_4004");
                BindPhoneHelper.BindPhoneNextAction nextAction = new BindPhoneHelper.BindPhoneNextAction(this) {
                    @Override
                    public void action() {
                        showPublishNoteDialog();
                    }
                };
                nextAction.setUmEventType("BIND_PHONE_FROM_BBS_3026");
                BindPhoneHelper.checkBindPhone(this, nextAction);
                break;
            case R.id.bbs_item_comment_ly: //评论
            case R.id.bbs_item_comment_input_ly:
            case R.id.bbs_item_comment_text_tag:
                //输入框评论
                AnalyticsUtil.reportEvent("BBS_COMMENT_INPUT_BTN_4019");
                Bbs bbsItemComment = bbsList.get((int) tag);
                if (bbsItemComment == null) {
                    return;
                }
                // Voice posts open the comment input as type 2 and all other posts as type 1,
                // without the input panel.
                if (TextUtils.equals(bbsItemComment.getBbs_type(), BbsType.voice.key)) {
                    openCommentInput((int) tag, false, 2);
                } else {
                    openCommentInput((int) tag, false, 1);
                }
                break;
            case R.id.bbs_item_input_emoji: //没有停留键盘情况，点击表情按钮进行输入
                // The emoji button opens the input with the panel showing and always uses type 1.
                openCommentInput((int) tag, true, 1);
                break;
            case R.id.bbs_item_tag: //操作
                int bbsTypeOperate = (int) tag;
                Bbs bbsOperate = bbsList.get(bbsTypeOperate);
                if (bbsOperate == null) {
                    return;
                }
                int action = PostActionHelper.TYPE_NORMAL;//3=置顶私房话;4=取消置顶私房话
                // Other users' posts keep the normal menu. On the own page a post whose isTop is 0
                // offers "top", and any other value offers "topped".
                boolean isMine = uid == UserSession.getUid();
                if (isMine) {
                    action = bbsOperate.getIsTop() == 0 ? PostActionHelper.TYPE_TOP : PostActionHelper.TYPE_TOPPED;
                }
                // Created once, and its callback is reused. Result 0 after top or untop reloads
                // from the first page. Result 1 removes that post from the list by identity.
                if (bbsItemHelper == null) {
                    bbsItemHelper = new PostActionHelper(this);
                    bbsItemHelper.setCallback(new PostActionHelper.PostActionCallback() {
                        @Override
                        public void onPostAction(Bbs bbs, int action, int result) {
                            if (null == bbs) {
                                return;
                            }
                            if (result == 0) {
                                //置顶/取消置顶
                                if (action == PostActionHelper.TYPE_TOP || action == PostActionHelper.TYPE_TOPPED) {
                                    // Going back to "down" makes showBbsList rebuild the list, so
                                    // the new pinned order appears from the top.
                                    loadDirection = "down";
                                    presenter.loadBbsList(loadDirection);
                                    // Scrolls to the first post only when more than one child view
                                    // is attached.
                                    if (recyclerView != null && recyclerView.getChildCount() > 1) {
                                        recyclerView.scrollToPosition(1);
                                    }
                                }
                            } else if (result == 1) {
                                bbsList.remove(bbs);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                bbsItemHelper.show(bbsOperate, action);
                break;
            case R.id.bbs_item_like_layout: //点赞
                if (bbsList.isEmpty()) {
                    return;
                }
                // Only an empty list is ruled out. The presenter gets both the post and its index.
                presenter.likeBbs(bbsList.get((int) tag), (int) tag);
                break;
            case R.id.bbs_item_privacy://权限
                // The index is stored because the privacy editor answers later in
                // onActivityResult, and restorePrivacy also reads it.
                privacyIndex = (int) v.getTag();
                // The previous value is kept in the privacy field so restorePrivacy can put it
                // back.
                privacy = bbsList.get(privacyIndex).getPrivacy();
                Intent intentPrivacy = new Intent(this, BbsPrivacyActivity.class);
                intentPrivacy.putExtra("bbs_privacy", privacy);
                startActivityForResult(intentPrivacy, REQUEST_PRIVACY);
                break;
            case R.id.bbs_item_reply://回复私房话
                //跳转BBS详情页面
                AnalyticsUtil.reportEvent("BBS_COMMENT_BTN_4018");
                // The reply button keeps its position under R.id.tag_key. The detail screen opens
                // at the comments with privacy handling on.
                Bbs bbsReply = bbsList.get((int) v.getTag(R.id.tag_key));
                Intent intentReply = new Intent(getContext(), BBSNoteDetail.class);
                intentReply.putExtra("bbs", bbsReply);
                intentReply.putExtra("bbs_id", bbsReply.getBbs_id());
                intentReply.putExtra("jumpComment", true);
                intentReply.putExtra("usePrivacy", true);
                getContext().startActivity(intentReply);
                break;
            // After phone binding: if this user's merge flag is set and rooms are cached, the
            // merge dialog opens. Otherwise the first cached room is entered. When no room is
            // cached, doEnterRoom gets a task that asks the presenter to create one, and
            // onRoomCreated then enters it.
            case R.id.tv_head_personpage_rooms_create://（创建）加入房间
                BindPhoneHelper.BindPhoneNextAction nextActionRoom = new BindPhoneHelper.BindPhoneNextAction(this) {
                    @Override
                    public void action() {
                        if (MmkvUtils.getBoolean3("userNeedMerge_" + UserSession.getUidString(), false) && MultiplayerMainNewFragment.cachedRoomInfos != null && MultiplayerMainNewFragment.cachedRoomInfos.size() > 0) {
                            showMergeNoticeDialog();
                        } else {
                            RoomInfo roomInfo = null;//取缓存中的第一个房间
                            if (MultiplayerMainNewFragment.cachedRoomInfos != null && !MultiplayerMainNewFragment.cachedRoomInfos.isEmpty()) {
                                roomInfo = MultiplayerMainNewFragment.cachedRoomInfos.get(0);
                            }
                            if (roomInfo != null) {
                                chatHelper.doEnterRoom(roomInfo, 0, null);
                            } else {
                                chatHelper.doEnterRoom(null, 0, new RoomEnterHelper2.EnterRoomTask(chatHelper) {
                                    @Override
                                    public void run() {
                                        presenter.createRoom();
                                    }
                                });
                            }
                        }
                    }
                };
                BindPhoneHelper.checkBindPhone(this, nextActionRoom);
                break;
            case R.id.ly_head_personpage_current_room://某个私房房间
                // Following a user into their room needs a current room and a nonzero
                // trace_enable; each failure shows its own toast and stops. On success the room is
                // entered with tracing on for that user's uid.
                final WEUserInfo user = (WEUserInfo) v.getTag(R.id.tag_item_key);
                RoomInfo rinfo = user.getCurrent_chatroom();
                if (null == rinfo) {
                    CommonUtils.showToast(getString(R.string.user_not_in_room));
                    return;
                }
                if (rinfo.trace_enable == 0) {
                    CommonUtils.showToast(getString(R.string.no_permission_to_follow));
                    return;
                }
                enterRoom(rinfo, true, user.getUid());
                break;
            case R.id.bbs_item_user_room_layout:
                // The Integer under tag_key is turned into a string and used as the room id, with
                // a new helper made for each click.
                int bbsPosition = (int) v.getTag(R.id.tag_key);
                RoomEnterHelper2 helper2 = new RoomEnterHelper2(this);
                helper2.enterRoomById(bbsPosition + "", 0);
                break;
            case R.id.ly_interest:
                // The view's plain tag holds the RoomInfo; it is entered without tracing, using
                // the owner's uid.
                RoomInfo enterRoom = (RoomInfo) v.getTag();
                if (enterRoom == null) {
                    return;
                }
                enterRoom(enterRoom, false, uid);
                break;
            case R.id.charm_layout://魅力值
                // Both rank rows pass their RankValueType code to intentHelper.
                intentHelper(this, RankValueType.charm.code);
                break;
            case R.id.treasure_layout://财富值
                intentHelper(this, RankValueType.treasure.code);
                break;
            case R.id.text_comment_content://评论
                // Tapping your own comment opens the delete menu. Any other comment opens a reply
                // popup, type 2 when the comment belongs to a voice post and 1 otherwise,
                // including when the tag holds no comment.
                final Comment textComment = (Comment) v.getTag(R.id.tag_item_key);
                if (textComment != null && textComment.getUid() == UserSession.getUid()) {
                    showDeleteCommentMenu((int) tag, textComment);
                    return;
                }
                if (textComment != null && TextUtils.equals(textComment.getBbs_type(), BbsType.voice.key)) {
                    openCommentPop((int) tag, false, 2, textComment);
                } else {
                    openCommentPop((int) tag, false, 1, textComment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the shared sheet's buttons with a single delete entry, which hands the row position
     * and the comment to presenter.deleteComment.
     */
    protected void showDeleteCommentMenu(final int position, final Comment comment) {
        if (bottomDialog == null) {
            bottomDialog = new WeBottomBBSDialog(getMContext());
        }
        bottomDialog.setButtonTexts(new String[]{
                        getString(R.string.delete)
                },
                new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.deleteComment(position, comment);
                                bottomDialog.dismiss();
                            }
                        }
                });
        bottomDialog.setBottom(getString(com.selvolio.needu.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the list unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // Applies the new privacy to the post right away, then passes the post id, the
                // privacy and the index to presenter.updatePrivacy.
                case REQUEST_PRIVACY:
                    BbsPrivacy bbsPrivacy = (BbsPrivacy) data.getSerializableExtra("bbs_privacy");
                    bbsList.get(privacyIndex).setPrivacy(bbsPrivacy);
                    adapter.notifyDataSetChanged();
                    presenter.updatePrivacy(bbsList.get(privacyIndex).getBbs_id(), bbsPrivacy, privacyIndex);
                    break;
                case REQUEST_PRIVACY_INDEX:
                    BbsPrivacy privacy = (BbsPrivacy) data.getSerializableExtra("bbs_privacy");
                    // The editor answers with the index of the post it changed; here the list is
                    // only redrawn and the presenter is not called.
                    int position = data.getIntExtra("index", -1);
                    if (-1 == position) {
                        return;
                    }
                    bbsList.get(position).setPrivacy(privacy);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the post at privacyIndex back to the privacy captured when its editor opened; mode is
     * not read.
     */
    @Override
    public void restorePrivacy(int mode) {
        bbsList.get(privacyIndex).setPrivacy(privacy);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the comment with the matching id from the preview of the post
     * at index `result`. The count is decremented but never goes below 0, e.g. 1 becomes 0 and 0
     * stays 0.
     */
    @Override
    public void removeComment(int result, Comment comment) {
        if (result < 0 || result >= bbsList.size()) {
            return;
        }
        // The bounds are checked first, then whether the page is finishing, so no views are
        // touched after that.
        if (isContextFinish()) {
            return;
        }
        final Bbs bbs = bbsList.get(result);
        if (bbs == null || bbs.getComments() == null || bbs.getComments().isEmpty()) {
            return;
        }

        // Only the first comment with a matching id is removed. If none matches, the list and the
        // count stay as they are, but the row is still bound again.
        for (Iterator<Comment> it = bbs.getComments().iterator(); it.hasNext();) {
            Comment com = it.next();
            if (comment.getComment_id() == com.getComment_id()) {
                it.remove();
                bbs.setComments_count(bbs.getComments_count() > 1 ? bbs.getComments_count() - 1 : 0);
                break;
            }
        }

        // Binds the row's comments again the same way appendComment does, split by voice or plain
        // post.
        View view = recyclerView.getLayoutManager().findViewByPosition(result);
        if (TextUtils.equals(bbs.getBbs_type(), BbsType.voice.key)) {
            PersonPageRecyclerCommonHolder.bindComments(
                    view, result, bbs.getComments(), bbs.getComments_count(), adapter.userCode, adapter.commentClickListener, adapter.voiceClickListener);
        } else {
            PersonPageRecyclerCommonHolder.bindCommentList(
                    view, result, bbs.getComments(), bbs.getComments_count(), adapter.commentClickListener);
        }
    }

    /**
     * Listens through the local broadcast manager for ADD_LIKE_SUCCESS, so likes made on other
     * screens update the matching post here.
     */
    private void initLikeReceiver() {
        addLikeReceiver = new AddLikeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_LIKE_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(addLikeReceiver, filter);
    }

    /**
     * The room is cached before the null check. Only a non-null room is then entered, without
     * tracing.
     */
    @Override
    public void onRoomCreated(RoomInfo roomInfo) {
        MultiplayerMainNewFragment.cacheRoomInfo(roomInfo);
        if (roomInfo != null) {
            enterRoom(roomInfo, false, uid);
        }
    }

    @Override
    public void onRoomMerged(RoomInfo roomInfo) {
        // Clears this user's merge flag, so the next room button press enters a room instead of
        // offering a merge again.
        MmkvUtils.putBoolean3("userNeedMerge_" + UserSession.getUidString(), false);
        MultiplayerMainNewFragment.cacheRoomInfo(roomInfo);
        if (chatHelper == null) {
            chatHelper = new RoomEnterHelper2(this, 1);
        }
        chatHelper.doEnterRoom(roomInfo, 0, null);
    }

    /**
     * The uid parameter hides the field. The event carries the uid the presenter reports, and then
     * the page closes.
     */
    @Override
    public void onFansRemoved(int uid) {
        EventBus.getDefault().post(new ClearFansEvent(uid));
        onBack();
    }

    @Override
    public void onRoomNameUpdated(RoomInfo roomInfo) {
        CommonUtils.showToast(getContext().getString(R.string.master_setting_roomname_success));
    }


    @Override
    public void onRoomLoaded(RoomInfo roomInfo) {
        enterRoom(roomInfo, false, uid);
    }

    /**
     * trace_enable follows the given uid into the room. roomInfo must be non-null, since its id
     * and type are read directly.
     */
    public void enterRoom(RoomInfo roomInfo, boolean trace_enable, int uid) {
        chatHelper.setTrace(trace_enable, uid);
        chatHelper.enterRoomById(roomInfo.room_id, roomInfo.room_type);
    }

    /**
     * 更新点赞面板状态
     *
     * @param bbsId      bbs id
     * @param isLike     点赞状态
     * @param likesCount 点赞数量
     */
    private void updateLikeState(int bbsId, int isLike, int likesCount) {
        // Looked up by id because the broadcast carries no position; posts not on this page are
        // ignored.
        int i = findPositionByBbsId(bbsId);
        if (i == -1) {
            return;
        }
        Bbs bbs = bbsList.get(i);
        bbs.setIsLike(isLike);
        bbs.setLikes_count(likesCount);
        // Updates the saved post and the row's current view, so the like shows without an adapter
        // refresh.
        PersonPageRecyclerCommonHolder.updateLikeView(
                recyclerView.getLayoutManager().findViewByPosition(i),
                isLike == BbsLikeState.like.code, likesCount, false);
    }

    /**
     * Linear search that returns the first index whose id matches, or -1; the header item is
     * compared like any other entry.
     */
    private int findPositionByBbsId(int bbsId) {
        int size = bbsList.size();
        for (int i = 0; i < size; i++) {
            if (bbsId == bbsList.get(i).getBbs_id()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * If the target is not found or sits at index 0, the scroll goes to 1, the first post. E.g. a
     * target at index 4 scrolls to 4, and a miss on the first search scrolls to 1.
     */
    private void scrollToTargetBbs() {
        if (bbsList == null || bbsList.isEmpty()) {
            return;
        }
        for (int i = 0, j = bbsList.size(); i < j; i++) {
            if (bbsList.get(i).getBbs_id() == bbsId) {
                scrollPosition = i;
                break;
            }
        }
        scrollPosition = scrollPosition > 0 ? scrollPosition : 1;
        scrollToPosition(scrollPosition);
    }

    //延迟执行滑动；列表尚未有高度时直接定位
    private void scrollToPosition(final int position) {
        recyclerView.clearFocus();
        // Scrolls 500 ms after the call, so the adapter can lay out the new items first.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != recyclerView) {
                    if (recyclerView.getHeight() > 0) {
                        recyclerView.smoothScrollToPosition(position);
                    } else {
                        recyclerView.scrollToPosition(position);
                    }
                }
            }
        }, 500);
    }

    /**
     * Skips events this class posted itself, such as the one from saveUserInfo. On the own page, a
     * photos event binds the header photos again, headimg copies the head image fields into the
     * profile and every post's user, and userinfo copies the session user into the profile and
     * refreshes the header and the posts.
     */
    public void onEventMainThread(UserEvent userEvent) {
        if (userEvent == null || httpContextIsFinish() || getClass().getSimpleName().equals(userEvent.getFromClass())) {
            return;
        }
        boolean isSelf = uid == UserSession.getUid();
        WEUserInfo userInfo = userBbs.getPerson();
        if (isSelf) {
            WEUserInfo userInfoIns = UserSession.currentUser;
            if (userEvent.getUpdateType() == UserUpdateType.photos.value) {
                userInfo.setPhotos(userInfoIns.getPhotos());
                PersonPageRecyclerHeadUserHolder.bindPhotos(layoutManager.findViewByPosition(0), userInfo);
            } else if (userEvent.getUpdateType() == UserUpdateType.headimg.value) {
                userInfo.setHeadimgurl(userInfoIns.getHeadimgurl());
                userInfo.setHeadImgIconUrl(userInfoIns.getHeadImgIconUrl());
                userInfo.setHeadimg_audit(userInfoIns.getHeadimg_audit());
                if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
                    // Each post's user gets the new head image URL in both its image and icon
                    // fields, and then the whole list is redrawn.
                    for (Bbs bbs : adapter.getData()) {
                        if (bbs.getUser() != null) {
                            bbs.getUser().setHeadimgurl(userInfoIns.getHeadimgurl());
                            bbs.getUser().setHeadImgIconUrl(userInfoIns.getHeadimgurl());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else if (userEvent.getUpdateType() == UserUpdateType.userinfo.value && isSelf) {
                userInfo.copyFromInfoExceptVerifyState(userInfoIns);
                refreshHeader();
                if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
                    for (Bbs bbs : adapter.getData()) {
                        if (null != bbs.getUser()) {
                            // Copies the refreshed profile into every post's user, so names and
                            // images in the posts match the header.
                            bbs.getUser().getUserFromWEUserInfo(userInfo);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // The fans events apply on any page, but only when the event's uid is the owner's. Each
        // changes the count by one, e.g. 10 becomes 11 or 9, updates the header and writes the
        // profile back to the cache.
        if (userEvent.getUpdateType() == UserUpdateType.addFans.value) {
            if (userEvent.getUid() != uid) {
                return;
            }
            userInfo.setFans_cnt(userInfo.getFans_cnt() + 1);
            PersonPageRecyclerHeadUserHolder.setFansCount(layoutManager.findViewByPosition(0), userInfo.getFans_cnt());
            CacheHelper.getInstance().saveCacheWithKey(BbsSection.userInfo.code, JSONObject.toJSONString(userInfo), userInfoCacheKey());
        } else if (userEvent.getUpdateType() == UserUpdateType.removeFans.value) {
            if (userEvent.getUid() != uid) {
                return;
            }
            userInfo.setFans_cnt(userInfo.getFans_cnt() - 1);
            PersonPageRecyclerHeadUserHolder.setFansCount(layoutManager.findViewByPosition(0), userInfo.getFans_cnt());
            CacheHelper.getInstance().saveCacheWithKey(BbsSection.userInfo.code, JSONObject.toJSONString(userInfo), userInfoCacheKey());
        }
    }

    /**
     * A group change reloads the profile from the presenter, skipping the cache.
     */
    public void onEventMainThread(GroupShowEvent event) {
        presenter.loadUserInfo();
    }

    /**
     * An update to the user's own room also reloads the profile so the header's room information
     * is current.
     */
    public void onEventMainThread(RoomMyRoomUpdateEvent event) {
        presenter.loadUserInfo();
    }

    /**
     * Pops the page stack back to Main, unless this page is already finishing.
     */
    public void onEventMainThread(ReEnterRoomEvent event) {
        if (httpContextIsFinish()) {
            return;
        }
        PageStack.backTo(Main.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 2002 hands the grant results to the audio permission helper before the
        // superclass handles them.
        if (2002 == requestCode) {
            AudioPermissionDialogHelper.getInstance().showAudioPermissionTip(this, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personpage_new;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    /**
     * Reads the like state, the like count and the post id from the broadcast extras, then updates
     * the matching post through updateLikeState. A missing bbs_id reads as -1.
     */
    private class AddLikeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the page is finishing are dropped before any view is
            // touched.
            if (isContextFinish()) {
                return;
            }
            if (null != intent && adapter != null) {
                String intentAction = intent.getAction();
                switch (intentAction) {
                    case "ADD_LIKE_SUCCESS":
                        Bundle bundle = intent.getExtras();
                        if (bundle == null) {
                            return;
                        }
                        int likesStatus = bundle.getInt("bbs_islike");
                        int likeCount = bundle.getInt("bbs_like_count");
                        int bbsId = bundle.getInt("bbs_id", -1);
                        updateLikeState(bbsId, likesStatus, likeCount);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
