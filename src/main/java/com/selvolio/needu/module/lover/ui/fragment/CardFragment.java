/*
 * Drives a swipeable stack of match cards for one CardCategory. It builds a RecyclerView with
 * CardLayoutManager, CardAdapter and an ItemTouchHelper, asks the presenter for card lists, and
 * renders the result or an empty view. Each swipe is throttled and may first show a one-time guide
 * dialog. Swipes are counted per side in DictStore and reported to the presenter as like or
 * dislike; once a count hits its limit while matchStatus is not 2, a locally built uncompleted
 * card is pushed to the front. Voice cards play through PhoneticManager under the playerCode this
 * fragment submits, and the love buttons and person-page results replay swipes by feeding
 * synthetic touch events to the RecyclerView.
 */
package com.selvolio.needu.module.lover.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.DictStore;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NotchUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.ViewProvider;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.selvolio.needu.lib.phonetic.view.PlayStateProgressListener;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseFragment;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.adapter.CardAdapter;
import com.selvolio.needu.module.lover.constant.ContentType;
import com.selvolio.needu.module.lover.contract.CardContract;
import com.selvolio.needu.module.lover.helper.CardLayoutManager;
import com.selvolio.needu.module.lover.helper.CardRefreshAnimHelper;
import com.selvolio.needu.module.lover.helper.CardSwipeCallback;
import com.selvolio.needu.module.lover.model.BaseUser;
import com.selvolio.needu.module.lover.model.CardCategory;
import com.selvolio.needu.module.lover.model.CardItemNew;
import com.selvolio.needu.module.lover.model.CardItemNewList;
import com.selvolio.needu.module.lover.model.VirGift;
import com.selvolio.needu.module.lover.model.event.AddLoverEvent;
import com.selvolio.needu.module.lover.presenter.CardMatchPresenter;
import com.selvolio.needu.module.lover.ui.MyCardActivity;
import com.selvolio.needu.module.lover.widget.CardVoicePresenter;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 卡片匹配
 */
public class CardFragment extends SmartBaseFragment implements ViewProvider, CardContract.CardPresenter {
    /**
     * Cap on recentCards: onCardSwiped drops the oldest entry as soon as a fourth one is added, so
     * at most three recently swiped cards are kept.
     */
    public static final int MAX_HINT_COUNT = 3;
    public static final int DEFAULT_FLAG = 1;
    public static final String STATE_KEY = "state";
    public static final String CAN_MATCH_KEY = "canMatch";
    public static final String CARD_SWIPE_PREF = "card_swipe";
    /**
     * Number of left swipes allowed under the current leftSwipeKey while matchStatus is not 2.
     * Right swipes use a fixed limit of 1 instead of this constant.
     */
    public static final int SWIPE_LIMIT = 3;
    public static final int REQUEST_PERSON_PAGE = 1010;
    /**
     * Static, so one value is shared by every CardFragment instance. It is set to 2 when a loaded
     * list reports getDoIHaveCard() above zero or a state broadcast carries canMatch above zero,
     * and to 0 otherwise. While it is not 2, the swipe limits and the uncompleted card apply.
     */
    public static int matchStatus = 0;
    CardRefreshAnimHelper refreshAnimHelper;
    CardCategory category;
    /**
     * Holds the last card passed to onCardSwiped. restorePendingCard puts it back at the front of
     * the list.
     */
    CardItemNew pendingCard;
    TextView titleView;
    TextView title2View;
    ImageView giftImageView;
    TextView giftNameView;
    TextView hintView;
    TextView actionView;
    PopupWindow hintPopup;
    CardSwipeCallback swipeCallback;
    @BindView(R.id.card_action_layout)
    View actionLayout;
    @BindView(R.id.card_love)
    View loveView;
    @BindView(R.id.card_no_data_btn)
    Button noDataBtnView;
    @BindView(R.id.card_no_data_content)
    TextView noDataContentView;
    @BindView(R.id.card_no_data_layout)
    View noDataLayout;
    @BindView(R.id.card_no_love)
    View noLoveView;
    /**
     * 布局管理器
     */
    CardLayoutManager layoutManager;
    /**
     * 翻页卡片
     */
    @BindView(R.id.card_recyclerView)
    RecyclerView recyclerView;
    /**
     * adapter
     */
    CardAdapter adapter;
    /**
     * 卡片Helper
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * 展现层
     */
    CardContract.CardView presenter;
    /**
     * 语音播放辅助类
     */
    MediaPlayNewHelper mediaPlayHelper;
    /**
     * 广播接收器
     */
    CardReceiver receiver;
    WeAlertDialog alertDialog;
    /**
     * Horizontal distance of a simulated swipe, set to two thirds of the screen width. For
     * example, a 1080 px wide screen gives (int)(1080 * 2.0 / 3) = 720 px.
     */
    public int swipeDistance = (int) (AppInitializer.getInstance().screenWidth * 2.0f / 3);
    /**
     * 语音播放器
     */
    String playerCode = "";
    /**
     * 是否待播放语音
     */
    boolean pendingVoicePlay = false;
    /**
     * Type code from the last load or failure. isHaremType compares it with 802 and 804 to choose
     * between showing the empty view and loading more cards.
     */
    int listType = 0;
    /**
     * Message from the last failed load, cleared on each successful load. While it is empty, the
     * empty view falls back to tips_no_card.
     */
    String emptyTips = "";
    // 最近看到的名片
    List<CardItemNew> recentCards = new LinkedList<>();
    /**
     * 上一次滑动操作的时间戳
     */
    long lastActionTime = 0;
    /**
     * Set by onMatchStateChanged and consumed by the next onCardSwiped, which then skips its
     * automatic voice playback once.
     */
    private boolean skipNextUpdate = false;

    @Override
    public void setPresenter(CardContract.CardView presenter) {
        attachPresenter(presenter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUmPageInfo(getClass().getName());
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (null != args) {
            // The category is assigned only here, from the roomKind argument. setupOnFirstCreate
            // skips all setup when it is null, and the swipe keys, loading and person page all
            // read it.
            category = (CardCategory) args.getSerializable("roomKind");
        }
    }

    @Override
    protected void setupOnFirstCreate() {
        // 没有当前用户或分类时不初始化
        if ((null == UserSession.currentUser) || (null == category)) {
            // Returning here leaves presenter, adapter, layoutManager and the helpers null. The
            // null checks in onLoad, onUnload, onDestroy and elsewhere cover that state.
            return;
        }
        presenter = new CardMatchPresenter(this);
        refreshAnimHelper = new CardRefreshAnimHelper(mActivity);
        layoutManager = new CardLayoutManager(getContext());
        adapter = new CardAdapter(getContext());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeCallback = new CardSwipeCallback(0,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        // The threshold provider gives the callback the RecyclerView's current size and decides
        // whether swiping is enabled.
        swipeCallback.setThresholdProvider(new CardSwipeCallback.SwipeThresholdProvider() {
            @Override
            public int getWidth() {
                return recyclerView.getWidth();
            }

            @Override
            public int getHeight() {
                return recyclerView.getHeight();
            }

            @Override
            public boolean isEnabled() {
                // Swiping is off when there are no cards or when the card at index 0 has type
                // unComplete. clickLove opens MyCardActivity for such a card instead.
                boolean enabled = (null != adapter) && (null != adapter.getCards()) && !adapter.getCards().isEmpty();
                if (enabled) {
                    CardItemNew item = adapter.getCards().get(0);
                    enabled = !TextUtils.equals(item.getCategory_type(), ContentType.unComplete.label);
                }
                return enabled;
            }
        });
        // The adapter receives swipe events from the callback. The action listener installed in
        // initAdapterListeners holds the swipe rules.
        swipeCallback.setSwipeListener(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // 监听器
        initAdapterListeners();
        // 语音播放器
        mediaPlayHelper = new MediaPlayNewHelper(getBaseActivity());
        // Submits the media helper and a CardVoicePresenter bound to this fragment to
        // PhoneticManager. The returned code tags every MUrl built in the voice click listener and
        // is cancelled in onDestroy.
        playerCode = PhoneticManager.getInstance().submit(mediaPlayHelper, new CardVoicePresenter(this));

        // 动画
        setupTouchAnimation();

        // 悬浮窗
        initPopup();
    }

    @Override
    protected void initViews() {
        // Paired with unregistration in onDestroyView. EventBus delivers AddLoverEvent to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // 注册广播
        registerBroadcast();
    }

    private void initPopup() {
        View customView = LayoutInflater.from(mActivity).inflate(R.layout.pop_card_hint, null);
        // The popup spans the full screen width and the screen height plus the notch height. This
        // lets it cover the notch area when showGiftReward shows it with clipping disabled.
        hintPopup = new PopupWindow(customView, AppInitializer.getInstance().screenWidth,
                AppInitializer.getInstance().screenHeight + NotchUtils.getNotchHeight(mActivity));
        titleView = (TextView) customView.findViewById(R.id.tv_pop_card_title);
        title2View = (TextView) customView.findViewById(R.id.tv_pop_card_title2);
        giftImageView = (ImageView) customView.findViewById(R.id.iv_pop_card_gift_img);
        giftNameView = (TextView) customView.findViewById(R.id.tv_pop_card_gift_name);
        hintView = (TextView) customView.findViewById(R.id.tv_pop_card_hint);
        actionView = (TextView) customView.findViewById(R.id.tv_pop_card_action);
    }

    /**
     * 是否显示左滑/右滑提示
     */
    private boolean shouldShowTips(boolean right) {
        // Returns true only while a side's MMKV flag is still false. In that case it shows that
        // side's guide and sets the flag, so later calls return false. The caller refuses the
        // swipe whenever this returns true.
        boolean tipShown = true;
        if (right) {
            tipShown = MmkvUtils.getBoolean3("card_right_tips", false);
        } else {
            tipShown = MmkvUtils.getBoolean3("card_tips", false);
        }
        if (!tipShown) {
            if (right) {
                showTipDialogs(R.layout.view_card_tips_2);
                MmkvUtils.putBoolean3("card_right_tips", true);
            } else {
                showTipDialogs(R.layout.view_card_tips_1);
                MmkvUtils.putBoolean3("card_tips", true);
            }
        }
        return !tipShown;
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);

        receiver = new CardReceiver();
        // CardReceiver.onReceive handles ACTION_REFRESH_MINE_CARD_STATE and ACTION_CARD_ADD.
        IntentFilter filter = new IntentFilter("ACTION_REFRESH_MINE_CARD_STATE");
        filter.addAction("ACTION_HAREM_LIST_ADD");
        filter.addAction("ACTION_CARD_ADD");
        broadcastManager.registerReceiver(receiver, filter);
    }

    private String leftSwipeKey() {
        // The key is "left_" + category id + user id + the current time formatted with
        // DateTimeUtils.getDateFormat(), joined with no separator. The count is therefore kept per
        // category and user, and starts again from 0 whenever the formatted time changes.
        return "left_" + category.getCid() + UserSession.getUidString() +
                DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
    }

    private String rightSwipeKey() {
        return "right_" + category.getCid() + UserSession.getUidString() +
                DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
    }

    private int getLeftSwipeCount() {
        // A missing key yields the default "0", so a key never written counts as zero.
        String value = DictStore.getInstance().getValue(CARD_SWIPE_PREF, leftSwipeKey(), "0");
        return NumberParser.getInstance().parseInt(value);
    }

    private int getRightSwipeCount() {
        String value = DictStore.getInstance().getValue(CARD_SWIPE_PREF, rightSwipeKey(), "0");
        return NumberParser.getInstance().parseInt(value);
    }

    private void incLeftSwipeCount() {
        int count = getLeftSwipeCount();
        // Read-modify-write: stores the previous count plus one as a decimal string, so "2"
        // becomes "3".
        DictStore.getInstance().putValue(CARD_SWIPE_PREF, leftSwipeKey(), "" + (count + 1));
    }

    private void incRightSwipeCount() {
        int count = getRightSwipeCount();
        DictStore.getInstance().putValue(CARD_SWIPE_PREF, rightSwipeKey(), "" + (count + 1));
    }

    /**
     * 设置adapter的listener
     */
    private void initAdapterListeners() {
        // 卡片点击
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag is read as the card index and checked against the adapter size.
                // Image and voice cards then open the owner's person page, operation cards follow
                // their link, and uncompleted cards open MyCardActivity.
                int index = (Integer) v.getTag();
                if (index < 0 || index >= adapter.getItemCount()) {
                    return;
                }
                CardItemNew item = adapter.getCards().get(index);
                if (TextUtils.equals(item.getCategory_type(), ContentType.image.label) || TextUtils.equals(item.getCategory_type(), ContentType.voice.label)) {
                    BaseUser user = item.getUser();
                    if (null == user) {
                        return;
                    }
                    openPersonPage(user);
                } else if (TextUtils.equals(item.getCategory_type(), ContentType.operation.label)) {
                    openOperate(item);
                } else if(TextUtils.equals(item.getCategory_type(), ContentType.unComplete.label)) {
                    openMyCard();
                }
            }
        });
        adapter.setUserClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the index is taken from the clicked view's parent, not from the view
                // itself.
                int index = (Integer) ((View) v.getParent()).getTag();
                if (index < 0 || index >= adapter.getItemCount()) {
                    return;
                }
                CardItemNew item = adapter.getCards().get(index);
                BaseUser user = item.getUser();
                if (null == user) {
                    return;
                }
                openPersonPage(user);
            }
        });
        // 语音播放
        adapter.setVoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                if (null == adapter || index < 0 || index >= adapter.getItemCount()) {
                    return;
                }
                CardItemNew item = adapter.getCards().get(index);
                if (TextUtils.isEmpty(item.getRef_url())) {
                    return;
                }
                List<MUrl> urls = new ArrayList<>();
                MUrl mUrl = new MUrl();
                mUrl.setCode(playerCode);
                mUrl.setUrl(item.getRef_url());
                // The ext field joins the card index with the card time cast to int.
                // getPhoneticChildViews parses it back and needs at least two ids.
                mUrl.setExt(CommonUtils.joinWithSeparator(index, (int) item.getTime()));
                urls.add(mUrl);
                // Clicking the voice whose URL is already current clears the queue, which acts as
                // a stop. Otherwise the single URL is queued for playback.
                if (PhoneticManager.getInstance().isCurrentUrl(MUrl.getMUrlString(mUrl))) {
                    PhoneticManager.getInstance().clear();
                } else {
                    PhoneticManager.getInstance().addUrls(urls);
                }
                // Marks playback as wanted, which lets the delayed runnable in playVoiceHint
                // proceed.
                pendingVoicePlay = true;
            }
        });
        // 左滑/右滑
        adapter.setActionListener(new CardSwipeCallback.CardActionListener() {
            @Override
            public boolean onSwipeRequested(int pos, boolean right) {
                // 清空语音数据
                if (TextUtils.equals(category.getType(), ContentType.voice.label)) {
                    // For voice categories, any playing or queued voice is cleared before the
                    // checks, even if the swipe is then refused.
                    PhoneticManager.getInstance().clear();
                }
                // 判断操作频率
                long curTime = System.currentTimeMillis();
                // Throttle example: with lastActionTime at 1000, a request at 1200 ms is refused
                // (200 < 333) and lastActionTime stays 1000. A request at 1400 ms passes and
                // becomes the new reference.
                if (curTime - lastActionTime < 333) {
                    CommonUtils.showToastRes(R.string.tips_action_limit);
                    return false;
                } else {
                    lastActionTime = curTime;
                }
                // The first swipe to each side is spent on the guide dialog and is not counted.
                if (shouldShowTips(right)) {
                    return false;
                }
                CardItemNew item = adapter.getCards().get(pos);
                // A right swipe on an uncompleted card opens the user's own card page instead of
                // swiping.
                if (right && TextUtils.equals(item.getCategory_type(), ContentType.unComplete.label)) {
                    openMyCard();
                    return false;
                }
                // 超过滑动次数时添加「待完善名片」
                if (matchStatus != 2 && ((!right && (getLeftSwipeCount() >= SWIPE_LIMIT)) ||
                        (right && (getRightSwipeCount() >= 1)) )
                ) {
                    // Reached when matchStatus is not 2 and a stored count is at its limit: three
                    // left swipes, or one right swipe, under the current keys. The uncompleted
                    // card is put at the front and the swipe is refused.
                    addUncompletedCard();
                    CommonUtils.showToastRes(R.string.tips_need_complete_card_info);
                    return false;
                }
                return true;
            }

            @Override
            public void onCardSwiped(CardItemNew item, boolean right) {
                // Counts are raised before the limit check below, so the swipe that reaches the
                // limit already pushes the uncompleted card. For example, the third left swipe
                // takes the left count from 2 to 3, and 3 >= 3.
                pendingCard = item;
                if (right) {
                    incRightSwipeCount();
                } else {
                    incLeftSwipeCount();
                }
                // 卡片添加不完整
                if (matchStatus != 2 && ((!right && (getLeftSwipeCount() >= SWIPE_LIMIT)) ||
                                    (right && (getRightSwipeCount() >= 1)))) {
                    addUncompletedCard();
                }
                // 操作
                if(right && TextUtils.equals(item.getCategory_type(), ContentType.operation.label)) {
                    // A right swipe on an operation card also opens its link.
                    openOperate(item);
                }
                // 记录最近滑过的名片并上报
                if (null != item.getUser()) {
                    // Only cards with a user are remembered and reported. The recent list is
                    // handed to mergeCardLists on non-reset loads.
                    recentCards.add(item);
                    if (recentCards.size() > MAX_HINT_COUNT) {
                        recentCards.remove(0);
                    }
                    String uid = "" + item.getUser().getUid();
                    // No like or dislike is sent for the user's own card, such as the uncompleted
                    // card built from the current user.
                    if (!TextUtils.equals(uid, UserSession.getUidString())) {
                        if (right) {
                            presenter.likeCard(uid);
                        } else {
                            presenter.dislikeCard(uid);
                        }
                    }
                }
                // Preloads when between 1 and maxVisibleCount - 1 cards remain, for non-harem
                // lists, and only if no preload is already running. With maxVisibleCount of 4,
                // that means three cards or fewer. The flag is set before the request so the next
                // swipe does not start another one.
                if (adapter.getItemCount() > 0 && adapter.getItemCount() <= (CardLayoutManager.maxVisibleCount - 1)
                        && !isHaremType() && !presenter.isPreloading()) {
                    presenter.setPreloading(true);
                    presenter.loadCardList(false, category.getCid(), false);
                }
                // After 100 ms, if the stack is empty and nothing is loading, harem lists show the
                // empty view with its reload button and other lists fetch again.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewDestroyed() || null == adapter) {
                            return;
                        }
                        if (adapter.getItemCount() <= 0 && !presenter.isLoading()) {
                            if (isHaremType()) {
                                showEmptyView(TextUtils.isEmpty(emptyTips) ? getString(R.string.tips_no_card) : emptyTips, true);
                            } else {
                                presenter.loadCardList(false, category.getCid(), false);
                            }
                        }
                    }
                }, 100);
                // A pending match-state refresh suppresses auto-play for this one swipe. Otherwise
                // the next card's voice is requested.
                if (skipNextUpdate) {
                    skipNextUpdate = false;
                } else {
                    pendingVoicePlay = true;
                    playVoiceHint();
                }
            }

            @Override
            public void onCardRestored(int pos, boolean right) {
                // A card that snaps back gets its voice replayed. pendingVoicePlay is left
                // unchanged, so this plays only if it was already set.
                playVoiceHint();
            }
        });
        // 举报
        adapter.setReportClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report view's tag holds the uid as a String.
                String uid = (String) v.getTag();
                ReportHelper.reportCard(mActivity, uid, getCardCategory().getCid());
            }
        });
    }

    private void openOperate(CardItemNew item) {
        // Nothing happens when the card has no operate data or its href is empty.
        String hrefUrl = "";
        if(null != item.getOperate()) {
            hrefUrl = item.getOperate().getHref_url();
        }
        if(!TextUtils.isEmpty(hrefUrl)) {
            MyUrlSpan.clickAction(getBaseActivity(), hrefUrl);
        }
    }

    /**
     * 打开个人页
     */
    private void openPersonPage(BaseUser user) {
        Intent intent = new Intent(mActivity, PersonPageActivity.class);
        // onActivityResult matches this uid against the card at index 0 when the page returns
        // RESULT_OK.
        intent.putExtra("INTENT_UID", user.getUid());
        intent.putExtra("INTENT_NICKNAME", user.getNickname());
        intent.putExtra("INTENT_FROM_TYPE", 1);
        intent.putExtra("INTENT_CATEGORY_ID", category.getCid());
        startActivityForResult(intent, REQUEST_PERSON_PAGE);
    }

    /**
     * 列表类型是否为802或804
     */
    private boolean isHaremType() {
        // When the stack runs out, lists of these two types show the empty view instead of being
        // preloaded or reloaded.
        return listType == 802 || listType == 804;
    }

    @Override
    public void clearVoiceQueue() {
        // 清空音频队列
        PhoneticManager.getInstance().clear();
    }

    @Override
    public CardAdapter getCardAdapter() {
        return adapter;
    }

    @Override
    public void onCardAdded() {
        if (isViewDestroyed()) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            hideEmptyView();
        }
    }

    @Override
    public CardCategory getCardCategory() {
        return category;
    }

    @Override
    public void restorePendingCard() {
        // 把刚扔到的卡片补回去
        if (null != pendingCard && null != adapter) {
            // Reinserts the last swiped card at index 0, first creating a list if the adapter has
            // none.
            List<CardItemNew> items = adapter.getCards();
            if (null == items) {
                items = new LinkedList<>();
            }
            items.add(0, pendingCard);
            adapter.setCards(items);
        }
    }

    @Override
    public void showGiftReward(VirGift effectiveVirgift, String msg, int count) {
        // Fills the shared hint popup. The gift line reads "获得" + gift name + "X" + count, so a
        // count of 2 ends in "X2". The action button only dismisses the popup.
        titleView.setVisibility(View.VISIBLE);
        title2View.setVisibility(View.VISIBLE);
        actionView.setText(getString(R.string.continue_matching));
        ImageLoader.displayImage(giftImageView, effectiveVirgift.getImg_url());
        giftNameView.setVisibility(View.VISIBLE);
        giftNameView.setText("获得" + effectiveVirgift.getVg_name() + "X" + count);
        hintView.setText(msg);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintPopup.dismiss();
            }
        });
        // Focusable so the popup takes input while shown. Turning clipping off lets it extend past
        // the screen bounds to its full height, which includes the notch.
        hintPopup.setFocusable(true);
        hintPopup.setClippingEnabled(false);
        hintPopup.showAtLocation(contentView, Gravity.CENTER, 0, -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PERSON_PAGE:
                // If the returned uid still matches the card at index 0, the user's choice is
                // replayed after 300 ms. love replays the like swipe (swipeLeftOut); otherwise the
                // dislike swipe runs.
                if (null != data && adapter.getItemCount() > 0) {
                    int uid = data.getIntExtra("INTENT_UID", 0);
                    boolean love = data.getBooleanExtra("love", false);
                    CardItemNew card = adapter.getCards().get(0);
                    if (card.getUid() == uid) {
                        animateSwipeRight(love, 300);
                    }
                }
                break;
        }
    }

    private void animateSwipeRight(final boolean love, long delay) {
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed run checks that the fragment is still added before touching the
                // view.
                if (isAdded() && null != recyclerView) {
                    if (love) {
                        swipeLeftOut(recyclerView);
                    } else {
                        swipeRightOut(recyclerView);
                    }
                }
            }
        }, delay);
    }

    /**
     * 播放语音提示
     */
    private void playVoiceHint() {
        if (null == recyclerView) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNotAttached()) {
                    return;
                }
                // Runs 400 ms after the call. It stops if the fragment is gone, there are no
                // children or playback was not requested. Otherwise it clicks the voice layout of
                // the last child, which goes through the voice click listener.
                int count = layoutManager.getChildCount();
                if (count <= 0 || !pendingVoicePlay) {
                    return;
                }
                View child = layoutManager.getChildAt(count - 1);
                if (null != child) {
                    View voiceView = child.findViewById(R.id.card_item_voice_layout);
                    if (null != voiceView) {
                        voiceView.performClick();
                    }
                }
            }
        }, 400);
    }

    /**
     * 打开「我的名片」
     */
    private void openMyCard() {
        Intent intent = new Intent(getBaseActivity(), MyCardActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCardListLoaded(CardItemNewList result, int type, String msg, boolean reset) {
        // Also resets the shared static matchStatus: 2 when the result reports getDoIHaveCard()
        // above zero, 0 for a null result or a zero value.
        listType = type;
        emptyTips = "";
        if (null != refreshAnimHelper) {
            refreshAnimHelper.hide();
        }
        matchStatus = (null == result || result.getDoIHaveCard() <= 0) ? 0 : 2;
        int previousCount = adapter.getItemCount();
        // With reset, the server list replaces the stack; otherwise the presenter merges it with
        // the current cards and recentCards. The result is copied into a new LinkedList, and
        // uncompleted cards are stripped from that copy.
        List<CardItemNew> items = reset ? (null == result ? null : result.getList()) :
                presenter.mergeCardLists(adapter.getCards(), null == result ? null : result.getList(), recentCards);
        LinkedList<CardItemNew> cards = null == items ? new LinkedList<CardItemNew>() : new LinkedList<>(items);
        removeUncompletedCards(cards);
        adapter.setCards(cards);
        // Auto-plays only when the stack was empty before this load, so merging into a visible
        // stack does not restart the voice.
        if (previousCount == 0) {
            playVoiceHint();
        }
        // Undoes the hiding done by onReload.
        recyclerView.setVisibility(View.VISIBLE);
        if (adapter.getItemCount() > 0) {
            hideEmptyView();
        } else {
            showEmptyView(getString(R.string.tips_no_card), false);
        }
    }

    @Override
    public void onCardListFailed(int type, String msg, boolean clear) {
        listType = type;
        // The failure message is kept for the empty view and for the delayed check in
        // onCardSwiped.
        emptyTips = msg;
        if (null != refreshAnimHelper) {
            refreshAnimHelper.hide();
        }
        if (clear) {
            // The cast selects the List overload of setCards for the null argument.
            adapter.setCards((List<CardItemNew>) null);
        }
        if (adapter.getItemCount() <= 0) {
            showEmptyView(TextUtils.isEmpty(emptyTips) ? getString(R.string.tips_no_card) : emptyTips, true);
        }
    }

    @Override
    public void showEmptyView(String msg, boolean button) {
        // Does nothing while the layout is not bound.
        if (null != noDataLayout) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataContentView.setText(msg);
            if (button) {
                noDataBtnView.setVisibility(View.VISIBLE);
            } else {
                noDataBtnView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideEmptyView() {
        if (null != noDataLayout) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.card_no_data_btn)
    public void clickReloadView(View view) {
        onReload();
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Resumes media and re-enables the image loading that onUnload turned off, refreshing the
        // list so images load.
        if (null != mediaPlayHelper) {
            mediaPlayHelper.start();
        }
        // 开启图片加载
        if (null != adapter && adapter.getItemCount() > 0 && !adapter.isImageEnabled()) {
            adapter.setImageEnabled(true);
            adapter.notifyDataSetChanged();
        }
        // 移除「待完善名片」
        if (null != adapter && adapter.getItemCount() > 0 && isFirstCardUncompleted() && matchStatus == 2) {
            // Once matchStatus is 2, an uncompleted card left at the front is stripped from the
            // adapter's list in place.
            removeUncompletedCards(adapter.getCards());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();

        // Stops playback, hides the loading animation and disables image loading, refreshing the
        // list so the change takes effect.
        if (null != mediaPlayHelper) {
            mediaPlayHelper.stopAll();
        }
        // 隐藏正在加载框
        if (null != refreshAnimHelper) {
            refreshAnimHelper.hide();
        }
        // 停止图片加载
        if (null != adapter && adapter.getItemCount() > 0 && adapter.isImageEnabled()) {
            adapter.setImageEnabled(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否未添加到Activity
     */
    private boolean isNotAttached() {
        return !isAdded();
    }

    protected void onReload() {
        // 正在加载
        if (null != refreshAnimHelper && null != getContentView()) {
            // Shows the search animation and hides both the empty view and the cards, then loads
            // after 1 s. onCardListLoaded or onCardListFailed hides the animation again.
            refreshAnimHelper.show((ViewGroup)contentView, getString(R.string.tips_search_user));
        }
        // 隐藏暂无数据
        hideEmptyView();
        if (null != recyclerView) {
            recyclerView.setVisibility(View.GONE);
        }
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNotAttached()) {
                    return;
                }
                loadData();
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        // Mirrors initViews, so no event or broadcast reaches the fragment after its views are
        // gone. The media helper is also released here.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mActivity);
        if (null != broadcastManager && null != receiver) {
            broadcastManager.unregisterReceiver(receiver);
        }
        if (null != mediaPlayHelper) {
            mediaPlayHelper.release();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels the submission made with playerCode and empties the global queue, then stops the
        // presenter.
        PhoneticManager.getInstance().cancel(playerCode);
        PhoneticManager.getInstance().clear();
        if (null != presenter) {
            presenter.stop();
        }
        if (null != refreshAnimHelper) {
            refreshAnimHelper.hide();
        }

        super.onDestroy();
    }

    // 数据
    public void loadData() {
        if (null != presenter) {
            // Requests a card list for the current category. Nothing happens without a presenter.
            presenter.loadCardList(false, category.getCid(), false);
        }
    }

    /**
     * 显示引导
     */
    private void showTipDialogs(final int... layoutIds) {
        if (null == layoutIds || layoutIds.length == 0) {
            return;
        }
        if (null == alertDialog) {
            // One dialog instance is reused, and each call swaps in the layout of the first id.
            alertDialog = new WeAlertDialog(getBaseActivity(), false);
        }
        alertDialog.hideTitleViews();
        alertDialog.setDefineContentView(LayoutInflater.from(getBaseActivity()).inflate(layoutIds[0], null));
        alertDialog.setRightButton(getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Chains the guides. For ids (a, b, c), confirming a calls this again with (b, c),
                // then with (c); the last confirmation only dismisses.
                if (layoutIds.length > 1) {
                    showTipDialogs(Arrays.copyOfRange(layoutIds, 1, layoutIds.length));
                }
            }
        });
        alertDialog.show();
    }

    private boolean isFirstCardUncompleted() {
        // True when the card at index 0 has type unComplete.
        return null != adapter && adapter.getItemCount() > 0 &&
                TextUtils.equals(adapter.getCards().get(0).getCategory_type(), ContentType.unComplete.label);
    }

    /**
     * 添加「待完善名片」卡片
     */
    private void addUncompletedCard() {
        if (isFirstCardUncompleted()) {
            return;
        }
        // Not added again while one is already at the front, and never added to an empty stack.
        // The adapter's own list is changed in place before notifyDataSetChanged.
        if (adapter.getItemCount() > 0) {
            adapter.getCards().add(0, createUncompletedCard());
            adapter.notifyDataSetChanged();
        }
    }

    private void removeUncompletedCards(List<CardItemNew> items) {
        if (null == items || items.isEmpty()) {
            return;
        }
        // Iterator removal lets matching cards be dropped in place while walking the list.
        Iterator<CardItemNew> iterator = items.iterator();
        while (iterator.hasNext()) {
            CardItemNew item = iterator.next();
            if (TextUtils.equals(item.getCategory_type(), ContentType.unComplete.label)) {
                iterator.remove();
            }
        }
    }

    private CardItemNew createUncompletedCard() {
        // Builds a local card of type unComplete whose user fields are copied from
        // UserSession.currentUser. Its uid therefore equals the user's own, so onCardSwiped sends
        // no like or dislike for it.
        CardItemNew item = new CardItemNew();
        item.setCategory_type(ContentType.unComplete.label);
        BaseUser user = new BaseUser();
        WEUserInfo currentUser = UserSession.currentUser;
        user.setUid(currentUser.getUid());
        user.setNickname(currentUser.getNickname());
        user.setHeadImgIconUrl(currentUser.getHeadImgIconUrl());
        user.setHeadimgurl(currentUser.getHeadimgurl());
        user.setCity(currentUser.getCity());
        user.setProvince(currentUser.getProvince());
        user.setSex(currentUser.getSex());
        user.setBirthday(currentUser.getBirthday());
        item.setUser(user);
        return item;
    }


    /**
     * 设置touch event的动画
     */
    private void setupTouchAnimation() {
        // 按钮点击动画
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下时，动画缩小
                    AnimatorSet animatorSet = new AnimatorSet();
                    // A press shrinks the button to 93% in 200 ms. Release or cancel bounces it
                    // back through 105% and 97% to 100% in 300 ms.
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.93f).setDuration(200);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.93f).setDuration(200);
                    animatorSet.play(animator1).with(animator2);
                    animatorSet.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 弹起时，动画恢复
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 0.93f, 1.05f, 0.97f, 1.0f).setDuration(300);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 0.93f, 1.05f, 0.97f, 1.0f).setDuration(300);
                    animatorSet.play(animator1).with(animator2);
                    animatorSet.start();
                }
                // Returning false leaves the event unconsumed, so the button's click still fires.
                return false;
            }
        };
        noLoveView.setOnTouchListener(touchListener);
        loveView.setOnTouchListener(touchListener);
    }

    // 点击不喜欢
    @OnClick(R.id.card_no_love)
    public void clickNoLove(View noLovedView) {
        if (recyclerView.getChildCount() <= 0 || adapter.getItemCount() <= 0) {
            return;
        }
        // Guards against an empty stack. While matchStatus is not 2, an uncompleted front card
        // shows a toast instead of being dismissed.
        CardItemNew item = adapter.getCards().get(0);
        if (matchStatus != 2 && TextUtils.equals(item.getCategory_type(), ContentType.unComplete.label)) {
            CommonUtils.showToastRes(R.string.tips_need_complete_card_info);
            return;
        }
        // The no-love button replays the dislike swipe through synthetic touches.
        swipeRightOut(recyclerView);
    }

    // 点击添加，喜欢
    @OnClick(R.id.card_love)
    public void clickLove(View view) {
        if (recyclerView.getChildCount() <= 0 || adapter.getItemCount() <= 0) {
            return;
        }
        CardItemNew item = adapter.getCards().get(0);
        // The love button opens MyCardActivity for an uncompleted front card, and otherwise
        // replays a rightward swipe.
        if (matchStatus != 2 && TextUtils.equals(item.getCategory_type(), ContentType.unComplete.label)) {
            openMyCard();
            return;
        }
        swipeLeftOut(recyclerView);
    }

    /**
     * 模拟从左边向右拖动卡片，表示喜欢
     */
    private void swipeLeftOut(final View target) {
        // The view tag works as a busy flag. A set tag means a simulated swipe is running, so the
        // call is dropped; the final frame clears it.
        if (null != target.getTag()) {
            return;
        }
        target.setTag(1);
        final int left = target.getLeft();
        final int top = target.getTop();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (!isAdded() || null == target) {
                    return;
                }
                // Over 150 ms, frame 0 sends ACTION_DOWN at the view's left and top, and middle
                // frames send ACTION_MOVE at left + swipeDistance * t. The last frame sends
                // ACTION_UP at left + swipeDistance; with swipeDistance 720, t = 0.5 gives left +
                // 360. ItemTouchHelper receives these as a drag to the right.
                if (interpolatedTime == 0) {
                    long downTime = SystemClock.uptimeMillis();
                    target.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, left, top, 0));
                } else if (interpolatedTime < 1) {
                    long curTime = SystemClock.uptimeMillis();
                    target.dispatchTouchEvent(MotionEvent.obtain(curTime, curTime, MotionEvent.ACTION_MOVE, left + swipeDistance * interpolatedTime, top, 0));
                } else {
                    long upTime = SystemClock.uptimeMillis();
                    target.dispatchTouchEvent(MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, left + swipeDistance, top, 0));
                    target.setTag(null);
                }
            }
        };
        animation.setDuration(150);
        target.startAnimation(animation);
    }

    /**
     * 模拟从右边向左拖动卡片，表示不喜欢
     */
    private void swipeRightOut(final View target) {
        if (null != target.getTag()) {
            return;
        }
        target.setTag(1);
        // Mirror of swipeLeftOut: it starts at the view's right edge and moves left by
        // swipeDistance. For example, right 1080 and distance 720 end the drag at x = 360.
        final int right = target.getRight();
        final int top = target.getTop();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (!isAdded() || null == target) {
                    return;
                }
                if (interpolatedTime == 0) {
                    long downTime = SystemClock.uptimeMillis();
                    target.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, right, top, 0));
                } else if (interpolatedTime < 1) {
                    long curTime = SystemClock.uptimeMillis();
                    target.dispatchTouchEvent(MotionEvent.obtain(curTime, curTime, MotionEvent.ACTION_MOVE, right - swipeDistance * interpolatedTime, top, 0));
                } else {
                    long upTime = SystemClock.uptimeMillis();
                    target.dispatchTouchEvent(MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, right - swipeDistance, top, 0));
                    target.setTag(null);
                }
            }
        };
        animation.setDuration(150);
        target.startAnimation(animation);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card;
    }

    /**
     * 绑定
     */
    public void attachPresenter(CardContract.CardView presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public boolean isViewDestroyed() {
        // Treats the view as gone when the fragment is detached or contentView is null. Delayed
        // tasks and the receiver check this before touching views.
        return isDetached() || (null == contentView);
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mActivity.hideLoadingDialog();
    }

    @Override
    public View getPhoneticChildViews(MUrl url) {
        // Finds the view that shows play state for a URL. The ext ids must parse to at least two
        // values, and the voice layout of the RecyclerView's last child is returned, matching the
        // last-child choice in playVoiceHint.
        int[] children = PlayStateProgressListener.parseExtIds(url);
        if (children == null || children.length < 2 || recyclerView == null) {
            return null;
        }
        View itemView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);

        if (itemView == null) {
            return null;
        }
        return itemView.findViewById(R.id.card_item_voice_layout);
    }

    /**
     * 处理名片状态刷新广播
     */
    private void onMatchStateChanged(Bundle data) {
        if (null == data || isViewDestroyed()) {
            return;
        }
        // Set first, so the next onCardSwiped skips auto-play.
        skipNextUpdate = true;
        // A missing key yields DEFAULT_FLAG 1, which counts as above zero. In that case
        // matchStatus becomes 2 and uncompleted cards are removed from the adapter's list before
        // it is set back.
        int canMatch = data.getInt(CAN_MATCH_KEY, DEFAULT_FLAG);
        List<CardItemNew> items = adapter.getCards();
        if (canMatch > 0) {
            matchStatus = 2;
            removeUncompletedCards(items);
        } else {
            matchStatus = 0;
        }
        adapter.setCards(items);
        if (adapter.getItemCount() > 0) {
            hideEmptyView();
        } else {
            showEmptyView(getString(R.string.tips_no_card), false);
        }
    }

    public void onEventMainThread(AddLoverEvent event) {
        // Only events with from type 4 in a voice category cancel the pending auto-play and stop
        // the player.
        if (null != event && event.getFromType() == 4 && TextUtils.equals(category.getType(), ContentType.voice.label)) {
            pendingVoicePlay = false;
            if (null != mediaPlayHelper) {
                mediaPlayHelper.stopAll();
            }
        }
    }

    /**
     * 广播接收器
     */
    private class CardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 视图已销毁
            if (isViewDestroyed()) {
                return;
            }
            // Exceptions while handling are caught and printed, so a bad broadcast does not
            // propagate out of onReceive.
            try {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();
                // State refreshes go to onMatchStateChanged, and card additions go to the
                // presenter along with the intent extras.
                if (TextUtils.equals(action, "ACTION_REFRESH_MINE_CARD_STATE")) {
                    onMatchStateChanged(extras);
                } else if (TextUtils.equals(action, "ACTION_CARD_ADD")) {
                    presenter.addCard(extras);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
